/*
 * Reads and upserts name/value settings kept per mid in yunying.sz_conf. get lets the
 * named-parameter template expand the key collection into an IN list and folds the rows into a
 * map. save turns the map into SzConf objects and passes them, with a per-item setter, to
 * JdbcUtil.update using one statement built once from the key fields mid and name and the value
 * field value. Null or empty input to either method returns without a query.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.SzConfDao;
import com.ixtavan.shizi.po.SzConf;
import com.ixtavan.shizi.util.JdbcUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

@Repository
public class SzConfDaoImpl implements SzConfDao {

    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    @Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbcTemplate;

    @Override
    public Map<String, String> get(int mid, Collection<String> keys) {
        // Returning early also avoids sending an empty IN list.
        if (CollectionUtils.isEmpty(keys)) {
            return Collections.emptyMap();
        } else {
            Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(2);
            paramMap.put("mid", mid);
            paramMap.put("keys", keys);
            // Keys with no stored row are simply missing from the returned map.
            return namedParameterJdbcTemplate.query("select name,value from yunying.sz_conf where mid=:mid and name in (:keys)", paramMap,
                    new ResultSetExtractor<Map<String, String>>() {
                        @Override
                        public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                            Map<String, String> result = Maps.newHashMapWithExpectedSize(keys.size());
                            while (rs.next()){
                                // Columns are read by position, 1 as name and 2 as value; a
                                // repeated name would keep the last value read.
                                result.put(JdbcUtil.getString(rs, 1), JdbcUtil.getString(rs, 2));
                            }
                            return result;
                        }
                    });
        }
    }

    /**
     * The order mid, name, then value must match the order in which setValues binds its
     * parameters.
     */
    private static final String[] KEY_FIELDS = {"mid", "name"};
    private static final String[] FIELDS = {"value"};
    /**
     * Built once when the class loads and shared by every save call.
     */
    private static final String SAVE_SQL = JdbcUtil.genInsOnUpdateSql("yunying.sz_conf", KEY_FIELDS, FIELDS);
    @Override
    public void save(int mid, Map<String, String> confMap) {
        if (CollectionUtils.isEmpty(confMap)) {
            return;
        } else {
            List<SzConf> confs = Lists.newArrayListWithExpectedSize(confMap.size());
            // Each map entry becomes one SzConf; the map key goes into setKey, which the setter
            // binds in the name position.
            for (Map.Entry<String, String> entry: confMap.entrySet()) {
                SzConf conf = new SzConf();
                conf.setKey(entry.getKey());
                conf.setValue(entry.getValue());
                conf.setMid(mid);
                confs.add(conf);
            }
            JdbcUtil.update(jdbcTemplate, SAVE_SQL, confs, new ParameterizedPreparedStatementSetter<SzConf>() {
                // The setter instance is shared by all items, so index is reset at the start of
                // each call; without the reset the second item would start binding at position 5.
                int index;
                @Override
                public void setValues(PreparedStatement ps, SzConf obj) throws SQLException {
                    index = 0;
                    // Positions are 1 mid, 2 name, 3 and 4 value.
                    JdbcUtil.setInt(ps, ++index, obj.getMid());
                    JdbcUtil.setString(ps, ++index, obj.getKey());
                    // value is bound once for the insert and once for the update clause
                    JdbcUtil.setString(ps, ++index, obj.getValue());
                    JdbcUtil.setString(ps, ++index, obj.getValue());
                }
            });
        }
    }
}
