/*
 * Builds and runs the SQL behind statistics drill-down lists, most in a by-city and a by-manager
 * form, and maps each detail row into a StatisticsDataDetails. A query starts a from/where clause
 * that filters either on city ids or on the manager hierarchy columns through one of the two
 * manager-clause builders. Metric-specific filters are then appended, binding named parameters
 * into a shared map, and a paging helper counts the rows and appends a limit before the select
 * list is put in front. Row setters read columns strictly by position and return the last index
 * read, so a caller can go on to read appended columns such as city_id or the thirteen hierarchy
 * ids. A null PageDto means an unpaged export; in the by-manager forms it also adds the hierarchy
 * columns to each row.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.StatisticsDataDetailsDao;
import com.ixtavan.shizi.dao.conditions.StatisticsQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.teacher.TeacherFilter;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.StatisticsDataDetails;
import com.ixtavan.shizi.util.JdbcUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Spring repository. Efficient-teacher queries and their counts go through the template qualified
 * as prod, and every other query and count goes through the service template, so a page count and
 * the page it sizes run on the same template.
 */
@Repository
public class StatisticsDataDetailsDaoImpl implements StatisticsDataDetailsDao {
    /**
     * Used only by the two efficient-teacher queries and by dealWithPagesProd, which counts rows
     * for them.
     */
    @Autowired
    @Qualifier("namedParameterJdbcTemplateProd")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * Template for every other detail query, every other count and the signup union.
     */
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplateService;

    /**
     * Thirteen hierarchy columns of the efficient-teacher table in the order setDateDetailsMids
     * stores them into mids[0..12]: level-2 id, level-1 id, level-1 slots 1 to 5, level-0 id,
     * level-0 slots 1 to 5. It is selected only by the unpaged by-manager efficient-teacher query.
     */
    private static final String EFFICIENT_MID_ITEMS = " efficient_m2_id, efficient_m1_id, efficient_m1id_1, efficient_m1id_2, efficient_m1id_3, " +
            "efficient_m1id_4, efficient_m1id_5, efficient_m0_id, efficient_m0id_1, efficient_m0id_2," +
            " efficient_m0id_3, efficient_m0id_4, efficient_m0id_5";

    /**
     * Same thirteen-slot layout for the yunying_statistics tables. Any select that includes it
     * must place it directly after its base columns, because setDateDetailsMids reads the thirteen
     * positions that follow the index the base setter returns.
     */
    private static final String MID_ITEMS = " m2id_0, m1id_0, m1id_1, m1id_2, m1id_3, m1id_4," +
            " m1id_5, m0id_0, m0id_1, m0id_2, m0id_3, m0id_4, m0id_5";

    /**
     * Four columns read in this order by setEfficientTeacherDetail: teacher id, city, org and
     * first efficient date.
     */
    private static final String EFFICIENT_TEACHER_SELECT = "select uid, efficient_city_id, efficient_org_id, " +
            "first_efficient_date";

    /**
     * Org, city and date, matching the three reads of setNewEnterOrgDetail.
     */
    private static final String FIRST_EFFICIENT_ORG_SELECT = "select org_id, city_id, first_efficient_date ";

    /**
     * Teacher, city, org and active date, matching setAppActiveDetail.
     */
    private static final String APP_ACTIVE_SELECT = "select teacher_user_id, city_id, org_id, app_active_date";

    /**
     * Seven columns in the exact order setNewPaidDetail reads them; course_type is read as an int
     * and first_trade_date becomes the row time.
     */
    private static final String NEW_PAID_DETAIL_SELECT = "select teacher_user_id, student_user_id, purchase_id, " +
            "org_id, course_type, city_id, first_trade_date ";

    /**
     * The min aggregate works with the group by that the confirm-paid builders append, so each
     * group's time is its earliest trade_date; the four plain columns are read by
     * setConfirmPaidDetail before it.
     */
    private static final String CONFIRM_PAID_DETAIL_SELECT = "select teacher_user_id, student_user_id, " +
            "org_id, city_id, min(trade_date)";

    /**
     * Three columns for setQuickNewTeacherDetail; the by-city query appends city_id as a fourth.
     */
    private static final String QUICK_NEW_TEACHER_SELECT = "select teacher_user_id, org_id, regist_date";

    /**
     * Eleven columns for setActualOrderDetail. status must stay last, because that setter reads it
     * after the amounts and uses it to choose their sign.
     */
    private static final String ACTUAL_ORDER_DETAIL_SELECT = "select teacher_user_id, purchase_id," +
            " parent_purchase_type, parent_purchase_id, org_id, student_user_id, pay_money, actual_pay_money, " +
            "trade_time, course_type, status";

    /**
     * Nine columns for setPaidOrderDetail; paid_money and actual_paid_money land in payMoney and
     * actualPayMoney.
     */
    private static final String PAID_ORDER_INFO_SELECT = "select purchase_id, parent_purchase_id, " +
            "org_id, paid_money, actual_paid_money, trade_time, teacher_user_id, student_user_id, course_type";

    /**
     * Ten columns read by setNormalOrderInfo.
     */
    private static final String ORDER_INFO_SELECT = "select purchase_id, parent_purchase_type, " +
            "parent_purchase_id, org_id, pay_money, actual_pay_money, trade_time, teacher_user_id, student_user_id, " +
            "course_type";

    /**
     * Eight columns read by setFirstOrderDataDetails; first_paid_time supplies the row time.
     */
    private static final String FIRST_ORDER_SELECT = "select purchase_id, org_id, pay_money, actual_pay_money, " +
            "first_paid_time, teacher_user_id, student_user_id, course_type";

    /**
     * Eight columns read by setDataDetails. The second select of the signup union must produce
     * eight values in this same order, followed by city_id or the hierarchy columns, or the union
     * will not line up.
     */
    private static final String ORDER_DETAIL_SELECT = "select purchase_id, parent_purchase_type, " +
            "parent_purchase_id, student_user_id, org_id, pay_money, actual_pay_money, trade_time";

    /**
     * Lists teachers whose first efficient date is among the requested dates, optionally limited
     * to cities, reading cdb.user_manager_map through the prod template. With a PageDto the
     * matching rows are counted first and a limit is appended; with null every matching row is
     * returned.
     */
    @Override
    public List<StatisticsDataDetails> getNewEfficientTeacherDetailByCity(StatisticsQueryConditions condition,
                                                                          PageDto pageDto) {
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder from = new StringBuilder(" from cdb.user_manager_map where");
        // An empty or null city list falls back to "where true", so each " and ..." clause
        // appended later attaches to a valid predicate.
        if (!CollectionUtils.isEmpty(condition.getCityIds())) {
            from.append(" efficient_city_id in (:cityIds)");
            params.put("cityIds", condition.getCityIds());
        } else {
            from.append(" true");
        }
        appendEfficientTeacherQueryCondition(from, params, condition);
        // Paging has to come last because it appends the limit, after which no further condition
        // can be added. Its count also runs on the prod template, matching the query below.
        dealWithPagesProd(pageDto, from, params);
        // The select list is put in front only now, so that the count could reuse the bare from
        // clause; for a page the text ends "... first_efficient_date in (:dates) limit
        // <firstNum>,<pageSize>".
        String sql = EFFICIENT_TEACHER_SELECT + from.toString();
        return namedParameterJdbcTemplate.query(sql, params, new ResultSetExtractor<List<StatisticsDataDetails>>() {

            @Override
            public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                    DataAccessException {
                List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                while (rs.next()) {
                    int i = 0;
                    StatisticsDataDetails sdd = new StatisticsDataDetails();
                    // The index returned here is not used further, because no columns follow the
                    // four base ones in this select.
                    i = setEfficientTeacherDetail(sdd, rs, i);
                    result.add(sdd);
                }
                return result;
            }
        });
    }

    /**
     * Manager view of the efficient-teacher list, built on the efficient_ hierarchy columns of
     * cdb.user_manager_map and run on the prod template.
     */
    @Override
    public List<StatisticsDataDetails> getNewEfficientTeacherDetailByManager(StatisticsQueryConditions condition,
                                                                             PageDto pageDto) {
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder from = appendEfficientQueryByManager("cdb.user_manager_map", params, condition);
        appendEfficientTeacherQueryCondition(from, params, condition);
        dealWithPagesProd(pageDto, from, params);
        // A null page marks an export: the thirteen efficient hierarchy columns are added to the
        // select and read back into mids.
        final boolean export = (pageDto == null);
        String sql;
        if (export) {
            // EFFICIENT_MID_ITEMS begins with a space, so the comma joins it cleanly to
            // first_efficient_date.
            sql = EFFICIENT_TEACHER_SELECT + "," + EFFICIENT_MID_ITEMS + from.toString();
        } else {
            sql = EFFICIENT_TEACHER_SELECT + from.toString();
        }
        return namedParameterJdbcTemplate.query(sql, params, new ResultSetExtractor<List<StatisticsDataDetails>>() {

            @Override
            public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                    DataAccessException {
                List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                // Export rows read the four base columns at positions 1 to 4 and the hierarchy
                // columns at 5 to 17; the paged branch stops after position 4.
                if (export) {
                    while (rs.next()) {
                        int i = 0;
                        StatisticsDataDetails sdd = new StatisticsDataDetails();
                        i = setEfficientTeacherDetail(sdd, rs, i);
                        setDateDetailsMids(sdd, rs, i);
                        result.add(sdd);
                    }
                } else {
                    while (rs.next()) {
                        int i = 0;
                        StatisticsDataDetails sdd = new StatisticsDataDetails();
                        i = setEfficientTeacherDetail(sdd, rs, i);
                        result.add(sdd);
                    }
                }
                return result;
            }
        });
    }

    /**
     * Reads the four EFFICIENT_TEACHER_SELECT columns after the given index, incrementing before
     * each read because JDBC columns are 1-based. Starting from 0 it reads positions 1 to 4 and
     * returns 4.
     */
    private int setEfficientTeacherDetail(StatisticsDataDetails sdd, ResultSet rs, int index) throws SQLException {
        index++;
        sdd.setTid(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setCityId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setOrgId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setTime(JdbcUtil.getTimestamp(rs, index));

        return index;
    }

    /**
     * A teacher filter of INDIVIDUAL keeps rows with efficient_org_id 0, ORGANIZATION keeps
     * positive ones, and any other code adds no org clause. User ids narrow the result only when
     * the list is non-null. The date list is bound on every call, so each efficient-teacher query
     * is limited to the given dates.
     */
    private void appendEfficientTeacherQueryCondition(StringBuilder from, Map<String, Object> params,
                                                      StatisticsQueryConditions condition) {
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            from.append(" and efficient_org_id=0");
        } else if (condition.getTeacherFilter() == TeacherFilter.ORGANIZATION.getCode()) {
            from.append(" and efficient_org_id>0");
        }

        if (condition.getUserIds() != null) {
            from.append(" and uid in (:userIds)");
            params.put("userIds", condition.getUserIds());
        }

        from.append(" and first_efficient_date in (:dates)");
        params.put("dates", condition.getDates());
    }

    /**
     * Starts the from clause for a manager's view using the efficient_ columns of the named table
     * and binds :mid and :m2Id. The condition must carry a manager whose type enum is set, since
     * switching on a null enum throws NullPointerException. The builder is returned so callers can
     * keep appending " and ..." clauses.
     */
    private StringBuilder appendEfficientQueryByManager(String tableName, Map<String, Object> params,
                                                        StatisticsQueryConditions condition) {
        StringBuilder from = new StringBuilder(" from ");
        from.append(tableName);
        from.append(" where");

        Manager manager = condition.getManager();
        Integer containLower = condition.getContainLower();

        ManagerType managerType = manager.getTypeEnum();
        DutyType dutyType = manager.getDutyTypeEnum();

        switch (managerType) {
            // Level-2 manager: rows whose level-2 id is this manager. When lower levels are
            // excluded, only rows with efficient_m1_id 0 are kept.
            case M2:
                from.append(" efficient_m2_id=:mid");
                if (containLower == BizConf.FALSE) {
                    from.append(" and efficient_m1_id=0");
                }
                break;
            case M1:
                // An M1 with a non-null duty type other than TUOZHAN is matched through the five
                // slot columns, under the condition's m2Id and only on rows flagged
                // efficient_operating=1. A null duty type falls through to the single-column
                // branch.
                if ((dutyType != null) && (dutyType != DutyType.TUOZHAN)) {
                    from.append(" efficient_m2_id=:m2Id and efficient_operating=1");
                    if (containLower == BizConf.TRUE) {
                        // Including lower levels: the row matches if any of the five level-1 slots
                        // holds this manager.
                        from.append(" and (efficient_m1id_1=:mid or efficient_m1id_2=:mid" +
                                " or efficient_m1id_3=:mid or efficient_m1id_4=:mid or efficient_m1id_5=:mid)");
                    } else {
                        // Excluding lower levels: a slot counts only when its paired level-0 slot
                        // is 0. SQL binds AND tighter than OR, so each "m1 and m0" pair is a
                        // single term. For example, with mid 7 a row with efficient_m1id_3=7 and
                        // efficient_m0id_3=0 matches, but one with efficient_m0id_3=12 does not.
                        from.append(" and (efficient_m1id_1=:mid and efficient_m0id_1=0 or " +
                                "efficient_m1id_2=:mid and efficient_m0id_2=0 or efficient_m1id_3=:mid and" +
                                " efficient_m0id_3=0 or efficient_m1id_4=:mid and efficient_m0id_4=0" +
                                " or efficient_m1id_5=:mid and efficient_m0id_5=0)");
                    }
                } else {
                    // Other M1s are matched on the single efficient_m1_id column; excluding lower
                    // levels keeps only rows with efficient_m0_id 0.
                    from.append(" efficient_m1_id=:mid");
                    if (containLower == BizConf.FALSE) {
                        from.append(" and efficient_m0_id=0");
                    }
                }
                break;
            case M0:
                // An M0 with a non-null, non-TUOZHAN duty type matches any of the five level-0
                // slots under the condition's m2Id on operating rows; other M0s match
                // efficient_m0_id alone.
                if ((dutyType != null) && (dutyType != DutyType.TUOZHAN)) {
                    from.append(" efficient_m2_id=:m2Id and efficient_operating=1 " +
                            "and (efficient_m0id_1=:mid or efficient_m0id_2=:mid" +
                            " or efficient_m0id_3=:mid or efficient_m0id_4=:mid or efficient_m0id_5=:mid)");
                } else {
                    from.append(" efficient_m0_id=:mid");
                }
                break;
        }
        // Both parameters are bound in every case, even when the chosen clause uses only :mid; the
        // named-parameter template ignores map entries that the SQL does not reference.
        params.put("mid", manager.getId());
        params.put("m2Id", condition.getM2Id());

        return from;
    }

    /**
     * Lists organisations whose first efficient date is among the dates, from
     * sz_first_efficient_org through the service template. An INDIVIDUAL teacher filter returns an
     * immutable empty list without querying. Other filter codes do not narrow the result, because
     * the org conditions never read the teacher filter.
     */
    @Override
    public List<StatisticsDataDetails> getNewEnteredOrgDetailByCity(StatisticsQueryConditions condition,
                                                                    PageDto pageDto) {
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            return Collections.emptyList();
        }
        StringBuilder from = new StringBuilder(" from yunying_statistics.sz_first_efficient_org where");
        Map<String, Object> params = new HashMap<String, Object>();
        if (!CollectionUtils.isEmpty(condition.getCityIds())) {
            from.append(" city_id in (:cityIds)");
            params.put("cityIds", condition.getCityIds());
        } else {
            from.append(" true");
        }
        appendNewEnterOrgQueryCondition(from, params, condition);

        // Count and limit come after all conditions, for the same reason as in the other paged
        // queries.
        dealWithPages(pageDto, from, params);

        String sql = FIRST_EFFICIENT_ORG_SELECT + from.toString();
        return namedParameterJdbcTemplateService.query(sql, params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        while (rs.next()) {
                            int i = 0;
                            StatisticsDataDetails sdd = new StatisticsDataDetails();
                            // Only the three base columns are selected here, so the returned index
                            // is not needed.
                            setNewEnterOrgDetail(sdd, rs, i);
                            result.add(sdd);
                        }
                        return result;
                    }
                });
    }

    /**
     * Manager view of newly entered organisations, using the plain hierarchy columns rather than
     * the efficient_ ones; an INDIVIDUAL filter returns an empty list.
     */
    @Override
    public List<StatisticsDataDetails> getNewEnteredOrgDetailByManager(StatisticsQueryConditions condition,
                                                                       PageDto pageDto) {
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            return Collections.emptyList();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder from = generateQueryFromByManager(
                "yunying_statistics.sz_first_efficient_org", params, condition);
        appendNewEnterOrgQueryCondition(from, params, condition);
        dealWithPages(pageDto, from, params);
        final boolean export = (pageDto == null);
        String sql;
        if (export) {
            // An export adds the thirteen hierarchy columns, which are read starting at position
            // 4, right after org, city and date.
            sql = FIRST_EFFICIENT_ORG_SELECT + "," + MID_ITEMS + from.toString();
        } else {
            sql = FIRST_EFFICIENT_ORG_SELECT + from.toString();
        }
        return namedParameterJdbcTemplateService.query(sql, params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        if (export) {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                i = setNewEnterOrgDetail(sdd, rs, i);
                                setDateDetailsMids(sdd, rs, i);
                                result.add(sdd);
                            }
                        } else {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                // The paged branch ignores the returned index because nothing
                                // follows the base columns.
                                setNewEnterOrgDetail(sdd, rs, i);
                                result.add(sdd);
                            }
                        }
                        return result;
                    }
                });
    }

    /**
     * Adds the optional org id list, then the required date list on first_efficient_date.
     */
    private void appendNewEnterOrgQueryCondition(StringBuilder from, Map<String, Object> params,
                                                 StatisticsQueryConditions condition) {
        if (condition.getOrgIds() != null) {
            from.append(" and org_id in (:orgIds)");
            params.put("orgIds", condition.getOrgIds());
        }
        from.append(" and first_efficient_date in (:dates)");
        params.put("dates", condition.getDates());
    }

    /**
     * Reads org, city and date at index+1 to index+3; starting from 0 it returns 3, which is where
     * setDateDetailsMids continues.
     */
    private int setNewEnterOrgDetail(StatisticsDataDetails sdd, ResultSet rs, int index) throws SQLException {
        index++;
        sdd.setOrgId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setCityId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setTime(JdbcUtil.getTimestamp(rs, index));

        return index;
    }

    /**
     * Lists teachers active in the app on the given dates, from sz_app_active_teacher, optionally
     * limited to cities; paging works as in the other city queries.
     */
    @Override
    public List<StatisticsDataDetails> getAppActiveDetailByCity(StatisticsQueryConditions condition,
                                                                PageDto pageDto) {
        StringBuilder from = new StringBuilder(" from yunying_statistics.sz_app_active_teacher where");
        Map<String, Object> params = new HashMap<String, Object>();
        if (!CollectionUtils.isEmpty(condition.getCityIds())) {
            from.append(" city_id in (:cityIds)");
            params.put("cityIds", condition.getCityIds());
        } else {
            from.append(" true");
        }
        appendAppActiveQueryCondition(from, params, condition);

        dealWithPages(pageDto, from, params);

        String sql = APP_ACTIVE_SELECT + from.toString();
        return namedParameterJdbcTemplateService.query(sql, params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        while (rs.next()) {
                            int i = 0;
                            StatisticsDataDetails sdd = new StatisticsDataDetails();
                            // The four base columns are the whole select, so the returned index is
                            // not kept.
                            setAppActiveDetail(sdd, rs, i);
                            result.add(sdd);
                        }
                        return result;
                    }
                });
    }

    /**
     * Manager view of app-active teachers; on export the hierarchy columns follow the four base
     * columns at positions 5 to 17.
     */
    @Override
    public List<StatisticsDataDetails> getAppActiveDetailByManager(StatisticsQueryConditions condition,
                                                                   PageDto pageDto) {
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder from = generateQueryFromByManager(
                "yunying_statistics.sz_app_active_teacher", params, condition);
        appendAppActiveQueryCondition(from, params, condition);
        dealWithPages(pageDto, from, params);
        final boolean export = (pageDto == null);
        String sql;
        if (export) {
            sql = APP_ACTIVE_SELECT + "," + MID_ITEMS + from.toString();
        } else {
            sql = APP_ACTIVE_SELECT + from.toString();
        }
        return namedParameterJdbcTemplateService.query(sql, params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        if (export) {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                i = setAppActiveDetail(sdd, rs, i);
                                setDateDetailsMids(sdd, rs, i);
                                result.add(sdd);
                            }
                        } else {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                setAppActiveDetail(sdd, rs, i);
                                result.add(sdd);
                            }
                        }
                        return result;
                    }
                });
    }

    /**
     * Maps the teacher filter to org_id=0 or org_id>0, narrows by teacher_user_id when user ids
     * are given, and always restricts app_active_date to the date list.
     */
    private void appendAppActiveQueryCondition(StringBuilder from, Map<String, Object> params,
                                               StatisticsQueryConditions condition) {
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            from.append(" and org_id=0");
        } else if (condition.getTeacherFilter() == TeacherFilter.ORGANIZATION.getCode()) {
            from.append(" and org_id>0");
        }

        if (condition.getUserIds() != null) {
            from.append(" and teacher_user_id in (:userIds)");
            params.put("userIds", condition.getUserIds());
        }
        from.append(" and app_active_date in (:dates)");
        params.put("dates", condition.getDates());
    }

    /**
     * Reads teacher, city, org and active date after the index; starting from 0 it returns 4.
     */
    private int setAppActiveDetail(StatisticsDataDetails sdd, ResultSet rs, int index) throws SQLException {
        index++;
        sdd.setTid(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setCityId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setOrgId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setTime(JdbcUtil.getTimestamp(rs, index));

        return index;
    }

    /**
     * Teacher, student and org variants share one builder and differ only in the table they read.
     */
    @Override
    public List<StatisticsDataDetails> getNewPaidTeacherDetailByCity(StatisticsQueryConditions condition,
                                                                     PageDto pageDto) {
        return getNewPaidDetailByCity("yunying_statistics.sz_first_trade_teacher", condition, pageDto);
    }

    @Override
    public List<StatisticsDataDetails> getNewPaidStudentDetailByCity(StatisticsQueryConditions condition,
                                                                     PageDto pageDto) {

        return getNewPaidDetailByCity("yunying_statistics.sz_first_trade_student", condition, pageDto);
    }

    @Override
    public List<StatisticsDataDetails> getNewPaidOrgDetailByCity(StatisticsQueryConditions condition,
                                                                 PageDto pageDto) {
        // An INDIVIDUAL filter returns an empty list before touching the org table.
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            return Collections.emptyList();
        }
        return getNewPaidDetailByCity("yunying_statistics.sz_first_trade_org", condition, pageDto);
    }

    /**
     * Shared city query for the three first-trade tables: city clause or "true", the new-paid
     * conditions, then paging, with seven columns per row.
     */
    private List<StatisticsDataDetails> getNewPaidDetailByCity(String table, StatisticsQueryConditions condition,
                                                               PageDto pageDto) {
        StringBuilder from = new StringBuilder(" from ").append(table).append(" where");
        Map<String, Object> params = new HashMap<String, Object>();
        if (!CollectionUtils.isEmpty(condition.getCityIds())) {
            from.append(" city_id in (:cityIds)");
            params.put("cityIds", condition.getCityIds());
        } else {
            from.append(" true");
        }
        appendNewPaidDetailQueryCondition(from, params, condition);

        dealWithPages(pageDto, from, params);
        String sql = NEW_PAID_DETAIL_SELECT + from.toString();
        return namedParameterJdbcTemplateService.query(sql, params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        while (rs.next()) {
                            int i = 0;
                            StatisticsDataDetails sdd = new StatisticsDataDetails();
                            // The seven base columns are the whole row, so the returned index is
                            // not used.
                            setNewPaidDetail(sdd, rs, i);
                            result.add(sdd);
                        }
                        return result;
                    }
                });
    }

    @Override
    public List<StatisticsDataDetails> getNewPaidTeacherDetailByManager(StatisticsQueryConditions condition,
                                                                        PageDto pageDto) {
        // Teacher, student and org manager variants share one builder and differ only in the
        // table.
        return getNewPaidDetailByManager("yunying_statistics.sz_first_trade_teacher", condition, pageDto);
    }

    @Override
    public List<StatisticsDataDetails> getNewPaidStudentDetailByManager(StatisticsQueryConditions condition,
                                                                        PageDto pageDto) {
        return getNewPaidDetailByManager("yunying_statistics.sz_first_trade_student", condition, pageDto);
    }

    @Override
    public List<StatisticsDataDetails> getNewPaidOrgDetailByManager(StatisticsQueryConditions condition,
                                                                    PageDto pageDto) {
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            return Collections.emptyList();
        }
        return getNewPaidDetailByManager("yunying_statistics.sz_first_trade_org", condition, pageDto);
    }

    /**
     * Shared manager query for the first-trade tables; export adds the hierarchy columns at
     * positions 8 to 20, after the seven base columns.
     */
    private List<StatisticsDataDetails> getNewPaidDetailByManager(String table, StatisticsQueryConditions condition,
                                                                  PageDto pageDto) {
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder from = generateQueryFromByManager(table, params, condition);
        appendNewPaidDetailQueryCondition(from, params, condition);
        dealWithPages(pageDto, from, params);
        final boolean export = (pageDto == null);
        String sql;
        if (export) {
            sql = NEW_PAID_DETAIL_SELECT + "," + MID_ITEMS + from.toString();
        } else {
            sql = NEW_PAID_DETAIL_SELECT + from.toString();
        }
        return namedParameterJdbcTemplateService.query(sql, params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        if (export) {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                i = setNewPaidDetail(sdd, rs, i);
                                setDateDetailsMids(sdd, rs, i);
                                result.add(sdd);
                            }
                        } else {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                i = setNewPaidDetail(sdd, rs, i);
                                result.add(sdd);
                            }
                        }
                        return result;
                    }
                });
    }

    /**
     * Teacher filter first, then user ids and org ids joined by OR inside one parenthesised group,
     * then the required date clause. With user ids [5] and org ids [9] it appends " and
     * (teacher_user_id in (:userIds) or org_id in (:orgIds))". With only org ids no parenthesis is
     * opened, and first stays true so none is closed.
     */
    private void appendNewPaidDetailQueryCondition(StringBuilder from, Map<String, Object> params,
                                                   StatisticsQueryConditions condition) {
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            from.append(" and org_id=0");
        } else if (condition.getTeacherFilter() == TeacherFilter.ORGANIZATION.getCode()) {
            from.append(" and org_id>0");
        }
        boolean first = true;
        if (condition.getUserIds() != null) {
            from.append(" and (teacher_user_id in (:userIds)");
            params.put("userIds", condition.getUserIds());
            first = false;
        }
        if (condition.getOrgIds() != null) {
            if (first) {
                from.append(" and org_id in (:orgIds)");
            } else {
                from.append(" or org_id in (:orgIds)");
            }
            params.put("orgIds", condition.getOrgIds());
        }
        if (!first) {
            from.append(")");
        }

        from.append(" and first_trade_date in (:dates)");
        params.put("dates", condition.getDates());
    }

    /**
     * Reads teacher, student, purchase, org, course type, city and trade date in
     * NEW_PAID_DETAIL_SELECT order; starting from 0 it returns 7.
     */
    private int setNewPaidDetail(StatisticsDataDetails sdd, ResultSet rs, int index) throws SQLException {
        index++;
        sdd.setTid(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setStuId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setPurchaseId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setOrgId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setCourseType(JdbcUtil.getInt(rs, index));
        index++;
        sdd.setCityId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setTime(JdbcUtil.getTimestamp(rs, index));

        return index;
    }

    @Override
    public List<StatisticsDataDetails> getConfirmPaidTeacherDetailByCity(StatisticsQueryConditions condition,
                                                                         PageDto pageDto) {
        // The column argument chooses what each grouped row stands for: teacher_user_id,
        // student_user_id or org_id. false means every course type is included.
        return getConfirmPaidDetailByCity(false, "teacher_user_id", condition, pageDto);
    }

    @Override
    public List<StatisticsDataDetails> getConfirmPaidStudentDetailByCity(StatisticsQueryConditions condition,
                                                                         PageDto pageDto) {
        return getConfirmPaidDetailByCity(false, "student_user_id", condition, pageDto);
    }

    @Override
    public List<StatisticsDataDetails> getConfirmPaidOrgDetailByCity(StatisticsQueryConditions condition,
                                                                     PageDto pageDto) {
        return getConfirmPaidDetailByCity(false, "org_id", condition, pageDto);
    }

    @Override
    public List<StatisticsDataDetails> getQuickConfirmPaidStudentDetailByCity(StatisticsQueryConditions condition,
                                                                              PageDto pageDto) {
        // Quick variants pass true, which limits rows to course_type 4; an INDIVIDUAL filter
        // returns an empty list before any query.
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            return Collections.emptyList();
        }
        return getConfirmPaidDetailByCity(true, "student_user_id", condition, pageDto);
    }

    @Override
    public List<StatisticsDataDetails> getQuickConfirmPaidOrgDetailByCity(StatisticsQueryConditions condition,
                                                                          PageDto pageDto) {
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            return Collections.emptyList();
        }
        return getConfirmPaidDetailByCity(true, "org_id", condition, pageDto);
    }

    /**
     * Confirmed-paid list from sz_paid_money_info, grouped so that each row is one distinct value
     * of column. Unlike the other city queries, paging is split: the distinct count runs first,
     * and the limit is added only after the group by.
     */
    private List<StatisticsDataDetails> getConfirmPaidDetailByCity(boolean isQuickOrder, String column,
                                                                   StatisticsQueryConditions condition,
                                                                   PageDto pageDto) {
        StringBuilder from = new StringBuilder(" from yunying_statistics.sz_paid_money_info where");
        Map<String, Object> params = new HashMap<String, Object>();
        if (!CollectionUtils.isEmpty(condition.getCityIds())) {
            from.append(" city_id in (:cityIds)");
            params.put("cityIds", condition.getCityIds());
        } else {
            from.append(" true");
        }
        // Excludes rows whose grouping column is 0; for the student variant this appends " and
        // student_user_id>0".
        from.append(" and ").append(column).append(">0");
        appendConfirmPaidDetailQueryCondition(from, params, isQuickOrder, condition);

        // Counts distinct values of column over the same where clause, which equals the number of
        // groups the grouped query returns. The helper appends no limit, because the group by must
        // come before it.
        dealWithPagesForDistinct(column, pageDto, from, params);
        from.append(" group by ").append(column);
        if (pageDto != null) {
            // The limit after the group by pages over groups; with firstNum 20 and page size 10 it
            // returns groups 21 to 30.
            from.append(" limit ").append(pageDto.firstNum()).append(",").append(pageDto.getPageSize());
        }

        // For the student variant the text reads "select teacher_user_id, student_user_id, org_id,
        // city_id, min(trade_date) from ... group by student_user_id".
        String sql = CONFIRM_PAID_DETAIL_SELECT + from.toString();
        return namedParameterJdbcTemplateService.query(sql, params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        while (rs.next()) {
                            int i = 0;
                            StatisticsDataDetails sdd = new StatisticsDataDetails();
                            setConfirmPaidDetail(sdd, rs, i);
                            result.add(sdd);
                        }
                        return result;
                    }
                });
    }

    @Override
    public List<StatisticsDataDetails> getConfirmPaidTeacherDetailByManager(StatisticsQueryConditions condition,
                                                                            PageDto pageDto) {
        // Manager counterparts of the confirmed-paid lists, with the same column choice and the
        // same quick-order rules.
        return getConfirmPaidDetailByManager(false, "teacher_user_id", condition, pageDto);
    }

    @Override
    public List<StatisticsDataDetails> getConfirmPaidStudentDetailByManager(StatisticsQueryConditions condition,
                                                                            PageDto pageDto) {
        return getConfirmPaidDetailByManager(false, "student_user_id", condition, pageDto);
    }

    @Override
    public List<StatisticsDataDetails> getConfirmPaidOrgDetailByManager(StatisticsQueryConditions condition,
                                                                        PageDto pageDto) {
        return getConfirmPaidDetailByManager(false, "org_id", condition, pageDto);
    }

    @Override
    public List<StatisticsDataDetails> getQuickConfirmPaidStudentDetailByManager(
            StatisticsQueryConditions condition, PageDto pageDto) {
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            return Collections.emptyList();
        }
        return getConfirmPaidDetailByManager(true, "student_user_id", condition, pageDto);
    }

    @Override
    public List<StatisticsDataDetails> getQuickConfirmPaidOrgDetailByManager(StatisticsQueryConditions condition,
                                                                             PageDto pageDto) {
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            return Collections.emptyList();
        }
        return getConfirmPaidDetailByManager(true, "org_id", condition, pageDto);
    }

    /**
     * Builds the manager clause on sz_paid_money_info, then applies the same column filter,
     * distinct count, group by and limit order as the city form.
     */
    private List<StatisticsDataDetails> getConfirmPaidDetailByManager(boolean isQuickOrder, String column,
                                                                      StatisticsQueryConditions condition,
                                                                      PageDto pageDto) {
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder from = generateQueryFromByManager("yunying_statistics.sz_paid_money_info",
                params, condition);
        from.append(" and ").append(column).append(">0");
        appendConfirmPaidDetailQueryCondition(from, params, isQuickOrder, condition);
        dealWithPagesForDistinct(column, pageDto, from, params);
        from.append(" group by ").append(column);
        if (pageDto != null) {
            from.append(" limit ").append(pageDto.firstNum()).append(",").append(pageDto.getPageSize());
        }
        final boolean export = (pageDto == null);
        String sql;
        if (export) {
            // On export the hierarchy columns follow min(trade_date) and are read from position 6
            // to 18.
            sql = CONFIRM_PAID_DETAIL_SELECT + "," + MID_ITEMS + from.toString();
        } else {
            sql = CONFIRM_PAID_DETAIL_SELECT + from.toString();
        }
        return namedParameterJdbcTemplateService.query(sql, params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        if (export) {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                i = setConfirmPaidDetail(sdd, rs, i);
                                setDateDetailsMids(sdd, rs, i);
                                result.add(sdd);
                            }
                        } else {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                i = setConfirmPaidDetail(sdd, rs, i);
                                result.add(sdd);
                            }
                        }
                        return result;
                    }
                });
    }

    /**
     * Sets the page count to the number of distinct values of column under the current where
     * clause and then validates the page. Unlike dealWithPages it leaves the limit to the caller,
     * so a group by can be inserted between them. A null page returns without querying.
     */
    private void dealWithPagesForDistinct(String column, PageDto pageDto,
                                          StringBuilder fromSql, Map<String, Object> params) {
        if (pageDto == null) {
            return;
        }
        Integer count = namedParameterJdbcTemplateService.query(
                "select count( distinct " + column + ") " + fromSql.toString(), params,
                new ResultSetExtractor<Integer>() {
                    @Override
                    public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                        // An empty result yields 0 instead of null.
                        if (rs.next()) {
                            return JdbcUtil.getInt(rs, 1);
                        }
                        return 0;
                    }
                });
        pageDto.setCount(count);
        pageDto.validate();
    }

    /**
     * Requires pay_money>1, then the teacher filter, then course_type=4 for quick orders, then
     * user ids OR org ids in one group when user ids are present, and finally the trade_date list.
     * The grouping mirrors appendNewPaidDetailQueryCondition: org ids alone add " and org_id in
     * (:orgIds)" without parentheses.
     */
    private void appendConfirmPaidDetailQueryCondition(StringBuilder from, Map<String, Object> params,
                                                       boolean isQuickOrder,
                                                       StatisticsQueryConditions condition) {
        from.append(" and pay_money>1");
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            from.append(" and org_id=0");
        } else if (condition.getTeacherFilter() == TeacherFilter.ORGANIZATION.getCode()) {
            from.append(" and org_id>0");
        }
        if (isQuickOrder) {
            from.append(" and course_type=4");
        }
        boolean first = true;
        if (condition.getUserIds() != null) {
            from.append(" and (teacher_user_id in (:userIds)");
            params.put("userIds", condition.getUserIds());
            first = false;
        }
        if (condition.getOrgIds() != null) {
            if (first) {
                from.append(" and org_id in (:orgIds)");
            } else {
                from.append(" or org_id in (:orgIds)");
            }
            params.put("orgIds", condition.getOrgIds());
        }
        if (!first) {
            from.append(")");
        }
        from.append(" and trade_date in (:dates)");
        params.put("dates", condition.getDates());
    }

    /**
     * Reads teacher, student, org, city and the aggregated earliest trade date; starting from 0 it
     * returns 5.
     */
    private int setConfirmPaidDetail(StatisticsDataDetails sdd, ResultSet rs, int index) throws SQLException {
        index++;
        sdd.setTid(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setStuId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setOrgId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setCityId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setTime(JdbcUtil.getTimestamp(rs, index));

        return index;
    }

    /**
     * Lists organisation teachers registered on the given dates, from sz_org_teacher; an
     * INDIVIDUAL filter returns an empty list.
     */
    @Override
    public List<StatisticsDataDetails> getQuickNewTeacherDetailByCity(StatisticsQueryConditions condition,
                                                                      PageDto pageDto) {
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            return Collections.emptyList();
        }
        StringBuilder from = new StringBuilder(" from yunying_statistics.sz_org_teacher where");
        Map<String, Object> params = new HashMap<String, Object>();
        if (!CollectionUtils.isEmpty(condition.getCityIds())) {
            from.append(" city_id in (:cityIds)");
            params.put("cityIds", condition.getCityIds());
        } else {
            from.append(" true");
        }
        appendQuickNewTeacherQueryCondition(from, params, condition);
        dealWithPages(pageDto, from, params);
        // city_id is appended after the three base columns, so each row reads it at position 4.
        String sql = QUICK_NEW_TEACHER_SELECT + ", city_id" + from.toString();
        return namedParameterJdbcTemplateService.query(sql, params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {
                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        while (rs.next()) {
                            int i = 0;
                            StatisticsDataDetails sdd = new StatisticsDataDetails();
                            i = setQuickNewTeacherDetail(sdd, rs, i);
                            //补充城市id
                            i++;
                            sdd.setCityId(JdbcUtil.getLong(rs, i));
                            result.add(sdd);
                        }
                        return result;
                    }
                });
    }

    /**
     * Manager view of newly registered organisation teachers; on export the hierarchy columns
     * start at position 4.
     */
    @Override
    public List<StatisticsDataDetails> getQuickNewTeacherDetailByManager(StatisticsQueryConditions condition,
                                                                         PageDto pageDto) {
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            return Collections.emptyList();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder from = generateQueryFromByManager("yunying_statistics.sz_org_teacher",
                params, condition);
        appendQuickNewTeacherQueryCondition(from, params, condition);
        dealWithPages(pageDto, from, params);
        final boolean export = (pageDto == null);
        String sql;
        if (export) {
            sql = QUICK_NEW_TEACHER_SELECT + "," + MID_ITEMS + from.toString();
        } else {
            sql = QUICK_NEW_TEACHER_SELECT + from.toString();
        }
        return namedParameterJdbcTemplateService.query(sql, params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        if (export) {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                i = setQuickNewTeacherDetail(sdd, rs, i);
                                setDateDetailsMids(sdd, rs, i);
                                result.add(sdd);
                            }
                        } else {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                // The paged branch reads only the three base columns and ignores
                                // the returned index.
                                setQuickNewTeacherDetail(sdd, rs, i);
                                result.add(sdd);
                            }
                        }
                        return result;
                    }
                });
    }

    /**
     * Has no teacher filter clause: INDIVIDUAL is handled by the callers' early return, and other
     * codes do not narrow. Optional user ids are matched against teacher_user_id, and the date
     * list applies to regist_date.
     */
    private void appendQuickNewTeacherQueryCondition(StringBuilder from, Map<String, Object> params,
                                                     StatisticsQueryConditions condition) {
        if (condition.getUserIds() != null) {
            from.append(" and teacher_user_id in (:userIds)");
            params.put("userIds", condition.getUserIds());
        }
        from.append(" and regist_date in (:dates)");
        params.put("dates", condition.getDates());
    }

    /**
     * Reads teacher, org and registration date; starting from 0 it returns 3.
     */
    private int setQuickNewTeacherDetail(StatisticsDataDetails sdd, ResultSet rs, int index) throws SQLException {
        index++;
        sdd.setTid(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setOrgId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setTime(JdbcUtil.getTimestamp(rs, index));
        return index;
    }

    /**
     * Lists order rows of every status from sz_order_info through the common order conditions,
     * with no course-type or amount filter. setActualOrderDetail flips the sign of status-2
     * amounts.
     */
    @Override
    public List<StatisticsDataDetails> getOrderDetailByCity(StatisticsQueryConditions condition, PageDto pageDto) {
        StringBuilder from = new StringBuilder(" from yunying_statistics.sz_order_info where");
        Map<String, Object> params = new HashMap<String, Object>();
        if (!CollectionUtils.isEmpty(condition.getCityIds())) {
            from.append(" city_id in (:cityIds)");
            params.put("cityIds", condition.getCityIds());
        } else {
            from.append(" true");
        }
        appendOrderInfoQueryCommonCondition(from, params, condition);
        dealWithPages(pageDto, from, params);

        // city_id follows the eleven base columns and is read at position 12.
        String sql = ACTUAL_ORDER_DETAIL_SELECT + ", city_id" + from.toString();
        return namedParameterJdbcTemplateService.query(sql, params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        while (rs.next()) {
                            int i = 0;
                            StatisticsDataDetails sdd = new StatisticsDataDetails();
                            i = setActualOrderDetail(sdd, rs, i);
                            //补充城市id
                            i++;
                            sdd.setCityId(JdbcUtil.getLong(rs, i));
                            result.add(sdd);
                        }
                        return result;
                    }
                });
    }

    /**
     * Manager view of all order rows; on export the hierarchy columns occupy positions 12 to 24.
     */
    @Override
    public List<StatisticsDataDetails> getOrderDetailByManager(StatisticsQueryConditions condition,
                                                               PageDto pageDto) {
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder from = generateQueryFromByManager("yunying_statistics.sz_order_info",
                params, condition);
        appendOrderInfoQueryCommonCondition(from, params, condition);
        dealWithPages(pageDto, from, params);
        final boolean export = (pageDto == null);
        String sql;
        if (export) {
            sql = ACTUAL_ORDER_DETAIL_SELECT + "," + MID_ITEMS + from.toString();
        } else {
            sql = ACTUAL_ORDER_DETAIL_SELECT + from.toString();
        }
        return namedParameterJdbcTemplateService.query(sql, params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        if (export) {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                i = setActualOrderDetail(sdd, rs, i);
                                setDateDetailsMids(sdd, rs, i);
                                result.add(sdd);
                            }
                        } else {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                setActualOrderDetail(sdd, rs, i);
                                result.add(sdd);
                            }
                        }
                        return result;
                    }
                });
    }

    /**
     * Reads the eleven ACTUAL_ORDER_DETAIL_SELECT columns. The two amounts are held back until
     * status is read, because status decides their sign.
     */
    private int setActualOrderDetail(StatisticsDataDetails sdd, ResultSet rs, int index) throws SQLException {
        index++;
        sdd.setTid(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setPurchaseId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setParentPurchaeType(JdbcUtil.getInt(rs, index));
        index++;
        Long parentPurchaseId = JdbcUtil.getLong(rs, index);
        // A parent purchase id of 0 is stored as null.
        sdd.setParentPurchaseId(parentPurchaseId == 0 ? null : parentPurchaseId);
        index++;
        sdd.setOrgId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setStuId(JdbcUtil.getLong(rs, index));
        index++;
        Double payMoney = JdbcUtil.getDouble(rs, index);
        index++;
        Double actualPayMoney = JdbcUtil.getDouble(rs, index);
        index++;
        sdd.setTime(JdbcUtil.getTimestamp(rs, index));
        index++;
        sdd.setCourseType(JdbcUtil.getInt(rs, index));
        index++;
        Integer status = JdbcUtil.getInt(rs, index);
        // Status 2 stores both amounts negated: pay 100.0 and actual 90.0 become -100.0 and -90.0.
        // Any other status keeps them as read.
        if (status == 2) {
            sdd.setPayMoney(-payMoney);
            sdd.setActualPayMoney(-actualPayMoney);
        } else {
            sdd.setPayMoney(payMoney);
            sdd.setActualPayMoney(actualPayMoney);
        }
        return index;
    }

    /**
     * Paid-money rows from sz_paid_money_info, excluding course_type 4 (the type the quick and
     * signup queries select), filtered by the paid-order conditions and paged.
     */
    @Override
    public List<StatisticsDataDetails> getActualPaidClassDetailByCity(StatisticsQueryConditions condition,
                                                                      PageDto pageDto) {
        StringBuilder from = new StringBuilder(" from yunying_statistics.sz_paid_money_info where");
        Map<String, Object> params = new HashMap<String, Object>();
        if (!CollectionUtils.isEmpty(condition.getCityIds())) {
            from.append(" city_id in (:cityIds)");
            params.put("cityIds", condition.getCityIds());
        } else {
            from.append(" true");
        }
        from.append(" and course_type!=4");
        appendPaidOrderQueryCondition(from, params, condition);

        dealWithPages(pageDto, from, params);
        // city_id follows the nine base columns and is read at position 10.
        String sql = PAID_ORDER_INFO_SELECT + ", city_id" + from.toString();
        return namedParameterJdbcTemplateService.query(sql.toString(), params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        while (rs.next()) {
                            int i = 0;
                            StatisticsDataDetails sdd = new StatisticsDataDetails();
                            i = setPaidOrderDetail(sdd, rs, i);
                            //需要补充城市id
                            i++;
                            sdd.setCityId(JdbcUtil.getLong(rs, i));
                            result.add(sdd);
                        }
                        return result;
                    }
                });
    }

    /**
     * Manager form of the paid-class list, with the same course-type exclusion; export rows carry
     * the hierarchy columns at positions 10 to 22.
     */
    @Override
    public List<StatisticsDataDetails> getActualPaidClassDetailByManager(StatisticsQueryConditions condition,
                                                                         PageDto pageDto) {
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder from = generateQueryFromByManager("yunying_statistics.sz_paid_money_info",
                params, condition);
        from.append(" and course_type!=4");
        appendPaidOrderQueryCondition(from, params, condition);
        dealWithPages(pageDto, from, params);
        final boolean export = (pageDto == null);
        String sql;
        if (export) {
            sql = PAID_ORDER_INFO_SELECT + "," + MID_ITEMS + from.toString();
        } else {
            sql = PAID_ORDER_INFO_SELECT + from.toString();
        }
        return namedParameterJdbcTemplateService.query(sql.toString(), params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        if (export) {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                i = setPaidOrderDetail(sdd, rs, i);
                                setDateDetailsMids(sdd, rs, i);
                                result.add(sdd);
                            }
                        } else {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                setPaidOrderDetail(sdd, rs, i);
                                result.add(sdd);
                            }
                        }
                        return result;
                    }
                });
    }

    /**
     * Teacher filter, then user ids OR a single purchase id grouped in parentheses when user ids
     * are present, then the trade_date list. With only a purchase id it appends " and
     * purchase_id=:purchaseId" without parentheses.
     */
    private void appendPaidOrderQueryCondition(StringBuilder from, Map<String, Object> params,
                                               StatisticsQueryConditions condition) {
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            from.append(" and org_id=0");
        } else if (condition.getTeacherFilter() == TeacherFilter.ORGANIZATION.getCode()) {
            from.append(" and org_id>0");
        }
        boolean first = true;
        if (condition.getUserIds() != null) {
            from.append(" and (teacher_user_id in (:userIds)");
            params.put("userIds", condition.getUserIds());
            first = false;
        }
        if (condition.getPurchaseId() != null) {
            if (first) {
                from.append(" and purchase_id=:purchaseId");
            } else {
                from.append(" or purchase_id=:purchaseId");
            }
            params.put("purchaseId", condition.getPurchaseId());
        }
        if (!first) {
            from.append(")");
        }
        from.append(" and trade_date in (:dates)");
        params.put("dates", condition.getDates());
    }

    /**
     * Reads the nine PAID_ORDER_INFO_SELECT columns, mapping a parent purchase id of 0 to null;
     * starting from 0 it returns 9.
     */
    private int setPaidOrderDetail(StatisticsDataDetails sdd, ResultSet rs, int index) throws SQLException {
        index++;
        sdd.setPurchaseId(JdbcUtil.getLong(rs, index));
        index++;
        Long parentPurchaseId = JdbcUtil.getLong(rs, index);
        sdd.setParentPurchaseId(parentPurchaseId == 0 ? null : parentPurchaseId);
        index++;
        sdd.setOrgId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setPayMoney(JdbcUtil.getDouble(rs, index));
        index++;
        sdd.setActualPayMoney(JdbcUtil.getDouble(rs, index));
        index++;
        sdd.setTime(JdbcUtil.getTimestamp(rs, index));
        index++;
        sdd.setTid(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setStuId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setCourseType(JdbcUtil.getInt(rs, index));

        return index;
    }

    /**
     * Order rows with pay_money above 1, status 1 and a course type other than 4, optionally
     * limited to cities, and paged.
     */
    @Override
    public List<StatisticsDataDetails> getNonSpecialOrderDetailByCity(StatisticsQueryConditions condition,
                                                                      PageDto pageDto) {
        StringBuilder from = new StringBuilder(" from yunying_statistics.sz_order_info where");
        Map<String, Object> params = new HashMap<String, Object>();
        if (!CollectionUtils.isEmpty(condition.getCityIds())) {
            from.append(" city_id in (:cityIds)");
            params.put("cityIds", condition.getCityIds());
        } else {
            from.append(" true");
        }
        from.append(" and pay_money>1 and status=1 and course_type!=4");
        appendOrderInfoQueryCommonCondition(from, params, condition);
        dealWithPages(pageDto, from, params);
        // city_id follows the ten base columns and is read at position 11.
        String sql = ORDER_INFO_SELECT + ", city_id" + from.toString();
        return namedParameterJdbcTemplateService.query(sql.toString(), params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        while (rs.next()) {
                            int i = 0;
                            StatisticsDataDetails sdd = new StatisticsDataDetails();
                            i = setNormalOrderInfo(sdd, rs, i);
                            //补充城市id
                            i++;
                            sdd.setCityId(JdbcUtil.getLong(rs, i));
                            result.add(sdd);
                        }
                        return result;
                    }
                });
    }

    @Override
    public List<StatisticsDataDetails> getOrderCountDetailByManager(StatisticsQueryConditions condition,
                                                                    PageDto pageDto) {
        // Order-count rows are limited only by status 1; the non-special variant also applies the
        // pay_money>1 and course_type!=4 filters.
        return getNormalOrderInfoByManager("yunying_statistics.sz_order_info", condition, pageDto, false);
    }

    @Override
    public List<StatisticsDataDetails> getNonSpecialOrderDetailByManager(StatisticsQueryConditions condition,
                                                                         PageDto pageDto) {
        return getNormalOrderInfoByManager("yunying_statistics.sz_order_info", condition, pageDto, true);
    }

    /**
     * Shared manager query on sz_order_info. The nonSpecialOrder flag adds the amount and
     * course-type filters; status=1 is added in both cases before the common order conditions.
     */
    private List<StatisticsDataDetails> getNormalOrderInfoByManager(String table, StatisticsQueryConditions condition,
                                                                    PageDto pageDto, boolean nonSpecialOrder) {
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder from = generateQueryFromByManager(table, params, condition);
        if (nonSpecialOrder) {
            from.append(" and pay_money>1 and course_type!=4");
        }
        from.append(" and status=1");
        appendOrderInfoQueryCommonCondition(from, params, condition);
        dealWithPages(pageDto, from, params);
        final boolean export = (pageDto == null);
        String sql;
        if (export) {
            sql = ORDER_INFO_SELECT + "," + MID_ITEMS + from.toString();
        } else {
            sql = ORDER_INFO_SELECT + from.toString();
        }
        return namedParameterJdbcTemplateService.query(sql.toString(), params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        if (export) {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                i = setNormalOrderInfo(sdd, rs, i);
                                setDateDetailsMids(sdd, rs, i);
                                result.add(sdd);
                            }
                        } else {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                setNormalOrderInfo(sdd, rs, i);
                                result.add(sdd);
                            }
                        }
                        return result;
                    }
                });
    }

    /**
     * Reads the ten ORDER_INFO_SELECT columns, storing a parent purchase id of 0 as null; starting
     * from 0 it returns 10.
     */
    private int setNormalOrderInfo(StatisticsDataDetails sdd, ResultSet rs, int index) throws SQLException {
        index++;
        sdd.setPurchaseId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setParentPurchaeType(JdbcUtil.getInt(rs, index));
        index++;
        Long parentPurchaseId = JdbcUtil.getLong(rs, index);
        sdd.setParentPurchaseId(parentPurchaseId == 0 ? null : parentPurchaseId);
        index++;
        sdd.setOrgId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setPayMoney(JdbcUtil.getDouble(rs, index));
        index++;
        sdd.setActualPayMoney(JdbcUtil.getDouble(rs, index));
        index++;
        sdd.setTime(JdbcUtil.getTimestamp(rs, index));
        index++;
        sdd.setTid(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setStuId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setCourseType(JdbcUtil.getInt(rs, index));
        return index;
    }

    /**
     * Manager list of first paid orders from sz_first_paid_order on the given first_paid_date
     * values; export rows carry hierarchy columns at positions 9 to 21.
     */
    @Override
    public List<StatisticsDataDetails> getFirstOrderCountDetailByManager(StatisticsQueryConditions condition,
                                                                         PageDto pageDto) {
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder from = generateQueryFromByManager("yunying_statistics.sz_first_paid_order",
                params, condition);
        appendFirstOrderQueryCommonCondition(from, params, condition);
        dealWithPages(pageDto, from, params);
        final boolean export = (pageDto == null);
        String sql;
        if (export) {
            sql = FIRST_ORDER_SELECT + "," + MID_ITEMS + from.toString();
        } else {
            sql = FIRST_ORDER_SELECT + from.toString();
        }
        return namedParameterJdbcTemplateService.query(sql.toString(), params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        if (export) {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                i = setFirstOrderDataDetails(sdd, rs, i);
                                setDateDetailsMids(sdd, rs, i);
                                result.add(sdd);
                            }
                        } else {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                setFirstOrderDataDetails(sdd, rs, i);
                                result.add(sdd);
                            }
                        }
                        return result;
                    }
                });
    }

    /**
     * Applies the teacher filter, optional teacher ids, and the required first_paid_date list; org
     * ids and purchase ids are not used here.
     */
    private void appendFirstOrderQueryCommonCondition(StringBuilder sql, Map<String, Object> params,
                                                      StatisticsQueryConditions condition) {
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            sql.append(" and org_id=0");
        } else if (condition.getTeacherFilter() == TeacherFilter.ORGANIZATION.getCode()) {
            sql.append(" and org_id>0");
        }
        if (condition.getUserIds() != null) {
            sql.append(" and teacher_user_id in (:userIds)");
            params.put("userIds", condition.getUserIds());
        }
        sql.append(" and first_paid_date in (:dates)");
        params.put("dates", condition.getDates());
    }

    /**
     * Reads the eight FIRST_ORDER_SELECT columns; starting from 0 it returns 8.
     */
    private int setFirstOrderDataDetails(StatisticsDataDetails sdd, ResultSet rs, int index) throws SQLException {
        index++;
        sdd.setPurchaseId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setOrgId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setPayMoney(JdbcUtil.getDouble(rs, index));
        index++;
        sdd.setActualPayMoney(JdbcUtil.getDouble(rs, index));
        index++;
        sdd.setTime(JdbcUtil.getTimestamp(rs, index));
        index++;
        sdd.setTid(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setStuId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setCourseType(JdbcUtil.getInt(rs, index));
        return index;
    }

    /**
     * Combines course-type-4 orders whose parent_purchase_type is 0 or 2 with rows from
     * sz_org_sinup_purchase through a union all, optionally limited to cities. An INDIVIDUAL
     * filter returns an empty list.
     */
    @Override
    public List<StatisticsDataDetails> getSignupOrderDetailByCity(StatisticsQueryConditions condition,
                                                                  PageDto pageDto) {
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            return Collections.emptyList();
        }
        // Clears the user ids on the passed condition so that neither half of the union filters by
        // teacher; the caller's object keeps the change after the call.
        condition.setUserIds(null);
        StringBuilder from = new StringBuilder(" from yunying_statistics.sz_order_info where");
        Map<String, Object> params = new HashMap<String, Object>();
        if (!CollectionUtils.isEmpty(condition.getCityIds())) {
            from.append(" city_id in (:cityIds)");
            params.put("cityIds", condition.getCityIds());
        } else {
            from.append(" true");
        }
        from.append(" and course_type=4 and parent_purchase_type in (0,2)");
        appendOrderInfoQueryCommonCondition(from, params, condition);

        //招生单独的订单信息
        StringBuilder from2 = new StringBuilder(" from yunying_statistics.sz_org_sinup_purchase where");
        // The second half reuses :cityIds, which the first half has already bound.
        if (!CollectionUtils.isEmpty(condition.getCityIds())) {
            from2.append(" city_id in (:cityIds)");
        } else {
            from2.append(" true");
        }
        // Putting the same keys into the shared map again stores the same values, so both halves
        // read one parameter set.
        appendOrderInfoQueryCommonCondition(from2, params, condition);

        // Each half is counted on its own and the two counts are added, because the paging helpers
        // count only a single from clause. For example, 30 order rows and 5 signup rows give a
        // count of 35.
        if (pageDto != null) {
            Integer count1 = namedParameterJdbcTemplateService.query("select count(*)" + from.toString(),
                    params, new ResultSetExtractor<Integer>() {
                        @Override
                        public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                            if (rs.next()) {
                                return JdbcUtil.getInt(rs, 1);
                            }
                            return 0;
                        }
                    });
            Integer count2 = namedParameterJdbcTemplateService.query("select count(*)" + from2.toString(),
                    params, new ResultSetExtractor<Integer>() {
                        @Override
                        public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                            if (rs.next()) {
                                return JdbcUtil.getInt(rs, 1);
                            }
                            return 0;
                        }
                    });
            // The count has to be set and validated before firstNum is read for the limit below.
            pageDto.setCount(count1 + count2);

            pageDto.validate();
            //招生订单的实付金额取pay_money
            from.append(" union all (select 0, 1, purchase_id, 0, org_id, pay_money, pay_money, trade_time" +
                    ", city_id ").append(from2).append(")");
            // The limit follows the union's closing parenthesis, so it pages over the combined
            // rows.
            from.append(" limit ").append(pageDto.firstNum()).append(",").append(pageDto.getPageSize());
        } else {
            //招生订单的实付金额取pay_money
            from.append(" union all (select 0, 1, purchase_id, 0, org_id, pay_money, pay_money, trade_time" +
                    ", city_id ").append(from2).append(")");
        }

        // Both halves end in city_id, which queryQuickOrderInfoByCity reads at position 9.
        String sql = ORDER_DETAIL_SELECT + ", city_id" + from.toString();
        return queryQuickOrderInfoByCity(sql, params);
    }

    /**
     * Manager form of the signup union; each half gets its own manager clause, and each is counted
     * separately when paging.
     */
    @Override
    public List<StatisticsDataDetails> getSignupOrderDetailByManager(StatisticsQueryConditions condition,
                                                                     PageDto pageDto) {
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            return Collections.emptyList();
        }
        condition.setUserIds(null);
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder from = generateQueryFromByManager("yunying_statistics.sz_order_info",
                params, condition);
        from.append(" and course_type=4 and parent_purchase_type in (0,2)");
        appendOrderInfoQueryCommonCondition(from, params, condition);

        //招生单独的订单信息
        StringBuilder from2 = generateQueryFromByManager("yunying_statistics.sz_org_sinup_purchase",
                params, condition);
        appendOrderInfoQueryCommonCondition(from2, params, condition);
        String sql;
        if (pageDto != null) {
            Integer count1 = namedParameterJdbcTemplateService.query("select count(*)" + from.toString(),
                    params, new ResultSetExtractor<Integer>() {
                        @Override
                        public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                            if (rs.next()) {
                                return JdbcUtil.getInt(rs, 1);
                            }
                            return 0;
                        }
                    });
            Integer count2 = namedParameterJdbcTemplateService.query("select count(*)" + from2.toString(),
                    params, new ResultSetExtractor<Integer>() {
                        @Override
                        public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                            if (rs.next()) {
                                return JdbcUtil.getInt(rs, 1);
                            }
                            return 0;
                        }
                    });
            pageDto.setCount(count1 + count2);
            pageDto.validate();
            //招生订单的实付金额取pay_money
            from.append(" union all (select 0, 1, purchase_id, 0, org_id, pay_money, pay_money, trade_time ")
                    .append(from2).append(")").append(" limit ").append(pageDto.firstNum())
                    .append(",").append(pageDto.getPageSize());
            sql = ORDER_DETAIL_SELECT + from.toString();
        } else {
            //招生订单的实付金额取pay_money
            from.append(" union all (select 0, 1, purchase_id, 0, org_id, pay_money, pay_money, trade_time, ")
                    .append(MID_ITEMS).append(from2).append(")");
            sql = ORDER_DETAIL_SELECT + "," + MID_ITEMS + from.toString();
        }

        final boolean export = (pageDto == null);
        return namedParameterJdbcTemplateService.query(sql, params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        if (export) {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                i = setDataDetails(sdd, rs, i);
                                setDateDetailsMids(sdd, rs, i);
                                result.add(sdd);
                            }
                        } else {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                i = setDataDetails(sdd, rs, i);
                                result.add(sdd);
                            }
                        }
                        return result;
                    }
                });
    }

    /**
     * Course-type-4 orders from sz_order_info, optionally limited to cities. User ids are cleared
     * on the passed condition, and an INDIVIDUAL filter returns an empty list.
     */
    @Override
    public List<StatisticsDataDetails> getQuickOrderDetailByCity(StatisticsQueryConditions condition,
                                                                 PageDto pageDto) {
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            return Collections.emptyList();
        }
        condition.setUserIds(null);
        StringBuilder from = new StringBuilder(" from yunying_statistics.sz_order_info where");
        Map<String, Object> params = new HashMap<String, Object>();
        if (!CollectionUtils.isEmpty(condition.getCityIds())) {
            from.append(" city_id in (:cityIds)");
            params.put("cityIds", condition.getCityIds());
        } else {
            from.append(" true");
        }
        from.append(" and course_type=4");
        appendOrderInfoQueryCommonCondition(from, params, condition);
        dealWithPages(pageDto, from, params);
        // The row layout matches the signup union, so the same city-aware extractor is reused.
        String sql = ORDER_DETAIL_SELECT + ", city_id" + from.toString();
        return queryQuickOrderInfoByCity(sql.toString(), params);
    }

    /**
     * Manager form of the quick-order list; the user ids are cleared here too, and export adds the
     * hierarchy columns at positions 9 to 21.
     */
    @Override
    public List<StatisticsDataDetails> getQuickOrderDetailByManager(StatisticsQueryConditions condition,
                                                                    PageDto pageDto) {
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            return Collections.emptyList();
        }
        condition.setUserIds(null);
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder from = generateQueryFromByManager("yunying_statistics.sz_order_info",
                params, condition);
        from.append(" and course_type=4");
        appendOrderInfoQueryCommonCondition(from, params, condition);
        dealWithPages(pageDto, from, params);
        final boolean export = (pageDto == null);
        String sql;
        if (export) {
            sql = ORDER_DETAIL_SELECT + "," + MID_ITEMS + from.toString();
        } else {
            sql = ORDER_DETAIL_SELECT + from.toString();
        }
        return namedParameterJdbcTemplateService.query(sql, params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        if (export) {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                i = setDataDetails(sdd, rs, i);
                                setDateDetailsMids(sdd, rs, i);
                                result.add(sdd);
                            }
                        } else {
                            while (rs.next()) {
                                int i = 0;
                                StatisticsDataDetails sdd = new StatisticsDataDetails();
                                i = setDataDetails(sdd, rs, i);
                                result.add(sdd);
                            }
                        }
                        return result;
                    }
                });
    }

    /**
     * Runs a select of the eight ORDER_DETAIL_SELECT columns plus city_id and maps each row with
     * setDataDetails, reading city_id at position 9. Used by the signup-order and quick-order city
     * lists.
     */
    private List<StatisticsDataDetails> queryQuickOrderInfoByCity(String sql, Map<String, Object> params) {
        return namedParameterJdbcTemplateService.query(sql.toString(), params,
                new ResultSetExtractor<List<StatisticsDataDetails>>() {

                    @Override
                    public List<StatisticsDataDetails> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        List<StatisticsDataDetails> result = new ArrayList<StatisticsDataDetails>();
                        while (rs.next()) {
                            int i = 0;
                            StatisticsDataDetails sdd = new StatisticsDataDetails();
                            i = setDataDetails(sdd, rs, i);
                            //补充城市id
                            i++;
                            sdd.setCityId(JdbcUtil.getLong(rs, i));
                            result.add(sdd);
                        }
                        return result;
                    }
                });
    }

    /**
     * Same manager-hierarchy logic as appendEfficientQueryByManager, applied to the plain
     * m2id_0/m1id_n/m0id_n and operating columns of the yunying_statistics tables. Here each "m1
     * and m0" pair is written in explicit parentheses. It binds :mid and :m2Id and returns the
     * open builder.
     */
    private StringBuilder generateQueryFromByManager(String tableName, Map<String, Object> params,
                                                     StatisticsQueryConditions condition) {
        StringBuilder from = new StringBuilder(" from ");
        from.append(tableName);
        from.append(" where");

        Manager manager = condition.getManager();
        Integer containLower = condition.getContainLower();

        ManagerType managerType = manager.getTypeEnum();
        DutyType dutyType = manager.getDutyTypeEnum();

        switch (managerType) {
            case M2:
                // Level-2 manager: m2id_0 must equal the manager id, and without lower levels
                // m1id_0 must be 0.
                from.append(" m2id_0=:mid");
                if (containLower == BizConf.FALSE) {
                    from.append(" and m1id_0=0");
                }
                break;
            case M1:
                // M1s with a non-null duty type other than TUOZHAN use the five slot columns under
                // the condition's m2Id on operating rows; other M1s use m1id_0.
                if ((dutyType != null) && (dutyType != DutyType.TUOZHAN)) {
                    from.append(" m2id_0=:m2Id and operating=1");
                    if (containLower == BizConf.TRUE) {
                        from.append(" and (m1id_1=:mid or m1id_2=:mid or m1id_3=:mid or m1id_4=:mid or m1id_5=:mid)");
                    } else {
                        from.append(" and ((m1id_1=:mid and m0id_1=0) or (m1id_2=:mid and m0id_2=0) or " +
                                "(m1id_3=:mid and m0id_3=0) or (m1id_4=:mid and m0id_4=0)" +
                                " or (m1id_5=:mid and m0id_5=0))");
                    }
                } else {
                    from.append(" m1id_0=:mid");
                    if (containLower == BizConf.FALSE) {
                        from.append(" and m0id_0=0");
                    }
                }
                break;
            case M0:
                // The M0 branch follows the same split: slot columns under m2Id for non-TUOZHAN
                // duty types, m0id_0 otherwise.
                if ((dutyType != null) && (dutyType != DutyType.TUOZHAN)) {
                    from.append(" m2id_0=:m2Id and operating=1 " +
                            "and (m0id_1=:mid or m0id_2=:mid or m0id_3=:mid or m0id_4=:mid or m0id_5=:mid)");
                } else {
                    from.append(" m0id_0=:mid");
                }
                break;
        }
        params.put("mid", manager.getId());
        params.put("m2Id", condition.getM2Id());

        return from;
    }

    /**
     * Teacher filter first, then up to three optional criteria (user ids, org ids, purchase id)
     * OR'ed inside a single parenthesised group, then the required trade_date list. With org ids
     * [9] and purchase id 42 it appends " and (org_id in (:orgIds) or purchase_id=:purchaseId)".
     */
    private void appendOrderInfoQueryCommonCondition(StringBuilder sql, Map<String, Object> params,
                                                     StatisticsQueryConditions condition) {
        if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
            sql.append(" and org_id=0");
        } else if (condition.getTeacherFilter() == TeacherFilter.ORGANIZATION.getCode()) {
            sql.append(" and org_id>0");
        }
        boolean first = true;
        if (condition.getUserIds() != null) {
            sql.append(" and (teacher_user_id in (:userIds)");
            params.put("userIds", condition.getUserIds());
            first = false;
        }
        if (condition.getOrgIds() != null) {
            if (first) {
                // Unlike the two-criterion helpers, org ids alone still open the group here, and
                // first is cleared so that the group is closed below.
                sql.append(" and (org_id in (:orgIds)");
            } else {
                sql.append(" or org_id in (:orgIds)");
            }
            params.put("orgIds", condition.getOrgIds());
            first = false;
        }
        if (condition.getPurchaseId() != null) {
            if (first) {
                sql.append(" and (purchase_id=:purchaseId");
            } else {
                sql.append(" or purchase_id=:purchaseId");
            }
            params.put("purchaseId", condition.getPurchaseId());
            first = false;
        }

        if (!first) {
            sql.append(")");
        }
        sql.append(" and trade_date in (:dates)");
        params.put("dates", condition.getDates());
    }

    /**
     * Reads the eight ORDER_DETAIL_SELECT columns. A purchase id or parent purchase id of 0 is
     * stored as null, which covers the constant 0 purchase id in signup union rows. Starting from
     * 0 it returns 8.
     */
    private int setDataDetails(StatisticsDataDetails sdd, ResultSet rs, int index) throws SQLException {
        index++;
        Long purchaseId = JdbcUtil.getLong(rs, index);
        sdd.setPurchaseId(purchaseId == 0 ? null : purchaseId);
        index++;
        sdd.setParentPurchaeType(JdbcUtil.getInt(rs, index));
        index++;
        Long parentPurchaseId = JdbcUtil.getLong(rs, index);
        sdd.setParentPurchaseId(parentPurchaseId == 0 ? null : parentPurchaseId);
        index++;
        sdd.setStuId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setOrgId(JdbcUtil.getLong(rs, index));
        index++;
        sdd.setPayMoney(JdbcUtil.getDouble(rs, index));
        index++;
        sdd.setActualPayMoney(JdbcUtil.getDouble(rs, index));
        index++;
        sdd.setTime(JdbcUtil.getTimestamp(rs, index));

        return index;
    }

    /**
     * Reads the thirteen hierarchy ints that follow index into a fresh array in select order and
     * returns the last position read. Starting from 4 it reads 5 to 17 and returns 17.
     */
    private int setDateDetailsMids(StatisticsDataDetails sdd, ResultSet rs, int index) throws SQLException {
        Integer[] mids = new Integer[13];
        for (int i = 0; i < 13; i++) {
            index++;
            mids[i] = JdbcUtil.getInt(rs, index);
        }
        sdd.setMids(mids);
        return index;
    }

    /**
     * Counts rows over the current from clause on the service template, stores the count,
     * validates the page, and then appends "limit firstNum,pageSize". The count runs before the
     * limit is appended, so it covers every matching row. A null page leaves the clause untouched,
     * so the query returns everything.
     */
    private void dealWithPages(PageDto pageDto, StringBuilder fromSql, Map<String, Object> params) {
        if (pageDto == null) {
            return;
        }
        Integer count = namedParameterJdbcTemplateService.query("select count(*) "
                        + fromSql.toString(), params,
                new ResultSetExtractor<Integer>() {
                    @Override
                    public Integer extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        if (rs.next()) {
                            return JdbcUtil.getInt(rs, 1);
                        }
                        return 0;
                    }
                });
        pageDto.setCount(count);
        pageDto.validate();
        fromSql.append(" limit ").append(pageDto.firstNum()).append(",").append(pageDto.getPageSize());
    }

    /**
     * Same as dealWithPages, but it counts through the prod template, because the
     * efficient-teacher pages it sizes are queried there.
     */
    private void dealWithPagesProd(PageDto pageDto, StringBuilder fromSql, Map<String, Object> params) {
        if (pageDto == null) {
            return;
        }
        Integer count = namedParameterJdbcTemplate.query("select count(*) "
                        + fromSql.toString(), params,
                new ResultSetExtractor<Integer>() {
                    @Override
                    public Integer extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        if (rs.next()) {
                            return JdbcUtil.getInt(rs, 1);
                        }
                        return 0;
                    }
                });
        pageDto.setCount(count);
        pageDto.validate();
        fromSql.append(" limit ").append(pageDto.firstNum()).append(",").append(pageDto.getPageSize());
    }
}
