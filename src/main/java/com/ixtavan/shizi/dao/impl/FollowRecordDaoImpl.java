/*
 * Reads and writes rows of the yunying.global_track_record table as FollowRecord objects through
 * Spring JDBC. Inserts go one of two ways: as a positional batch through JdbcTemplate, or one
 * record at a time through the named template, with the generated key copied back onto the record.
 * Every query that loads full rows selects the same column list as BASE_SELECT_SQL.
 * extractFollowRecord reads those columns by position, so the select lists and that method must
 * keep the same order. The overloaded getFollowRecord methods all funnel into the collection form,
 * while getLatestRecord runs two queries: one for the newest id per user, then one for those rows.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.FollowRecordDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.enums.global.SzFollowRecordType;
import com.ixtavan.shizi.po.FollowRecord;
import com.ixtavan.shizi.util.JdbcUtil;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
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
public class FollowRecordDaoImpl implements FollowRecordDao {
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    @Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbcTemplate;

    /**
     * This column order is the order extractFollowRecord reads by index (user_id fourth, op_time
     * fifth), and the two getFollowRecordByFollowId queries repeat this list literally, so all
     * three must change together.
     */
    private static final String BASE_SELECT_SQL = "select id,app_id,business,user_id,op_time,op_id,op_name,op_position,op_type,detail,related_id";
    private static final String BASE_FROM_SQL = " from yunying.global_track_record";
    private static final String TABLE = "yunying.global_track_record";
    /**
     * Positional insert used by addFollowRecord; its setValues binds parameters by index in
     * exactly this column order, which differs from the select order because op_type comes before
     * op_time here.
     */
    private String INSERT_RECORD_SQL = JdbcUtil.genInsertSql(TABLE, null, new String[] { "app_id", "business",
            "user_id", "op_type", "op_id", "op_name", "op_position", "op_time", "detail", "related_id" });
    /**
     * Maps each column to the FollowRecord property that supplies its value for INSERT_SQL, the
     * named insert used by addFollowRecordWithIdReturn; id is left out and comes back as a
     * generated key instead.
     */
    private static final Map<String, String> FIELDS = ImmutableMap
            .<String, String> builder()
            .put("app_id", "appId")
            .put("business", "business")
            .put("user_id", "userId")
            .put("op_type", "opType")
            .put("op_id", "opId")
            .put("op_name", "opName")
            .put("op_position", "opPosition")
            .put("op_time", "opTime")
            .put("detail", "detail")
            .put("related_id", "relatedId").build();
    private static final String INSERT_SQL = JdbcUtil.genInsertSql(TABLE, null, FIELDS);
    /**
     * Finds the highest id per user for one business, which getLatestRecord treats as that user's
     * newest record; a user with no rows yields no id at all.
     */
    private static final String IDS_SQL = "select max(id) " + BASE_FROM_SQL
            + " where business=:business and user_id in(:userIds) group by business,user_id";
    private static final String LATEST_RECORD_SQL = BASE_SELECT_SQL + BASE_FROM_SQL + " where id in(:ids)";

    @Override
    public void addFollowRecord(List<FollowRecord> records) {
        // Null or empty input returns before touching the database, so no empty batch is sent.
        if (records == null || records.isEmpty()) {
            return;
        }
        // One batch entry per list element: getBatchSize returns records.size(), and setValues is
        // called with i from 0 to size minus 1.
        jdbcTemplate.batchUpdate(INSERT_RECORD_SQL, new BatchPreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                FollowRecord record = records.get(i);
                // index is pre-incremented before each bind, so the parameters run 1 through 10 in
                // INSERT_RECORD_SQL's column order; reordering these pairs would shift values into
                // the wrong columns.
                int index = 0;
                ++index;
                JdbcUtil.setInt(ps, index, record.getAppId());
                ++index;
                JdbcUtil.setInt(ps, index, record.getBusiness());
                ++index;
                JdbcUtil.setLong(ps, index, record.getUserId());
                ++index;
                JdbcUtil.setInt(ps, index, record.getOpType());
                ++index;
                JdbcUtil.setInt(ps, index, record.getOpId());
                ++index;
                JdbcUtil.setString(ps, index, record.getOpName());
                ++index;
                // In this batch path a null opPosition is written as the string "--".
                JdbcUtil.setString(ps, index, record.getOpPosition() == null ? "--" : record
                        .getOpPosition());
                ++index;
                JdbcUtil.setTimestamp(ps, index, record.getOpTime());
                ++index;
                JdbcUtil.setString(ps, index, record.getDetail());
                ++index;
                JdbcUtil.setLong(ps, index, record.getRelatedId());
            }

            @Override
            public int getBatchSize() {
                return records.size();
            }
        });
    }

    @Override
    public void addFollowRecordWithIdReturn(FollowRecord record) {
        // A null record is ignored without any insert.
        if (null == record) {
            return;
        }
        // When a key comes back it is stored on the passed record, so the caller reads the new id
        // from its own object.
        Long id = JdbcUtil.insertWithGeneratedKey(namedParameterJdbcTemplate, INSERT_SQL, record);
        if (null != id) {
            record.setId(id.longValue());
        }
    }

    @Override
    public List<FollowRecord> getFollowRecord(int business, long userId, int type, PageDto pageDto) {
        // Wraps the single user id in a list and delegates to the collection overload.
        return getFollowRecord(business, Lists.newArrayList(userId), type, pageDto);
    }

    @Override
    public List<FollowRecord> getFollowRecord(int business, Collection<Long> userIds, int type, PageDto pageDto) {
        // Wraps business in a one-element list so every overload ends in the same query.
        return getFollowRecord(Collections.singletonList(business), userIds, type, pageDto);
    }

    @Override
    public List<FollowRecord> getFollowRecord(Collection<Integer> business, Collection<Long> userIds, int type,
            PageDto pageDto) {
        // A null or empty collection on either side yields an empty list with no query, which also
        // keeps an empty IN () out of the SQL.
        if (CollectionUtils.isEmpty(userIds) || CollectionUtils.isEmpty(business)) {
            return Collections.emptyList();
        }

        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(4);
        paramMap.put("business", business);
        paramMap.put("userIds", userIds);

        // The op_type filter below is appended as a literal taken from SzFollowRecordType.FOLLOW,
        // not as a bound parameter.
        String fromAndWhereSql = BASE_FROM_SQL + " where business in (:business) and user_id in (:userIds)";
        // 1: follow records only, 2: everything except follow records, otherwise all
        switch (type) {
        case 1:
            fromAndWhereSql += " and op_type=" + SzFollowRecordType.FOLLOW.getType();
            break;
        case 2:
            fromAndWhereSql += " and op_type!=" + SzFollowRecordType.FOLLOW.getType();
            break;
        }
        // Newest records come first by op_time.
        String orderSql = " order by op_time desc";
        // The select, from/where and order parts are passed to JdbcUtil.page separately along with
        // paramMap and pageDto; the SQL it returns is then run with that same paramMap.
        String sql = JdbcUtil.page(BASE_SELECT_SQL, fromAndWhereSql, orderSql, paramMap, pageDto,
                namedParameterJdbcTemplate);

        List<FollowRecord> records = namedParameterJdbcTemplate.query(sql, paramMap, new RowMapper<FollowRecord>() {
            @Override
            public FollowRecord mapRow(ResultSet rs, int rowNum) throws SQLException {
                return extractFollowRecord(rs);
            }
        });

        return records;
    }

    @Override
    public Map<Long, FollowRecord> getLatestRecord(int business, Collection<Long> userIds) {
        // Only userIds is checked for emptiness; business is a primitive and is always bound.
        if (CollectionUtils.isEmpty(userIds)) {
            return Collections.emptyMap();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("business", business);
        params.put("userIds", userIds);
        // First query: one max(id) per user that has rows for this business, so user 7 with ids
        // 10, 15 and 12 contributes 15.
        List<Long> ids = namedParameterJdbcTemplate.query(IDS_SQL, params, new RowMapper<Long>() {
            @Override
            public Long mapRow(ResultSet rs, int rowNum) throws SQLException {
                return JdbcUtil.getLong(rs, 1);
            }
        });
        final Map<Long, FollowRecord> latestRecordByUid = new HashMap<Long, FollowRecord>();
        // If no user had any row, the second query is skipped and an empty map is returned.
        if (ids.size() > 0) {
            params.clear();
            params.put("ids", ids);
            // Second query loads the rows for those ids; the extractor fills latestRecordByUid
            // itself and returns null, so the result is the map keyed by each row's user_id.
            namedParameterJdbcTemplate.query(LATEST_RECORD_SQL, params, new ResultSetExtractor<FollowRecord>() {
                @Override
                public FollowRecord extractData(ResultSet rs) throws SQLException, DataAccessException {
                    while (rs.next()) {
                        FollowRecord record = extractFollowRecord(rs);
                        latestRecordByUid.put(record.getUserId(), record);
                    }
                    return null;
                }
            });
        }
        return latestRecordByUid;
    }

    /**
     * Reads the 11 columns by index 1 to 11 in BASE_SELECT_SQL order; any query whose rows are
     * passed here must select exactly that order.
     */
    private FollowRecord extractFollowRecord(ResultSet rs) throws SQLException {
        FollowRecord record = new FollowRecord();
        int idx = 0;
        record.setId(JdbcUtil.getLong(rs, ++idx));
        record.setAppId(JdbcUtil.getInt(rs, ++idx));
        record.setBusiness(JdbcUtil.getInt(rs, ++idx));
        record.setUserId(JdbcUtil.getLong(rs, ++idx));
        record.setOpTime(JdbcUtil.getTimestamp(rs, ++idx));
        record.setOpId(JdbcUtil.getInt(rs, ++idx));
        record.setOpName(JdbcUtil.getString(rs, ++idx));
        record.setOpPosition(JdbcUtil.getString(rs, ++idx));
        record.setOpType(JdbcUtil.getInt(rs, ++idx));
        record.setDetail(JdbcUtil.getString(rs, ++idx));
        record.setRelatedId(JdbcUtil.getLong(rs, ++idx));
        return record;
    }

    @Override
    public List<Long> getUserIdByUserId(int business, Collection<Long> userIds) {
        // Null or empty userIds returns an empty list without querying.
        if (userIds == null || userIds.isEmpty()) {
            return Collections.emptyList();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("business", business);
        params.put("userIds", userIds);
        // Returns, without repeats, those of the given user ids that have at least one row for
        // this business with app_id=1; users with no such row are left out.
        List<Long> userIdList = namedParameterJdbcTemplate.query(
                "select distinct user_id from yunying.global_track_record where business=:business and user_id in(:userIds) and app_id=1;",
                params,
                new ResultSetExtractor<List<Long>>() {
                    @Override
                    public List<Long> extractData(ResultSet rs) throws SQLException, DataAccessException {
                        List<Long> result = new ArrayList<Long>();
                        while (rs.next()) {
                            result.add(JdbcUtil.getLong(rs, 1));
                        }
                        return result;
                    }
                });
        return userIdList;
    }

    @Override
    public boolean checkUserIdByTimeAndType(int business, Long userId, Date time, int type) {
        // A null userId or time counts as no match and returns false without a query.
        if (userId == null || time == null) {
            return false;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("business", business);
        params.put("userId", userId);
        params.put("opTime", time);
        params.put("opType", type);
        // True as soon as one row matches the business, user, exact op_time, op type and app_id=1;
        // only the first row is inspected.
        boolean result = namedParameterJdbcTemplate.query(
                "select user_id from yunying.global_track_record where business=:business and user_id =:userId and op_time=:opTime and op_type=:opType and app_id=1;",
                params,
                new ResultSetExtractor<Boolean>() {
                    @Override
                    public Boolean extractData(ResultSet rs) throws SQLException, DataAccessException {
                        if (rs.next()) {
                            return true;
                        }
                        return false;
                    }
                });
        return result;
    }

    @Override
    public FollowRecord getFollowRecordByFollowId(Long followId) {
        // A null id returns null without querying.
        if (followId == null)
            return null;
        // Returns the row with this id mapped through extractFollowRecord, or null when no row
        // exists; only the first row is read.
        FollowRecord followRecord = namedParameterJdbcTemplate.query(
                "select id,app_id,business,user_id,op_time,op_id,op_name,op_position,op_type,detail,related_id from yunying.global_track_record where id = :id",
                Collections.singletonMap("id", followId), new ResultSetExtractor<FollowRecord>() {

                    @Override
                    public FollowRecord extractData(ResultSet rs) throws SQLException, DataAccessException {
                        if (rs.next()) {
                            return extractFollowRecord(rs);
                        }
                        return null;
                    }

                });
        return followRecord;
    }

    @Override
    public Map<Long, FollowRecord> getFollowRecordByFollowId(Collection<Long> followIds) {
        // Unlike the other lookups here, null or empty input returns null rather than an empty
        // map, so callers must check for null.
        if (CollectionUtils.isEmpty(followIds))
            return null;
        // The result map is keyed by record id; requested ids with no row are simply absent.
        Map<Long,FollowRecord> record = namedParameterJdbcTemplate.query(
                "select id,app_id,business,user_id,op_time,op_id,op_name,op_position,op_type,detail,related_id from yunying.global_track_record where id in (:ids)",
                Collections.singletonMap("ids", followIds),
                new ResultSetExtractor<Map<Long, FollowRecord>>() {

                    @Override
                    public Map<Long, FollowRecord> extractData(ResultSet rs) throws SQLException, DataAccessException {
                        Map<Long, FollowRecord> recordsById = new HashMap<Long, FollowRecord>(); 
                        while (rs.next()) {
                            FollowRecord fRecord = extractFollowRecord(rs);
                            recordsById.put(fRecord.getId(), fRecord);
                        }
                        return recordsById;
                    }

                });
        return record;
    }
}
