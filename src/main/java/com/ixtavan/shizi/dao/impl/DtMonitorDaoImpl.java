/*
 * Reads and writes monitor rows in yunying.sz_dt_monitor and their URL rows in
 * yunying.sz_dt_monitor_url through Spring JDBC. Listing queries filter monitors by a set of mid
 * values, an optional search text and an optional deserted flag. When a PageDto is given, a
 * matching count query runs first and its result sets the LIMIT of the listing query. Other
 * methods look rows up by monitor key or URL id, insert monitors and URL rows, and update names,
 * comments and the deserted flag. Each public method checks its input first and returns an empty
 * list, null, false, 0 or nothing without touching the database when the input is missing or
 * empty.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.DtMonitorDao;
import com.ixtavan.shizi.dto.HoverObj;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.dt_monitor.DtMonitor;
import com.ixtavan.shizi.po.dt_monitor.DtMonitorDetail;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.util.JdbcUtil;
import com.ixtavan.shizi.util.ManagerUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class DtMonitorDaoImpl implements DtMonitorDao {
    /**
     * Used for the ':name' placeholders, including collection values that are expanded into the IN
     * lists below.
     */
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    /**
     * Used where statements take positional '?' parameters: the monitor insert and the batched URL
     * insert.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Extractors read these columns by position 1 to 3, so the order id, monitor_key, name must
     * stay as it is.
     */
    private static final String QUERY_DT_MONITOR_INFO_SELECT = "select id, monitor_key, name";
    /**
     * Adds mid as the fourth column, which getDtMonitorsByMid reads at position 4.
     */
    private static final String QUERY_DT_MONITOR_BY_MIDS = QUERY_DT_MONITOR_INFO_SELECT
            + ", mid from yunying.sz_dt_monitor where mid in (:mids)";
    private static final String COUNT_DT_MONITOR = "select count(*) from yunying.sz_dt_monitor";
    /**
     * The paged listing appends the same filters to this count as to the listing query, so the
     * total matches the rows that can be paged through.
     */
    private static final String COUNT_DT_MONITOR_BY_MIDS = "select count(*) from yunying.sz_dt_monitor where mid in (:mids)";
    private static final String QUERY_DT_MONITOR_DETAIL = "select id, url, monitor_url, comment from yunying.sz_dt_monitor_url where monitor_key=:monitorKey";

    /**
     * Has no WHERE clause; getMonitorsByKeys and getMonitorByKey each append their own.
     */
    private static final String QUERY_DT_MONITOR_BY_MONITOR_KEY = QUERY_DT_MONITOR_INFO_SELECT
            + " from yunying.sz_dt_monitor";
    /**
     * Returns only the keys that are in the requested set and also belong to one of the given
     * mids.
     */
    private static final String QUERY_MONITOR_KEY = "select monitor_key from yunying.sz_dt_monitor where mid in (:mids) and monitor_key in (:monitorKeys)";

    /**
     * Placeholder order monitor_key, mid, name matches the order of the setter calls in
     * addMonitor.
     */
    private static final String INSERT_DT_MONITOR = "insert into yunying.sz_dt_monitor (monitor_key, mid, name) values(?,?,?)";
    private static final String UPDATE_DT_MONITOR = "update yunying.sz_dt_monitor set name=:name where id=:monitorId";
    private static final String INSERT_DT_MONITOR_DETAIL = "insert into yunying.sz_dt_monitor_url (monitor_id, monitor_key, url, monitor_url, comment) values (?,?,?,?,?)";

    private static final String QUERY_URL_BY_ID = "select monitor_id, url from yunying.sz_dt_monitor_url where id=:id";
    private static final String UPDATE_URL_COMMENT = "update yunying.sz_dt_monitor_url set comment=:comment where id=:id";
    /**
     * Sets the deserted column on every row whose key is in the list, in one statement.
     */
    private static final String UPDATE_DT_MONITOR_STATUS = "update yunying.sz_dt_monitor set deserted=:status where monitor_key in (:monitorKeys)";

    @Override
    public List<DtMonitor> getDtMonitorsByMid(Collection<Integer> mids, Collection<Manager> managers, Integer deserted,
            String key, PageDto pageDto) {
        // Returning early avoids sending the database an IN list with no values.
        if (mids == null || mids.isEmpty()) {
            return Collections.<DtMonitor> emptyList();
        }

        final StringBuilder sql = new StringBuilder(QUERY_DT_MONITOR_BY_MIDS);
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("mids", mids);

        // The one :key parameter is used twice, so a monitor matches on either its key or its
        // name; key "abc" is bound as "%abc%".
        if(!StringUtils.isBlank(key)) {
            sql.append(" and (monitor_key like :key or name like :key)");
            paramMap.put("key", "%" + key + "%");
        }

        // A null deserted value applies no filter on that column, so rows of any status are
        // returned.
        if (deserted != null) {
            sql.append(" and deserted=:deserted");
            paramMap.put("deserted", deserted);
        }

        final Map<Integer, HoverObj> managerHoverMap;
        // The hover map is built once before the query and keyed by manager id, so each row can
        // look up its hover by its mid.
        if (managers != null && !managers.isEmpty()) {
            managerHoverMap = getManagerHoverMap(managers);
        } else {
            managerHoverMap = null;
        }

        // The count query reuses paramMap and appends the same optional filters, in the same
        // order, as the listing query.
        if (pageDto != null) {
            StringBuilder countSql = new StringBuilder(COUNT_DT_MONITOR_BY_MIDS);
            if (!StringUtils.isBlank(key)) {
                countSql.append(" and (monitor_key like :key or name like :key)");
            }
            if (deserted != null) {
                countSql.append(" and deserted=:deserted");
            }
            Integer num = namedParameterJdbcTemplate.query(countSql.toString(), paramMap,
                    new ResultSetExtractor<Integer>() {
                        @Override
                        public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                            // A count query always returns one row; the 0 fallback only covers an
                            // empty result set.
                            if (rs.next()) {
                                return JdbcUtil.getInt(rs, 1);
                            }
                            return 0;
                        }
                    });

            // The total is stored before validate() so that firstNum() and getPageSize() are read
            // from the validated page when building the LIMIT.
            pageDto.setCount(num);
            pageDto.validate();
            // Descending id order gives a fixed order, so consecutive pages neither overlap nor
            // skip rows.
            sql.append(" order by id desc");
            sql.append(" limit ").append(pageDto.firstNum()).append(",").append(pageDto.getPageSize());
        } else {
            sql.append(" order by id desc");
        }

        return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<List<DtMonitor>>() {
            @Override
            public List<DtMonitor> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<DtMonitor> result = new ArrayList<DtMonitor>();
                DtMonitor dtMonitor = null;
                int index = 0;
                while (rs.next()) {
                    // The index is reset for each row so that ++index reads columns 1 to 4 in
                    // select order.
                    index = 0;
                    dtMonitor = new DtMonitor();
                    dtMonitor.setId(JdbcUtil.getLong(rs, ++index));
                    dtMonitor.setMonitorKey(JdbcUtil.getString(rs, ++index));
                    dtMonitor.setName(JdbcUtil.getString(rs, ++index));
                    Integer mid = JdbcUtil.getInt(rs, ++index);
                    dtMonitor.setMid(mid);

                    // The map is null when no managers were passed; a mid with no entry in it
                    // leaves the hover as null.
                    if (managerHoverMap != null) {
                        dtMonitor.setManagerHover(managerHoverMap.get(mid));
                    }

                    result.add(dtMonitor);
                }
                return result;
            }
        });
    }

    @Override
    public List<String> getDtMonitorKeysByMid(Collection<Integer> mids, Integer deserted, String key,
            PageDto pageDto) {
        // Passes null managers, so no hover map is built; filters and paging act exactly as in
        // getDtMonitorsByMid.
        List<DtMonitor> monitors = getDtMonitorsByMid(mids, null, deserted, key, pageDto);
        List<String> result = new ArrayList<String>(monitors.size());
        for (DtMonitor monitor : monitors) {
            result.add(monitor.getMonitorKey());
        }
        return result;
    }

    private Map<Integer, HoverObj> getManagerHoverMap(Collection<Manager> managers) {
        Map<Integer, HoverObj> result = new HashMap<Integer, HoverObj>();
        // Managers whose hover comes back null are left out of the map; if two managers share an
        // id, the later one wins.
        for (Manager manager : managers) {
            HoverObj hover = ManagerUtil.getManagerHover(manager);
            if (hover != null) {
                result.put(manager.getId(), hover);
            }
        }

        return result;
    }

    @Override
    public List<DtMonitorDetail> getMonitorUrls(String monitorKey) {
        // A blank key gives null rather than an empty list, so callers must check for null.
        if (StringUtils.isBlank(monitorKey)) {
            return null;
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("monitorKey", monitorKey);
        // Each URL row maps to a DtMonitorDetail with id, url, monitor_url and comment; monitorId
        // and monitorKey are not filled in.
        return namedParameterJdbcTemplate.query(QUERY_DT_MONITOR_DETAIL, paramMap,
                new ResultSetExtractor<List<DtMonitorDetail>>() {
                    @Override
                    public List<DtMonitorDetail> extractData(ResultSet rs) throws SQLException, DataAccessException {
                        List<DtMonitorDetail> result = new ArrayList<DtMonitorDetail>();
                        DtMonitorDetail dtMonitor = null;
                        int index = 0;
                        while (rs.next()) {
                            index = 0;
                            dtMonitor = new DtMonitorDetail();
                            dtMonitor.setId(JdbcUtil.getLong(rs, ++index));
                            dtMonitor.setUrl(JdbcUtil.getString(rs, ++index));
                            dtMonitor.setMonitorUrl(JdbcUtil.getString(rs, ++index));
                            dtMonitor.setComment(JdbcUtil.getString(rs, ++index));
                            result.add(dtMonitor);
                        }
                        return result;
                    }
                });
    }

    @Override
    public List<DtMonitor> getMonitorsByKeys(Collection<String> monitorKeys) {
        if (monitorKeys == null || monitorKeys.isEmpty()) {
            return Collections.emptyList();
        }

        // These monitors carry only id, key and name; mid and hover stay unset because the select
        // does not return them.
        StringBuilder sql = new StringBuilder(QUERY_DT_MONITOR_BY_MONITOR_KEY);
        sql.append(" where monitor_key in (:monitorKeys)");
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("monitorKeys", monitorKeys);

        return namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                new ResultSetExtractor<List<DtMonitor>>() {
                    @Override
                    public List<DtMonitor> extractData(ResultSet rs) throws SQLException, DataAccessException {
                        List<DtMonitor> result = new ArrayList<DtMonitor>();
                        int index = 0;
                        DtMonitor dtMonitor = null;
                        while (rs.next()) {
                            dtMonitor = new DtMonitor();
                            index = 0;
                            dtMonitor.setId(JdbcUtil.getLong(rs, ++index));
                            dtMonitor.setMonitorKey(JdbcUtil.getString(rs, ++index));
                            dtMonitor.setName(JdbcUtil.getString(rs, ++index));

                            result.add(dtMonitor);
                        }
                        return result;
                    }
                });
    }

    @Override
    public DtMonitor getMonitorByKey(String monitorKey) {
        // Blank input gives null, but a key that matches no row gives a non-null DtMonitor with
        // all fields unset.
        if(StringUtils.isBlank(monitorKey)) {
            return null;
        }

        StringBuilder sql = new StringBuilder(QUERY_DT_MONITOR_BY_MONITOR_KEY);
        sql.append(" where monitor_key=:monitorKey");
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("monitorKey", monitorKey);

        return namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                new ResultSetExtractor<DtMonitor>() {
                    @Override
                    public DtMonitor extractData(ResultSet rs) throws SQLException, DataAccessException {
                        DtMonitor dtMonitor = new DtMonitor();
                        // Only the first row is read, so if keys are duplicated the database's row
                        // order decides which one is returned.
                        if (rs.next()) {
                            dtMonitor.setId(JdbcUtil.getLong(rs, 1));
                            dtMonitor.setMonitorKey(JdbcUtil.getString(rs, 2));
                            dtMonitor.setName(JdbcUtil.getString(rs, 3));
                        }
                        return dtMonitor;
                    }
                });
    }

    @Override
    public List<String> getKeysBelongToMids(Collection<String> monitorKeys, Collection<Integer> mids) {
        // Either collection being empty gives an empty list, because no key can belong to an empty
        // set of mids.
        if (mids == null || mids.isEmpty() || monitorKeys == null || monitorKeys.isEmpty()) {
            return Collections.<String> emptyList();
        }

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("mids", mids);
        paramMap.put("monitorKeys", monitorKeys);

        return namedParameterJdbcTemplate.query(QUERY_MONITOR_KEY, paramMap, new ResultSetExtractor<List<String>>() {
            @Override
            public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<String> result = new ArrayList<String>();
                while (rs.next()) {
                    result.add(JdbcUtil.getString(rs, 1));
                }
                return result;
            }
        });
    }

    @Override
    public Boolean isMonitorKeyExist(String monitorKey) {
        // A blank key reports false without running the count.
        if(StringUtils.isBlank(monitorKey)) {
            return false;
        }

        StringBuilder sql = new StringBuilder(COUNT_DT_MONITOR);
        sql.append(" where monitor_key=:monitorKey");
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("monitorKey", monitorKey);

        Integer count = namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                new ResultSetExtractor<Integer>() {
                    @Override
                    public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                        if(rs.next()) {
                            return JdbcUtil.getInt(rs, 1);
                        }
                        return 0;
                    }
                });
        // Any count above zero means the key exists; duplicate rows still give true.
        return count != 0;
    }

    @Override
    public Integer addMonitor(final DtMonitor dtMonitor) {
        // Returns the number of rows affected, not a generated id; a null monitor gives 0.
        if (dtMonitor == null) {
            return 0;
        }

        return jdbcTemplate.update(INSERT_DT_MONITOR, new PreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                int index = 0;
                JdbcUtil.setString(ps, ++index, dtMonitor.getMonitorKey());
                JdbcUtil.setInt(ps, ++index, dtMonitor.getMid());
                JdbcUtil.setString(ps, ++index, dtMonitor.getName());
            }
        });
    }

    @Override
    public Integer updateMonitor(Long monitorId, String name) {
        // A null id or a blank name skips the update and reports 0 rows changed.
        if(monitorId == null || StringUtils.isBlank(name)) {
            return 0;
        }

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("name", name);
        paramMap.put("monitorId", monitorId);
        return namedParameterJdbcTemplate.update(UPDATE_DT_MONITOR, paramMap);
    }

    @Override
    public void addMonitorUrls(Collection<DtMonitorDetail> dtMonitorDetails) {
        if (dtMonitorDetails == null || dtMonitorDetails.isEmpty()) {
            return;
        }

        // Each detail's fields are bound in the column order of INSERT_DT_MONITOR_DETAIL;
        // monitorId and monitorKey must already be set on each detail, because the method does not
        // fill them.
        JdbcUtil.update(jdbcTemplate, INSERT_DT_MONITOR_DETAIL, dtMonitorDetails, 10,
                new ParameterizedPreparedStatementSetter<DtMonitorDetail>() {
                    @Override
                    public void setValues(PreparedStatement ps, DtMonitorDetail argument) throws SQLException {
                        JdbcUtil.setLong(ps, 1, argument.getMonitorId());
                        JdbcUtil.setString(ps, 2, argument.getMonitorKey());
                        JdbcUtil.setString(ps, 3, argument.getUrl());
                        JdbcUtil.setString(ps, 4, argument.getMonitorUrl());
                        JdbcUtil.setString(ps, 5, argument.getComment());
                    }
                });
    }

    /**
     * The result holds only monitor_id and url; the URL row's own id and comment are not read.
     */
    @Override
    public DtMonitorDetail getMonitorUrlByUrlId(Long id) {
        if (id == null) {
            return null;
        }

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("id", id);
        return namedParameterJdbcTemplate.query(QUERY_URL_BY_ID, paramMap, new ResultSetExtractor<DtMonitorDetail>() {
            @Override
            public DtMonitorDetail extractData(ResultSet rs) throws SQLException, DataAccessException {
                // No matching id gives null rather than an empty object.
                if (rs.next()) {
                    DtMonitorDetail result = new DtMonitorDetail();
                    result.setMonitorId(JdbcUtil.getLong(rs, 1));
                    result.setUrl(JdbcUtil.getString(rs, 2));
                    return result;
                }

                return null;
            }
        });
    }

    @Override
    public Integer updateMonitorComment(Long id, String comment) {
        // Only a null comment is rejected; an empty string is written and clears the stored
        // comment.
        if (id == null || comment == null) {
            return 0;
        }

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("id", id);
        paramMap.put("comment", comment);
        return namedParameterJdbcTemplate.update(UPDATE_URL_COMMENT, paramMap);
    }

    @Override
    public Integer updateMonitorDesertedStatus(Collection<String> monitorKeys, Integer status) {
        // A null status would write NULL into deserted for every listed key, so it is rejected
        // along with a missing key list.
        if(monitorKeys == null || monitorKeys.isEmpty() || status == null) {
            return 0;
        }

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("status", status);
        paramMap.put("monitorKeys", monitorKeys);
        // Returns the number of monitor rows updated, which can be less than the number of keys
        // passed when some keys do not exist.
        return namedParameterJdbcTemplate.update(UPDATE_DT_MONITOR_STATUS, paramMap);
    }
}
