/*
 * Stores message bodies in yunying.sz_mns_message with a type and a solved flag. addMessage writes
 * a batch of rows that share one type; getUnsolvedMessage and unsolvedMessageCount look only at
 * rows where solved is 0; updateMessageToResolved sets solved to 1 for the given ids, so those
 * rows drop out of both queries.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.commons.lang.utils.mq.mns.MnsMsg;
import com.ixtavan.shizi.dao.MnsMessageDao;
import com.ixtavan.shizi.po.MnsMessage;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MnsMessageDaoImpl implements MnsMessageDao {
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbcTemplate;

    private static final String INSERT_MESSAGE = "insert into yunying.sz_mns_message (type,message) values (?,?)";

    @Override
    public void addMessage(final Integer type, final List<MnsMsg> mnsMsgs) {
        // Spring calls getBatchSize and then setValues once for each index from 0 to size minus 1,
        // so index i lines up with mnsMsgs.get(i). The same type is bound on every row.
        jdbcTemplate.batchUpdate(INSERT_MESSAGE, new BatchPreparedStatementSetter() {

            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                MnsMsg msg = mnsMsgs.get(i);
                JdbcUtil.setInt(ps, 1, type);
                JdbcUtil.setString(ps, 2, msg.getBodyText());
            }

            @Override
            public int getBatchSize() {
                return mnsMsgs.size();
            }
        });
    }

    @Override
    public List<MnsMessage> getUnsolvedMessage() {
        // The result has no limit: every unsolved row comes back in one list, built one row at a
        // time by the RowMapper from columns id, type and message in select order.
        return jdbcTemplate.query("select id, type, message from yunying.sz_mns_message where solved=0",
                new RowMapper<MnsMessage>() {

                    @Override
                    public MnsMessage mapRow(ResultSet rs, int rowNum) throws SQLException {
                        MnsMessage mm = new MnsMessage();
                        mm.setId(JdbcUtil.getInt(rs, 1));
                        mm.setType(JdbcUtil.getInt(rs, 2));
                        mm.setMessage(JdbcUtil.getString(rs, 3));
                        return mm;
                    }
                });
    }

    /**
     * Marks the given message ids as solved and returns the update count from the template.
     */
    @Override
    public int updateMessageToResolved(Collection<Integer> msgIds) {
        Map<String, Object> paramMap = new HashMap<>(1);
        paramMap.put("msgIds", msgIds);
        return namedParameterJdbcTemplate.update(
                "update yunying.sz_mns_message set solved=1 where id in (:msgIds)", paramMap);
    }

    @Override
    public int unsolvedMessageCount() {
        return namedParameterJdbcTemplate.query("select count(*) from yunying.sz_mns_message where solved=0",
                new ResultSetExtractor<Integer>() {

                    @Override
                    public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                        // Count(*) yields one row, so the fallback of 0 applies only if the driver
                        // returns no row at all.
                        if (rs.next()) {
                            return JdbcUtil.getInt(rs, 1);
                        }
                        return 0;
                    }
                });
    }
}
