/*
 * Reads operations statistics and flagged orders from MySQL tables through Spring JDBC and maps
 * each row by column position into statistics, assessment and questionable-order objects. Each
 * query's SQL is built from static column-list fragments, with optional area, contain_lower,
 * paging and filter clauses added per call. The static gen* readers share one convention: they
 * take the index of the last column already read, pre-increment before each read, and return the
 * last index they consumed, so every SELECT list must name its columns in exactly the order its
 * reader consumes them. Per-interval SQL for the addition tables is built once in static blocks
 * and looked up by interval string.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.AnalysisV2Dao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.conditions.QuestionableOrderQueryConditions;
import com.ixtavan.shizi.dao.conditions.StatisticsQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.SortDto;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.AssessmentData;
import com.ixtavan.shizi.po.statistics.QuestionableOrder;
import com.ixtavan.shizi.po.statistics.StatisticsDistinctItems;
import com.ixtavan.shizi.po.statistics.StatisticsItems;
import com.ixtavan.shizi.po.statistics.SzStatistics;
import com.ixtavan.shizi.po.statistics.SzStatisticsAllItems;
import com.ixtavan.shizi.po.statistics.SzStatisticsDistinctItems;
import com.ixtavan.shizi.po.statistics.SzStatisticsItems;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Spring repository with no per-call state in fields: every method builds its own StringBuilder
 * and parameter map, and the only fields are the injected templates, the injected ManagerDao and
 * the logger.
 */
@Repository
public class AnalysisV2DaoImpl implements AnalysisV2Dao{
	
private final Logger logger = Logger.getLogger(AnalysisV2DaoImpl.class);

    /**
     * Used for all queries with :name parameters; NamedParameterJdbcTemplate expands a Collection
     * bound to a name such as :mids into one placeholder per element inside the "in (...)" list.
     */
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    @Autowired
    ManagerDao managerDao;
    /**
     * Used only for the two statements written with positional ? parameters: the memo update and
     * the single-order manager-id lookup.
     */
    @Autowired
    @Qualifier("jdbcTemplateService")
    JdbcTemplate jdbcTemplate;
	
	/**
	 * Reads the 15 common columns in the order of COMMON_ITEMS_SELECT_SQL and
	 * COMMON_ITEMS_SUM_SELECT_SQL, using ints for counts and doubles for money. For example,
	 * called with index 2 after mid and contain_lower, it reads columns 3 to 17 and returns 17,
	 * which is the value the next reader must start from.
	 */
	private static int genStatisticsItems(ResultSet rs, int index, StatisticsItems obj) throws SQLException {
        // The index always points at the last column consumed, so it is incremented before each
        // read; JDBC columns start at 1, so a caller starting at 0 reads column 1 first.
        index++;
        obj.setNewEfficientTeacherCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setAppActiveCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setNewEnteredOrgCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setOrderCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setFirstPaidOrderCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setPaidOrderMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setCancelOrderMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setActualPaidOrderMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setActualCancelOrderMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setPaidClassMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setActualPaidClassMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setNewPaidTeacherCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setNewPaidStudentCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setNewPaidOrgCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setNonSpecialOrderCount(JdbcUtil.getInt(rs, index));
        return index;
    }
	
	/**
	 * Reads the 13 quick, signup, union and parent-signup columns in the order of QUICK_ITEMS and
	 * QUICK_ITEMS_SUM. Chained after genStatisticsItems returned 17, it reads columns 18 to 30 and
	 * returns 30.
	 */
	private static int genStatisticsQuickItems(ResultSet rs, int index, StatisticsItems obj) throws SQLException {
		index++;
        obj.setQuickNewTeacherCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setQuickOrderCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setQuickOrderMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setQuickActualOrderMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setSignupOrderCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setSignupOrderMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setSignupActualOrderMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setUnionOrderCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setUnionOrderMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setUnionActualOrderMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setSignupOrderCountParent(JdbcUtil.getInt(rs, index));
        index++;
        obj.setSignupOrderMoneyParent(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setSignupActualOrderMoneyParent(JdbcUtil.getDouble(rs, index));
        return index;
	}
	
	/**
	 * Reads the five deduplicated counts in the order of DISTINCT_ITEMS_SELECT_SQL. The column
	 * all_confirm_paid_student_count fills setConfirmPaidStudentCount and
	 * all_confirm_paid_org_count fills setConfirmPaidOrgCount. Called with 2, it reads columns 3
	 * to 7 and returns 7.
	 */
	private static int genStatisticsDistinctItems(ResultSet rs, int index, StatisticsDistinctItems obj) throws SQLException {
        index++;
        obj.setConfirmPaidTeacherCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setConfirmPaidStudentCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setConfirmPaidOrgCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setQuickConfirmPaidStudentCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setQuickConfirmPaidOrgCount(JdbcUtil.getInt(rs, index));
        return index;
    }
	/**
	 * Reads the 24 columns of CITY_COMMON_ITEMS_SUM_SELECT_SQL: 11 city columns in their own
	 * order, with app_active_count first and student_app_active_count included, followed by the
	 * same 13 quick columns. Common fields that the city select does not contain, such as
	 * order_count or paid_order_money, are not set here. Called with 1 after an area key, it reads
	 * columns 2 to 25.
	 */
	private static int genStatisticsCityItems(ResultSet rs, int index, StatisticsItems obj) throws SQLException {
        index++;
        obj.setAppActiveCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setActualPaidClassMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setNewEfficientTeacherCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setNewEnteredOrgCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setStudentAppActiveCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setActualPaidOrderMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setActualCancelOrderMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setNewPaidTeacherCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setNewPaidStudentCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setNewPaidOrgCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setNonSpecialOrderCount(JdbcUtil.getInt(rs, index));
        
        // From here on, the order matches QUICK_ITEMS_SUM, which CITY_COMMON_ITEMS_SUM_SELECT_SQL
        // appends after its 11 city sums.
        index++;
        obj.setQuickNewTeacherCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setQuickOrderCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setQuickOrderMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setQuickActualOrderMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setSignupOrderCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setSignupOrderMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setSignupActualOrderMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setUnionOrderCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setUnionOrderMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setUnionActualOrderMoney(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setSignupOrderCountParent(JdbcUtil.getInt(rs, index));
        index++;
        obj.setSignupOrderMoneyParent(JdbcUtil.getDouble(rs, index));
        index++;
        obj.setSignupActualOrderMoneyParent(JdbcUtil.getDouble(rs, index));
        return index;
    }
    /**
     * Reads the same five positions into the same setters as genStatisticsDistinctItems. Callers
     * pair it with CITY_DISTINCT_ITEMS_SELECT_SQL, whose five sum(...) columns follow that order.
     */
    private static int genStatisticsCityDistinctItems(ResultSet rs, int index, StatisticsDistinctItems obj) throws SQLException {
        index++;
        obj.setConfirmPaidTeacherCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setConfirmPaidStudentCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setConfirmPaidOrgCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setQuickConfirmPaidStudentCount(JdbcUtil.getInt(rs, index));
        index++;
        obj.setQuickConfirmPaidOrgCount(JdbcUtil.getInt(rs, index));
        return index;
    }

    // --------------------------------校区数据汇总明细------------------------
    private static final String COMMON_ITEMS_SELECT_SQL=""
        + " new_efficient_teacher_count, app_active_count, new_entered_org_count"
        + ", order_count, first_paid_order_count, paid_order_money"
        + ", cancel_order_money, actual_paid_order_money, actual_cancel_order_money"
        + ", paid_class_money, actual_paid_class_money, new_paid_teacher_count"
        + ", new_paid_student_count, new_paid_org_count"
        + ", non_special_order_count";
    
    /**
     * Unsummed quick columns used by per-day rows. Reordering this list also requires reordering
     * genStatisticsQuickItems.
     */
    private static final String QUICK_ITEMS = ""
        + " quick_new_teacher_count, quick_order_count, quick_order_money, quick_actual_order_money, "
        + "signup_order_count, signup_order_money, signup_actual_order_money, "
        + "union_order_count, union_order_money, union_actual_order_money, "
        + "signup_order_count_parent, signup_order_money_parent, signup_actual_order_money_parent";
    
    /**
     * The same 13 columns as QUICK_ITEMS wrapped in sum() for grouped queries. The order must stay
     * identical to QUICK_ITEMS because both are read by genStatisticsQuickItems.
     */
    private static final String QUICK_ITEMS_SUM = ""
            + " sum(quick_new_teacher_count), sum(quick_order_count), sum(quick_order_money), sum(quick_actual_order_money), "
            + "sum(signup_order_count), sum(signup_order_money), sum(signup_actual_order_money), "
            + "sum(union_order_count), sum(union_order_money), sum(union_actual_order_money), "
            + "sum(signup_order_count_parent), sum(signup_order_money_parent), sum(signup_actual_order_money_parent)";
    
    /**
     * Read unsummed. The queries that use it either match a single start_time exactly or return
     * one row per start_time.
     */
    private static final String DISTINCT_ITEMS_SELECT_SQL=""
        + " confirm_paid_teacher_count, all_confirm_paid_student_count"
        + ", all_confirm_paid_org_count, quick_confirm_paid_student_count"
        + ", quick_confirm_paid_org_count";
    /**
     * sum() form of COMMON_ITEMS_SELECT_SQL in the same order, so genStatisticsItems can read
     * either.
     */
    private static final String COMMON_ITEMS_SUM_SELECT_SQL=""
        + " sum(new_efficient_teacher_count), sum(app_active_count), sum(new_entered_org_count)"
        + ", sum(order_count), sum(first_paid_order_count), sum(paid_order_money)"
        + ", sum(cancel_order_money), sum(actual_paid_order_money), sum(actual_cancel_order_money)"
        + ", sum(paid_class_money), sum(actual_paid_class_money), sum(new_paid_teacher_count)"
        + ", sum(new_paid_student_count), sum(new_paid_org_count)"
        + ", sum(non_special_order_count)";

    
    /**
     * Selects mid and contain_lower followed by 15 common sums and 13 quick sums, 30 columns in
     * all, over the half-open range start <= start_time < end. The statement has no GROUP BY;
     * createCommonStatisticsSQL must append one, together with the optional contain_lower filter,
     * before it runs.
     */
    private static final String GET_SUM_COMMON_SQL = "select mid, contain_lower, " +
            ""+COMMON_ITEMS_SUM_SELECT_SQL+","+QUICK_ITEMS_SUM+" from yunying_statistics.sz_statistics_day" +
            " where mid in (:mids) and teacher_filter=:teacherFilter and start_time>=:start and start_time<:end";
    
    /**
     * Delegates to the collection form with a one-element list. When no rows match, it returns a
     * new SzStatisticsItems carrying only mid and the requested containLower, so callers get an
     * object rather than null. When containLower is null, up to two rows can come back for the mid
     * (one per contain_lower). The query has no ORDER BY, so which row is returned first is up to
     * the database.
     */
    @Override
    public SzStatisticsItems getCommonStatistics(Integer mid, StatisticsQueryConditions condition) {
    	List<SzStatisticsItems> list = getCommonStatistics(Arrays.asList(mid), condition);
    	if(CollectionUtils.isEmpty(list)){
    		SzStatisticsItems result = new SzStatisticsItems();
    		result.setMid(mid);
    		result.setContainLower(condition.getContainLower());
    		return result;
    	}
    	return list.get(0);
    }
    
    /**
     * A null or empty mids collection returns an immutable empty list without querying, because an
     * empty collection would expand to an empty "in ()" list. Otherwise, each row becomes one
     * SzStatisticsItems per mid, or per mid and contain_lower pair, as set by
     * createCommonStatisticsSQL.
     */
    @Override
    public List<SzStatisticsItems> getCommonStatistics(Collection<Integer> mids, StatisticsQueryConditions condition) {
    	if(CollectionUtils.isEmpty(mids)){
            return Collections.emptyList();
        }
        StringBuilder sql = new StringBuilder(GET_SUM_COMMON_SQL);
        Map<String, Object> paramMap = new HashMap<String, Object>();
        createCommonStatisticsSQL(sql, paramMap, mids, condition);
        return this.namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<List<SzStatisticsItems>>() {
            public List<SzStatisticsItems> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<SzStatisticsItems> result = new ArrayList<SzStatisticsItems>();
                while(rs.next()){
                	// Reset for every row, because setCommonStatisticsResult counts forward from
                	// the value it is given.
                	int index = 0;
                	SzStatisticsItems obj = new SzStatisticsItems();
                	setCommonStatisticsResult(obj, index, rs);
                    result.add(obj);
                }
                return result;
            }
        });
    }
    
    /**
     * Same query as the list form, but keyed by the value obj.getSzStatistics() returns once mid
     * and containLower are filled. HashMap.put replaces an earlier value, so two rows whose keys
     * are equal leave only the later one. Null or empty mids gives an immutable empty map.
     */
    @Override
    public Map<SzStatistics, SzStatisticsItems> getCommonStatisticsMap(Collection<Integer> mids, StatisticsQueryConditions condition) {
        if(CollectionUtils.isEmpty(mids)){
            return Collections.emptyMap();
        }
        StringBuilder sql = new StringBuilder(GET_SUM_COMMON_SQL);
        Map<String, Object> paramMap = new HashMap<>();
        createCommonStatisticsSQL(sql, paramMap, mids, condition);
        return this.namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<Map<SzStatistics, SzStatisticsItems>>() {
            public Map<SzStatistics, SzStatisticsItems> extractData(ResultSet rs) throws SQLException, DataAccessException {
                Map<SzStatistics, SzStatisticsItems> result = new HashMap<SzStatistics, SzStatisticsItems>();
                while(rs.next()){
                	int index = 0;
                	SzStatisticsItems obj = new SzStatisticsItems();
                	setCommonStatisticsResult(obj, index, rs);
                    result.put(obj.getSzStatistics(), obj);
                }
                return result;
            }
        });
    }
    /**
     * Fills column 1 into mid and column 2 into contain_lower, then columns 3 to 17 through
     * genStatisticsItems and 18 to 30 through genStatisticsQuickItems, and returns 30. This layout
     * is exactly the column list of GET_SUM_COMMON_SQL; callers ignore the returned index.
     */
    private int setCommonStatisticsResult(SzStatisticsItems obj, int index, ResultSet rs) throws SQLException {
    	index++;
    	obj.setMid(JdbcUtil.getInt(rs, index));
    	index++;
    	obj.setContainLower(JdbcUtil.getInt(rs, index));
    	index = genStatisticsItems(rs, index, obj.getStatisticsItems());
    	return genStatisticsQuickItems(rs, index, obj.getStatisticsItems());
	}
    
    /**
     * Binds the shared parameters and appends the tail of GET_SUM_COMMON_SQL. The contain_lower
     * condition has to be appended before GROUP BY because it extends the WHERE clause. With
     * containLower set, grouping is by mid alone, since the filter leaves one contain_lower value
     * per mid. With containLower null, grouping is by mid and contain_lower, so mids [7, 9] can
     * yield up to four rows.
     */
    private void createCommonStatisticsSQL(StringBuilder sql, Map<String, Object> paramMap, Collection<Integer> mids, StatisticsQueryConditions condition) {
        paramMap.put("mids", mids);
        paramMap.put("teacherFilter", condition.getTeacherFilter());
        paramMap.put("start", condition.getStart());
        paramMap.put("end", condition.getEnd());
        Integer containLower = condition.getContainLower();
        if(containLower != null) {
            sql.append(" and contain_lower=:containLower group by mid");
            paramMap.put("containLower", containLower);
        } else {
            sql.append(" group by mid, contain_lower");
        }
    }
    // --------------------------------校区明细de sql--------------------------------
    private static final Map<String, String> GET_DISTINCT_SUM_SQL_MAP = new HashMap<>();
    /**
     * Per-interval trend SQL. Both this map and GET_DISTINCT_SUM_SQL_MAP are filled once in the
     * static block, one entry for each string in BizConf.STATISTICS_INTERVAL, and the interval is
     * appended to the table name sz_addition_statistics_. A lookup with a string not in that array
     * returns null.
     */
    private static final Map<String, String> GET_DISTINCT_SQL_MAP;
    static {
        StringBuilder sql = new StringBuilder();
        for (String interval: BizConf.STATISTICS_INTERVAL) {
            // The builder is reused across intervals, so it is truncated first; without this, each
            // entry would also contain the text of the previous ones.
            sql.setLength(0);
            sql.append("select mid, contain_lower, ");
            
            sql.append(DISTINCT_ITEMS_SELECT_SQL);
            sql.append(" from yunying_statistics.sz_addition_statistics_").append(interval);
            // Equality on start_time selects the rows of one period only. No sum or GROUP BY is
            // applied; contain_lower is added per call by createDistinctStatisticsSQL.
            sql.append(" where mid in (:mids) and teacher_filter=:teacherFilter and start_time=:time");
            GET_DISTINCT_SUM_SQL_MAP.put(interval, sql.toString());
        }
        GET_DISTINCT_SQL_MAP = new HashMap<>();
        StringBuilder distinctSql = new StringBuilder();
        for (String interval: BizConf.STATISTICS_INTERVAL) {
            distinctSql.setLength(0);
            distinctSql.append("select mid, start_time, ");
            distinctSql.append(DISTINCT_ITEMS_SELECT_SQL);
            distinctSql.append(" from yunying_statistics.sz_addition_statistics_").append(interval);
            // Returns one row per stored period in the half-open range for a single mid and
            // contain_lower, starting with mid and start_time instead of mid and contain_lower.
            distinctSql.append(" where mid=:mid and contain_lower=:containLower and teacher_filter=:teacherFilter and start_time>=:start and start_time<:end");
            GET_DISTINCT_SQL_MAP.put(interval, distinctSql.toString());
        }
    }
    /**
     * Same fallback as the common single-mid form: with no rows, it returns an object carrying
     * only mid and the requested containLower. With containLower null, two rows may match, and the
     * first one returned is kept.
     */
    @Override
    public SzStatisticsDistinctItems getDistinctStatistics(Integer mid, StatisticsQueryConditions condition) {
        List<SzStatisticsDistinctItems> list = getDistinctStatistics(Arrays.asList(mid), condition);
        if(CollectionUtils.isEmpty(list)){
            SzStatisticsDistinctItems result = new SzStatisticsDistinctItems();
            result.setMid(mid);
            result.setContainLower(condition.getContainLower());
            return result;
        }
        return list.get(0);
    }
    /**
     * Looks up the SQL by condition.getInterval(). If the interval has no entry, get returns null
     * and the StringBuilder constructor throws NullPointerException before any query runs. Null or
     * empty mids returns an empty list first.
     */
    @Override
    public List<SzStatisticsDistinctItems> getDistinctStatistics(Collection<Integer> mids, StatisticsQueryConditions condition) {
        if(CollectionUtils.isEmpty(mids)){
            return Collections.emptyList();
        }
        StringBuilder sql = new StringBuilder(GET_DISTINCT_SUM_SQL_MAP.get(condition.getInterval()));
        Map<String, Object> paramMap = new HashMap<String, Object>();
        createDistinctStatisticsSQL(sql, paramMap, mids, condition);
        return this.namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<List<SzStatisticsDistinctItems>>() {
            public List<SzStatisticsDistinctItems> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<SzStatisticsDistinctItems> result = new ArrayList<SzStatisticsDistinctItems>();
                while(rs.next()){
                    int index = 0;
                    SzStatisticsDistinctItems obj = new SzStatisticsDistinctItems();
                    setDistinctStatisticResult(obj, index, rs);
                    result.add(obj);
                }
                return result;
            }
        });
    }
    /**
     * Map form of getDistinctStatistics with the same SQL and reader. It is keyed by
     * getSzStatistics(), so a later row with an equal key replaces an earlier one.
     */
    @Override
    public Map<SzStatistics, SzStatisticsDistinctItems> getDistinctStatisticsMap(Collection<Integer> mids, StatisticsQueryConditions condition) {
        if(CollectionUtils.isEmpty(mids)){
            return Collections.emptyMap();
        }
        StringBuilder sql = new StringBuilder(GET_DISTINCT_SUM_SQL_MAP.get(condition.getInterval()));
        Map<String, Object> paramMap = new HashMap<>();
        createDistinctStatisticsSQL(sql, paramMap, mids, condition);
        return this.namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<Map<SzStatistics, SzStatisticsDistinctItems>>() {
            public Map<SzStatistics, SzStatisticsDistinctItems> extractData(ResultSet rs) throws SQLException, DataAccessException {
                Map<SzStatistics, SzStatisticsDistinctItems> result = new HashMap<SzStatistics, SzStatisticsDistinctItems>();
                while(rs.next()){
                    int index = 0;
                    SzStatisticsDistinctItems obj = new SzStatisticsDistinctItems();
                    setDistinctStatisticResult(obj, index, rs);
                    result.put(obj.getSzStatistics(), obj);
                }
                return result;
            }
        });
    }
    /**
     * Binds :time to condition.getDistinctDate() rather than a range. No GROUP BY is appended
     * because the rows are read unsummed. With containLower null, both contain_lower rows of each
     * mid come back.
     */
    private void createDistinctStatisticsSQL(StringBuilder sql, Map<String, Object> paramMap, Collection<Integer> mids, StatisticsQueryConditions condition) {
        paramMap.put("mids", mids);
        paramMap.put("teacherFilter", condition.getTeacherFilter());
        paramMap.put("time", condition.getDistinctDate());
        Integer containLower = condition.getContainLower();
        if(containLower != null) {
            sql.append(" and contain_lower=:containLower");
            paramMap.put("containLower", containLower);
        }
    }
    /**
     * Column 1 goes to mid and column 2 to contain_lower, then columns 3 to 7 go through
     * genStatisticsDistinctItems. This matches the select list of GET_DISTINCT_SUM_SQL_MAP
     * entries.
     */
    private int setDistinctStatisticResult(SzStatisticsDistinctItems obj, int index, ResultSet rs) throws SQLException {
        index++;
        obj.setMid(JdbcUtil.getInt(rs, index));
        index++;
        obj.setContainLower(JdbcUtil.getInt(rs, index));
        return genStatisticsDistinctItems(rs, index, obj.getStatisticsDistinctItems());
    }
    
 // --------------------------------校区按天趋势图的sql-------------------------
    private static final String GET_COMMON_SQL = "select mid, start_time, " +
            ""+COMMON_ITEMS_SELECT_SQL+","+QUICK_ITEMS+" from yunying_statistics.sz_statistics_day" +
            " where mid=:mid and contain_lower=:containLower and teacher_filter=:teacherFilter and start_time>=:start and start_time<:end";
    /**
     * Uses GET_COMMON_SQL, which selects mid, start_time and the 28 unsummed common and quick
     * columns of each stored day in the range, in the column layout getDetailByTime reads.
     */
    @Override
    public List<SzStatisticsItems> getCommonStatisticsByDay(int mid, int containLower
            , int teacherFilter, Date start, Date end) {
        return getDetailByTime(mid, containLower, teacherFilter, start, end, GET_COMMON_SQL);
    }
    /**
     * Buckets days by the first day of their month: subtracting dayofmonth - 1 days moves, for
     * instance, day 17 back 16 days to day 1 of the same month. The same expression is used in
     * SELECT and GROUP BY so that the second column is the bucket. The column layout matches
     * GET_COMMON_SQL, so getDetailByTime reads both.
     */
    private static final String GET_COMMON_MONTH_SQL = "select mid, date_sub(start_time, interval dayofmonth(start_time) - 1 day), " +
            ""+COMMON_ITEMS_SUM_SELECT_SQL+","+QUICK_ITEMS_SUM+" from yunying_statistics.sz_statistics_day" +
            " where mid=:mid and contain_lower=:containLower and teacher_filter=:teacherFilter and start_time>=:start and start_time<:end" +
            " group by mid, date_sub(start_time, interval dayofmonth(start_time) - 1 day)";
    /**
     * Monthly sums for one mid and contain_lower. The boundaries of the monthly buckets come from
     * start_time, while the start and end range is applied to days before grouping.
     */
    @Override
    public List<SzStatisticsItems> getCommonStatisticsByMonth(int mid, int containLower
            , int teacherFilter, Date start, Date end) {
        return getDetailByTime(mid, containLower, teacherFilter, start, end, GET_COMMON_MONTH_SQL);
    }
    /**
     * Returns null, not an empty list, when start or end is null, so callers must check for null.
     * The sql argument must produce mid, start_time, the 15 common columns and the 13 quick
     * columns in that order: column 1 is mid, column 2 is the timestamp, 3 to 17 are common and 18
     * to 30 are quick.
     */
    private List<SzStatisticsItems> getDetailByTime(int mid, int containLower
            , int teacherFilter, Date start, Date end, String sql) {
        if(start != null && end != null) {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("mid", mid);
            paramMap.put("containLower", containLower);
            paramMap.put("teacherFilter", teacherFilter);
            paramMap.put("start", start);
            paramMap.put("end", end);
            return this.namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<List<SzStatisticsItems>>() {
                public List<SzStatisticsItems> extractData(ResultSet rs) throws SQLException, DataAccessException {
                    List<SzStatisticsItems> result = new ArrayList<SzStatisticsItems>();
                    // Declared outside the loop but reset to 0 for every row, so each row is read
                    // from column 1.
                    int index = 0;
                    while(rs.next()){
                        SzStatisticsItems obj = new SzStatisticsItems();
                        index = 0;
                        
                        index++;
                        obj.setMid(JdbcUtil.getInt(rs, index));
                        index++;
                        obj.setStartTime(JdbcUtil.getTimestamp(rs, index));
                        
                        index = genStatisticsItems(rs, index, obj.getStatisticsItems());
                        index = genStatisticsQuickItems(rs, index, obj.getStatisticsItems());
                        
                        result.add(obj);
                    }
                    return result;
                }
            });
        }
        return null;
    }
    /**
     * Unlike getDistinctStatistics, an interval without SQL returns null instead of throwing,
     * because the map value is checked before use. start and end are not checked; a null bound
     * compares as unknown in SQL, so no row matches. Each row fills mid from column 1, the period
     * start from column 2 and the five distinct counts from columns 3 to 7.
     */
    @Override
    public List<SzStatisticsDistinctItems> getDistinctStatisticsByInterval(int mid, int containLower, int teacherFilter, Date start, Date end, String interval) {
        String sql = GET_DISTINCT_SQL_MAP.get(interval);
        if (sql != null && !sql.isEmpty()) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("mid", mid);
            paramMap.put("containLower", containLower);
            paramMap.put("teacherFilter", teacherFilter);
            paramMap.put("start", start);
            paramMap.put("end", end);
            return this.namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<List<SzStatisticsDistinctItems>>() {
                @Override
                public List<SzStatisticsDistinctItems> extractData(ResultSet rs) throws SQLException, DataAccessException {
                    List<SzStatisticsDistinctItems> result = new ArrayList<SzStatisticsDistinctItems>();
                    int index = 0;
                    while(rs.next()){
                        SzStatisticsDistinctItems obj = new SzStatisticsDistinctItems();
                        index = 0;

                        index++;
                        obj.setMid(JdbcUtil.getInt(rs, index));
                        index++;
                        obj.setStartTime(JdbcUtil.getTimestamp(rs, index));

                        index = genStatisticsDistinctItems(rs, index, obj.getStatisticsDistinctItems());

                        result.add(obj);
                    }
                    return result;
                }
            });
        }
        return null;
    }
    
    
//--------------------------------课程明细------------------------

    private static final String ALL_ITEMS_SUM_SELECT_SQL="" + COMMON_ITEMS_SUM_SELECT_SQL+""
        + " ,sum(confirm_paid_teacher_count), sum(confirm_paid_student_count)"
        + ", sum(confirm_paid_org_count)";
    /**
     * Selects subject_id, then the 15 common sums, then the three confirm sums that
     * ALL_ITEMS_SUM_SELECT_SQL appends, 19 columns in all, with one row per subject of one mid
     * over the half-open range.
     */
    private static final String GET_ALL_SUB_SUM_SQL = "select subject_id, " +
            ""+ALL_ITEMS_SUM_SELECT_SQL+" from yunying_statistics.sz_statistics_by_subject_day" +
            " where mid=:mid and subject_id in (:subjectIds) and teacher_filter=:teacherFilter and start_time>=:start and start_time<:end" +
            " group by subject_id";
    
    /**
     * Only a null subjectIds returns an empty list; an empty collection is still sent to the
     * query. The subject id is read from column 1, common columns 2 to 16 through
     * genStatisticsItems, and the confirm sums from 17 to 19.
     */
    @Override
    public List<SzStatisticsAllItems> getSummarySubjectByTime(int mid, Collection<Long> subjectIds, int teacherFilter, Date start, Date end) {
        if(subjectIds == null) {
            return Collections.emptyList();
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("mid", mid);
        paramMap.put("subjectIds", subjectIds);
        paramMap.put("teacherFilter", teacherFilter);
        paramMap.put("start", start);
        paramMap.put("end", end);
        return this.namedParameterJdbcTemplate.query(GET_ALL_SUB_SUM_SQL, paramMap, new ResultSetExtractor<List<SzStatisticsAllItems>>() {
            public List<SzStatisticsAllItems> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<SzStatisticsAllItems> result = new ArrayList<>();
                int index = 0;
                while(rs.next()){
                	SzStatisticsAllItems obj = new SzStatisticsAllItems();
                    index = 0;
                    
                    index++;
                    obj.setSubjectId(JdbcUtil.getLong(rs, index));
                    
                    // genStatisticsItems returns 16 here, so the three confirm reads that follow
                    // continue at 17; the confirm columns must stay after the common ones in
                    // ALL_ITEMS_SUM_SELECT_SQL.
                    index = genStatisticsItems(rs, index, obj.getStatisticsItems());
                    
                    index++;
                    obj.setConfirmPaidTeacherCount(JdbcUtil.getInt(rs, index));
                    index++;
                    obj.setConfirmPaidStudentCount(JdbcUtil.getInt(rs, index));
                    index++;
                    obj.setConfirmPaidOrgCount(JdbcUtil.getInt(rs, index));
                    
                    result.add(obj);
                }
                return result;
            }
        });
    }
    
    
    /**
     * Unsummed form of ALL_ITEMS_SUM_SELECT_SQL: the 15 common columns followed by the three
     * confirm columns, in the same order.
     */
    private static final String ALL_ITEMS_SELECT_SQL=""
        + " new_efficient_teacher_count, app_active_count, new_entered_org_count"
        + ", order_count, first_paid_order_count, paid_order_money"
        + ", cancel_order_money, actual_paid_order_money, actual_cancel_order_money"
        + ", paid_class_money, actual_paid_class_money, new_paid_teacher_count"
        + ", new_paid_student_count, new_paid_org_count"
        + ", non_special_order_count, confirm_paid_teacher_count, confirm_paid_student_count"
        + ", confirm_paid_org_count";
    /**
     * One row per stored subject-day for one mid: mid, subject_id and start_time followed by 18
     * columns, 21 in all, with no grouping.
     */
    private static final String GET_ALL_SUB_SQL = "select mid, subject_id, start_time, " +
            ""+ALL_ITEMS_SELECT_SQL+" from yunying_statistics.sz_statistics_by_subject_day" +
            " where mid=:mid and subject_id in (:subjectIds) and teacher_filter=:teacherFilter and start_time>=:start and start_time<:end";
    /**
     * Like getSummarySubjectByTime, only a null subjectIds short-circuits. Columns 1 to 3 are mid,
     * subject id and timestamp, 4 to 18 are read by genStatisticsItems, and 19 to 21 are the
     * confirm counts.
     */
    @Override
    public List<SzStatisticsAllItems> getDetailSubjectByTime(int mid, Collection<Long> subjectIds
            , int teacherFilter, Date start, Date end) {
        if(subjectIds == null) {
            return Collections.emptyList();
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("mid", mid);
        paramMap.put("subjectIds", subjectIds);
        paramMap.put("teacherFilter", teacherFilter);
        paramMap.put("start", start);
        paramMap.put("end", end);
        return this.namedParameterJdbcTemplate.query(GET_ALL_SUB_SQL, paramMap, new ResultSetExtractor<List<SzStatisticsAllItems>>() {
            public List<SzStatisticsAllItems> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<SzStatisticsAllItems> result = new ArrayList<>();
                int index = 0;
                while(rs.next()){
                	SzStatisticsAllItems obj = new SzStatisticsAllItems();
                    index = 0;
                    
                    index++;
                    obj.setMid(JdbcUtil.getInt(rs, index));
                    index++;
                    obj.setSubjectId(JdbcUtil.getLong(rs, index));
                    index++;
                    obj.setStartTime(JdbcUtil.getTimestamp(rs, index));
                    
                    index = genStatisticsItems(rs, index, obj.getStatisticsItems());
                    
                    index++;
                    obj.setConfirmPaidTeacherCount(JdbcUtil.getInt(rs, index));
                    index++;
                    obj.setConfirmPaidStudentCount(JdbcUtil.getInt(rs, index));
                    index++;
                    obj.setConfirmPaidOrgCount(JdbcUtil.getInt(rs, index));
                    
                    result.add(obj);
                }
                return result;
            }
        });
    }
    
 
//--------------------------------城市概览------------------------
    
    private static final String CITY_COMMON_ITEMS_SUM_SELECT_SQL=""
        + "sum(app_active_count), sum(actual_paid_class_money), sum(new_efficient_teacher_count)"
        + ", sum(new_entered_org_count), sum(student_app_active_count), sum(actual_paid_order_money)"
        + ", sum(actual_cancel_order_money), sum(new_paid_teacher_count), sum(new_paid_student_count)"
        + ", sum(new_paid_org_count), sum(non_special_order_count)"
        + ","+QUICK_ITEMS_SUM;
    /**
     * FROM and WHERE shared by all city-day statements. Callers append the optional "and area_id
     * in" filter and their GROUP BY after it, so it must stay the last fragment of each statement.
     */
    private static final String FROM_BY_CITY_DAY_WHERE="" 
        + " from yunying_statistics.sz_statistics_by_city_day where teacher_filter=:teacherFilter and start_time>=:start and start_time<:end";
    /**
     * Has no leading key column and no GROUP BY, so it yields a single aggregate row over every
     * matching area, with 24 columns in CITY_COMMON_ITEMS_SUM_SELECT_SQL order.
     */
    private static final String GET_SUM_COMMON_CITY_SQL = "select "
            + ""+ CITY_COMMON_ITEMS_SUM_SELECT_SQL+""
            + ""+FROM_BY_CITY_DAY_WHERE;
    /**
     * Returns null when start or end is null. A null or empty areaIds adds no area filter, so the
     * sums cover every area in the table for the range; otherwise only the listed area_id values
     * are summed.
     */
    @Override
    public SzStatisticsItems getSummaryCityByTime(Collection<Long> areaIds
            , int teacherFilter, Date start, Date end) {
        if(start == null || end == null) {
            return null;
        }
        StringBuilder sql = new StringBuilder(GET_SUM_COMMON_CITY_SQL);
        Map<String, Object> paramMap = new HashMap<String, Object>();
        if(areaIds != null && !areaIds.isEmpty()) {
            sql.append(" and area_id in (:areaIds)");
            paramMap.put("areaIds", areaIds);
        }
        paramMap.put("teacherFilter", teacherFilter);
        paramMap.put("start", start);
        paramMap.put("end", end);
        return this.namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<SzStatisticsItems>() {
            public SzStatisticsItems extractData(ResultSet rs) throws SQLException, DataAccessException {
                if(rs.next()){
                	SzStatisticsItems obj = new SzStatisticsItems();
                    int index = 0;
                    // Starts at 0 because there is no key column, so genStatisticsCityItems reads
                    // columns 1 to 24.
                    genStatisticsCityItems(rs, index, obj.getStatisticsItems());
                    return obj;
                }
                return null;
            }
        });
    }
    // ---------------------城市下城市明细--------------
    private static final String GET_COMMON_CITY_SUMMARY_SQL = "select area_id, "
        + ""+CITY_COMMON_ITEMS_SUM_SELECT_SQL+""
        + ""+FROM_BY_CITY_DAY_WHERE;
    // --------------省明细 --------------
    private static final String GET_COMMON_PROVINCE_SUMMARY_SQL = "select area_id>>24<<24, "
        + ""+CITY_COMMON_ITEMS_SUM_SELECT_SQL+""
        +""+FROM_BY_CITY_DAY_WHERE;
    /**
     * With byProvince false, rows are grouped by area_id. With byProvince true, the key is
     * area_id>>24<<24, which clears the low 24 bits, so areas that share the upper bits are summed
     * together: for example, 16777316 (2^24 + 100) maps to 16777216. The same expression appears
     * in SELECT and GROUP BY, so column 1 is always the group key used for the map. Null start or
     * end returns an empty map.
     */
    @Override
    public Map<Long, SzStatisticsItems> getCitySummaryMapByArea(Collection<Long> areaIds
            , int teacherFilter, Date start, Date end, boolean byProvince) {
        if(start == null || end == null) {
            return Collections.emptyMap();
        }
        // The statement is chosen first, and only then are the area filter and GROUP BY appended,
        // because both must follow the WHERE clause of the chosen prefix.
        StringBuilder sql = new StringBuilder(GET_COMMON_CITY_SUMMARY_SQL);
        if(byProvince) {
            sql = new StringBuilder(GET_COMMON_PROVINCE_SUMMARY_SQL);
        }
        Map<String, Object> paramMap = new HashMap<>();
        if(areaIds != null && !areaIds.isEmpty()) {
            sql.append(" and area_id in (:areaIds)");
            paramMap.put("areaIds", areaIds);
        }
        paramMap.put("areaIds", areaIds);
        paramMap.put("teacherFilter", teacherFilter);
        paramMap.put("start", start);
        paramMap.put("end", end);
        // The GROUP BY expression must match the first selected column of the chosen statement, or
        // the key read from column 1 would not identify the group.
        if(byProvince) {
            sql.append(" group by area_id>>24<<24");
        } else {
            sql.append(" group by area_id");
        }
        return this.namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<Map<Long, SzStatisticsItems>>() {
            public Map<Long, SzStatisticsItems> extractData(ResultSet rs) throws SQLException, DataAccessException {
                Map<Long, SzStatisticsItems> map = new HashMap<Long, SzStatisticsItems>();
                int index = 0;
                while(rs.next()) {
                    SzStatisticsItems obj = new SzStatisticsItems();
                    index = 0;
                    // Column 1 holds the area key, and index stays at 1 so that
                    // genStatisticsCityItems reads the sums from columns 2 to 25.
                    index++;
                    Long areaId = JdbcUtil.getLong(rs, index);
                    genStatisticsCityItems(rs, index, obj.getStatisticsItems());
                    map.put(areaId, obj);
                }
                return map;
            }
        });
    }
    // ----------------------城市-去重数据--------------------------
    // ---------------城市概览
    private static final String CITY_DISTINCT_ITEMS_SELECT_SQL=""
        +" sum(confirm_paid_teacher_count), sum(all_confirm_paid_student_count), sum(all_confirm_paid_org_count)"
        +", sum(quick_confirm_paid_student_count), sum(quick_confirm_paid_org_count)";
    /**
     * Per-interval SQL summing the five distinct counts over the listed areas for exactly one
     * period start. The map is sized to the number of intervals, and the area filter is appended
     * per call.
     */
    private static final Map<String, String> GET_DISTINCT_CITY_SQL_MAP;
    static {
        GET_DISTINCT_CITY_SQL_MAP = new HashMap<>(BizConf.STATISTICS_INTERVAL.length);
        StringBuilder distinctCitySql = new StringBuilder();
        for (String interval: BizConf.STATISTICS_INTERVAL) {
            distinctCitySql.setLength(0);
            distinctCitySql.append("select ");
            distinctCitySql.append(CITY_DISTINCT_ITEMS_SELECT_SQL);
            distinctCitySql.append(" from yunying_statistics.sz_addition_statistics_by_city_").append(interval);
            distinctCitySql.append(" where teacher_filter=:teacherFilter and start_time=:time");
            GET_DISTINCT_CITY_SQL_MAP.put(interval, distinctCitySql.toString());
        }
    }
    /**
     * Returns null when time is null. An interval with no entry makes the StringBuilder
     * constructor throw NullPointerException before the length check; that check catches only an
     * empty stored statement. A null or empty areaIds sums over all areas.
     */
    @Override
    public SzStatisticsDistinctItems getDistinctSummaryCityByTime(Collection<Long> areaIds
            , int teacherFilter, Date time, String interval) {
        if(time == null) {
            return null;
        }
        StringBuilder sql = new StringBuilder(GET_DISTINCT_CITY_SQL_MAP.get(interval));
        if(sql.length() < 1) {
            return null;
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        if(areaIds != null && !areaIds.isEmpty()) {
            sql.append(" and area_id in (:areaIds)");
            paramMap.put("areaIds", areaIds);
        }
        paramMap.put("teacherFilter", teacherFilter);
        paramMap.put("time", time);
        return this.namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<SzStatisticsDistinctItems>() {
            public SzStatisticsDistinctItems extractData(ResultSet rs) throws SQLException, DataAccessException {
                if(rs.next()){
                	SzStatisticsDistinctItems obj = new SzStatisticsDistinctItems();
                    int index = 0;
                    // There is no key column, so genStatisticsCityDistinctItems reads columns 1 to
                    // 5.
                    genStatisticsCityDistinctItems(rs, index, obj.getStatisticsDistinctItems());
                    return obj;
                }
                return null;
            }
        });
    }
    
    // ------------------城市-去重-下级明细--------------
    // -----------城市级
    private static final Map<String, String> GET_DISTINCT_CITY_SUMMARY_SQL_MAP;
    static {
        // Same as the overall city statement but led by area_id, so that each call can append
        // "group by area_id" and get one row per area.
        GET_DISTINCT_CITY_SUMMARY_SQL_MAP = new HashMap<>(BizConf.STATISTICS_INTERVAL.length);
        StringBuilder distinctCitySummarySql = new StringBuilder();
        for (String interval: BizConf.STATISTICS_INTERVAL) {
            distinctCitySummarySql.setLength(0);
            distinctCitySummarySql.append("select area_id, ");
            distinctCitySummarySql.append(CITY_DISTINCT_ITEMS_SELECT_SQL);
            distinctCitySummarySql.append(" from yunying_statistics.sz_addition_statistics_by_city_").append(interval);
            distinctCitySummarySql.append(" where teacher_filter=:teacherFilter and start_time=:time");
            GET_DISTINCT_CITY_SUMMARY_SQL_MAP.put(interval, distinctCitySummarySql.toString());
        }
    }
    private static final Map<String, String> GET_DISTINCT_PROVINCE_SUMMARY_SQL_MAP;
    static {
        // Led by area_id>>24<<24 to match the province GROUP BY that
        // getCityDistinctSummaryMapByArea appends when byProvince is true.
        GET_DISTINCT_PROVINCE_SUMMARY_SQL_MAP = new HashMap<>(BizConf.STATISTICS_INTERVAL.length);
        StringBuilder distinctProvinceSummarySql = new StringBuilder();
        for (String interval: BizConf.STATISTICS_INTERVAL) {
            distinctProvinceSummarySql.setLength(0);
            distinctProvinceSummarySql.append("select area_id>>24<<24, ");
            distinctProvinceSummarySql.append(CITY_DISTINCT_ITEMS_SELECT_SQL);
            distinctProvinceSummarySql.append(" from yunying_statistics.sz_addition_statistics_by_city_").append(interval);
            distinctProvinceSummarySql.append(" where teacher_filter=:teacherFilter and start_time=:time");
            GET_DISTINCT_PROVINCE_SUMMARY_SQL_MAP.put(interval, distinctProvinceSummarySql.toString());
        }
    }
    /**
     * Picks the city or masked-area statement for the interval, appends the optional area filter,
     * then a GROUP BY that matches the first selected column. A null time returns an empty map,
     * and so does an empty stored statement.
     */
    @Override
    public Map<Long, SzStatisticsDistinctItems> getCityDistinctSummaryMapByArea(Collection<Long> areaIds
            , int teacherFilter, Date time, String interval, boolean byProvince) {
        if(time == null) {
            return Collections.emptyMap();
        }
        // The city lookup always runs first, even when byProvince replaces it, so an interval
        // missing from that map throws NullPointerException in either mode.
        StringBuilder sql = new StringBuilder(GET_DISTINCT_CITY_SUMMARY_SQL_MAP.get(interval));
        if(byProvince) {
            sql = new StringBuilder(GET_DISTINCT_PROVINCE_SUMMARY_SQL_MAP.get(interval));
        }
        if(sql.length() < 1) {
            return Collections.emptyMap();
        }
        Map<String, Object> paramMap = new HashMap<>();
        if(areaIds != null && !areaIds.isEmpty()) {
            sql.append(" and area_id in (:areaIds)");
            paramMap.put("areaIds", areaIds);
        }
        paramMap.put("teacherFilter", teacherFilter);
        paramMap.put("time", time);
        if(byProvince) {
            sql.append(" group by area_id>>24<<24");
        } else {
            sql.append(" group by area_id");
        }
        return this.namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<Map<Long, SzStatisticsDistinctItems>>() {
            public Map<Long, SzStatisticsDistinctItems> extractData(ResultSet rs) throws SQLException, DataAccessException {
                Map<Long, SzStatisticsDistinctItems> map = new HashMap<Long, SzStatisticsDistinctItems>();
                int index = 0;
                while(rs.next()){
                	SzStatisticsDistinctItems obj= new SzStatisticsDistinctItems();
                    index = 0;
                    // Column 1 is the area or masked-area key. Passing index 1 makes the distinct
                    // reader consume columns 2 to 6.
                    index++;
                    Long areaId = JdbcUtil.getLong(rs, index);
                    genStatisticsCityDistinctItems(rs, index, obj.getStatisticsDistinctItems());
                    map.put(areaId, obj);
                }
                return map;
            }
        });
    }
    
    
    
  //  -----------------新增老师------------------
    private static final String QUERY_NEW_PAID_TEACHER = "select area_id>>18<<18, tid, org_id from yunying_statistics.sz_new_paid_teacher_quarter" +
            " where start_time=:startTime and area_id>>18<<18 in (:areaIds)";
    /**
     * QUERY_NEW_PAID_TEACHER masks area_id with >>18<<18, clearing the low 18 bits in both the
     * SELECT and the IN filter. Callers must therefore pass areaIds already in that masked form:
     * for example, 262244 (2^18 + 100) is stored under 262144. start_time equality selects one
     * period.
     */
    @Override
    public List<AssessmentData> getNewPaidTeachers(Collection<Long> areaIds, Date startTime) {
        return getAssessments(areaIds, startTime, QUERY_NEW_PAID_TEACHER, false);
    }
//  -------------------活跃老师------------------
    private static final String QUERY_NOLINE_ACTIVE_TEACHER = "select area_id>>18<<18, tid, org_id from yunying_statistics.sz_online_active_teacher_quarter" +
            " where start_time=:startTime and area_id>>18<<18 in (:areaIds)";
    /**
     * Same masked-area and single-period query shape as getNewPaidTeachers, read through
     * getAssessments with three columns: masked area, tid and org_id.
     */
    @Override
    public List<AssessmentData> getOnlineActiveTeachers(Collection<Long> areaIds, Date startTime) {
        return getAssessments(areaIds, startTime, QUERY_NOLINE_ACTIVE_TEACHER, false);
    }
//  --------------------新增学生-----------------------
    private static final String QUERY_NEW_PAID_STUDENT = "select area_id>>18<<18, tid, org_id, sid, purchase_id from yunying_statistics.sz_new_paid_student_quarter" +
            " where start_time=:startTime and area_id>>18<<18 in (:areaIds)";
    /**
     * Passes checkStudent true because QUERY_NEW_PAID_STUDENT adds sid and purchase_id as columns
     * 4 and 5.
     */
    @Override
    public List<AssessmentData> getNewPaidStudents(Collection<Long> areaIds, Date startTime) {
        return getAssessments(areaIds, startTime, QUERY_NEW_PAID_STUDENT, true);
    }
    /**
     * Returns an empty list without querying when startTime is null or areaIds is null or empty.
     * Each row reads the masked area, tid and org_id from columns 1 to 3, and, only when
     * checkStudent is true, sid and purchase_id from 4 and 5. A statement selecting three columns
     * must therefore be passed with checkStudent false, or reading column 4 fails with an
     * SQLException.
     */
    private List<AssessmentData> getAssessments(Collection<Long> areaIds, Date startTime, String sql, final boolean checkStudent) {
        if(startTime != null && areaIds != null && !areaIds.isEmpty()) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("areaIds", areaIds);
            paramMap.put("startTime", startTime);
            return this.namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<List<AssessmentData>>() {
                public List<AssessmentData> extractData(ResultSet rs) throws SQLException, DataAccessException {
                    List<AssessmentData> result = new ArrayList<>();
                    AssessmentData data = null;
                    int index = 0;
                    while(rs.next()) {
                        data = new AssessmentData();
                        index = 0;
                        index++;
                        data.setAreaId(JdbcUtil.getLong(rs, index));
                        index++;
                        data.setTid(JdbcUtil.getLong(rs, index));
                        index++;
                        data.setOrgId(JdbcUtil.getLong(rs, index));
                        if(checkStudent) {
                            index++;
                            data.setSid(JdbcUtil.getLong(rs, index));
                            index++;
                            data.setPurchaseId(JdbcUtil.getLong(rs, index));
                        }
                        result.add(data);
                    }
                    return result;
                }
            });
        }
        return Collections.emptyList();
    }
    
    
    
    // ----------------------可疑订单----------------------
    private static final String QUERY_MANAGER_IDS = "" 
        + " m2_id, m1_id, m1_id_1, m1_id_2, m1_id_3, m1_id_4, m1_id_5"
        + ", m0_id, m0_id_1, m0_id_2, m0_id_3, m0_id_4, m0_id_5";
    /**
     * Nineteen order columns followed by the 13 manager ids, 32 in all. There is no FROM clause:
     * generateQueryWhere supplies " from ... where ...", which lets the same tail also follow
     * QUERY_QUESTIONABLE_COUNT.
     */
    private static final String QUERY_QUESTIONABLE_ORDERS = "select purchase_id, create_time, pay_time" 
        + ", course_type, pay_money, except_coupon_money, lesson_way, "
        + " status, score_lesson, score_order_price, score_make_order, score_trans"
        + ", teacher_user_id, teacher_number, organization_id"
        + ", manager_memo, mark, publish_time, mark_extra"
        + ","+QUERY_MANAGER_IDS+"";
    private static final String QUERY_QUESTIONABLE_COUNT = "select count(*)";
    /**
     * With pageDto null, the method returns every matching row, with no ORDER BY and no LIMIT.
     * With paging, it first runs a count over the same WHERE clause and parameters, stores the
     * count, and calls validate. It then appends ORDER BY and LIMIT. Sorting is applied only when
     * getSolrColumn maps the requested field to a column and the order is "asc" or "desc" in any
     * case, so request text reaches the SQL only as a mapped column name and one of those two
     * words. Otherwise it sorts by publish_time desc, then pay_time asc.
     */
    @Override
    public List<QuestionableOrder> getQuestionableOrders(Manager manager, final QuestionableOrderQueryConditions conditions, PageDto pageDto) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        String whereSQL = generateQueryWhere(paramMap, manager, conditions);
        
        StringBuilder sql = new StringBuilder(QUERY_QUESTIONABLE_ORDERS + whereSQL);
        if(pageDto != null){
            String countSQL = QUERY_QUESTIONABLE_COUNT + whereSQL;
            // Yields 0 if the count query returns no row.
            Integer count = (Integer) namedParameterJdbcTemplate.query(countSQL, paramMap, new ResultSetExtractor<Integer>() {
                public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                    if(rs.next()){
                        return JdbcUtil.getInt(rs, 1);
                    }
                    return 0;
                }
            });
            
            pageDto.setCount(count);
            // Runs after setCount and before firstNum and getPageSize are read for the LIMIT, so
            // the offset and size used are the values as they stand after validate.
            pageDto.validate();
            
            SortDto sort = pageDto.getSort();
            if(sort != null && QuestionableOrder.getSolrColumn(sort.getField()) != null && sort.getOrder() != null
                    && ("asc".equalsIgnoreCase(String.valueOf(sort.getOrder())) || "desc".equalsIgnoreCase(String.valueOf(sort.getOrder())))){
                sql.append(" order by ").append(QuestionableOrder.getSolrColumn(sort.getField()));
                sql.append(" ").append(sort.getOrder());
            } else {
                sql.append(" order by publish_time desc, pay_time asc");
            }
            
            // MySQL form "limit offset,count": a firstNum of 20 with a page size of 10 appends "
            // limit 20,10".
            sql.append(" limit ").append(pageDto.firstNum()).append(",").append(pageDto.getPageSize());
        }
        
        return this.namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<List<QuestionableOrder>>() {
            public List<QuestionableOrder> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<QuestionableOrder> result = new ArrayList<QuestionableOrder>();
                // Columns 1 to 19 follow QUERY_QUESTIONABLE_ORDERS; except_coupon_money fills
                // setActualPayMoney and manager_memo fills setMemo.
                int i = 0;
                while(rs.next()){
                    i = 0;
                    QuestionableOrder qo = new QuestionableOrder();
                    i++;qo.setPurchaseId(JdbcUtil.getLong(rs, i));
                    i++;qo.setCreateTime(JdbcUtil.getTimestamp(rs, i));
                    i++;qo.setPayTime(JdbcUtil.getTimestamp(rs, i));
                    i++;qo.setCourseType(JdbcUtil.getInt(rs, i));
                    i++;qo.setPayMoney(JdbcUtil.getInt(rs, i));
                    i++;qo.setActualPayMoney(JdbcUtil.getInt(rs, i));
                    i++;qo.setLessonWay(JdbcUtil.getInt(rs, i));
                    i++;qo.setStatus(JdbcUtil.getInt(rs, i));
                    i++;qo.setScoreLesson(JdbcUtil.getLong(rs, i));
                    i++;qo.setScoreOrderPrice(JdbcUtil.getLong(rs, i));
                    i++;qo.setScoreMakeOrder(JdbcUtil.getLong(rs, i));
                    i++;qo.setScoreTrans(JdbcUtil.getLong(rs, i));
                    i++;qo.setTeacherId(JdbcUtil.getLong(rs, i));
                    i++;qo.setTeacherNumber(JdbcUtil.getLong(rs, i));
                    i++;qo.setOrgId(JdbcUtil.getLong(rs, i));
                    i++;qo.setMemo(JdbcUtil.getString(rs, i));
                    i++;qo.setMark(JdbcUtil.getInt(rs, i));
                    i++;qo.setPublishTime(JdbcUtil.getTimestamp(rs, i));
                    i++;qo.setMarkExtra(JdbcUtil.getString(rs, i));
                    
                    // Columns 20 to 32 become mids[0..12] in QUERY_MANAGER_IDS order: mids[0] is
                    // m2_id, mids[1] is m1_id and mids[7] is m0_id.
                    Integer[] mids = new Integer[13];
                    for (int j = 0; j < 13; j++) {
                        i++;
                        mids[j] = JdbcUtil.getInt(rs, i);
                    }
                    qo.setMids(mids);
                    
                    result.add(qo);
                }
                return result;
            }
        });
    }
    /**
     * Returns " from yunying.sh_cheat_order where " followed by a visibility clause chosen by
     * manager type, then the optional filters, each joined with "and". Parameters go into paramMap
     * as a side effect, so the same map serves both the count and the row query. The manager must
     * be non-null because its fields are read unconditionally.
     */
    private String generateQueryWhere(Map<String, Object> paramMap, Manager manager, QuestionableOrderQueryConditions conditions) {
        StringBuilder sql = new StringBuilder();
        sql.append(" from yunying.sh_cheat_order where ");
        DutyType dutyType = manager.getDutyTypeEnum();
        // Bound before the switch because the M0, M1, M2, M3 and M4 branches all reference :mid.
        paramMap.put("mid", manager.getId());
        switch(manager.getTypeEnum()) {
        // An M0 manager sees orders under the M2 id taken from the conditions. When the duty type
        // is set and is not TUOZHAN, the manager matches any of the five m0_id_N slots and rows
        // must have has_operation=1. Otherwise (duty type null or TUOZHAN), the single m0_id
        // column is used.
        case M0:
            sql.append(" m2_id=:m2id");
            paramMap.put("m2id", conditions.getM2Id());
            if(dutyType != null && dutyType != DutyType.TUOZHAN) {
                sql.append(" and has_operation=1 and (m0_id_1=:mid or m0_id_2=:mid or m0_id_3=:mid or m0_id_4=:mid or m0_id_5=:mid)");
                break;
            } else {
                sql.append(" and m0_id=:mid");
                break;
            }
        // Same rule as M0, applied to the m1_id and m1_id_1 to m1_id_5 columns.
        case M1:
            sql.append(" m2_id=:m2id");
            paramMap.put("m2id", conditions.getM2Id());
            if(dutyType != null && dutyType != DutyType.TUOZHAN) {
                sql.append(" and has_operation=1 and (m1_id_1=:mid or m1_id_2=:mid or m1_id_3=:mid or m1_id_4=:mid or m1_id_5=:mid)");
                break;
            } else {
                sql.append(" and m1_id=:mid");
                break;
            }
        // M2, M3 and M4 managers are restricted only by their own id on that level's column.
        case M2:
            sql.append(" m2_id=:mid");
            break;
        case M3:
            sql.append(" m3_id=:mid");
            break;
        case M4:
            sql.append(" m4_id=:mid");
            break;
        // Any other type gets the literal "true", which matches all rows and keeps the " and ..."
        // clauses appended below syntactically valid.
        default:
            sql.append(" true");
            break;
        }
        
        if(conditions.getPayTimeStart() != null) {
            sql.append(" and pay_time>=:payTimeStart");
            paramMap.put("payTimeStart", conditions.getPayTimeStart());
        }
        if(conditions.getPayTimeEnd() != null) {
            sql.append(" and pay_time<:payTimeEnd");
            paramMap.put("payTimeEnd", conditions.getPayTimeEnd());
        }
        if(conditions.getVerifyMark() != null) {
            sql.append(" and mark=:verifyMark");
            paramMap.put("verifyMark", conditions.getVerifyMark());
        }
        if(conditions.getCourseType() != null) {
            sql.append(" and course_type=:courseType");
            paramMap.put("courseType", conditions.getCourseType());
        }
        if(conditions.getOrderStatus() != null) {
            sql.append(" and status=:status");
            paramMap.put("status", conditions.getOrderStatus());
        }
        // "first" records whether an opening parenthesis has not yet been written. User ids, org
        // ids and the purchase id are ORed inside one parenthesized group, so the group as a whole
        // is ANDed with the other conditions. With user ids and a purchase id set, the text
        // becomes " and (teacher_user_id in (:userIds) or purchase_id=:purchaseId)".
        boolean first = true;
        if(CollectionUtils.isNotEmpty(conditions.getUserIds())) {
            sql.append(" and (teacher_user_id in (:userIds)");
            paramMap.put("userIds", conditions.getUserIds());
            first = false;
        }
        if(CollectionUtils.isNotEmpty(conditions.getOrgIds())) {
            if(first) {
                sql.append(" and (organization_id in(:orgIds)");
            } else {
                sql.append(" or organization_id in(:orgIds)");
            }
            paramMap.put("orgIds", conditions.getOrgIds());
            first = false;
        }
        // A purchase id alone is appended as a plain " and purchase_id=:purchaseId", and first
        // stays true, so no closing parenthesis follows. When a group is already open, it is added
        // as another OR term and closed below.
        if(conditions.getPurchaseId() != null) {
            if(first) {
                sql.append(" and purchase_id=:purchaseId");
            } else {
                sql.append(" or purchase_id=:purchaseId");
            }
            paramMap.put("purchaseId", conditions.getPurchaseId());
        }
        if(!first) {
            sql.append(")");
        }
        // Each non-null, non-zero score filter is a bit mask: "col & mask = mask" requires every
        // bit of the mask to be set in the column. A mask of 5 (binary 101) matches 7 and 13 but
        // not 4. Once any of these filters is applied, rows are also limited to mark 0 or 2.
        boolean onlyCheat = false;
        if(conditions.getScoreLesson() != null && conditions.getScoreLesson() != 0) {
            sql.append(" and score_lesson&:scoreLesson=:scoreLesson");
            paramMap.put("scoreLesson", conditions.getScoreLesson());
            onlyCheat = true;
        }
        if(conditions.getScoreOrderPrice() != null && conditions.getScoreOrderPrice() != 0) {
            sql.append(" and score_order_price&:scoreOrderPrice=:scoreOrderPrice");
            paramMap.put("scoreOrderPrice", conditions.getScoreOrderPrice());
            onlyCheat = true;
        }
        if(conditions.getScoreMakeOrder() != null && conditions.getScoreMakeOrder() != 0) {
            sql.append(" and score_make_order&:scoreMakeOrder=:scoreMakeOrder");
            paramMap.put("scoreMakeOrder", conditions.getScoreMakeOrder());
            onlyCheat = true;
        }
        if(conditions.getScoreTrans() != null && conditions.getScoreTrans() != 0) {
            sql.append(" and score_trans&:scoreTrans=:scoreTrans");
            paramMap.put("scoreTrans", conditions.getScoreTrans());
            onlyCheat = true;
        }
        if(onlyCheat) {
            sql.append(" and mark in (0,2)");
        }
        return sql.toString();
    }

    /**
     * Returns the number of rows updated, which is 0 when no order has that purchase_id.
     */
    @Override
    public int updateQuestionableOrderMemo(Long purchaseId, String memo) {
        return jdbcTemplate.update("update yunying.sh_cheat_order set manager_memo=? where purchase_id=?", memo, purchaseId);
    }
    
    /**
     * Keeps those purchaseIds that fall under the manager's visibility. Manager types whose code
     * is above M2's code get an empty list without a query. :m2id defaults to the manager's own id
     * when m2id is null, but the M1 branch rebinds it to the raw argument; an M1 call with a null
     * m2id therefore compares m2_id with NULL, which matches no row. purchaseIds is bound as
     * given.
     */
    @Override
    public List<Long> getBelongQuestionablePurchaseIds(Manager manager, Integer m2id, Collection<Long> purchaseIds) {
    	if(manager.getType() > ManagerType.M2.getCode()) {
    		return Collections.emptyList();
    	}
        StringBuilder sql = new StringBuilder("select purchase_id from yunying.sh_cheat_order where purchase_id in (:purchaseIds) and m2_id=:m2id");
        Map<String, Object> paramMap = new HashMap<String, Object>();
        DutyType dutyType = manager.getDutyTypeEnum();
        Integer mid = manager.getId();
        paramMap.put("mid", mid);
        paramMap.put("purchaseIds", purchaseIds);
        paramMap.put("m2id", m2id == null ? mid : m2id);
        switch(manager.getTypeEnum()) {
        case M0:
            if(dutyType != null && dutyType != DutyType.TUOZHAN) {
                sql.append(" and has_operation=1 and (m0_id_1=:mid or m0_id_2=:mid or m0_id_3=:mid or m0_id_4=:mid or m0_id_5=:mid)");
            } else {
                sql.append(" and m0_id=:mid");
            }
            break;
        case M1:
            paramMap.put("m2id", m2id);
            if(dutyType != null && dutyType != DutyType.TUOZHAN) {
                sql.append(" and has_operation=1 and (m1_id_1=:mid or m1_id_2=:mid or m1_id_3=:mid or m1_id_4=:mid or m1_id_5=:mid)");
            } else {
                sql.append(" and m1_id=:mid");
            }
            break;
        // Types other than M0 and M1 that pass the type check keep only the m2_id restriction.
        default:
        }
        return this.namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<List<Long>>() {
            public List<Long> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<Long> result = new ArrayList<Long>();
                while(rs.next()){
                    result.add(JdbcUtil.getLong(rs, 1));
                }
                return result;
            }
        });
    }

    /**
     * Always returns a 13-element array in QUERY_MANAGER_IDS order. When no order has that
     * purchase_id, every element stays null; when one is found, element i comes from column i+1.
     */
    @Override
    public Integer[] getQuestionableOrderMid(Long purchaseId) {
        return jdbcTemplate.query("select "+QUERY_MANAGER_IDS+" from yunying.sh_cheat_order where purchase_id=?", new Object[]{purchaseId}, new ResultSetExtractor<Integer[]>() {
            public Integer[] extractData(ResultSet rs) throws SQLException, DataAccessException {
                Integer[] result = new Integer[13];
                if(rs.next()){
                    for (int i = 0; i < 13; i++) {
                        result[i] = JdbcUtil.getInt(rs, i+1);
                    }
                }
                return result;
            }
        });
    }
    
}
