/*
 * Reads and updates the cdb.user_invite_code invite codes owned by a mid, over two data paths.
 * Reads by mid use Hibernate criteria on the session inherited from CommonDaoImpl. Disabling,
 * transferring and the bulk lookups run plain SQL through the injected JdbcTemplate and
 * NamedParameterJdbcTemplate. The bulk lookups return empty collections for null or empty input
 * without querying.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.InviteCodeDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.InviteCode;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class InviteCodeDaoImpl extends CommonDaoImpl<InviteCode, Long> implements InviteCodeDao {

    @Autowired
    @Qualifier("jdbcTemplateProd")
    private JdbcTemplate jdbcTemplate;
    @Autowired
    @Qualifier("namedParameterJdbcTemplateProd")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    /**
     * Positional SQL: the first parameter is the new valid value and the second is the mid, and
     * disableByMid binds them in that order.
     */
    private static final String DISABLE_BY_MID = "update cdb.user_invite_code set valid=? where mid=?";
    private static final String TRANSFER_ALL_INVITE_CODE_SQL = "update cdb.user_invite_code set mid=:dstMid where mid=:srcMid";
    private static final String GET_CODE_LIST_BY_CODES_SQL = "select code from cdb.user_invite_code where code in (:codes)";
    private static final String GET_MID_BY_ID = "select id,mid from cdb.user_invite_code where id in (:ids)";

    /**
     * The no-arg constructor passes InviteCode.class as the mapped entity type to CommonDaoImpl.
     */
    public InviteCodeDaoImpl() {
        this(InviteCode.class);
    }

    public InviteCodeDaoImpl(Class<InviteCode> poClass) {
        super(poClass);
    }

    @Override
    public List<InviteCode> getByMid(Integer mid, PageDto pageDto) {
        Criteria criteria = getSessionFactory().getCurrentSession().createCriteria(InviteCode.class);
        criteria.add(Restrictions.eq("mid", mid));
        // When paging returns false, results are sorted by id, highest first; otherwise no order
        // is added here.
        if (!paging(criteria, pageDto)) {
            criteria.addOrder(Order.desc("id"));
        }
        return criteria.list();
    }

    @Override
    public InviteCode getOne(Integer mid) {
        Criteria criteria = getSession().createCriteria(InviteCode.class);
        criteria.add(Restrictions.eq("mid", mid));
        // Only codes with quota above zero qualify, and the query is capped at one row, so the
        // result is the first such code of the mid, or null.
        criteria.add(Restrictions.gt("quota", 0));
        criteria.setFetchSize(1);
        criteria.setFirstResult(0);
        criteria.setMaxResults(1);
        if (criteria.list() != null && !criteria.list().isEmpty()) {
            return (InviteCode) criteria.list().get(0);
        }
        return null;
    }

    @Override
    public void disableByMid(final Integer mid) {
        // Applies to every code of the given mid in one statement.
        jdbcTemplate.update(DISABLE_BY_MID, new PreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                // valid=2 marks the codes as disabled
                JdbcUtil.setInt(ps, 1, 2);
                JdbcUtil.setInt(ps, 2, mid);
            }
        });
    }

    @Override
    public void transferAllInviteCode(Integer srcMid, Integer dstMid) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("srcMid", srcMid);
        paramMap.put("dstMid", dstMid);
        // Moves every code of srcMid to dstMid in one update; if srcMid owns no codes, nothing
        // changes.
        namedParameterJdbcTemplate.update(TRANSFER_ALL_INVITE_CODE_SQL, paramMap);
    }

    @Override
    public List<String> getCodeListByCodes(Collection<String> codes) {
        // Null or empty input returns an empty list, which also avoids an empty IN () clause.
        if (codes == null || codes.isEmpty()) {
            return Collections.emptyList();
        }

        Map<String, Object> paramMap = new HashMap<String, Object>(1);
        paramMap.put("codes", codes);
        // Returns those of the given codes that exist in the table, so input {A, B} with only A
        // stored gives [A].
        List<String> result = namedParameterJdbcTemplate.query(GET_CODE_LIST_BY_CODES_SQL, paramMap,
                new RowMapper<String>() {
                    @Override
                    public String mapRow(ResultSet rs, int rowNum) throws SQLException {
                        return JdbcUtil.getString(rs, 1);
                    }
                });
        return result;
    }

    @Override
    public Map<Long, Integer> getMidsByIds(Collection<Long> ids) {
        // Null or empty ids return an empty map without querying.
        if (ids == null || ids.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("ids", ids);
        // Builds an id to mid map from columns 1 and 2; requested ids with no row are absent from
        // the map.
        Map<Long, Integer> result = namedParameterJdbcTemplate.query(GET_MID_BY_ID, paramMap,
                new ResultSetExtractor<Map<Long, Integer>>() {
            @Override
            public Map<Long, Integer> extractData(ResultSet rs) throws SQLException, DataAccessException {
                Map<Long, Integer> result = new HashMap<Long, Integer>();
                while (rs.next()) {
                    result.put(JdbcUtil.getLong(rs, 1), JdbcUtil.getInt(rs, 2));
                }
                return result;
            }
        });
        return result;
    }

}
