/*
 * Reads and counts lead dispatch records from yunying.kf_lead_dispatch through a named-parameter
 * JDBC template. Each query method builds its SQL in a StringBuilder in a fixed order: a where
 * clause on one key, then optional create_time bounds from setTimeQuery, then ordering or
 * grouping, and for the list methods a page clause from JdbcUtil.appendPage. Bind values collect
 * in a map that travels alongside the builder, so each appended placeholder needs a matching map
 * entry. An empty or null key input returns an empty result without running a query.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.KfLeadDispatchDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.KfLeadDispatch;
import com.ixtavan.shizi.util.JdbcUtil;
import com.beust.jcommander.internal.Lists;
import com.google.common.collect.Maps;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class KfLeadDIspatchDaoImpl implements KfLeadDispatchDao {
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    private static final String LEAD_DISPATCH_TABLE_NAME = "yunying.kf_lead_dispatch";
    /**
     * Holds only the select list; each list method writes its own from, where, order and page text
     * and joins it to this prefix just before running the query.
     */
    private static final String QUERY_LEAD_DISPATCH = "select lead_id, teacher_id, dispatch_status, "
            + "create_time ";
    /**
     * Distinct collapses repeated dispatches, so each teacher id appears once in the result.
     */
    private static final String QUERY_TEACHER_ID = "select distinct teacher_id from " + LEAD_DISPATCH_TABLE_NAME;

    /**
     * Returns the dispatch rows for the given leads, newest first, optionally limited to a
     * create_time window and paged.
     */
    @Override
    public List<KfLeadDispatch> getByLeadIds(Collection<Long> leadIds, Date start, Date end, PageDto pageDto) {
        // An empty collection would expand to "in ()", which is invalid SQL, so the method returns
        // an empty list before building anything.
        if (CollectionUtils.isEmpty(leadIds)) {
            return Collections.emptyList();
        }
        StringBuilder from = new StringBuilder(" from ").append(LEAD_DISPATCH_TABLE_NAME);
        from.append(" where lead_id in (:leadIds)");
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(3);
        paramMap.put("leadIds", leadIds);
        // Must follow the where clause because setTimeQuery appends conditions that begin with "
        // and", and must precede order by, which SQL requires after all filters.
        setTimeQuery(from, paramMap, start, end);
        from.append(" order by create_time desc");
        // Paging is appended after the ordering, so page boundaries follow the newest-first
        // create_time order.
        JdbcUtil.appendPage(namedParameterJdbcTemplate, from, paramMap, pageDto);
        JdbcUtil.logParamMap(paramMap);

        // The select prefix and the built from-clause are joined only here, and the rows are
        // handed to JdbcUtil.queryForBeanList with KfLeadDispatch.class.
        return JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, QUERY_LEAD_DISPATCH + from.toString(), paramMap,
                KfLeadDispatch.class);
    }

    @Override
    public List<KfLeadDispatch> getByTeacherId(Long userId, Date start, Date end, PageDto pageDto) {
        // A null teacher id returns an empty list instead of binding null; in SQL "teacher_id =
        // null" would match no rows anyway.
        if (userId == null) {
            return Collections.emptyList();
        }
        StringBuilder from = new StringBuilder(" from ").append(LEAD_DISPATCH_TABLE_NAME);
        from.append(" where teacher_id = :userId");
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(3);
        paramMap.put("userId", userId);

        setTimeQuery(from, paramMap, start, end);
        from.append(" order by create_time desc");
        JdbcUtil.appendPage(namedParameterJdbcTemplate, from, paramMap, pageDto);
        JdbcUtil.logParamMap(paramMap);

        return JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, QUERY_LEAD_DISPATCH + from.toString(), paramMap,
                KfLeadDispatch.class);
    }

    /**
     * Same shape as getByTeacherId, filtered on org_id instead of teacher_id.
     */
    @Override
    public List<KfLeadDispatch> getByOrgId(Long orgId, Date start, Date end, PageDto pageDto) {
        if (orgId == null) {
            return Collections.emptyList();
        }
        StringBuilder from = new StringBuilder(" from ").append(LEAD_DISPATCH_TABLE_NAME);
        from.append(" where org_id = :orgId ");
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(3);
        paramMap.put("orgId", orgId);

        setTimeQuery(from, paramMap, start, end);
        from.append(" order by create_time desc");
        JdbcUtil.appendPage(namedParameterJdbcTemplate, from, paramMap, pageDto);
        JdbcUtil.logParamMap(paramMap);

        return JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, QUERY_LEAD_DISPATCH + from.toString(), paramMap,
                KfLeadDispatch.class);
    }

    /**
     * Counts dispatch rows per teacher within the optional time window.
     */
    @Override
    public Map<Long, Integer> getTeacherDispatchCount(Collection<Long> userIds, Date start, Date end) {
        if (CollectionUtils.isEmpty(userIds)) {
            return Collections.emptyMap();
        }

        // Grouping by teacher_id makes each result row one teacher with its row count; column 1 is
        // the id and column 2 the count.
        StringBuilder sql =
                new StringBuilder("select teacher_id, count(*) count from ").append(LEAD_DISPATCH_TABLE_NAME);
        sql.append(" where teacher_id in (:userIds)");
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(3);
        paramMap.put("userIds", userIds);
        // Time filters go in before group by so they restrict which rows are counted, not which
        // groups are shown.
        setTimeQuery(sql, paramMap, start, end);
        sql.append(" group by teacher_id");
        JdbcUtil.logParamMap(paramMap);

        return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<Map<Long, Integer>>() {
            @Override
            public Map<Long, Integer> extractData(ResultSet rs) throws SQLException, DataAccessException {
                // Teachers with no matching rows get no key at all rather than a count of 0.
                Map<Long, Integer> result = Maps.newHashMap();
                while (rs.next()) {
                    // Group by makes each teacher id unique, so put never overwrites an earlier
                    // entry.
                    result.put(JdbcUtil.getLong(rs, 1), JdbcUtil.getInt(rs, 2));
                }
                return result;
            }
        });
    }

    /**
     * Counts dispatch rows per org within the optional time window; an org with no rows is absent
     * from the map.
     */
    @Override
    public Map<Long, Integer> getOrgDispatchCount(Collection<Long> orgIds, Date start, Date end) {
        if (CollectionUtils.isEmpty(orgIds)) {
            return Collections.emptyMap();
        }

        StringBuilder sql = new StringBuilder("select org_id, count(*) count from ").append(LEAD_DISPATCH_TABLE_NAME);
        sql.append(" where org_id in (:orgIds)");
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(3);
        paramMap.put("orgIds", orgIds);
        setTimeQuery(sql, paramMap, start, end);
        sql.append(" group by org_id");
        JdbcUtil.logParamMap(paramMap);

        return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<Map<Long, Integer>>() {
            @Override
            public Map<Long, Integer> extractData(ResultSet rs) throws SQLException, DataAccessException {
                Map<Long, Integer> result = Maps.newHashMap();
                while (rs.next()) {
                    result.put(JdbcUtil.getLong(rs, 1), JdbcUtil.getInt(rs, 2));
                }
                return result;
            }
        });
    }

    @Override
    public List<Long> getDispatchTeacherIdsByTime(Date start, Date end) {
        StringBuilder sql = new StringBuilder(QUERY_TEACHER_ID);
        // "where 1=1" gives setTimeQuery's leading " and" a condition to attach to, so the SQL
        // stays valid with both, one or neither bound; with neither, every distinct teacher id in
        // the table comes back.
        sql.append(" where 1=1");
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(2);
        setTimeQuery(sql, paramMap, start, end);
        JdbcUtil.logParamMap(paramMap);

        return namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<List<Long>>() {

            @Override
            public List<Long> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<Long> result = Lists.newArrayList();
                while (rs.next()) {
                    result.add(JdbcUtil.getLong(rs, 1));
                }
                return result;
            }
        });
    }

    /**
     * Adds a half-open create_time window: start is inclusive and end exclusive, and a null bound
     * leaves that side open. With start at midnight of one day and end at midnight of the next,
     * rows from that day match and a row stamped exactly at the second midnight does not. The
     * caller must already have written a where condition.
     */
    private void setTimeQuery(StringBuilder from, Map<String, Object> paramMap, Date start, Date end) {
        if (start != null) {
            from.append(" and create_time>=:start");
            paramMap.put("start", start);
        }
        if (end != null) {
            from.append(" and create_time<:end");
            paramMap.put("end", end);
        }
    }
}
