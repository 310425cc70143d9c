/*
 * Reads commission statistics, manager level rules and manager account data through one
 * named-parameter JDBC template. Each method appends a fixed table name to a fixed column list,
 * adds a WHERE clause and binds named parameters from a fresh map. BeanPropertyRowMapper then maps
 * each row by matching snake_case columns to bean properties. No mutable state is shared between
 * calls.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.CommissionDao;
import com.ixtavan.shizi.po.commission.GsxCommissionM0;
import com.ixtavan.shizi.po.commission.GsxCommissionM1;
import com.ixtavan.shizi.po.commission.GsxManagerLevelRule;
import com.ixtavan.shizi.po.commission.TianxiaoCommissionM0;
import com.ixtavan.shizi.po.commission.TianxiaoCommissionM1;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class CommissionDaoImpl implements CommissionDao {
    /**
     * The table names are padded with spaces so they can sit between a SELECT prefix ending in
     * "FROM " and a WHERE clause without extra separators.
     */
    private static final String GSX_COMMISSION_M0 = " yunying_statistics.sz_commission_gsx_m0 ";
    private static final String GSX_COMMISSION_M1 = " yunying_statistics.sz_commission_gsx_m1 ";
    private static final String M0_SUMMARY_TABLE = " yunying_statistics.sz_commission_achievements_summary ";
    private static final String TIANXIAO_COMMISSION_M1 = " yunying_statistics.sz_commission_m1 ";
    private static final String GSX_MANAGER_LEVEL_RULE = " yunying_statistics.sz_commission_gsx_manager_level_rule ";
    private static final String CAS_ACCOUNT_ROLE = "cas.account_role";

    private static final String GSX_M0_SELECT = "SELECT id, stat_month, mid, level, commission, achievements, "
            + "refund_achievements, new_achievements, renew_achievements, total_commission, refund_commission FROM ";
    private static final String GSX_M1_SELECT = "SELECT id, stat_month, commission, mid FROM ";
    private static final String TIANXIAO_M0_SELECT = "SELECT id, month, mid, level, new_money, renew_money, "
            + "refund_money, baijiacloud_money, level_commission, baijiacloud_commission, baijiacloud_refund_money, "
            + "refund_commission, actual_commission FROM ";
    /**
     * The sums are aliased to sub_money and money so BeanPropertyRowMapper can find them;
     * getTianxiaoM1Commission pairs this with GROUP BY mid.
     */
    private static final String TIANXIAO_M1_SELECT = "SELECT id, month, mid, SUM(sub_money) sub_money, SUM(money) money FROM ";

    /**
     * The "namedParameterJdbcTemplateService" template is picked by qualifier for every query
     * here.
     */
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Override
    public List<GsxCommissionM0> getGsxM0Commission(Date statMonth, List<Integer> mid) {
        StringBuilder sql = new StringBuilder();
        // The backticks quote the column names in MySQL syntax.
        sql.append(GSX_M0_SELECT).append(GSX_COMMISSION_M0).append(" where `stat_month` = :statMonth and `mid` in " +
                "(:mid) ");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("statMonth", statMonth);
        paramMap.put("mid", mid);
        return namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                new BeanPropertyRowMapper<>(GsxCommissionM0.class));
    }

    @Override
    public List<GsxCommissionM1> getGsxM1Commission(Date statMonth, List<Integer> mid) {
        StringBuilder sql = new StringBuilder();
        sql.append(GSX_M1_SELECT).append(GSX_COMMISSION_M1).append(" where `stat_month` = :statMonth and `mid` in " +
                "(:mid) ");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("statMonth", statMonth);
        paramMap.put("mid", mid);
        return namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                new BeanPropertyRowMapper<>(GsxCommissionM1.class));
    }

    @Override
    public List<TianxiaoCommissionM0> getTianxiaoM0Commission(Date statMonth, List<Integer> mid) {
        StringBuilder sql = new StringBuilder();
        sql.append(TIANXIAO_M0_SELECT).append(M0_SUMMARY_TABLE).append(" where `month` = :statMonth and `mid` in ("
                + ":mid) ");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("statMonth", statMonth);
        paramMap.put("mid", mid);
        return namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                new BeanPropertyRowMapper<>(TianxiaoCommissionM0.class));
    }

    @Override
    public List<TianxiaoCommissionM1> getTianxiaoM1Commission(Date statMonth, List<Integer> mid) {
        StringBuilder sql = new StringBuilder();
        sql.append(TIANXIAO_M1_SELECT).append(TIANXIAO_COMMISSION_M1).append(" where `month` = :statMonth and `mid`"
                + " in (:mid) group by mid");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("statMonth", statMonth);
        paramMap.put("mid", mid);
        return namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                new BeanPropertyRowMapper<>(TianxiaoCommissionM1.class));
    }

    private static final String MANAGER_LEVEL_RULE_SELECT =
            "SELECT level, old_manager_default_level, new_manager_default_level from ";

    @Override
    public List<GsxManagerLevelRule> getLevelRule(Date statMonth) {
        StringBuilder sql = new StringBuilder();
        sql.append(MANAGER_LEVEL_RULE_SELECT).append(GSX_MANAGER_LEVEL_RULE).append(" where `begin_time` <= :statMonth"
                + " and `end_time` > :statMonth and status = 0 ").append(" and (old_manager_default_level = 0 OR " +
                "new_manager_default_level = 0)");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("statMonth", statMonth);
        return namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                new BeanPropertyRowMapper<>(GsxManagerLevelRule.class));
    }

    @Override
    public Date getManagerCreateTime(Integer mid) {
        StringBuilder sql = new StringBuilder();
        sql.append("select createtime from ").append(CAS_ACCOUNT_ROLE).append(" where id = :mid ");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("mid", mid);
        try {
            Date ret = namedParameterJdbcTemplate.queryForObject(sql.toString(), paramMap, Date.class);
            return ret;
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
    }

    @Override
    public Integer getManagerLevelOfLastMonth(int mid, Date month) {
        StringBuilder sql = new StringBuilder();
        sql.append("select level from ").append(M0_SUMMARY_TABLE).append(" where mid=:mid and month=:month");

        // The map is sized for exactly the two parameters bound below.
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(2);
        params.put("mid", mid);
        params.put("month", month);

        return namedParameterJdbcTemplate.queryForObject(sql.toString(), params, Integer.class);
    }
}
