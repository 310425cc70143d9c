/*
 * Reads paged revenue ranking rows from one of several statistics tables, chosen by the query's
 * revenue type and interval. query validates the required fields and builds the SELECT and a
 * separate FROM/WHERE part with optional mid, type and sub_type filters. It hands both parts and
 * the ordering to JdbcUtil.page, runs the SQL that comes back, and maps columns onto
 * RevenueTotalRankData properties by name.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.mobile.RevenueTotalRankDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.po.mobile.RevenueTotalRankData;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery;
import com.ixtavan.shizi.util.JdbcUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class RevenueTotalRankDaoImpl implements RevenueTotalRankDao {

    private final Logger log = LoggerFactory.getLogger(RevenueTotalRankDaoImpl.class);

    /**
     * BeanPropertyRowMapper matches these column names to bean properties, so update_time fills
     * updateTime.
     */
    private static final String FIELDS = "`id`, `stat_date`, `mid`, `type`, `sub_type`," +
            "`total_count`, `revenue`, `rank`, `update_time`";

    /**
     * The revenue type indexes this array: 0 is pay, 1 is divide and 2 is confirm.
     */
    private static final String[] REVENUE_TYPE_MAP = new String[] { "pay", "divide", "confirm" };

    /**
     * Filled once at class load with each Interval constant's key.
     */
    private static final Map<Interval, String> INTERVAL_MAP = new HashMap<>();
    static {
        for (Interval interval : Interval.values()) {
            INTERVAL_MAP.put(interval, interval.getKey());
        }
    }

    private static final String TABLE_NAME_PREFIX = "`yunying_statistics`.`sz_revenue_total_rank_";

    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * For example, revenueType 1 with an interval whose key is K gives
     * `yunying_statistics`.`sz_revenue_total_rank_divide_K`. The name is concatenated into the SQL
     * text, not bound as a parameter.
     */
    private String getTableName(RevenueAnalysisQuery query) {
        return TABLE_NAME_PREFIX + REVENUE_TYPE_MAP[query.getRevenueType()] + "_"
                + INTERVAL_MAP.get(query.getInterval()) + "`";
    }

    @Override
    public List<RevenueTotalRankData> query(RevenueAnalysisQuery query, PageDto page) {
        if (query.getRevenueType() == null || query.getRevenueType() < 0) {
            throw new IllegalArgumentException("the revenue type is null or less than 0");
        }

        if (query.getInterval() == null) {
            throw new IllegalArgumentException("the interval is null");
        }

        if (query.getStartDate() == null) {
            throw new IllegalArgumentException("the start date is null");
        }

        if (query.getEndDate() == null) {
            throw new IllegalArgumentException("the end date is null");
        }

        log.info("query rank -> {}", query);

        Map<String, Object> paramMap = new HashMap<String, Object>();
        StringBuilder selectSql = new StringBuilder();
        selectSql.append("select  ").append(FIELDS);
        StringBuilder fromAndWhereSql = new StringBuilder();
        fromAndWhereSql.append(" from ").append(getTableName(query))
                .append(" where ").append(" `stat_date` >= :startDate and `stat_date` < :endDate ");
        paramMap.put("startDate", query.getStartDate());
        paramMap.put("endDate", query.getEndDate());

        if (query.getMid() != null) {
            fromAndWhereSql.append(" and `mid` = :mid ");
            paramMap.put("mid", query.getMid());
        }
        if (query.getType() != null) {
            fromAndWhereSql.append(" and `type` = :type ");
            paramMap.put("type", query.getType());
        }
        if (query.getSubType() != null) {
            fromAndWhereSql.append(" and `sub_type` = :subType ");
            paramMap.put("subType", query.getSubType());
        }

        String orderStr = " order by `revenue` desc ";
        // With no page or no sort, revenue is ordered descending; otherwise the sort's order
        // string follows `revenue`.
        if (page != null && page.getSort() != null) {
            orderStr = " order by `revenue` " + page.getSort().getOrder();
        }

        String pageSql = JdbcUtil.page(selectSql.toString(), fromAndWhereSql.toString(),
                orderStr, paramMap, page, namedParameterJdbcTemplate);

        return namedParameterJdbcTemplate.query(pageSql, paramMap,
                new BeanPropertyRowMapper<RevenueTotalRankData>(RevenueTotalRankData.class));
    }
}
