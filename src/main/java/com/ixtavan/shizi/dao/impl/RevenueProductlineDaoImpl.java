/*
 * Stores and reads revenue product lines, their sub-lines, per-sub-line cost rules, divide rules
 * and a history table in the yunying schema, using two injected Spring JDBC templates and no other
 * instance state. Divide rules form a chain: a sequence row per sub-line carries the valid flag,
 * each rule version row points at a sequence, and divide rows point at a rule version. The newest
 * version of a sequence is the one with the highest id. Generated keys pass from
 * insertDivideRuleSeq to insertDivideRule to insertDivide, so the calls must run in that order.
 * Most deletes only set valid=0, but divide rows are physically removed.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.RevenueProductlineDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.revenue_productline.DivideRuleDto;
import com.ixtavan.shizi.po.productline.DivideRule;
import com.ixtavan.shizi.po.productline.DivideRuleHistory;
import com.ixtavan.shizi.po.productline.ProductLine;
import com.ixtavan.shizi.po.productline.RevenueProductline;
import com.ixtavan.shizi.po.productline.RevenueSubProductline;
import com.ixtavan.shizi.po.productline.RevenueSubProductlineDivide;
import com.ixtavan.shizi.po.productline.RevenueSubProductlineRule;
import com.ixtavan.shizi.po.productline.SubProductlineDivideUnit;
import com.ixtavan.shizi.util.DateUtils;
import com.ixtavan.shizi.util.JdbcUtil;
import com.firefly.utils.json.Json;
import com.firefly.utils.time.SafeSimpleDateFormat;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

/**
 * Spring repository bean whose methods each run one or a few independent statements; it has no
 * mutable fields, so concurrent calls share only the two templates.
 */
@Repository
public class RevenueProductlineDaoImpl implements RevenueProductlineDao {

    /**
     * Used only for debug output; every call that serializes to JSON is guarded by isDebugEnabled
     * so the serialization cost is skipped otherwise.
     */
    private final Logger log = LoggerFactory.getLogger(RevenueProductlineDaoImpl.class);
    
    /**
     * Runs every statement written with :name placeholders, including IN lists bound from
     * collections.
     */
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    /**
     * Runs the statements written with positional ? placeholders, including the batch insert of
     * divide rows.
     */
    @Autowired
    @Qualifier("jdbcTemplateService")
    JdbcTemplate jdbcTemplate;

    /**
     * Table names carry the schema prefix, so statements don't depend on the connection's default
     * database.
     */
    private static final String T_PL = "yunying.sz_revenue_productline";
    private static final String T_SUB_PL = "yunying.sz_revenue_sub_productline";
    private static final String T_SUB_PL_RULE = "yunying.sz_revenue_sub_productline_rule";
    /**
     * These two names are backquoted, and the history query also concatenates them with .id to
     * qualify columns, so changing their form changes that SQL too.
     */
    private static final String T_SUB_PL_DIVIDE_RULE_SEQ = "`yunying`.`sz_revenue_sub_productline_divide_rule_seq`";
    private static final String T_SUB_PL_DIVIDE_RULE = "`yunying`.`sz_revenue_sub_productline_divide_rule`";
    private static final String T_SUB_PL_DIVIDE = "yunying.sz_revenue_sub_productline_divide";
    private static final String T_SUB_PL_DIVIDE_UNIT = "yunying.sz_revenue_sub_productline_divide_unit";
    private static final String T_SUB_PL_DIVIDE_RULE_RECORD = "yunying.sz_revenue_sub_productline_divide_rule_record";

    /**
     * Matches a valid product line with the same name, or any row with the same code, including
     * soft-deleted ones, so a code stays taken after deletion.
     */
    private static final String QUERY_PL_NAME_CODE = "select count(*) from " + T_PL + " where (name=:name and valid=1) or code=:code";
    /**
     * Same name check as above, but it excludes the row being edited so keeping its own name is
     * allowed.
     */
    private static final String QUERY_PL_NAME_BY_ID = "select count(*) from " + T_PL + " where name=:name and id !=:id and valid=1";
    /**
     * Counts every sub-line with the code, valid or not.
     */
    private static final String QUERY_SUB_PL_CODE = "select count(*) from " + T_SUB_PL + " where code=:code";
    /**
     * Only the select list; getSubProductlinesByParent appends the FROM, WHERE and paging before
     * running it.
     */
    private static final String SELECT_SUB_PL_BY_PARENT = "select id, parent_id, name, code ";
    /**
     * Gives one row per sub_id holding its highest valid rule id, which the code treats as that
     * sub-line's current rule.
     */
    private static final String IDS_SQL =
            "select max(id) from " + T_SUB_PL_RULE + " where sub_id in (:subIds) and valid=1 group by sub_id";
    /**
     * The five columns are read by position in getLatestSubPlsRuleMap, so their order must match
     * the setters there.
     */
    private static final String QUERY_SUB_PL_RULE_BY_ID =
            "select id, sub_id, cost, unit, valid_date from " + T_SUB_PL_RULE + " where id in (:ids) and valid=1";
    /**
     * Only valid sub-lines match, so a soft-deleted id reads as absent.
     */
    private static final String QUERY_SUB_PL_BY_ID =
            "select id, parent_id, name, code from " + T_SUB_PL + " where id = :subId and valid=1";
    private static final String QUERY_SUB_PL_ID =
            "select id from " + T_SUB_PL + " where parent_id=:parentId and valid=1";
    /**
     * Loads the flat divide rows for a set of rule versions, mapped to beans by column name.
     */
    private static final String QUERY_SUB_PL_DIVIDE =
            "select id, rule_id, name, kind, mid, divide_type, divide_num, cost_share_type, cost_share_num from " + T_SUB_PL_DIVIDE + " where rule_id in (:ruleIds)";

    private static final String INSERT_PL = "insert into " + T_PL + " (name, code) values (:name, :code)";
    private static final String INSERT_SUB_PL =
            "insert into " + T_SUB_PL + " (parent_id, name, code) values (:parentId, :name, :code)";
    private static final String INSERT_SUB_PL_RULE =
            "insert into " + T_SUB_PL_RULE + " (sub_id, cost, unit, valid_date) values (:subId, :cost, :unit, :validDate)";
    /**
     * Placeholder positions must match the indexes in insertSubProductlineDivide's setter, where
     * mid is bound last at 8; divide_role is not written by this statement.
     */
    private static final String INSERT_SUB_PL_DIVIDE =
            "insert into " + T_SUB_PL_DIVIDE
            + " (rule_id, name, kind, divide_type, divide_num, cost_share_type, cost_share_num, mid) " +
            "values (?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Soft delete: the rows stay and are hidden by the valid=1 filters.
     */
    private static final String DELETE_SUB_PL = "update " + T_SUB_PL + " set valid=0 where id in (:subIds)";

    /**
     * Physical delete, unlike the sub-line deletes.
     */
    private static final String DELETE_SUB_PL_DIVIDE = "delete from " + T_SUB_PL_DIVIDE + " where id in (:divideIds)";
    /**
     * Has no WHERE clause; getSubProductlineDivideUnits appends one when filtering by parent.
     */
    private static final String QUERY_DIVIDE_UNIT =
            "select id, parent_id, has_sub, name, mid, whole_name from " + T_SUB_PL_DIVIDE_UNIT;
    

    /**
     * Sets valid=0 on the whole sequence that owns the rule, not on the rule row, so every version
     * in that sequence drops out of joins that require s.valid = 1. An unknown ruleId updates
     * nothing.
     */
    @Override
    public void deleteDivideRuleByRuleId(Integer ruleId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ruleId", ruleId);
        this.namedParameterJdbcTemplate.update("update `yunying`.`sz_revenue_sub_productline_divide_rule_seq` set valid = 0 where " + 
                                                " id in ( select seq_id from `yunying`.`sz_revenue_sub_productline_divide_rule` where id = :ruleId )", params);
    }
    
    /**
     * Resolves in three steps: valid sequence ids of the sub-line, then the newest rule id of each
     * sequence, then that rule's divide rows. For example, if sequence 7 has rule versions 11 and
     * 15, only 15 is loaded. Any empty step returns null rather than an empty list, and then
     * pageDto is left unchanged. The result order follows HashMap iteration over rule ids, not a
     * SQL ORDER BY.
     */
    @Override
    public List<DivideRuleDto> listDivideRuleDtoBySubId(Integer subId, PageDto pageDto) {
        String sql = "select id from `yunying`.`sz_revenue_sub_productline_divide_rule_seq` where sub_id = :subId and valid = 1";
        Map<String, Object> params = new HashMap<String, Object>();
        params = new HashMap<String, Object>();
        params.put("subId", subId);
        List<Integer> seqIds = namedParameterJdbcTemplate.queryForList(sql, params, Integer.class);
        if (log.isDebugEnabled()) {
            log.debug("list divide rule by subId -> {}, seqIds -> {}", subId, Json.toJson(seqIds));
        }
        
        if (seqIds == null || seqIds.isEmpty()) {
            return null;
        }
        
        // get latest rule
        sql = "select max(`id`) from `yunying`.`sz_revenue_sub_productline_divide_rule` where seq_id in (:seqIds) group by seq_id";
        params = new HashMap<String, Object>();
        params.put("seqIds", seqIds);
        List<Integer> ruleIds = namedParameterJdbcTemplate.queryForList(sql, params, Integer.class);
        if (log.isDebugEnabled()) {
            log.debug("list divide rule by subId -> {}, ruleIds -> {}", subId, Json.toJson(ruleIds));
        }
        
        if (ruleIds == null || ruleIds.isEmpty()) {
            return null;
        }
        
        // Null here means none of the newest rules has divide rows under a valid sequence.
        Map<Integer, List<DivideRule>> map = getDivideRuleByRuleId(ruleIds);
        if (log.isDebugEnabled()) {
            log.debug("list divide rule by subId -> {}, map -> {}", subId, Json.toJson(map));
        }
        
        if (map == null || map.isEmpty()) {
            return null;
        }
        List<DivideRuleDto> ret  = new ArrayList<>();
        for (Map.Entry<Integer, List<DivideRule>> entry : map.entrySet()) {
            DivideRuleDto d = new DivideRuleDto();
            d.setRuleId(entry.getKey());
            d.setSubId(subId);
            d.setRules(entry.getValue());
            ret.add(d);
        }
        
        if (log.isDebugEnabled()) {
            log.debug("list divide rule by subId -> {}, ret -> {}", subId, Json.toJson(ret));
        }
        // Every matching rule is loaded first; paging happens only in memory.
        return subList(ret, pageDto);
    }
    
    /**
     * Pages in memory. pageNum is 1-based (below 1 counts as 1, as in PageDto), and a page start past
     * the list gives an empty page. For example, 25 items with pageNum 3 and pageSize 10 give from 20
     * and to 25, so the page has 5 items. A null list or null pageDto returns the input unchanged.
     */
    public static <T> List<T> subList(List<T> ret, PageDto pageDto) {
        if (ret == null || pageDto == null) {
            return ret;
        }
        // The total is recorded before paging. For an empty list the method returns with
        // curPageCount left as it was.
        pageDto.setCount(ret.size());
        if (ret.isEmpty()) {
            return ret;
        }
        
        // firstNum comes from PageDto; a negative value or one at or past the end yields an empty
        // page with curPageCount 0.
        int from = pageDto.firstNum();
        if (from < 0 || from >= ret.size()) {
            pageDto.setCurPageCount(0);
            return new ArrayList<>();
        }
        int to = Math.min(from + pageDto.getPageSize(), ret.size());
        // Copied into a new list, so the page is not a view backed by the caller's list.
        List<T> r = new ArrayList<>(ret.subList(from, to));
        pageDto.setCurPageCount(r.size());
        return r;
    }
    
    /**
     * Joins each rule version with its divide rows and its sequence, keeping only valid sequences,
     * and maps every row to a DivideRule by column name. The d.* columns fill the divide fields,
     * and sub_id, seq_id and valid_date come from the joins. Rule versions with no divide rows, or
     * whose sequence is invalid, produce no entries. Returns null rather than an empty map when
     * nothing matches. Within each list, rows keep the order the query returned them.
     */
    @Override
    public Map<Integer, List<DivideRule>> getDivideRuleByRuleId(Collection<Integer> ruleIds) {
        String sql = "select s.sub_id, r.seq_id, r.valid_date, d.* from `yunying`.`sz_revenue_sub_productline_divide_rule` r "
                + "inner join " + T_SUB_PL_DIVIDE + " d on r.id = d.rule_id "
                + " inner join `yunying`.`sz_revenue_sub_productline_divide_rule_seq` s on r.seq_id = s.id and s.valid = 1 "
                + " where d.rule_id in (:ruleIds)";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ruleIds", ruleIds);
        List<DivideRule> rules = namedParameterJdbcTemplate.query(sql, new MapSqlParameterSource (params), new BeanPropertyRowMapper<DivideRule> (DivideRule.class));
        if (rules == null || rules.isEmpty()) {
            return null;
        }
        Map<Integer, List<DivideRule>> map = new HashMap<>();
        for (DivideRule r : rules) {
            List<DivideRule> list = map.get(r.getRuleId());
            if (list == null) {
                list = new ArrayList<>();
                map.put(r.getRuleId(), list);
            }
            list.add(r);
        }
        return map;
    }
    
    /**
     * Never returns null. When the rule is not found, rules is null and subId is left unset, while
     * ruleId is still filled in.
     */
    @Override
    public DivideRuleDto getDivideRuleDtoByRuleId(Integer ruleId) {
        DivideRuleDto ret = new DivideRuleDto();
        Map<Integer, List<DivideRule>> map = this.getDivideRuleByRuleId(Arrays.asList(ruleId));
        // getDivideRuleByRuleId returns null instead of an empty map, so the null check is needed
        // before the lookup.
        List<DivideRule> rules = map == null ? null : map.get(ruleId);
        ret.setRules(rules);
        ret.setRuleId(ruleId);
        if (rules != null && !rules.isEmpty()) {
            // Every row of one rule version shares the same sequence and therefore the same
            // sub_id, so the first row is enough.
            ret.setSubId(rules.get(0).getSubId());
        }
        return ret;
    }
    
    /**
     * Starts a new sequence for the sub-line with seq "0" and valid 1, and returns its generated
     * id for insertDivideRule. A missing key throws instead of returning null.
     */
    @Override
    public Integer insertDivideRuleSeq(Integer subId) {
        String sql = "insert into `yunying`.`sz_revenue_sub_productline_divide_rule_seq` (`sub_id`, `seq`, `valid`) values (:subId, :seq, :valid)";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subId", subId);
        params.put("seq", "0");
        params.put("valid", 1);
        Long id = JdbcUtil.insertTableWithGeneratedKey(namedParameterJdbcTemplate, sql, params);
        if (id == null) {
            throw new IllegalStateException("insert divide rule exception");
        }
        return id.intValue();
    }
    
    /**
     * Sets end_date to the value of DateUtils.getNextDateWithoutTime(), the same helper
     * insertDivideRule uses for valid_date, so an old version closing and a new one starting on
     * the same call day share one boundary. Returns the number of rows updated, which is 0 for an
     * unknown id.
     */
    @Override
    public int updateEndDateOfLastDivideRule(Integer id) {
        String sql = "update `yunying`.`sz_revenue_sub_productline_divide_rule` set end_date = :endDate where id = :id";
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(2);
        params.put("id", id);
        params.put("endDate", DateUtils.getNextDateWithoutTime());
        return this.namedParameterJdbcTemplate.update(sql, params);
    }
    
    /**
     * Creates a rule version under the sequence. It takes its valid_date from
     * DateUtils.getNextDateWithoutTime(), its end_date from the fixed open-ended constant below,
     * and update_time from the database clock. Its id links the divide rows written by
     * insertDivide.
     */
    @Override
    public Integer insertDivideRule(Integer seqId) {
        String sql = "insert into `yunying`.`sz_revenue_sub_productline_divide_rule` "
                + "(`seq_id`, `valid_date`, `end_date`, `update_time`) "
                + "values (:seqId, :validDate, :endDate, now())";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("seqId", seqId);
        params.put("validDate", DateUtils.getNextDateWithoutTime());
        final String DEFAUTLT_STR_END_DATE = "2038-01-01 00:00:00";
        // The constant must match SafeSimpleDateFormat's default pattern, or parsing fails before
        // any insert.
        params.put("endDate", SafeSimpleDateFormat.defaultDateFormat.parse(DEFAUTLT_STR_END_DATE));
        Long id = JdbcUtil.insertTableWithGeneratedKey(namedParameterJdbcTemplate, sql, params);
        if (id == null) {
            throw new IllegalStateException("insert divide rule exception");
        }
        return id.intValue();
    }

    /**
     * Writes one divide row for divideRule.ruleId. The placeholders are named after DivideRule
     * properties, and divide_role is included here, unlike in INSERT_SUB_PL_DIVIDE. Returns the
     * generated id or throws when none comes back.
     */
    @Override
    public Integer insertDivide(DivideRule divideRule) {
        String sql = "insert into " + T_SUB_PL_DIVIDE + " (`rule_id`, `name`, `kind`, `mid`, `divide_role`, `divide_type`, `divide_num`, `cost_share_type`, `cost_share_num`, `update_time`) "
                + "values (:ruleId, :name, :kind, :mid, :divideRole, :divideType, :divideNum, :costShareType, :costShareNum, now())";
        Long id = JdbcUtil.insertWithGeneratedKey(namedParameterJdbcTemplate, sql, divideRule);
        if (id == null) {
            throw new IllegalStateException("insert divide rule exception");
        }
        return id.intValue();
    }

    /**
     * Builds a partial update: each non-null field adds "col = :prop, " with a trailing comma, and
     * the fixed update_time clause always closes the list. That keeps the SQL valid even when no
     * field is set, in which case only update_time changes. The name is skipped only when null or
     * empty, so a whitespace-only name is written. Parameters come from the bean, so unused
     * properties are harmless. A null id matches no row.
     */
    @Override
    public void updateDivide(DivideRule divideRule) {
        StringBuilder sql = new StringBuilder();
        sql.append("update ").append(T_SUB_PL_DIVIDE).append(" set ");
        if (StringUtils.isNotEmpty(divideRule.getName())) {
            sql.append(" name = :name, ");
        }
        if (divideRule.getKind() != null) {
            sql.append(" kind = :kind, ");
        }
        if (divideRule.getMid() != null) {
            sql.append(" mid = :mid, ");
        }
        if (divideRule.getDivideType() != null) {
            sql.append(" divide_type = :divideType, ");
        }
        if (divideRule.getDivideNum() != null) {
            sql.append(" divide_num = :divideNum, ");
        }
        if (divideRule.getCostShareType() != null) {
            sql.append(" cost_share_type = :costShareType, ");
        }
        if (divideRule.getCostShareNum() != null) {
            sql.append(" cost_share_num = :costShareNum, ");
        }
        if (divideRule.getDivideRole() != null) {
            sql.append(" divide_role = :divideRole, ");
        }
        sql.append(" update_time = now() where id = :id");
        this.namedParameterJdbcTemplate.update(sql.toString(), new BeanPropertySqlParameterSource(divideRule));
    }

    /**
     * Removes the divide row outright; nothing records the old values here.
     */
    @Override
    public void deleteDivide(Integer id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        // FIXME logic delete?
        this.namedParameterJdbcTemplate.update("delete from " + T_SUB_PL_DIVIDE + " where id = :id", params);
    }
    
    /**
     * Returns false for a blank name or code without querying, otherwise true only when
     * QUERY_PL_NAME_CODE counts 0.
     */
    @Override
    public boolean isValidPlToInsert(String code, String name) {
        if(StringUtils.isBlank(name) || StringUtils.isBlank(code)) {
            return false;
        }
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(2);
        params.put("name", name);
        params.put("code", code);
        int num = JdbcUtil.queryForInt(namedParameterJdbcTemplate, QUERY_PL_NAME_CODE, params);
        return num == 0;
    }

    /**
     * If id is null, id != :id is never true in SQL, so the count is 0 and the method returns true
     * for any non-blank name.
     */
    @Override
    public boolean isValidPlToUpdate(Integer id, String name) {
        if (StringUtils.isBlank(name)) {
            return false;
        }
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(2);
        params.put("id", id);
        params.put("name", name);
        int num = JdbcUtil.queryForInt(namedParameterJdbcTemplate, QUERY_PL_NAME_BY_ID, params);
        return  num == 0;
    }

    /**
     * A blank code returns false; otherwise the code must be unused by every sub-line, including
     * deleted ones.
     */
    @Override
    public boolean isValidSubPlToInsert(String code) {
        if (StringUtils.isBlank(code)) {
            return false;
        }
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
        params.put("code", code);
        int num = JdbcUtil.queryForInt(namedParameterJdbcTemplate, QUERY_SUB_PL_CODE, params);
        return num == 0;
    }

    /**
     * Returns one flattened row per sub-line. The s.valid = 1 condition sits in the WHERE clause,
     * so a product line with no valid sub-line gives an empty list.
     */
    @Override
    public List<ProductLine> getProductLine(Integer id) {
        String sql = "select p.`id`, p.`code`, p.`name`, p.`valid`, p.`update_time`, s.`id` as `sub_id`, s.`code` as `sub_code`, s.`name` as `sub_name`, s.`valid` as `sub_valid`, s.`update_time` as `sub_update_time`  from yunying.sz_revenue_productline p "
                + "left join yunying.sz_revenue_sub_productline s  on s.parent_id = p.id  where p.valid = 1 and s.valid = 1 and p.`id` = :id ";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("id", id);
        return namedParameterJdbcTemplate.query(sql, paramMap, new BeanPropertyRowMapper<ProductLine>(ProductLine.class));
    }
    
    /**
     * Here s.valid = 1 is part of the join condition, so a valid product line with no sub-lines
     * still appears once with null sub columns.
     */
    @Override
    public List<ProductLine> listProductLine(String key, PageDto page) {
        StringBuilder selectSql = new StringBuilder();
        selectSql.append("select p.`id`, p.`code`, p.`name`, p.`valid`, p.`update_time`, s.`id` as `sub_id`,"
                + " s.`code` as `sub_code`, s.`name` as `sub_name`, s.`valid` as `sub_valid`, s.`update_time` as `sub_update_time` ");
        StringBuilder fromAndWhereSql = new StringBuilder();
        fromAndWhereSql.append(" from yunying.sz_revenue_productline p left join yunying.sz_revenue_sub_productline s ")
            .append(" on s.parent_id = p.id and s.valid = 1 ")
            .append(" where p.valid = 1 ");
        
        if (com.ixtavan.shizi.util.StringUtils.hasText(key)) {
            fromAndWhereSql.append(" and (p.code like :key or p.name like :key) ");
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // The pattern is put in the map even when the key filter is not added, where it is simply
        // unused; a null key becomes "%null%" in that case.
        paramMap.put("key", "%" + key + "%");
        String orderStr = " order by p.`id` desc ";
        
        // JdbcUtil.page receives the split select, FROM/WHERE and ORDER BY pieces plus pageDto,
        // and its returned SQL runs with the same parameter map.
        String pageSql = JdbcUtil.page(selectSql.toString(), fromAndWhereSql.toString(), orderStr, paramMap, page, namedParameterJdbcTemplate);
        return namedParameterJdbcTemplate.query(pageSql, paramMap, new BeanPropertyRowMapper<ProductLine>(ProductLine.class));
    }

    @Override
    public List<RevenueSubProductline> getSubProductlinesByParent(Integer parentId, PageDto pageDto) {
        // A null parent returns an immutable empty list without a query.
        if (parentId == null) {
            return Collections.emptyList();
        }
        StringBuilder from = new StringBuilder(" from " + T_SUB_PL + " where parent_id = :parentId and valid=1");
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
        params.put("parentId", parentId);

        // Paging is added to the FROM part and params before the select list is prepended.
        JdbcUtil.appendPage(namedParameterJdbcTemplate, from, params, pageDto);
        JdbcUtil.logParamMap(params);

        return JdbcUtil.queryForBeanList(this.namedParameterJdbcTemplate, SELECT_SUB_PL_BY_PARENT + from.toString(), params, RevenueSubProductline.class);
    }

    /**
     * Returns each sub-line's current rule keyed by sub id. The first query picks the highest
     * valid rule id per sub-line and the second loads those rows. For example, if sub 3 has valid
     * rules 10 and 14, the map holds rule 14 under key 3. Sub-lines with no valid rule are left
     * out, and empty input or no match gives an immutable empty map.
     */
    @Override
    public Map<Integer, RevenueSubProductlineRule> getLatestSubPlsRuleMap(Collection<Integer> subIds) {
        if (CollectionUtils.isEmpty(subIds)) {
            return Collections.emptyMap();
        }
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
        params.put("subIds", subIds);

        List<Integer> latestIds = this.namedParameterJdbcTemplate.query(IDS_SQL, params, new RowMapper<Integer>() {
            @Override
            public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
                return JdbcUtil.getInt(rs, 1);
            }
        });
        if (CollectionUtils.isEmpty(latestIds)) {
            return Collections.emptyMap();
        }

        // The map is reused for the second statement, so the subIds entry is removed first.
        params.clear();
        params.put("ids", latestIds);
        // final because the anonymous extractor below writes into it.
        final Map<Integer, RevenueSubProductlineRule> result = Maps.newHashMapWithExpectedSize(latestIds.size());
        this.namedParameterJdbcTemplate.query(QUERY_SUB_PL_RULE_BY_ID, params, new ResultSetExtractor<Void>() {
            @Override
            public Void extractData(ResultSet rs) throws SQLException, DataAccessException {
                int i = 0;
                while (rs.next()) {
                    RevenueSubProductlineRule rsplc = new RevenueSubProductlineRule();
                    // The index restarts each row so positions 1 to 5 follow the select list: id,
                    // sub_id, cost, unit, valid_date.
                    i = 0;
                    i++;
                    rsplc.setId(JdbcUtil.getInt(rs, i));
                    i++;
                    rsplc.setSubId(JdbcUtil.getInt(rs, i));
                    i++;
                    rsplc.setCost(JdbcUtil.getInt(rs, i));
                    i++;
                    rsplc.setUnit(JdbcUtil.getInt(rs, i));
                    i++;
                    rsplc.setValidDate(JdbcUtil.getTimestamp(rs, i));
                    result.put(rsplc.getSubId(), rsplc);
                }
                return null;
            }
        });
        return result;
    }

    /**
     * Null id, no match or a soft-deleted sub-line all give null; otherwise the first row is
     * returned.
     */
    @Override
    public RevenueSubProductline getSubProductline(Integer subId) {
        if (subId == null) {
            return null;
        }
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
        params.put("subId", subId);
        JdbcUtil.logParamMap(params);

        List<RevenueSubProductline> list = JdbcUtil.queryForBeanList(this.namedParameterJdbcTemplate, QUERY_SUB_PL_BY_ID, params, RevenueSubProductline.class);
        if (CollectionUtils.isNotEmpty(list)) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Ids of the valid sub-lines under the parent; a null parent gives an immutable empty list
     * without a query.
     */
    @Override
    public List<Integer> getSublineIds(Integer parentId) {
        if (parentId == null) {
            return Collections.emptyList();
        }
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
        params.put("parentId", parentId);
        JdbcUtil.logParamMap(params);

        return this.namedParameterJdbcTemplate.query(QUERY_SUB_PL_ID, params, new ResultSetExtractor<List<Integer>>() {
            @Override
            public List<Integer> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<Integer> result = Lists.newArrayList();
                while (rs.next()) {
                    result.add(JdbcUtil.getInt(rs, 1));
                }
                return result;
            }
        });
    }

    /**
     * Empty or null input returns an empty list without a query, which avoids an empty IN list.
     */
    @Override
    public List<RevenueSubProductlineDivide> getSubProductlinesDivides(Collection<Integer> ruleIds) {
        if (CollectionUtils.isEmpty(ruleIds)) {
            return Collections.emptyList();
        }
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
        params.put("ruleIds", ruleIds);
        JdbcUtil.logParamMap(params);
        
        return JdbcUtil.queryForBeanList(this.namedParameterJdbcTemplate, QUERY_SUB_PL_DIVIDE, params, RevenueSubProductlineDivide.class);
    }

    /**
     * Runs no name or code check; isValidPlToInsert does that. Returns the generated key as given
     * by JdbcUtil.
     */
    @Override
    public Long insertProductLine(RevenueProductline rpl) {
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
        params.put("name", rpl.getName());
        params.put("code", rpl.getCode());
        JdbcUtil.logParamMap(params);
        return JdbcUtil.insertTableWithGeneratedKey(namedParameterJdbcTemplate, INSERT_PL, params);
    }

    /**
     * Returns 0 without touching the database when rspl.isNotValidToInsert() is true, otherwise
     * the generated id.
     */
    @Override
    public Integer insertSubProductline(RevenueSubProductline rspl) {
        if (rspl.isNotValidToInsert()) {
            return 0;
        }
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(4);
        params.put("name", rspl.getName());
        params.put("parentId", rspl.getParentId());
        params.put("code", rspl.getCode());
        JdbcUtil.logParamMap(params);
        Long key = JdbcUtil.insertTableWithGeneratedKey(namedParameterJdbcTemplate, INSERT_SUB_PL, params);
        return key.intValue();
    }

    /**
     * The rule is inserted as given; nothing here closes or invalidates the sub-line's earlier
     * rules.
     */
    @Override
    public Integer insertSubProductlineRule(RevenueSubProductlineRule rsplr) {
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(4);
        params.put("subId", rsplr.getSubId());
        params.put("cost", rsplr.getCost());
        params.put("unit", rsplr.getUnit());
        params.put("validDate", rsplr.getValidDate());
        JdbcUtil.logParamMap(params);
        Long key = JdbcUtil.insertTableWithGeneratedKey(namedParameterJdbcTemplate, INSERT_SUB_PL_RULE, params);
        return key.intValue();
    }

    /**
     * Writes all divide rows through one JdbcUtil.update call with a per-row setter; an empty or
     * null list runs nothing.
     */
    @Override
    public void insertSubProductlineDivide(List<RevenueSubProductlineDivide> rsplds) {
        if (CollectionUtils.isEmpty(rsplds)) {
            return;
        }

        JdbcUtil.update(jdbcTemplate, INSERT_SUB_PL_DIVIDE, rsplds,
                new ParameterizedPreparedStatementSetter<RevenueSubProductlineDivide>() {
                    @Override
                    public void setValues(PreparedStatement ps, RevenueSubProductlineDivide argument) throws SQLException {
                        JdbcUtil.setInt(ps, 1, argument.getRuleId());
                        JdbcUtil.setString(ps, 2, argument.getName());
                        JdbcUtil.setInt(ps, 3, argument.getKind());
                        JdbcUtil.setInt(ps, 4, argument.getDivideType());
                        JdbcUtil.setInt(ps, 5, argument.getDivideNum());
                        JdbcUtil.setInt(ps, 6, argument.getCostShareType());
                        JdbcUtil.setInt(ps, 7, argument.getCostShareNum());
                        // mid is last in the column list of INSERT_SUB_PL_DIVIDE, hence index 8.
                        JdbcUtil.setInt(ps, 8, argument.getMid());
                    }
                });
    }

    /**
     * Partial update of name and valid: null or blank values are skipped, and when both are
     * skipped no statement runs. For example, name "A" with valid null yields "set name=:name
     * where id=:id".
     */
    @Override
    public void updateProductLine(RevenueProductline rpl) {
        if (rpl.getId() == null) {
            return;
        }
        StringBuilder sql = new StringBuilder("update " + T_PL + " set ");
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(3);
        boolean hasSet = false;
        hasSet = setUpdateColumn("name", rpl.getName(), hasSet, sql, params);
        hasSet = setUpdateColumn("valid", rpl.getValid(), hasSet, sql, params);
        updateDataBaseById(sql, params, hasSet, rpl.getId());
    }

    @Override
    public void updateSubProductline(RevenueSubProductline rspl) {
        if (rspl.getId() == null) {
            return;
        }
        StringBuilder sql = new StringBuilder("update " + T_SUB_PL + " set ");
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(5);
        boolean hasSet = false;
        hasSet = setUpdateColumn("name", rspl.getName(), hasSet, sql, params);
        hasSet = setUpdateColumn("valid", rspl.getValid(), hasSet, sql, params);
        updateDataBaseById(sql, params, hasSet, rspl.getId());
    }

    /**
     * Five columns can change here; only the non-null, non-blank ones reach the SQL.
     */
    @Override
    public void updateSubProductlineRule(RevenueSubProductlineRule rsplr) {
        if (rsplr.getId() == null) {
            return;
        }
        StringBuilder sql = new StringBuilder("update " + T_SUB_PL_RULE + " set ");
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(5);
        boolean hasSet = false;
        hasSet = setUpdateColumn("cost", rsplr.getCost(), hasSet, sql, params);
        hasSet = setUpdateColumn("unit", rsplr.getUnit(), hasSet, sql, params);
        hasSet = setUpdateColumn("valid", rsplr.getValid(), hasSet, sql, params);
        hasSet = setUpdateColumn("valid_date", rsplr.getValidDate(), hasSet, sql, params);
        hasSet = setUpdateColumn("end_date", rsplr.getEndDate(), hasSet, sql, params);
        updateDataBaseById(sql, params, hasSet, rsplr.getId());
    }

    @Override
    public void updateSubProductlineDivide(RevenueSubProductlineDivide rspld) {
        if (rspld.getId() == null) {
            return;
        }
        StringBuilder sql = new StringBuilder("update " + T_SUB_PL_DIVIDE + " set ");
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(6);
        boolean hasSet = false;
        hasSet = setUpdateColumn("name", rspld.getName(), hasSet, sql, params);
        hasSet = setUpdateColumn("kind", rspld.getKind(), hasSet, sql, params);
        hasSet = setUpdateColumn("mid", rspld.getMid(), hasSet, sql, params);
        hasSet = setUpdateColumn("divide_type", rspld.getDivideType(), hasSet, sql, params);
        hasSet = setUpdateColumn("divide_num", rspld.getDivideNum(), hasSet, sql, params);
        hasSet = setUpdateColumn("cost_share_type", rspld.getCostShareType(), hasSet, sql, params);
        hasSet = setUpdateColumn("cost_share_num", rspld.getCostShareNum(), hasSet, sql, params);
        updateDataBaseById(sql, params, hasSet, rspld.getId());
    }

    
    /**
     * Appends "column=:column" and stores the value under the same key, so the column name doubles
     * as the parameter name. hasSet decides whether a comma goes first. For example, name then
     * valid gives "name=:name,valid=:valid". Null and blank-string values are skipped, so these
     * update methods can't clear a column or set it to empty. Returns the updated hasSet flag for
     * chaining.
     */
    private boolean setUpdateColumn(String column, Object value, boolean hasSet,
                                    StringBuilder sql, Map<String, Object> params) {
        if(value == null) {
            return hasSet;
        }
        if(value instanceof String && StringUtils.isBlank((String)value)) {
            return hasSet;
        }

        if (hasSet) {
            sql.append(",");
        }
        sql.append(column).append("=:").append(column);
        params.put(column, value);
        return true;
    }
    
    /**
     * Skipping when nothing was set avoids running "update ... set" with no assignment, which is
     * not valid SQL.
     */
    private void updateDataBaseById(StringBuilder sql, Map<String, Object> params, boolean hasSet, Integer id) {
        if (!hasSet) {
            return;
        }
        sql.append(" where id=:id");
        params.put("id", id);
        JdbcUtil.logParamMap(params);
        namedParameterJdbcTemplate.update(sql.toString(), params);
    }

    /**
     * Soft delete of the product line only; its sub-lines change only through
     * deleteSubProductlineByParent.
     */
    @Override
    public void deleteProducline(Integer id) {
        if (id == null) {
            return;
        }
        jdbcTemplate.update("update " + T_PL + " set valid=0 where id = ?", id);
    }

    @Override
    public void deleteSubProductlineByParent(Integer parentId) {
        if (parentId == null) {
            return;
        }
        jdbcTemplate.update("update " + T_SUB_PL + " set valid=0 where parent_id = ?", parentId);
    }

    @Override
    public void deleteSubProductline(Integer id) {
        if (id == null) {
            return;
        }
        jdbcTemplate.update("update " + T_SUB_PL + " set valid=0 where id = ?", id);
    }

    /**
     * Batch soft delete through an IN list; empty input is skipped because an empty IN list would
     * not be valid SQL.
     */
    @Override
    public void deleteSubProductline(Collection<Integer> subIds) {
        if (CollectionUtils.isEmpty(subIds)) {
            return;
        }
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
        params.put("subIds", subIds);
        this.namedParameterJdbcTemplate.update(DELETE_SUB_PL, params);
    }

    /**
     * Physical delete of divide rows by id.
     */
    @Override
    public void deleteSubProductlineDivide(Collection<Long> divideIds) {
        if (CollectionUtils.isEmpty(divideIds)) {
            return;
        }
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
        params.put("divideIds", divideIds);
        namedParameterJdbcTemplate.update(DELETE_SUB_PL_DIVIDE, params);
    }

    /**
     * With a null parent, the whole unit table is returned unfiltered.
     */
    @Override
    public List<SubProductlineDivideUnit> getSubProductlineDivideUnits(Integer parentId) {
        String sql = QUERY_DIVIDE_UNIT;
        Map<String, Object> param = Maps.newHashMapWithExpectedSize(1);
        if (parentId != null) {
            sql = QUERY_DIVIDE_UNIT + " where parent_id=:parentId";
            param.put("parentId", parentId);
        }
        return JdbcUtil.queryForBeanList(namedParameterJdbcTemplate, sql, param, SubProductlineDivideUnit.class);
    }

    @Override
    public Map<Integer, SubProductlineDivideUnit> getSubProductlineDivideUnitMap() {
        // Reads the whole unit table via the null-parent path and indexes it by id.
        List<SubProductlineDivideUnit> list = getSubProductlineDivideUnits(null);
        Map<Integer, SubProductlineDivideUnit> map = Maps.newHashMapWithExpectedSize(list.size());
        for (SubProductlineDivideUnit u : list) {
            map.put(u.getId(), u);
        }
        return map;
    }

    /**
     * Returns the history records of one sequence, paged only when pageDto is given. No ORDER BY
     * is added, so row order is whatever the database returns. The two debug logs show params
     * before and after appendPage adds its entries.
     */
    @Override
    public List<DivideRuleHistory> getDivideRuleHistoryBySeqId(
            Integer seqId, PageDto pageDto) {
        if (seqId == null) {
            return Collections.emptyList();
        }
        StringBuilder from = new StringBuilder(" from ");
        from.append(T_SUB_PL_DIVIDE_RULE_RECORD);
        from.append(" where seq_id =:seqId");
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
        params.put("seqId", seqId);
        if (log.isDebugEnabled()) {
            log.debug("getDivideRuleHistoryBySeqId, before -> {} ", Json.toJson(params));
        }
        if (pageDto != null) {
            JdbcUtil.appendPage(namedParameterJdbcTemplate, from, params, pageDto);
        }
        if (log.isDebugEnabled()) {
            log.debug("getDivideRuleHistoryBySeqId, after -> {} ", Json.toJson(params));
        }
        return JdbcUtil.queryForBeanList(this.namedParameterJdbcTemplate, "select *"+from.toString(), params, DivideRuleHistory.class);
    }

    /**
     * Comma-joins the sequence and history tables, with the join condition in the WHERE clause.
     * The sequence valid flag is not checked, so records of deleted sequences are included. For
     * example, subId 5 and seqId null give "where sub_id =:subId and seq.id=record.seq_id order by
     * op_time desc"; a seqId of 9 adds "seq.id=:seqId and" before the join condition. Paging is
     * appended after the ORDER BY, and only the history columns are selected.
     */
    @Override
    public List<DivideRuleHistory> getDivideRuleHistoryBySubIdAndMaySeqId(
            Integer subId, Integer seqId, PageDto pageDto) {
        if (subId == null) {
            return Collections.emptyList();
        }
        StringBuilder from = new StringBuilder(" from ");
        from.append(T_SUB_PL_DIVIDE_RULE_SEQ);
        from.append(",");
        from.append(T_SUB_PL_DIVIDE_RULE_RECORD);
        from.append(" where sub_id =:subId and ");
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
        params.put("subId", subId);
        if (seqId != null) {
            from.append(T_SUB_PL_DIVIDE_RULE_SEQ);
            from.append(".id=:seqId");
            from.append(" and ");
            params.put("seqId", seqId);
        }
        from.append(T_SUB_PL_DIVIDE_RULE_SEQ);
        from.append(".id=");
        from.append(T_SUB_PL_DIVIDE_RULE_RECORD);
        from.append(".seq_id ");
        from.append(" order by op_time desc");
        if (pageDto != null) {
            JdbcUtil.appendPage(namedParameterJdbcTemplate, from, params, pageDto);
        }
        return JdbcUtil.queryForBeanList(this.namedParameterJdbcTemplate, "select "+T_SUB_PL_DIVIDE_RULE_RECORD+".*"
                                                              +from.toString(), params, DivideRuleHistory.class);
    }

    /**
     * Binds the placeholders from the bean's properties and returns the affected row count, not
     * the generated key. The key holder is filled but not read. A null record returns 0 without a
     * query.
     */
    @Override
    public int insertDivideRuleHistory(DivideRuleHistory divideRuleHistory) {
        if (divideRuleHistory == null) {
            return 0;
        }
        StringBuilder from = new StringBuilder("insert into ");
        from.append(T_SUB_PL_DIVIDE_RULE_RECORD);
        from.append(" (seq_id,seq,op_time,op_id,op_name,op_type,before_modify,after_modify) ");
        from.append("values(:seqId,:seq,:opTime,:opId,:opName,:opType,:beforeModify,:afterModify) ");
        SqlParameterSource ps = new BeanPropertySqlParameterSource(divideRuleHistory);  
        KeyHolder keyholder = new GeneratedKeyHolder();  
        return this.namedParameterJdbcTemplate.update(from.toString(), ps, keyholder);
    }

}
