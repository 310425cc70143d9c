/*
 * Reads pre-aggregated statistics rows from tables in the yunying_statistics schema and maps them
 * into StatisticsDetail objects for analysis requests. Each query method builds its SQL text step
 * by step. The request's teacher filter picks an account-wide table, optionally filtered by area,
 * or a per-manager table filtered by mid and contain_lower. A time condition on start_time is then
 * appended. setPara fills the named-parameter map in step with those WHERE fragments, so a
 * placeholder must be bound under the same condition that appends it. There are two column
 * families: fifteen daily metrics that are summed over ranges, and six paid/confirm counts from
 * the addition tables that are read as stored.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.AnalysisDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dto.request.AnalysisRequest;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.teacher.TeacherFilter;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.StatisticsDetail;
import com.ixtavan.shizi.service.impl.AnalysisServiceImpl;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Spring repository bean. Every query runs through namedParameterJdbcTemplate, so placeholders
 * such as :mid or :mids are bound by name from a map built fresh in each call.
 */
@Repository
public class AnalysisDaoImpl implements AnalysisDao {

    private final Logger logger = Logger.getLogger(AnalysisServiceImpl.class);

    @Autowired
    private JdbcTemplate template;

    /**
     * Executes every query in this class. Binding by name lets the same WHERE fragment constants
     * be shared by queries whose other clauses differ.
     */
    @Autowired
    NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    ManagerDao managerDao;

    /**
     * queryType value for the addition tables. Queries with this value select only the six
     * paid/confirm columns and read them per stored row instead of summing them.
     */
    private static final int ADDITION = 1;

    /**
     * queryType value for the daily metric tables. getDetails uses it to force the _day table
     * suffix regardless of the request interval.
     */
    private static final int NOADDITION = 2;

    /**
     * All 21 metric columns in a fixed order. getDetailsBySubjectDay appends start_time and
     * subject_id, so its row mapper reads them at positions 22 and 23.
     */
    private static final String STATISTICS_DETAIL_QUERY =
            "select new_efficient_teacher_count, app_active_count, new_entered_org_count, paid_teacher_count, "
                    + " paid_student_count, paid_org_count, order_count, first_paid_order_count, paid_order_money,"
                    + " cancel_order_money, actual_paid_order_money, actual_cancel_order_money, paid_class_money,"
                    + " actual_paid_class_money,new_paid_teacher_count, new_paid_student_count, new_paid_org_count, "
                    + "confirm_paid_teacher_count, confirm_paid_student_count, confirm_paid_org_count, "
                    + "non_special_order_count ";

    /**
     * The fifteen daily metrics without the six paid and confirm counts, in the order the
     * non-addition row mappers read them.
     */
    private static final String STATISTICS_DETAIL_NO_ADDITION_QUERY =
            "select new_efficient_teacher_count, app_active_count, new_entered_org_count, order_count, "
                    + "first_paid_order_count, paid_order_money,"
                    + " cancel_order_money, actual_paid_order_money, actual_cancel_order_money, paid_class_money,"
                    + " actual_paid_class_money, new_paid_teacher_count, new_paid_student_count, new_paid_org_count, "
                    + "non_special_order_count ";
    /**
     * Summed form of the fifteen daily metrics. getLowerDetailsSum appends mid after it, so the
     * mapper reads mid at position 16.
     */
    private static final String STATISTICS_DETAIL_NO_ADDITION_SUM =
            "select sum(new_efficient_teacher_count), sum(app_active_count), sum(new_entered_org_count), "
                    + "sum(order_count), sum(first_paid_order_count),"
                    + " sum(paid_order_money), sum(cancel_order_money), sum(actual_paid_order_money), "
                    + "sum(actual_cancel_order_money), sum(paid_class_money),"
                    + " sum(actual_paid_class_money), sum(new_paid_teacher_count), sum(new_paid_student_count), "
                    + "sum(new_paid_org_count), sum(non_special_order_count) ";

    /**
     * The six addition metrics. getLowerDetails appends mid as the seventh column.
     */
    private static final String STATISTICS_DETIAL_ADDITION_QUERY =
            "select paid_teacher_count, paid_student_count, paid_org_count, confirm_paid_teacher_count, "
                    + "confirm_paid_student_count, confirm_paid_org_count ";

    /**
     * Summed form of all 21 metrics, in the same column order as STATISTICS_DETAIL_QUERY.
     */
    private static final String STATISTICS_DETAIL_SUM_QUERY =
            "select sum(new_efficient_teacher_count), sum(app_active_count), sum(new_entered_org_count), "
                    + "sum(paid_teacher_count),"
                    + " sum(paid_student_count), sum(paid_org_count), sum(order_count), sum(first_paid_order_count),"
                    + " sum(paid_order_money), sum(cancel_order_money), sum(actual_paid_order_money), "
                    + "sum(actual_cancel_order_money), sum(paid_class_money), sum(actual_paid_class_money),"
                    + " sum(new_paid_teacher_count), sum(new_paid_student_count), sum(new_paid_org_count), "
                    + "sum(confirm_paid_teacher_count),"
                    + " sum(confirm_paid_student_count), sum(confirm_paid_org_count), sum(non_special_order_count) ";

    /**
     * Opening WHERE clause for account-wide tables. :containAllTeacher is always bound, because
     * setPara falls back to 1 when the request leaves it null.
     */
    private static final String STATISTICS_DETAIL_WHERE_ACCOUNT = " where contain_all_teacher=:containAllTeacher ";
    /**
     * Area filter for account tables. Callers append it only when the manager's area id is
     * non-null, which is the same test setPara uses before binding areaId and areaOffset. The two
     * checks must change together or a placeholder goes unbound.
     */
    public static final String WHERE_ACCOUNT_AREA = " and area_id=:areaId and area_offset=:areaOffset ";
    /**
     * Opening WHERE clause for per-manager tables. setPara binds :mid to the manager's id when
     * called with isAccount false.
     */
    private static final String STATISTICS_DETAIL_WHERE_MANAGER =
            " where mid=:mid and contain_all_teacher=:containAllTeacher ";

    /**
     * Range form for the role queries. Spring expands :mids into one placeholder per collection
     * element.
     */
    private static final String STATISTICS_LOWER_DETAIL_SUM_WHERE =
            " where mid in (:mids) and contain_all_teacher=:containAllTeacher ";
    /**
     * Snapshot form for the role queries. It matches start_time exactly, so only rows stored at
     * that instant are returned.
     */
    private static final String STATISTICS_LOWER_DETAIL_WHERE =
            " where mid in (:mids) and contain_all_teacher=:containAllTeacher and start_time=:startTime ";

    /**
     * These two fragments pick contain_lower=1 or contain_lower=0 rows. Single-manager queries
     * choose by manager type, with M0 getting 0; the role queries choose by seeZY and mid.
     */
    private static final String CONTAIN_LOWER = " and contain_lower=1 ";
    private static final String NO_CONTAIN_LOWER = " and contain_lower=0 ";

    /**
     * Sums the fifteen daily metrics over [startTime, endTime) into one StatisticsDetail. Filter
     * ALL reads the account day table, narrowed by area when the manager has one. Any other filter
     * reads the manager day table for this manager's id, with contain_lower=0 for type M0 and 1
     * for any other type.
     */
    @Override
    public StatisticsDetail getDetail(Manager manager, AnalysisRequest para) {
        StringBuilder sql = new StringBuilder("select sum(new_efficient_teacher_count), "
                + "sum(app_active_count), sum(new_entered_org_count), sum(order_count), "
                + "sum(first_paid_order_count), sum(paid_order_money), sum(cancel_order_money), "
                + "sum(actual_paid_order_money), sum(actual_cancel_order_money), sum(paid_class_money), "
                + "sum(actual_paid_class_money), sum(new_paid_teacher_count), sum(new_paid_student_count), "
                + "sum(new_paid_org_count), sum(non_special_order_count) ");
        Map<String, Object> paramMap = new HashMap<String, Object>();
        Integer teacherFilter = para.getTeacherFilter();
        // teacherFilter is an Integer compared with an int, so it is unboxed here and must not be
        // null.
        if (teacherFilter == TeacherFilter.ALL.ordinal()) {
            sql.append(" from yunying_statistics.sz_account_statistics_day ");
            sql.append(STATISTICS_DETAIL_WHERE_ACCOUNT);
            if (manager.getAreaId() != null) {
                sql.append(WHERE_ACCOUNT_AREA);
            }
            setPara(manager, paramMap, para, true);
        } else {
            sql.append(" from yunying_statistics.sz_manager_statistics_day ");
            sql.append(STATISTICS_DETAIL_WHERE_MANAGER);
            if (manager.getType() == ManagerType.M0.getCode()) {
                sql.append(NO_CONTAIN_LOWER);
            } else {
                sql.append(CONTAIN_LOWER);
            }
            setPara(manager, paramMap, para, false);
        }
        // Half-open range: a row stamped exactly at endTime is left out, so two adjacent ranges
        // never count the same day twice.
        sql.append(" and start_time>=:startTime");
        sql.append(" and start_time<:endTime");
        StatisticsDetail statisticsDetail;
        // An extractor rather than a RowMapper, so a single object comes back. An aggregate
        // without GROUP BY returns one row; if no row arrives, the fresh StatisticsDetail is
        // returned with nothing set.
        statisticsDetail = namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<StatisticsDetail>() {
            @Override
            public StatisticsDetail extractData(ResultSet rs) throws SQLException, DataAccessException {
                StatisticsDetail sDetail = new StatisticsDetail();
                if (rs.next()) {
                    // Positions follow the select list. A column added to the SQL must be read at
                    // the same position here, or every later field shifts by one.
                    int index = 0;
                    sDetail.setNewEfficientTeacherCount(JdbcUtil.getInt(rs, ++index));
                    sDetail.setAppActiveCount(JdbcUtil.getInt(rs, ++index));
                    sDetail.setNewEnteredOrgCount(JdbcUtil.getInt(rs, ++index));
                    sDetail.setOrderCount(JdbcUtil.getInt(rs, ++index));
                    sDetail.setFirstPaidOrderCount(JdbcUtil.getInt(rs, ++index));
                    sDetail.setPaidOrderMoney(JdbcUtil.getDouble(rs, ++index));
                    sDetail.setCancelOrderMoney(JdbcUtil.getDouble(rs, ++index));
                    sDetail.setActualPaidOrderMoney(JdbcUtil.getDouble(rs, ++index));
                    sDetail.setActualCancelOrderMoney(JdbcUtil.getDouble(rs, ++index));
                    sDetail.setPaidClassMoney(JdbcUtil.getDouble(rs, ++index));
                    sDetail.setActualPaidClassMoney(JdbcUtil.getDouble(rs, ++index));
                    sDetail.setNewPaidTeacherCount(JdbcUtil.getInt(rs, ++index));
                    sDetail.setNewPaidStudentCount(JdbcUtil.getInt(rs, ++index));
                    sDetail.setNewPaidOrgCount(JdbcUtil.getInt(rs, ++index));
                    sDetail.setNonSpecialOrderCount(JdbcUtil.getInt(rs, ++index));
                }
                return sDetail;
            }
        });
        return statisticsDetail;

    }

    /**
     * Reads the six paid/confirm counts from the addition table whose suffix is the request's
     * statistics interval. It takes the row stored at start_time equal to endTime instead of
     * summing a range. Scope filtering matches getDetail. If several rows match, only the first is
     * read; if none match, an empty StatisticsDetail is returned.
     */
    @Override
    public StatisticsDetail getAdditionDetail(Manager manager, AnalysisRequest para) {

        StringBuilder sql = new StringBuilder("select paid_teacher_count, paid_student_count, paid_org_count, "
                + "confirm_paid_teacher_count, confirm_paid_student_count, confirm_paid_org_count ");
        Map<String, Object> paramMap = new HashMap<String, Object>();
        String statisticsInterval = para.getStatisticsInterval();
        Integer teacherFilter = para.getTeacherFilter();
        if (teacherFilter == TeacherFilter.ALL.ordinal()) {
            // intervalSuffix validates the interval before it becomes part of the table name. For
            // example, "month" yields sz_account_addition_statistics_month.
            sql.append(" from yunying_statistics.sz_account_addition_statistics_");
            sql.append(intervalSuffix(statisticsInterval));
            sql.append(STATISTICS_DETAIL_WHERE_ACCOUNT);
            if (manager.getAreaId() != null) {
                sql.append(WHERE_ACCOUNT_AREA);
            }
            setPara(manager, paramMap, para, true);
        } else {
            sql.append(" from yunying_statistics.sz_manager_addition_statistics_");
            sql.append(intervalSuffix(statisticsInterval));
            sql.append(STATISTICS_DETAIL_WHERE_MANAGER);
            if (manager.getType() == ManagerType.M0.getCode()) {
                sql.append(NO_CONTAIN_LOWER);
            } else {
                sql.append(CONTAIN_LOWER);
            }
            setPara(manager, paramMap, para, false);
        }
        // Only :endTime appears in this query. setPara may still put startTime into the map, where
        // it simply has no placeholder.
        sql.append(" and start_time=:endTime");
        StatisticsDetail statisticsDetail;
        statisticsDetail = namedParameterJdbcTemplate.query(sql.toString(), paramMap, new ResultSetExtractor<StatisticsDetail>() {
            @Override
            public StatisticsDetail extractData(ResultSet rs) throws SQLException, DataAccessException {
                StatisticsDetail sDetail = new StatisticsDetail();
                if (rs.next()) {
                    int index = 0;

                    sDetail.setPaidTeacherCount(JdbcUtil.getInt(rs, ++index));
                    sDetail.setPaidStudentCount(JdbcUtil.getInt(rs, ++index));
                    sDetail.setPaidOrgCount(JdbcUtil.getInt(rs, ++index));
                    sDetail.setConfirmPaidTeacherCount(JdbcUtil.getInt(rs, ++index));
                    sDetail.setConfirmPaidStudentCount(JdbcUtil.getInt(rs, ++index));
                    sDetail.setConfirmPaidOrgCount(JdbcUtil.getInt(rs, ++index));
                }
                return sDetail;
            }
        });
        return statisticsDetail;
    }

    /**
     * Returns a time series for one account or manager scope. The table prefix comes from the
     * teacher filter and queryType, and the suffix is added by getMonthDetails or getDetails.
     * Quarter and year intervals, and month without a query interval, go through getMonthDetails
     * to get one row per month. Every other interval goes through getDetails to get one row per
     * stored period.
     */
    @Override
    public List<StatisticsDetail> getSingleDetailsByTime(Manager manager, AnalysisRequest para,
                                                         int queryType) {
        String tableName = null;
        // Each prefix ends in an underscore because day, month or the interval name is appended to
        // it later.
        if (para.getTeacherFilter() == TeacherFilter.ALL.ordinal()) {
            if (queryType == ADDITION) {
                tableName = "yunying_statistics.sz_account_addition_statistics_";
            } else {
                tableName = "yunying_statistics.sz_account_statistics_";
            }
        } else {
            if (queryType == ADDITION) {
                tableName = "yunying_statistics.sz_manager_addition_statistics_";
            } else {
                tableName = "yunying_statistics.sz_manager_statistics_";
            }
        }
        String statisticsInterval = para.getStatisticsInterval();
        List<StatisticsDetail> statisticsDetails;
        // statisticsInterval must be non-null since equals is called on it. Example: "month" with
        // a queryInterval set skips this branch. It goes to getDetails, which reads _month for
        // addition queries and _day otherwise.
        if (statisticsInterval.equals("quarter") || statisticsInterval.equals("year")
                || (statisticsInterval.equals("month") && para.getQueryInterval() == null)) {
            statisticsDetails = getMonthDetails(manager, tableName, para, queryType);
        } else {
            statisticsDetails = getDetails(manager, tableName, para, queryType);
        }
        return statisticsDetails;
    }

    /**
     * Builds one row per month. Addition queries read the _month table directly, one row per
     * stored month. Other queries sum the _day table per calendar month, then rectifyDate moves
     * each row's time to the first of its month. start_time is always the last selected column.
     */
    public List<StatisticsDetail> getMonthDetails(Manager manager, String tableName, AnalysisRequest para,
                                                  int queryType) {
        StringBuilder sql;
        if (queryType == ADDITION) {
            sql = new StringBuilder("select paid_teacher_count, paid_student_count, paid_org_count, "
                    + "confirm_paid_teacher_count, confirm_paid_student_count, confirm_paid_org_count ");
        } else {
            sql = new StringBuilder("select sum(new_efficient_teacher_count), "
                    + "sum(app_active_count), sum(new_entered_org_count), sum(order_count), "
                    + "sum(first_paid_order_count), sum(paid_order_money), sum(cancel_order_money), "
                    + "sum(actual_paid_order_money), sum(actual_cancel_order_money), sum(paid_class_money), "
                    + "sum(actual_paid_class_money), sum(new_paid_teacher_count), sum(new_paid_student_count), "
                    + "sum(new_paid_org_count), sum(non_special_order_count) ");
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        Integer teacherFilter = para.getTeacherFilter();
        // start_time follows the metrics, so the mappers read it at position 7 for addition
        // queries and 16 otherwise.
        sql.append(", start_time from ");
        sql.append(tableName);
        if (queryType == ADDITION) {
            sql.append("month");
        } else {
            sql.append("day");
        }
        if (teacherFilter == TeacherFilter.ALL.ordinal()) {
            sql.append(STATISTICS_DETAIL_WHERE_ACCOUNT);
            if (manager.getAreaId() != null) {
                sql.append(WHERE_ACCOUNT_AREA);
            }
            setPara(manager, paramMap, para, true);
        } else {
            sql.append(STATISTICS_DETAIL_WHERE_MANAGER);
            setPara(manager, paramMap, para, false);
            // setPara runs before the contain_lower fragment is appended. The order is harmless
            // because the map binds by name, not by position.
            if (manager.getType() == ManagerType.M0.getCode()) {
                sql.append(NO_CONTAIN_LOWER);
            } else {
                sql.append(CONTAIN_LOWER);
            }
        }
        sql.append(" and start_time>=:startTime");
        sql.append(" and start_time<:endTime");
        if (queryType != ADDITION) {
            // aggregate daily rows per month (yyyy-MM)
            sql.append(" group by mid(start_time,1,7)");
        }
        List<StatisticsDetail> statisticsDetails;
        if (queryType == ADDITION) {
            // Addition rows are not grouped, so each stored row in the range becomes one entry
            // with its own start_time.
            statisticsDetails = namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                    new RowMapper<StatisticsDetail>() {
                        @Override
                        public StatisticsDetail mapRow(ResultSet rs, int rowNum) throws SQLException, DataAccessException {
                            int index = 0;
                            StatisticsDetail sDetail = new StatisticsDetail();
                            sDetail.setPaidTeacherCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setPaidStudentCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setPaidOrgCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setConfirmPaidTeacherCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setConfirmPaidStudentCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setConfirmPaidOrgCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setTime(JdbcUtil.getTimestamp(rs, ++index));
                            return sDetail;
                        }
                    });
        } else {
            statisticsDetails = namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                    new RowMapper<StatisticsDetail>() {
                        @Override
                        public StatisticsDetail mapRow(ResultSet rs, int rowNum) throws SQLException, DataAccessException {
                            int index = 0;
                            StatisticsDetail sDetail = new StatisticsDetail();
                            sDetail.setNewEfficientTeacherCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setAppActiveCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setNewEnteredOrgCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setOrderCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setFirstPaidOrderCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setPaidOrderMoney(JdbcUtil.getDouble(rs, ++index));
                            sDetail.setCancelOrderMoney(JdbcUtil.getDouble(rs, ++index));
                            sDetail.setActualPaidOrderMoney(JdbcUtil.getDouble(rs, ++index));
                            sDetail.setActualCancelOrderMoney(JdbcUtil.getDouble(rs, ++index));
                            sDetail.setPaidClassMoney(JdbcUtil.getDouble(rs, ++index));
                            sDetail.setActualPaidClassMoney(JdbcUtil.getDouble(rs, ++index));
                            sDetail.setNewPaidTeacherCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setNewPaidStudentCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setNewPaidOrgCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setNonSpecialOrderCount(JdbcUtil.getInt(rs, ++index));
                            // In the grouped query start_time is not aggregated, so MySQL returns
                            // it from one of the month's rows. That is why it is normalised below.
                            sDetail.setTime(JdbcUtil.getTimestamp(rs, ++index));
                            return sDetail;
                        }
                    });
            // Only the summed branch needs this. Example: a group whose returned start_time is the
            // 17th at 08:00 becomes the 1st of the same month at 08:00.
            rectifyDate(statisticsDetails);
        }
        return statisticsDetails;
    }

    /**
     * Returns one row per stored period, with no grouping. NOADDITION always reads the _day table;
     * any other queryType reads the table suffixed with the request interval. Addition rows carry
     * the six paid/confirm counts, others the fifteen daily metrics, each followed by start_time.
     */
    public List<StatisticsDetail> getDetails(Manager manager, String tableName, AnalysisRequest para,
                                             int queryType) {
        StringBuilder sql;
        if (queryType == ADDITION) {

            sql = new StringBuilder("select paid_teacher_count, paid_student_count, paid_org_count, "
                    + "confirm_paid_teacher_count, confirm_paid_student_count, confirm_paid_org_count ");
        } else {

            sql = new StringBuilder("select new_efficient_teacher_count, app_active_count, new_entered_org_count, "
                    + "order_count, first_paid_order_count, paid_order_money,"
                    + " cancel_order_money, actual_paid_order_money, actual_cancel_order_money, paid_class_money,"
                    + " actual_paid_class_money, new_paid_teacher_count, new_paid_student_count, new_paid_org_count, "
                    + "non_special_order_count ");
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        String statisticsInterval = para.getStatisticsInterval();
        Integer teacherFilter = para.getTeacherFilter();
        sql.append(", start_time from ");
        sql.append(tableName);
        // The _day table holds the non-addition metrics per day, so the interval is not used for
        // the table name here.
        if (queryType == NOADDITION) {
            sql.append("day");
        } else {
            sql.append(intervalSuffix(statisticsInterval));
        }
        if (teacherFilter == TeacherFilter.ALL.ordinal()) {
            sql.append(STATISTICS_DETAIL_WHERE_ACCOUNT);
            if (manager.getAreaId() != null) {
                sql.append(WHERE_ACCOUNT_AREA);
            }
            setPara(manager, paramMap, para, true);
        } else {
            sql.append(STATISTICS_DETAIL_WHERE_MANAGER);
            setPara(manager, paramMap, para, false);
            if (manager.getType() == ManagerType.M0.getCode()) {
                sql.append(NO_CONTAIN_LOWER);
            } else {
                sql.append(CONTAIN_LOWER);
            }
        }
        sql.append(" and start_time>=:startTime");
        sql.append(" and start_time<:endTime");
        List<StatisticsDetail> statisticsDetails = new ArrayList<StatisticsDetail>();
        if (queryType == ADDITION) {
            statisticsDetails = namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                    new RowMapper<StatisticsDetail>() {
                        @Override
                        public StatisticsDetail mapRow(ResultSet rs, int rowNum) throws SQLException, DataAccessException {
                            int index = 0;
                            StatisticsDetail sDetail = new StatisticsDetail();
                            sDetail.setPaidTeacherCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setPaidStudentCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setPaidOrgCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setConfirmPaidTeacherCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setConfirmPaidStudentCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setConfirmPaidOrgCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setTime(JdbcUtil.getTimestamp(rs, ++index));
                            return sDetail;
                        }
                    });
        } else {
            statisticsDetails = namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                    new RowMapper<StatisticsDetail>() {
                        @Override
                        public StatisticsDetail mapRow(ResultSet rs, int rowNum) throws SQLException, DataAccessException {
                            int index = 0;
                            StatisticsDetail sDetail = new StatisticsDetail();
                            sDetail.setNewEfficientTeacherCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setAppActiveCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setNewEnteredOrgCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setOrderCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setFirstPaidOrderCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setPaidOrderMoney(JdbcUtil.getDouble(rs, ++index));
                            sDetail.setCancelOrderMoney(JdbcUtil.getDouble(rs, ++index));
                            sDetail.setActualPaidOrderMoney(JdbcUtil.getDouble(rs, ++index));
                            sDetail.setActualCancelOrderMoney(JdbcUtil.getDouble(rs, ++index));
                            sDetail.setPaidClassMoney(JdbcUtil.getDouble(rs, ++index));
                            sDetail.setActualPaidClassMoney(JdbcUtil.getDouble(rs, ++index));
                            sDetail.setNewPaidTeacherCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setNewPaidStudentCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setNewPaidOrgCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setNonSpecialOrderCount(JdbcUtil.getInt(rs, ++index));
                            sDetail.setTime(JdbcUtil.getTimestamp(rs, ++index));
                            return sDetail;
                        }
                    });
        }
        return statisticsDetails;
    }

    /**
     * Validates the interval before it is concatenated into a table name. Null, or any character
     * outside letters, digits and underscore, raises IllegalArgumentException. For example, "week"
     * is returned unchanged, while "day x" fails because of the space.
     */
    private static String intervalSuffix(String statisticsInterval) {
        if (statisticsInterval == null || !statisticsInterval.matches("[A-Za-z0-9_]+")) {
            throw new IllegalArgumentException("Invalid statistics interval: " + statisticsInterval);
        }
        return statisticsInterval;
    }

    /**
     * Sets each row's time to day 1 of the same month, in place, keeping the time of day. One
     * Calendar in the default time zone is reused for the whole list. Every row must carry a
     * non-null time, because Calendar.setTime reads from it.
     */
    public void rectifyDate(List<StatisticsDetail> sStatistics) {
        Calendar calendar = Calendar.getInstance();
        for (StatisticsDetail sDto : sStatistics) {
            Date time = sDto.getTime();
            calendar.setTime(time);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            sDto.setTime(calendar.getTime());
        }
    }

    /**
     * Addition snapshot for a set of managers, one entry per stored row. A null para or an empty
     * mids gives an immutable empty list, which also keeps an empty IN list out of the SQL. mids
     * itself must not be null.
     */
    @Override
    public List<StatisticsDetail> getAdditionDetailsByRole(Integer mid, AnalysisRequest para,
                                                           Collection<Integer> mids, boolean seeZY) {
        if (para == null || mids.isEmpty()) {
            return Collections.emptyList();
        }
        String tableName = "yunying_statistics.sz_manager_addition_statistics_";
        return getLowerDetails(tableName, mid, mids, para, seeZY, ADDITION);
    }

    /**
     * Per-manager sums of the fifteen daily metrics over the request range, one row per mid.
     * Whatever queryType is, rows come from the manager _day table through getLowerDetailsSum.
     * Null para and empty mids are handled as in getAdditionDetailsByRole.
     */
    @Override
    public List<StatisticsDetail> getSingleDetailsByRole(Integer mid, AnalysisRequest para,
                                                         Collection<Integer> mids, boolean seeZY, int queryType) {
        if (para == null || mids.isEmpty()) {
            return Collections.emptyList();
        }
        String tableName = "yunying_statistics.sz_manager_statistics_";
        return getLowerDetailsSum(tableName, mid, mids, para, seeZY);
    }

    /**
     * Sums daily rows per manager id in mids over [startTime, endTime). contain_lower is chosen
     * three ways: seeZY forces 0; otherwise a null mid forces 1; otherwise MySQL IF gives 0 for
     * mid's own rows and 1 for every other manager. Example: mid 7 with mids {7, 12} sums manager
     * 7's contain_lower=0 rows and manager 12's contain_lower=1 rows.
     */
    public List<StatisticsDetail> getLowerDetailsSum(String tableName, Integer mid, Collection<Integer> mids,
                                                     AnalysisRequest para, boolean seeZY) {
        StringBuilder sql;
        sql = new StringBuilder(STATISTICS_DETAIL_NO_ADDITION_SUM);
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Fixed to day, so the request's statistics interval does not affect which table is read
        // here.
        String statisticsInterval = "day";
        // mid follows the fifteen sums and is also the GROUP BY key, so each returned row carries
        // the manager it belongs to.
        sql.append(" , mid from ");
        sql.append(tableName);
        sql.append(statisticsInterval);
        sql.append(STATISTICS_LOWER_DETAIL_SUM_WHERE);
        if (seeZY) {
            sql.append(NO_CONTAIN_LOWER);
        } else {
            if (mid == null) {
                sql.append(CONTAIN_LOWER);
            } else {
                // The IF compares the mid column with the :mid parameter row by row. It is bound
                // right below, and only in this branch, because only this fragment uses it.
                sql.append(" and contain_lower= if(mid=:mid, 0, 1) ");
                paramMap.put("mid", mid);
            }
        }
        sql.append(" and start_time>=:startTime");
        sql.append(" and start_time<:endTime");
        sql.append(" group by mid");
        // A null manager means setPara binds only containAllTeacher and the times. :mids is put
        // into the map afterwards.
        setPara(null, paramMap, para, false);
        paramMap.put("mids", mids);
        List<StatisticsDetail> statisticsDetails;

        statisticsDetails = namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                new RowMapper<StatisticsDetail>() {
                    @Override
                    public StatisticsDetail mapRow(ResultSet rs, int rowNum) throws SQLException, DataAccessException {
                        int index = 0;
                        StatisticsDetail sDetail = new StatisticsDetail();
                        sDetail.setNewEfficientTeacherCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setAppActiveCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setNewEnteredOrgCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setOrderCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setFirstPaidOrderCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setPaidOrderMoney(JdbcUtil.getDouble(rs, ++index));
                        sDetail.setCancelOrderMoney(JdbcUtil.getDouble(rs, ++index));
                        sDetail.setActualPaidOrderMoney(JdbcUtil.getDouble(rs, ++index));
                        sDetail.setActualCancelOrderMoney(JdbcUtil.getDouble(rs, ++index));
                        sDetail.setPaidClassMoney(JdbcUtil.getDouble(rs, ++index));
                        sDetail.setActualPaidClassMoney(JdbcUtil.getDouble(rs, ++index));
                        sDetail.setNewPaidTeacherCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setNewPaidStudentCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setNewPaidOrgCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setNonSpecialOrderCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setMid(JdbcUtil.getInt(rs, ++index));
                        return sDetail;
                    }
                });
        return statisticsDetails;
    }

    /**
     * Reads addition rows for each manager in mids stored exactly at startTime, from the table
     * suffixed with the request interval. mid is mapped as the seventh column. contain_lower
     * follows the same seeZY and mid rules as getLowerDetailsSum. A manager with several matching
     * rows yields several entries.
     */
    public List<StatisticsDetail> getLowerDetails(String tableName, Integer mid, Collection<Integer> mids,
                                                  AnalysisRequest para, boolean seeZY, int queryType) {
        String statisticsInterval = para.getStatisticsInterval();
        StringBuilder sql;
        sql = new StringBuilder(STATISTICS_DETIAL_ADDITION_QUERY);
        Map<String, Object> paramMap = new HashMap<String, Object>();
        sql.append(", mid from ");
        sql.append(tableName);
        sql.append(intervalSuffix(statisticsInterval));
        sql.append(STATISTICS_LOWER_DETAIL_WHERE);
        if (seeZY) {
            sql.append(NO_CONTAIN_LOWER);
        } else {
            if (mid == null) {
                sql.append(CONTAIN_LOWER);
            } else {
                sql.append(" and contain_lower= if(mid=:mid, 0, 1) ");
                paramMap.put("mid", mid);
            }
        }

        setPara(null, paramMap, para, false);
        paramMap.put("mids", mids);
        List<StatisticsDetail> statisticsDetails = new ArrayList<StatisticsDetail>();
        statisticsDetails = namedParameterJdbcTemplate.query(sql.toString(), paramMap, new RowMapper<StatisticsDetail>() {
            @Override
            public StatisticsDetail mapRow(ResultSet rs, int rowNum) throws SQLException, DataAccessException {
                int index = 0;
                StatisticsDetail sDetail = new StatisticsDetail();
                sDetail.setPaidTeacherCount(JdbcUtil.getInt(rs, ++index));
                sDetail.setPaidStudentCount(JdbcUtil.getInt(rs, ++index));
                sDetail.setPaidOrgCount(JdbcUtil.getInt(rs, ++index));
                sDetail.setConfirmPaidTeacherCount(JdbcUtil.getInt(rs, ++index));
                sDetail.setConfirmPaidStudentCount(JdbcUtil.getInt(rs, ++index));
                sDetail.setConfirmPaidOrgCount(JdbcUtil.getInt(rs, ++index));
                sDetail.setMid(JdbcUtil.getInt(rs, ++index));
                return sDetail;
            }
        });
        return statisticsDetails;
    }

    /**
     * Binds the named parameters for the WHERE fragments callers append. A non-null manager adds
     * areaId and areaOffset for account tables, but only when its area id is set. For manager
     * tables it adds its id as mid instead. containAllTeacher defaults to 1. startTime and endTime
     * are put only when non-null, so the request must carry whichever ones its query references.
     */
    public void setPara(Manager manager, Map<String, Object> paramMap, AnalysisRequest para,
                        boolean isAccount) {
        if (manager != null) {
            if (isAccount) {
                if (manager.getAreaId() != null) {
                    paramMap.put("areaId", manager.getAreaId());
                    paramMap.put("areaOffset", manager.getAreaOffset());
                }
            } else {
                paramMap.put("mid", manager.getId());
            }
        }
        if (para.getContainAllTeacher() != null) {
            paramMap.put("containAllTeacher", para.getContainAllTeacher());
        } else {
            paramMap.put("containAllTeacher", 1);
        }
        if (para.getStartTime() != null) {
            paramMap.put("startTime", para.getStartTime());
        }
        if (para.getEndTime() != null) {
            paramMap.put("endTime", para.getEndTime());
        }
    }

    /**
     * Sums all 21 metrics per subject over [startTime, endTime), one row per subject id that has
     * data, with subject_id read as column 22. The account branch may add the area filter. The
     * manager branch filters by mid and containAllTeacher only, with no contain_lower condition.
     */
    @Override
    public List<StatisticsDetail> getDetailsBySubject(Manager manager, AnalysisRequest para, Collection<Long> subjectIds) {
        StringBuilder sql =
                new StringBuilder("select sum(new_efficient_teacher_count), sum(app_active_count), "
                        + "sum(new_entered_org_count), sum(paid_teacher_count), sum(paid_student_count), "
                        + "sum(paid_org_count), sum(order_count), sum(first_paid_order_count), sum(paid_order_money),"
                        + " sum(cancel_order_money), sum(actual_paid_order_money), sum(actual_cancel_order_money), "
                        + "sum(paid_class_money), sum(actual_paid_class_money), sum(new_paid_teacher_count), "
                        + "sum(new_paid_student_count), sum(new_paid_org_count), sum(confirm_paid_teacher_count), "
                        + "sum(confirm_paid_student_count), sum(confirm_paid_org_count), "
                        + "sum(non_special_order_count) ");
        sql.append(", subject_id ");
        Map<String, Object> paramMap = new HashMap<String, Object>();
        Integer teacherFilter = para.getTeacherFilter();
        if (teacherFilter == TeacherFilter.ALL.ordinal()) {
            sql.append(" from yunying_statistics.sz_account_statistics_by_subject_day ");
            sql.append(STATISTICS_DETAIL_WHERE_ACCOUNT);
            if (manager.getAreaId() != null) {
                sql.append(WHERE_ACCOUNT_AREA);
            }
            setPara(manager, paramMap, para, true);
        } else {
            sql.append(" from yunying_statistics.sz_manager_statistics_by_subject_day ");
            sql.append(STATISTICS_DETAIL_WHERE_MANAGER);
            setPara(manager, paramMap, para, false);
        }
        // Spring expands subjectIds into one placeholder per element of the IN list. It is put
        // into the map below, after setPara.
        sql.append(" and subject_id in (:subjectIds)");
        sql.append(" and start_time>=:startTime");
        sql.append(" and start_time<:endTime");
        sql.append(" group by subject_id ");
        paramMap.put("subjectIds", subjectIds);
        List<StatisticsDetail> statisticsDetails;
        statisticsDetails = namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                new RowMapper<StatisticsDetail>() {
                    @Override
                    public StatisticsDetail mapRow(ResultSet rs, int rowNum) throws SQLException, DataAccessException {
                        int index = 0;
                        StatisticsDetail sDetail = new StatisticsDetail();
                        sDetail.setNewEfficientTeacherCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setAppActiveCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setNewEnteredOrgCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setPaidTeacherCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setPaidStudentCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setPaidOrgCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setOrderCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setFirstPaidOrderCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setPaidOrderMoney(JdbcUtil.getDouble(rs, ++index));
                        sDetail.setCancelOrderMoney(JdbcUtil.getDouble(rs, ++index));
                        sDetail.setActualPaidOrderMoney(JdbcUtil.getDouble(rs, ++index));
                        sDetail.setActualCancelOrderMoney(JdbcUtil.getDouble(rs, ++index));
                        sDetail.setPaidClassMoney(JdbcUtil.getDouble(rs, ++index));
                        sDetail.setActualPaidClassMoney(JdbcUtil.getDouble(rs, ++index));
                        sDetail.setNewPaidTeacherCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setNewPaidStudentCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setNewPaidOrgCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setConfirmPaidTeacherCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setConfirmPaidStudentCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setConfirmPaidOrgCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setNonSpecialOrderCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setSubjectId(JdbcUtil.getLong(rs, ++index));
                        return sDetail;
                    }
                });
        return statisticsDetails;
    }

    /**
     * Per-day counterpart of getDetailsBySubject: one row per stored subject and day in the range,
     * unsummed. start_time is at position 22 and subject_id at 23, after the 21 columns of
     * STATISTICS_DETAIL_QUERY. Table and filter choice match getDetailsBySubject, so manager rows
     * are again not narrowed by contain_lower.
     */
    @Override
    public List<StatisticsDetail> getDetailsBySubjectDay(Manager manager, AnalysisRequest para, Collection<Long> subjectIds) {
        StringBuilder sql = new StringBuilder(STATISTICS_DETAIL_QUERY);
        sql.append(", start_time, subject_id ");
        Map<String, Object> paramMap = new HashMap<String, Object>();
        Integer teacherFilter = para.getTeacherFilter();
        if (teacherFilter == TeacherFilter.ALL.ordinal()) {
            sql.append(" from yunying_statistics.sz_account_statistics_by_subject_day ");
            sql.append(STATISTICS_DETAIL_WHERE_ACCOUNT);
            if (manager.getAreaId() != null) {
                sql.append(WHERE_ACCOUNT_AREA);
            }
            setPara(manager, paramMap, para, true);
        } else {
            // The table name has no trailing space, but the WHERE fragment that follows begins
            // with one, so the SQL still separates them.
            sql.append(" from yunying_statistics.sz_manager_statistics_by_subject_day");
            sql.append(STATISTICS_DETAIL_WHERE_MANAGER);
            setPara(manager, paramMap, para, false);
        }
        sql.append(" and subject_id in (:subjectIds)");
        sql.append(" and start_time>=:startTime");
        sql.append(" and start_time<:endTime");
        paramMap.put("subjectIds", subjectIds);
        List<StatisticsDetail> statisticsDetails;
        statisticsDetails = namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                new RowMapper<StatisticsDetail>() {
                    @Override
                    public StatisticsDetail mapRow(ResultSet rs, int rowNum) throws SQLException, DataAccessException {
                        int index = 0;
                        StatisticsDetail sDetail = new StatisticsDetail();
                        sDetail.setNewEfficientTeacherCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setAppActiveCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setNewEnteredOrgCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setPaidTeacherCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setPaidStudentCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setPaidOrgCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setOrderCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setFirstPaidOrderCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setPaidOrderMoney(JdbcUtil.getDouble(rs, ++index));
                        sDetail.setCancelOrderMoney(JdbcUtil.getDouble(rs, ++index));
                        sDetail.setActualPaidOrderMoney(JdbcUtil.getDouble(rs, ++index));
                        sDetail.setActualCancelOrderMoney(JdbcUtil.getDouble(rs, ++index));
                        sDetail.setPaidClassMoney(JdbcUtil.getDouble(rs, ++index));
                        sDetail.setActualPaidClassMoney(JdbcUtil.getDouble(rs, ++index));
                        sDetail.setNewPaidTeacherCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setNewPaidStudentCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setNewPaidOrgCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setConfirmPaidTeacherCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setConfirmPaidStudentCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setConfirmPaidOrgCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setNonSpecialOrderCount(JdbcUtil.getInt(rs, ++index));
                        sDetail.setTime(JdbcUtil.getTimestamp(rs, ++index));
                        sDetail.setSubjectId(JdbcUtil.getLong(rs, ++index));
                        return sDetail;
                    }
                });
        return statisticsDetails;
    }

}
