/*
 * Reads one page of revenue detail rows from a statistics table chosen by revenue type and revenue
 * source. getTableName builds the table name from the type index and the source suffix. query
 * checks the inputs, returns early for combinations with no data, then builds a where clause with
 * at most one organisation-level filter, a status filter and a sub-type filter. JdbcUtil.page
 * turns the select, from/where and order text plus the page into the final SQL, and the rows are
 * mapped to RevenueDetailData by property name.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.RevenueDetailDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery;
import com.ixtavan.shizi.po.statistics.RevenueDetailData;
import com.ixtavan.shizi.util.JdbcUtil;
import com.ixtavan.shizi.util.StringUtils;

import java.util.ArrayList;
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
public class RevenueDetailDaoImpl implements RevenueDetailDao {

    private final Logger log = LoggerFactory.getLogger(RevenueDetailDaoImpl.class);
    /**
     * Indexed by query.getRevenueType(): 0 pay, 1 divide, 2 confirm, 3 deposit. An index above 3
     * throws ArrayIndexOutOfBoundsException in getTableName, because query rejects only negative
     * values.
     */
    private static final String[] REVENUE_TYPE_MAP = {"pay", "divide", "confirm", "deposit"};

    private static final String TABLE_NAME_PREFIX = "`yunying_statistics`.`sz_revenue_detail_";

    /**
     * Maps each source to its table suffix; CPS and DISTRIBUTION_CPS share "cps", so the `type`
     * column filter is what separates their rows.
     */
    private static final Map<RevenueSource, String> sourceMap = new HashMap<>();

    static {
        sourceMap.put(RevenueSource.AD, "ad");
        sourceMap.put(RevenueSource.SERVICE, "offline_service");
        sourceMap.put(RevenueSource.MANAGEMENT, "management");
        sourceMap.put(RevenueSource.OFFLINE_ACTIVITY, "offline_activity");
        sourceMap.put(RevenueSource.OFFLINE_CPS, "offline_cps");
        sourceMap.put(RevenueSource.ONLINE_SERVICE, "online_service");
        sourceMap.put(RevenueSource.POUNDAGE, "poundage");
        sourceMap.put(RevenueSource.CPS, "cps");
        sourceMap.put(RevenueSource.DISTRIBUTION_CPS, "cps");
        sourceMap.put(RevenueSource.T_VIP, "t_vip");
        sourceMap.put(RevenueSource.O_VIP, "o_vip");
        sourceMap.put(RevenueSource.BAIJIABAO, "baijiabao");
        sourceMap.put(RevenueSource.TIANXIAO, "tianxiao");
        sourceMap.put(RevenueSource.SHANGXUEYUAN, "shangxueyuan");
        sourceMap.put(RevenueSource.UMENG, "umeng");
        sourceMap.put(RevenueSource.ONLINE_PROMOTION, "online_promotion");
        sourceMap.put(RevenueSource.QUICK_RECEIPT, "fast_pay");
        sourceMap.put(RevenueSource.BAIJIACLOUD, "baijiacloud");
        sourceMap.put(RevenueSource.VIP, "vip");
        sourceMap.put(RevenueSource.SOFTWARE_CUSTOMISED, "software_customised");
    }


    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;


    /**
     * For example, revenue type 0 and source AD give
     * `yunying_statistics`.`sz_revenue_detail_pay_ad`, with the schema and the table quoted
     * separately.
     */
    private String getTableName(RevenueAnalysisQuery query) {
        return TABLE_NAME_PREFIX + REVENUE_TYPE_MAP[query.getRevenueType()] + "_" + sourceMap
                .get(RevenueSource.byId(query.getType())) + "`";
    }


    @Override
    public List<RevenueDetailData> query(RevenueAnalysisQuery query, PageDto page) {

        // Validation runs before anything is built, so an invalid query throws
        // IllegalArgumentException and no table name is formed.
        if (query.getRevenueType() == null || query.getRevenueType() < 0) {
            throw new IllegalArgumentException("the revenue type is null or less than 0");
        }
        if (query.getType() == null || query.getType() < 0) {
            throw new IllegalArgumentException("the type is null or less than 0");
        }
        if (query.getStartDate() == null) {
            throw new IllegalArgumentException("the start date is null");
        }
        if (query.getEndDate() == null) {
            throw new IllegalArgumentException("the end date is null");
        }
        // Quick receipt has no data for the shared, preshared or confirmed types, so those
        // requests return an empty mutable list without a query.
        if (query.getType().equals(RevenueSource.QUICK_RECEIPT.getId())) {
            if (query.getRevenueType().equals(RevenueAnalysisQuery.RevenueType.SHARED.getValue()) ||
                    query.getRevenueType().equals(RevenueAnalysisQuery.RevenueType.PRESHARED.getValue()) ||
                    query.getRevenueType().equals(RevenueAnalysisQuery.RevenueType.CONFIRMED.getValue())) {
                return new ArrayList<>();
            }
        }
        log.info("query detail -> {}", query);

        // The same paramMap is passed to JdbcUtil.page and to the final query, so both see the
        // same named values.
        Map<String, Object> paramMap = new HashMap<>();
        StringBuilder selectSql = new StringBuilder();
        selectSql.append("select * ");

        StringBuilder fromAndWhereSql = new StringBuilder();
        fromAndWhereSql.append(" from ").append(getTableName(query))
                .append(" where ").append(" `stat_date` >= :startDate and `stat_date` < :endDate and `type` = :type");


        paramMap.put("type", query.getType());
        paramMap.put("startDate", query.getStartDate());
        paramMap.put("endDate", query.getEndDate());

        // Only the most specific id that is set becomes a filter, checked in order from mid down
        // to m1id; the first non-null one wins and the rest are ignored.
        if (query.getMid() != null) {
            fromAndWhereSql.append(" and `owner_mid` = :mid ");
            paramMap.put("mid", query.getMid());
        } else if (query.getM5id() != null) {
            fromAndWhereSql.append(" and `m5id` = :m5id ");
            paramMap.put("m5id", query.getM5id());
        } else if (query.getM4id() != null) {
            fromAndWhereSql.append(" and `m4id` = :m4id ");
            paramMap.put("m4id", query.getM4id());
        } else if (query.getM3id() != null) {
            fromAndWhereSql.append(" and `m3id` = :m3id ");
            paramMap.put("m3id", query.getM3id());
        } else if (query.getM2id() != null) {
            fromAndWhereSql.append(" and `m2id` = :m2id ");
            paramMap.put("m2id", query.getM2id());
        } else if (query.getM1id() != null) {
            fromAndWhereSql.append(" and `m1id` = :m1id ");
            paramMap.put("m1id", query.getM1id());
        }

        // 已确认收入
        if (RevenueAnalysisQuery.RevenueType.from(query.getRevenueType()) == RevenueAnalysisQuery.RevenueType.CONFIRMED) {
            // Confirmed revenue keeps only rows with status 1.
            fromAndWhereSql.append(" and `status` = 1 ");
        }

        if (null != query.getSubType()) {  //这里可能是0
            fromAndWhereSql.append(" and `sub_type` = :subType ");
            paramMap.put("subType", query.getSubType());
        } else {
            //如果为全部，返回所有子业务的统计结果。
            if (query.getSubTypeEnum() == RevenueAnalysisQuery.SubType.ALL) {
                // sub_type 0 rows hold the totals across sub-businesses, so ALL reads those; any
                // other choice reads the per-sub-type rows.
                fromAndWhereSql.append(" and `sub_type` = 0 ");
            } else {
                fromAndWhereSql.append(" and `sub_type` != 0 ");
            }
        }

        // Rows default to newest id first. For example, a sort of field stat_date with order DESC
        // gives "order by `stat_date` DESC".
        String orderStr = "order by `id` desc";
        // sort field and order are concatenated into SQL, so only plain column names and asc/desc are accepted
        if (page != null
                && page.getSort() != null
                && StringUtils.hasText(page.getSort().getField())
                && StringUtils.hasText(page.getSort().getOrder())
                && page.getSort().getField().matches("[A-Za-z0-9_]+")
                && page.getSort().getOrder().matches("(?i)asc|desc")) {

            orderStr = "order by `" + page.getSort().getField() + "` " + page.getSort().getOrder();
        }

        // JdbcUtil.page receives the template and paramMap as well as the SQL parts, and the SQL
        // string it returns is what runs next.
        String pageSql = JdbcUtil.page(selectSql.toString(), fromAndWhereSql.toString(), orderStr, paramMap, page,
                this.namedParameterJdbcTemplate);

        return namedParameterJdbcTemplate
                .query(pageSql, paramMap, new BeanPropertyRowMapper<>(RevenueDetailData.class));
    }


}
