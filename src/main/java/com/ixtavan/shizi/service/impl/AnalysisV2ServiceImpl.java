/*
 * Assembles statistics views for a manager console: dashboard totals, per-manager and per-period
 * tables, subject and area breakdowns, KPI snapshots, assessment lists, questionable-order lists
 * and item-level detail rows. Many entry methods first fill the start, end and distinct dates of
 * an AnalysisRequest through setSummaryStatisticsDate or setStatisticsDate, then copy them into a
 * StatisticsQueryConditions, so those date setters must run before a condition is built. Each
 * figure pairs a common row (SzStatisticsItems, queried over start to end) with a distinct row
 * (SzStatisticsDistinctItems, queried at one distinct date), and addInfos merges them into a
 * StatisticsDetailDto with derived order totals. Gaps in periods, subjects or managers are filled
 * with empty DTOs, and teacher, org, student and manager names are looked up in batches after the
 * main query.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.AnalysisV2Dao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.OrgManagerDao;
import com.ixtavan.shizi.dao.StatisticsDataDetailsDao;
import com.ixtavan.shizi.dao.StudentDao;
import com.ixtavan.shizi.dao.SubjectDao;
import com.ixtavan.shizi.dao.TeacherDao;
import com.ixtavan.shizi.dao.UserDao;
import com.ixtavan.shizi.dao.conditions.QuestionableOrderQueryConditions;
import com.ixtavan.shizi.dao.conditions.StatisticsQueryConditions;
import com.ixtavan.shizi.dto.HoverObj;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.manager.RelatedManagerDto;
import com.ixtavan.shizi.dto.manager.RelatedManagers;
import com.ixtavan.shizi.dto.org.OrgBaseDto;
import com.ixtavan.shizi.dto.request.AnalysisRequest;
import com.ixtavan.shizi.dto.statistics.AssessmentDataDto;
import com.ixtavan.shizi.dto.statistics.DataDetailsWithTimeDto;
import com.ixtavan.shizi.dto.statistics.QuestionableOrderDto;
import com.ixtavan.shizi.dto.statistics.StatisticsCityDetailDto;
import com.ixtavan.shizi.dto.statistics.StatisticsDataDetailsDto;
import com.ixtavan.shizi.dto.statistics.StatisticsDetailDto;
import com.ixtavan.shizi.dto.statistics.StatisticsSummaryDto;
import com.ixtavan.shizi.dto.statistics.SubjectStatisticsDto;
import com.ixtavan.shizi.dto.teacher.TeacherBaseDto;
import com.ixtavan.shizi.enums.TimeType;
import com.ixtavan.shizi.enums.common.CustomItemBusiness;
import com.ixtavan.shizi.enums.common.OperateDutyType;
import com.ixtavan.shizi.enums.course.CourseCategory;
import com.ixtavan.shizi.enums.course.CoursePurchaseStatus;
import com.ixtavan.shizi.enums.course.CpSourceType;
import com.ixtavan.shizi.enums.course.LessonWay;
import com.ixtavan.shizi.enums.course.QuestionOrderVerifyMark;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.statistics.ContainLower;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.enums.statistics.StatisticsItem;
import com.ixtavan.shizi.enums.teacher.TeacherFilter;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.Student;
import com.ixtavan.shizi.po.User;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.AssessmentData;
import com.ixtavan.shizi.po.statistics.QuestionableOrder;
import com.ixtavan.shizi.po.statistics.StatisticsDataDetails;
import com.ixtavan.shizi.po.statistics.StatisticsDetail;
import com.ixtavan.shizi.po.statistics.SzStatistics;
import com.ixtavan.shizi.po.statistics.SzStatisticsAllItems;
import com.ixtavan.shizi.po.statistics.SzStatisticsDistinctItems;
import com.ixtavan.shizi.po.statistics.SzStatisticsItems;
import com.ixtavan.shizi.service.AnalysisV2Service;
import com.ixtavan.shizi.service.CustomItemService;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.OrgSolrService;
import com.ixtavan.shizi.service.TeacherSolrService;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.ArithUtil;
import com.ixtavan.shizi.util.QuestionTypeUtil;
import com.ixtavan.shizi.util.ThreadLocalHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.solr.client.solrj.SolrServerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Keeps no per-request state in fields beyond injected collaborators and two static item lists;
 * request input travels in AnalysisRequest or QuestionableOrderQueryConditions, and the logged-in
 * manager is read from ThreadLocalHelper where a method is not handed one.
 */
@Service
public class AnalysisV2ServiceImpl implements AnalysisV2Service {

    private static final Logger LOG = LoggerFactory.getLogger(AnalysisV2ServiceImpl.class);

    @Autowired
    private AnalysisV2Dao analysisDao;
    @Autowired
    private ManagerDao managerDao;
    @Autowired
    private SubjectDao subjectDao;
    @Autowired
    private ManagerService managerService;
    @Autowired
    private UserDao userDao;
    @Autowired
    private TeacherDao teacherDao;
    @Autowired
    private CustomItemService customItemService;
    @Autowired
    private OrgManagerDao orgManagerDao;
    @Autowired
    private TeacherSolrService teacherSolrService;
    @Autowired
    private OrgSolrService orgSolrService;
    @Autowired
    private StatisticsDataDetailsDao statisticsDataDetailsDao;
    @Autowired
    private StudentDao studentDao;

    /**
     * Item keys passed as the first argument to CustomItemService for every business except
     * QUESTIONABLE_ORDER. The same names appear as StatisticsItem cases in the detail switches
     * further down, so a key added here has detail rows only if those switches gain a matching
     * case.
     */
    private static final List<String> ITEMS_LIST = Arrays.asList("newEfficientTeacherCount", "newEnteredOrgCount", "appActiveCount", "newPaidTeacherCount", "newPaidStudentCount",
        "newPaidOrgCount", "confirmPaidTeacherCount", "confirmPaidStudentCount", "confirmPaidOrgCount", "orderCount", "orderMoney", "actualOrderMoney", "firstPaidOrderCount",
        "paidClassMoney", "actualPaidClassMoney", "nonSpecialOrderCount", "signupOrderCountParent", "signupOrderMoneyParent", "signupActualOrderMoneyParent", "quickOrderCount",
        "quickOrderMoney", "quickActualOrderMoney", "quickNewTeacherCount", "quickConfirmPaidOrgCount", "quickConfirmPaidStudentCount", "studentAppActiveCount");
    /**
     * Column keys used in place of ITEMS_LIST when the business is QUESTIONABLE_ORDER, in both
     * editCustomItems and getCustomItems.
     */
    private static final List<String> QUESTIONABLE_ITEMS = Arrays.asList("publishTime", "teacherName", "teacherNumber", "orgShortName", "orgNumber", "purchaseId", "status", "payTime",
        "payMoney", "exceptCouponMoney", "courseType", "adviser", "verifyMark", "memo");

    /**
     * 首页 工作看板 点亮和暗部实时统计
     */
    @Override
    public StatisticsSummaryDto getStatisticsSummary(AnalysisRequest para) throws BusinessException {
        // Returns an empty DTO when no request is given. Otherwise three teacher counts from the
        // search index, differing only in the second and third flags, plus one org count are
        // turned into totals and two whole-number percentages; the request's teacher filter
        // applies to all three teacher counts, and allotCount, which passes neither flag, is the
        // denominator for the efficient ratio.
        if (para == null) {
            return new StatisticsSummaryDto();
        }
        StatisticsSummaryDto dto = new StatisticsSummaryDto();
        try {
            // 暗部老师 点亮老师 APP活跃老师
            Manager loginManager = ThreadLocalHelper.getLoginUser();
            Integer teacherFilter = para.getTeacherFilter();
            int efficientCount = teacherSolrService.getTeacherCount(loginManager, true, null, teacherFilter);
            int allotCount = teacherSolrService.getTeacherCount(loginManager, null, null, teacherFilter);
            int appActiveCount = teacherSolrService.getTeacherCount(loginManager, null, true, teacherFilter);
            // 点亮机构
            int signOrgCount = orgSolrService.getOrgCount(loginManager, true);

            // Integer percentages truncate toward zero: 40 efficient out of 200 allotted teachers
            // gives 40*100/200 = 20, and 7 active out of 30 efficient gives 700/30 = 23. A zero
            // denominator yields 0 instead of an ArithmeticException.
            dto.setAppActivityRatio(efficientCount == 0 ? 0 : (appActiveCount * 100) / efficientCount);
            dto.setEfficientTeacherRatio(allotCount == 0 ? 0 : (efficientCount * 100) / allotCount);
            dto.setTotalEfficientTeacherCount(efficientCount);
            dto.setTotalEnteredOrgCount(signOrgCount);

        } catch (SolrServerException | IOException e) {
            // Only search and I/O failures become a SYSTEM_ERROR BusinessException; other runtime
            // exceptions propagate unchanged.
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR, "查询实时数据失败，请稍后重试"));
        }

        return dto;
    }

    /**
     * Totals for one manager over the selected period. M0 managers are queried with containLower
     * FALSE and every other type with TRUE; the dates come from setSummaryStatisticsDate, a
     * malformed start time becomes a PARAM_ERROR BusinessException, and the common and distinct
     * rows are merged by addInfos.
     */
    @Override
    public StatisticsDetailDto getDetail(Manager manager, AnalysisRequest para) throws BusinessException {
        Integer containLower = BizConf.TRUE;
        if (manager.getType() == ManagerType.M0.getCode()) {
            containLower = BizConf.FALSE;
        }

        StatisticsDetail result = new StatisticsDetail();

        try {
            // Must run before createQueryCondition, which copies the start, end and distinct dates
            // this call writes into para.
            setSummaryStatisticsDate(para);
        } catch (ParseException e) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "时间参数错误"));
        }

        StatisticsQueryConditions condition = createQueryCondition(para);
        condition.setContainLower(containLower);

        // Both queries read the same condition object, so containLower has to be set before either
        // call.
        SzStatisticsItems items = analysisDao.getCommonStatistics(manager.getId(), condition);
        result.setSzStatisticsItems(items);

        SzStatisticsDistinctItems distinctItems = analysisDao.getDistinctStatistics(manager.getId(), condition);

        result.setSzStatisticsDistinctItems(distinctItems);

        return addInfos(result);
    }

    /**
     * Copies the teacher filter and the three dates already placed on para into a fresh condition.
     * The interval prefers the statistics interval and falls back to the query interval when that
     * is null. containLower is left unset; each caller sets it for its own role rules.
     */
    private StatisticsQueryConditions createQueryCondition(AnalysisRequest para) {
        StatisticsQueryConditions condition = new StatisticsQueryConditions();
        condition.setTeacherFilter(para.getTeacherFilter());
        condition.setStart(para.getStart());
        condition.setEnd(para.getEnd());
        condition.setDistinctDate(para.getDistinctTime());
        condition.setInterval(para.getStatisticsInterval() == null ? para.getQueryInterval() : para.getStatisticsInterval());
        return condition;
    }

    /**
     * Fills start, end and distinct date from the startTime string and the statistics interval.
     * The end is the next interval boundary after the start, except that an interval still in
     * progress ends at tomorrow's midnight. For a month interval starting on the first of the
     * current month the boundary lies next month, so end becomes tomorrow; for a finished month
     * the boundary is kept. A startTime that does not match the thread-local format throws
     * ParseException.
     */
    private void setSummaryStatisticsDate(AnalysisRequest para) throws ParseException {
        SimpleDateFormat sf = ThreadLocalHelper.getDateFormat();

        String interval = para.getStatisticsInterval();
        String searchTime = para.getStartTime();

        Calendar calendar = Calendar.getInstance();
        // Truncating to the day drops the time of day, so now is today's midnight and the
        // comparisons below are between whole-day instants.
        calendar = DateUtils.truncate(calendar, Calendar.DATE);
        Date now = calendar.getTime();

        // 默认查询到明天的开始
        Date tomorrow = com.ixtavan.shizi.util.DateUtils.getNextDateInterval(now, Interval.DAY);

        Date startTime = sf.parse(searchTime);
        para.setStart(startTime);
        // The boundary is compared with today's midnight, not tomorrow's: a boundary exactly on
        // today's midnight is kept as the end, and any later boundary is cut back to tomorrow.
        Date theNextDateInterval = com.ixtavan.shizi.util.DateUtils.getNextDateInterval(startTime, Interval.getByKey(interval));

        // 所选区间尚未结束时，查询到明天的开始
        para.setEnd(theNextDateInterval.getTime() > now.getTime() ? tomorrow : theNextDateInterval);
        // The distinct date is derived from the start and the interval, not from the possibly
        // capped end.
        para.setDistinctTime(com.ixtavan.shizi.util.DateUtils.getDistinctDateInterval(startTime, Interval.getByKey(interval)));
    }

    /**
     * Per-period rows for the given manager. With addition true each period carries running totals
     * from getAdditionDetailsByTime, which reads para's start and end dates, so the caller must
     * have set them; with addition false each period stands alone and is built from the startTime
     * and endTime strings.
     */
    @Override
    public Collection<StatisticsDetailDto> getDetails(Manager manager, AnalysisRequest para, Boolean addition) {

        // 单人数据（多个时间点）
        if (addition) {
            // Each cumulative StatisticsDetail is converted through addInfos, so the derived order
            // totals are computed from the accumulated values.
            Collection<StatisticsDetail> sDetails = getAdditionDetailsByTime(manager, para);
            List<StatisticsDetailDto> result = new ArrayList<>(sDetails.size());
            for (StatisticsDetail sDetail : sDetails) {
                result.add(addInfos(sDetail));
            }
            return result;
        } else {// 单人数据，非累加
            Collection<StatisticsDetail> sDetails = getSingleDetailsByTime(manager, para);
            // Non-cumulative rows go through completeTime, which converts them and adds an empty
            // row for each day or month in the requested range that has none.
            return completeTime(sDetails, para);
        }
    }

    /**
     * Table of the manager and its history subordinates for one selected time. setStatisticsDate
     * derives the window from para's time string and the addition flag; a parse failure becomes a
     * PARAM_ERROR BusinessException. containLower stays unset here because getManagerDetails looks
     * up each containLower value it needs in the returned keyed maps.
     */
    @Override
    public List<StatisticsDetailDto> getAllManagerDetails(Manager manager, AnalysisRequest para, Boolean addition) throws BusinessException {
        try {
            setStatisticsDate(para, addition);
        } catch (ParseException e) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误01"));
        }

        StatisticsQueryConditions condition = createQueryCondition(para);

        return getManagerDetails(manager, condition);
    }

    /**
     * Rows for one manager and the level below it. Without para.mid the caller is used and subMids
     * stays null, which getDetailsByRole treats as the all selection; with a mid, that manager is
     * loaded and its subordinates over the window are listed by getSubMids. completeMid then adds
     * name and role fields and empty rows for managers without data.
     */
    @Override
    public Collection<StatisticsDetailDto> getSubManagerDetails(Manager manager, AnalysisRequest para, Boolean addition) throws BusinessException {
        try {
            setStatisticsDate(para, addition);
        } catch (ParseException e) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误01"));
        }

        StatisticsQueryConditions condition = createQueryCondition(para);

        Integer mid = para.getMid();
        Manager checkManager = manager;
        List<Integer> subMids = null;
        if (mid == null) {
            mid = checkManager.getId();
        } else {
            // The loaded manager is dereferenced at once below, so mid must name an existing
            // manager.
            checkManager = managerDao.getById(mid, true);
            // getSubMids reads the window already placed on para by setStatisticsDate.
            subMids = getSubMids(checkManager, para.getStart(), para.getEnd());
        }
        // curIsM0 marks a checked manager of type M0; subIsM0 is true for a checked M1, because
        // getSubMids lists M0 managers below an M1, so that flag describes the subordinates rather
        // than the checked manager.
        boolean curIsM0 = checkManager.getTypeEnum() == ManagerType.M0;
        boolean subIsM0 = checkManager.getTypeEnum() == ManagerType.M1;

        Collection<StatisticsDetail> sDetails = getDetailsByRole(mid, condition, subMids, subIsM0, curIsM0);

        return completeMid(sDetails, subMids, checkManager);

    }

    /**
     * Fills start, end and distinct date from the single para time string. With addition the
     * window is the whole interval containing that time, from its first day to the next boundary;
     * without addition it is either one calendar month or one day. A time string that does not
     * match the thread-local format throws ParseException, which callers turn into
     * BusinessException.
     */
    private void setStatisticsDate(AnalysisRequest para, Boolean addition) throws ParseException {
        SimpleDateFormat sf = ThreadLocalHelper.getDateFormat();

        String timeString = para.getTime();

        Date searchTime = sf.parse(timeString);

        Calendar calendar = Calendar.getInstance();
        calendar = DateUtils.truncate(calendar, Calendar.DATE);

        Date now = calendar.getTime();

        if (addition) {
            String interval = para.getQueryInterval();
            // The calendar is repointed at the selected time before the interval helper reads it;
            // the today value computed above plays no part in this branch.
            calendar.setTime(searchTime);
            para.setStart(com.ixtavan.shizi.util.DateUtils.getFirstDayOfInterval(calendar, Interval.getByKey(interval)));
            para.setEnd(com.ixtavan.shizi.util.DateUtils.getNextDateInterval(searchTime, Interval.getByKey(interval)));
            // In the cumulative branch the distinct date is derived from the computed start, not
            // from the selected time.
            para.setDistinctTime(com.ixtavan.shizi.util.DateUtils.getDistinctDateInterval(para.getStart(), Interval.getByKey(interval)));
        } else {
            // 默认查询到明天的开始
            calendar.setTime(now);
            calendar.add(Calendar.DATE, 1);
            Date tomorrow = calendar.getTime();

            // 月份数据比较特殊： 查询范围为：选择日期当月的1号到下月1号（不包括）
            if (Interval.MONTH.getKey().equals(para.getStatisticsInterval())) {
                // Example: a time in the middle of a month gives a start on the 1st of that month
                // and an end on the 1st of the next, exclusive.
                calendar.setTime(searchTime);
                calendar.set(Calendar.DATE, 1);
                para.setStart(calendar.getTime());
                calendar.add(Calendar.MONTH, 1);
                para.setEnd(calendar.getTime());

                // Stepping back one day from the next month's 1st lands on the month's last day.
                // For the current month that day still lies ahead, so the distinct date falls to
                // yesterday; for a past month it stays on the month's last day.
                calendar.add(Calendar.DATE, -1);// 月份未结束时，分离数据日期取当前时间的前一天
                if (calendar.getTime().after(now)) {
                    calendar.setTime(now);
                    calendar.add(Calendar.DATE, -1);
                }
                para.setDistinctTime(calendar.getTime());
            } else {// 其他查询到所选择时间的同一天
                // Day and other intervals use a one-day window starting at the selected time,
                // whose distinct date is the selected time itself.
                para.setStart(searchTime);
                para.setDistinctTime(searchTime);

                calendar.setTime(searchTime);
                calendar.add(Calendar.DATE, 1);

                // The end is capped at tomorrow's midnight, so a selected time later than today
                // gets an end no later than its start, which is an empty window.
                if (calendar.getTime().after(tomorrow)) {
                    calendar.setTime(tomorrow);
                }
                para.setEnd(calendar.getTime());
            }

        }
    }

    /**
     * One or two rows per history subordinate of the manager within the window. Two batched
     * queries return maps keyed by SzStatistics built from manager id and containLower; each row
     * re-creates such a key, so lookups rely on SzStatistics comparing equal by those two values.
     * Example: if the history query returns an M1 and its two M0 children, the M1 gives a TRUE and
     * a FALSE row and each child one FALSE row, four rows in all.
     */
    private List<StatisticsDetailDto> getManagerDetails(Manager manager, StatisticsQueryConditions condition) {

        LOG.debug("===WHY===condition : [{}]", condition);
        List<Integer> mids = managerDao.getHistorySubManagers(manager, null, condition.getStart(), condition.getEnd());

        // 获取每个负责人的分离数据
        Map<SzStatistics, SzStatisticsDistinctItems> distinctMap = analysisDao.getDistinctStatisticsMap(mids, condition);

        // 获取每个负责人的普通数据
        Map<SzStatistics, SzStatisticsItems> commonMap = analysisDao.getCommonStatisticsMap(mids, condition);

        // Group ids are set only when the requesting manager is M2: an M0 row takes its parent id
        // and both M1 rows take the M1's own id, so an M1 and its M0 children share one group id.
        boolean needGroup = manager.getTypeEnum() == ManagerType.M2;
        List<StatisticsDetailDto> result = new ArrayList<>(mids.size());

        // Rows follow the order of the managers returned here, not the order of mids.
        List<Manager> managers = managerDao.getByIds(mids, true);

        for (Manager man : managers) {// 放入各个负责人的数据以及各个子项目的数据
            // An M0 row is read only with containLower FALSE.
            if (man.getTypeEnum() == ManagerType.M0) {
                SzStatistics sta = new SzStatistics(man.getId(), ContainLower.FALSE.getCode());
                StatisticsDetailDto dto = getStatisticsDto(distinctMap, commonMap, sta, man);
                // 子项目数据分组到各个负责人的detail
                dto.setGroupId(needGroup ? man.getParentId() : null);
                result.add(dto);
            } else if (man.getTypeEnum() == ManagerType.M1) {
                // An M1 yields a TRUE row first, then a FALSE row, both in the same group.
                SzStatistics sta = new SzStatistics(man.getId(), ContainLower.TRUE.getCode());
                StatisticsDetailDto dto = getStatisticsDto(distinctMap, commonMap, sta, man);

                dto.setGroupId(needGroup ? man.getId() : null);

                result.add(dto);
                sta = new SzStatistics(man.getId(), ContainLower.FALSE.getCode());

                dto = getStatisticsDto(distinctMap, commonMap, sta, man);
                dto.setGroupId(needGroup ? man.getId() : null);
                result.add(dto);
            } else {
                // Any other type also yields TRUE then FALSE rows but carries no group id.
                SzStatistics sta = new SzStatistics(man.getId(), ContainLower.TRUE.getCode());
                StatisticsDetailDto dto = getStatisticsDto(distinctMap, commonMap, sta, man);
                result.add(dto);
                sta = new SzStatistics(man.getId(), ContainLower.FALSE.getCode());
                dto = getStatisticsDto(distinctMap, commonMap, sta, man);
                result.add(dto);
            }
        }

        return result;
    }

    /**
     * Builds one row from the two maps for the given key; a key missing from a map leaves that
     * half of the detail null. Manager info and the key's containLower are set on the DTO after
     * addInfos has derived the totals.
     */
    private StatisticsDetailDto getStatisticsDto(Map<SzStatistics, SzStatisticsDistinctItems> distinctMap, Map<SzStatistics, SzStatisticsItems> commonMap,
                                                 SzStatistics sta, Manager manager) {
        SzStatisticsDistinctItems disDetail = distinctMap.get(sta);
        SzStatisticsItems comDetail = commonMap.get(sta);
        StatisticsDetail detail = new StatisticsDetail();

        detail.setSzStatisticsDistinctItems(disDetail);
        detail.setSzStatisticsItems(comDetail);

        StatisticsDetailDto dto = addInfos(detail);
        dto.setManagerInfo(manager);
        dto.setContainLower(sta.getContainLower());

        return dto;
    }

    /**
     * 获取子项目负责人及自己的实时数据
     */
    private Collection<StatisticsDetail> getDetailsByRole(Integer mid, StatisticsQueryConditions condition, Collection<Integer> subMids, boolean subIsM0, boolean curIsM0) {
        // Chooses containLower for subordinates and for the manager itself, queries both, and
        // merges common and distinct rows per manager id. A current M0 gets FALSE for both.
        // Otherwise subordinates get FALSE when subIsM0 and TRUE when not, and the manager itself
        // gets TRUE only when subMids is null, the all selection, and FALSE when a specific
        // manager was chosen.
        Integer curContainLower;
        Integer subContainLower;

        if (curIsM0) {// 当前若为M0
            curContainLower = BizConf.FALSE;
            subContainLower = BizConf.FALSE;// 此处不需要为子项目的进行统计
        } else {
            if (subIsM0) {
                subContainLower = BizConf.FALSE;
            } else {
                subContainLower = BizConf.TRUE;
            }
            if (subMids == null) {// 负责人选择全部的时候
                curContainLower = BizConf.TRUE;
            } else {
                curContainLower = BizConf.FALSE;
            }
        }

        // 获取子项目负责人的分离数据和普通数据
        condition.setContainLower(subContainLower);
        // The condition object is shared: the subordinate queries must run before containLower is
        // switched to the current manager's value further down, or they would read the wrong flag.
        List<SzStatisticsDistinctItems> distinctItems = analysisDao.getDistinctStatistics(subMids, condition);

        List<SzStatisticsItems> items = analysisDao.getCommonStatistics(subMids, condition);

        condition.setContainLower(curContainLower);

        SzStatisticsDistinctItems curDisDetail = analysisDao.getDistinctStatistics(mid, condition);
        SzStatisticsItems curComDetail = analysisDao.getCommonStatistics(mid, condition);

        // An empty subordinate result is replaced by a one-element fixed-size list; a non-empty
        // result is extended in place, so the DAO has to return a mutable list.
        if (CollectionUtils.isEmpty(distinctItems)) {
            distinctItems = Arrays.asList(curDisDetail);
        } else {
            distinctItems.add(curDisDetail);
        }

        if (CollectionUtils.isEmpty(items)) {
            items = Arrays.asList(curComDetail);
        } else {
            items.add(curComDetail);
        }

        // 分离数据 放入map
        Map<Integer, StatisticsDetail> distinctMap = new HashMap<>(distinctItems.size());
        // Rows are keyed by the mid the StatisticsDetail reports once its items are set. The
        // current manager's row is appended last, so if its id also appears in subMids, as when
        // getSubMids returns the manager's own id for a type other than M1 and M2, its own query's
        // row replaces the subordinate one.
        for (SzStatisticsDistinctItems item : distinctItems) {
            StatisticsDetail sDetail = new StatisticsDetail();
            sDetail.setSzStatisticsDistinctItems(item);
            distinctMap.put(sDetail.getMid(), sDetail);
        }

        // 普通数据 放入map
        Map<Integer, StatisticsDetail> commonMap = new HashMap<>(items.size());
        for (SzStatisticsItems item : items) {
            StatisticsDetail sDetail = new StatisticsDetail();
            sDetail.setSzStatisticsItems(item);
            commonMap.put(sDetail.getMid(), sDetail);
        }

        // 子项目的负责人的数据的分离和统计合二为一
        if (CollectionUtils.isNotEmpty(subMids)) {
            // For each subordinate the common row is the base and the distinct row is attached to
            // it; with no common row the distinct-only detail takes its place, and with neither
            // the id has no entry here and is left for completeMid to fill.
            for (Integer subMid : subMids) {
                StatisticsDetail sDetail = commonMap.get(subMid);

                StatisticsDetail distinctDetail = distinctMap.get(subMid);
                // 没有普通数据时直接使用分离数据
                if (sDetail == null) {
                    if (distinctDetail != null) {
                        commonMap.put(subMid, distinctDetail);
                    }
                    continue;
                }

                if (distinctDetail != null) {
                    sDetail.setAdditionStatistics(distinctDetail);
                }
            }
        }

        // 当前负责人的 数据的分离和统计合二为一
        StatisticsDetail sDetail = commonMap.get(mid);

        // The current manager is merged the same way, whether or not subMids was null.
        StatisticsDetail distinctDetail = distinctMap.get(mid);

        if (sDetail == null) {
            if (distinctDetail != null) {
                commonMap.put(mid, distinctDetail);
            }
        } else if (distinctDetail != null) {
            sDetail.setAdditionStatistics(distinctDetail);
        }

        // The returned values follow HashMap order, not mid order.
        return commonMap.values();
    }

    /**
     * 补全列表数据（如果某个负责人无数据的话）
     */
    private Collection<StatisticsDetailDto> completeMid(Collection<StatisticsDetail> sDetails, List<Integer> subMids, Manager curManager) {

        // Converts details through addInfos into a LinkedHashMap keyed by mid, so the result lists
        // data rows first, then any manager without data appended in the order below: the current
        // manager, then subordinates in getByIds order. Null details and failed conversions
        // produce no data row.
        Map<Integer, StatisticsDetailDto> resultMap = new LinkedHashMap<>();

        for (StatisticsDetail sDetail : sDetails) {
            if (sDetail == null) {
                continue;
            }
            StatisticsDetailDto sDetailDto = addInfos(sDetail);
            if (sDetailDto != null) {
                resultMap.put(sDetailDto.getMid(), sDetailDto);
            }
        }

        // 添加当前账号
        appendManagerInfo(resultMap, curManager);

        // 补全
        List<Manager> managers = managerDao.getByIds(subMids, true);

        // Each subordinate either gains name fields on its existing row or gets a new row carrying
        // only its mid and name fields.
        for (Manager manager : managers) {
            appendManagerInfo(resultMap, manager);
        }

        return resultMap.values();
    }

    /**
     * 添加 mid 维度的账号信息
     */
    private void appendManagerInfo(Map<Integer, StatisticsDetailDto> resultMap, Manager manager) {
        // Finds or creates the row for this manager's id and overwrites its display name, nick
        // name as position, role name and account status; repeated calls for the same manager
        // leave a single row.
        Integer mid = manager.getId();

        StatisticsDetailDto sDto = resultMap.get(mid);
        if (sDto == null) {
            sDto = new StatisticsDetailDto();
            sDto.setMid(mid);
            resultMap.put(mid, sDto);
        }
        sDto.setManagerName(manager.getDisplayName());
        sDto.setManagerPosition(manager.getNickName());
        sDto.setManagerRole(manager.getRole().getName());
        sDto.setAccountStatus(manager.getStatus());
    }

    /**
     * 各个学科的统计数据
     */
    @Override
    public List<SubjectStatisticsDto> getDetailsBySubject(Manager manager, AnalysisRequest para) {
        // One bucket per top-level subject, filled with that subject's rows over para's start and
        // end, which this method reads without setting, so callers must supply them. Each row goes
        // to the first bucket whose idEquals matches its subject id, rows matching no bucket are
        // dropped, and completeSubject then adds empty rows for missing days.
        Map<Long, String> highSubjectInfos = subjectDao.getTopSubjectName();

        List<SubjectStatisticsDto> result = new ArrayList<>(highSubjectInfos.size());

        for (Long id : highSubjectInfos.keySet()) {
            result.add(new SubjectStatisticsDto(id, highSubjectInfos.get(id)));
        }

        List<SzStatisticsAllItems> items = analysisDao.getDetailSubjectByTime(manager.getId(), highSubjectInfos.keySet(), para.getTeacherFilter(), para.getStart(), para.getEnd());
        List<StatisticsDetailDto> sDetailDtos = changeToDtoSubject(items, highSubjectInfos);

        // The nested scan costs rows times subjects comparisons; buckets stay in the iteration
        // order of highSubjectInfos.
        for (StatisticsDetailDto sDetail : sDetailDtos) {
            for (SubjectStatisticsDto subjectDto : result) {
                if (subjectDto.idEquals(sDetail.getSubjectId())) {
                    subjectDto.getData().add(sDetail);
                    break;
                }
            }
        }

        // 补全
        completeSubject(result, para);

        return result;
    }

    /**
     * 将学科统计数据转换为dto
     */
    private List<StatisticsDetailDto> changeToDtoSubject(Collection<SzStatisticsAllItems> sDetails, Map<Long, String> subjectInfos) {

        // Converts subject rows without addInfos, so quick, signup and union totals are not added
        // here; order money is paid minus cancel only when both are present. A copy failure is
        // logged and the row is still added with whatever fields were copied, whereas addInfos
        // drops such a row. An empty input returns an immutable empty list.
        if (sDetails.isEmpty()) {
            return Collections.emptyList();
        }

        List<StatisticsDetailDto> result = new ArrayList<>(sDetails.size());

        for (SzStatisticsAllItems sDetail : sDetails) {
            if (sDetail == null) {
                continue;
            }

            StatisticsDetailDto sDetailDto = new StatisticsDetailDto();
            try {
                BeanUtils.copyProperties(sDetail, sDetailDto);
            } catch (Exception e) {
                LOG.warn("Error while copyProperties : ", e);
            }

            // The row's time is its start time, which completeSubject uses as the day key.
            sDetailDto.setTime(sDetail.getStartTime());

            if (sDetail.getPaidOrderMoney() != null && sDetail.getCancelOrderMoney() != null) {
                sDetailDto.setOrderMoney(ArithUtil.sub(sDetail.getPaidOrderMoney(), sDetail.getCancelOrderMoney()));
            }

            if (sDetail.getActualPaidOrderMoney() != null && sDetail.getActualCancelOrderMoney() != null) {
                sDetailDto.setActualOrderMoney((ArithUtil.sub(sDetail.getActualPaidOrderMoney(), sDetail.getActualCancelOrderMoney())));
            }

            if (sDetail.getSubjectId() != null) {
                sDetailDto.setSubjectName(subjectInfos.get(sDetail.getSubjectId()));
            }

            result.add(sDetailDto);

        }

        return result;
    }

    /**
     * For each subject bucket, walks day by day from para's start up to, but not including, the
     * earlier of para's end and tomorrow's midnight, adding an empty row for each day without one.
     * Example: a start on day 1 and an end on day 4 give keys for days 1, 2 and 3. Keys match by
     * Date equality, so row times must sit on the same instants as the start-plus-days sequence.
     */
    private void completeSubject(List<SubjectStatisticsDto> sStatisticsDtos, AnalysisRequest para) {
        Calendar calendar = Calendar.getInstance();
        calendar = DateUtils.truncate(calendar, Calendar.DATE);
        calendar.add(Calendar.DATE, 1);
        Date tomorrow = calendar.getTime();

        Date startTime = para.getStart();
        Date endTime = para.getEnd();

        // 只检索到明天的日期
        if (endTime.after(tomorrow)) {
            endTime = tomorrow;
        }

        calendar.setTime(startTime);

        for (SubjectStatisticsDto sDto : sStatisticsDtos) {
            Map<Date, StatisticsDetailDto> sDetailMap = new HashMap<>();

            for (StatisticsDetailDto sDetail : sDto.getData()) {
                sDetailMap.put(sDetail.getTime(), sDetail);
            }

            while (startTime.before(endTime)) {
                if (!sDetailMap.containsKey(startTime)) {
                    sDetailMap.put(startTime, new StatisticsDetailDto(startTime));
                }
                calendar.add(Calendar.DATE, 1);
                startTime = calendar.getTime();
            }

            // The new data is the HashMap's values, so rows are no longer in time order.
            sDto.setData(sDetailMap.values());

            // 重置
            startTime = para.getStart();
            // The cursor and calendar return to para's start so the next subject is walked over
            // the same days.
            calendar.setTime(startTime);
        }

    }

    /**
     * Per-subject totals for the logged-in manager: top-level subjects when no subject id is
     * given, otherwise the children of that subject. An empty subject map returns an empty list
     * before any statistics query; start and end are read from para as given.
     */
    @Override
    public Collection<StatisticsDetailDto> getSubSubjectDetails(AnalysisRequest para) {

        Manager manager = ThreadLocalHelper.getLoginUser();

        Map<Long, String> subjectInfos = new HashMap<>();
        Long subjectId = para.getSubjectId();
        if (subjectId == null) {
            subjectInfos = subjectDao.getTopSubjectName();
        } else {
            subjectInfos = subjectDao.getSubSujectName(subjectId);
        }

        if (MapUtils.isEmpty(subjectInfos)) {
            return Collections.emptyList();
        }

        List<SzStatisticsAllItems> items = analysisDao.getSummarySubjectByTime(manager.getId(), subjectInfos.keySet(), para.getTeacherFilter(), para.getStart(), para.getEnd());

        return completeSubjectInfo(items, subjectInfos);
    }

    /**
     * Converts rows into a LinkedHashMap keyed by subject id, so rows from the query come first
     * and subjects without data are appended in subjectInfos order as empty rows carrying id and
     * name. A row whose copy fails is skipped and, if its subject is in subjectInfos, reappears as
     * an empty row. Order money is derived as in changeToDtoSubject, without the quick and signup
     * additions of addInfos.
     */
    private Collection<StatisticsDetailDto> completeSubjectInfo(Collection<SzStatisticsAllItems> sDetails, Map<Long, String> subjectInfos) {
        Map<Long, StatisticsDetailDto> resultMap = new LinkedHashMap<>();

        for (SzStatisticsAllItems sDetail : sDetails) {
            if (sDetail == null) {
                continue;
            }
            StatisticsDetailDto sDetailDto = new StatisticsDetailDto();
            try {
                BeanUtils.copyProperties(sDetail, sDetailDto);
            } catch (Exception e) {
                continue;
            }

            if (sDetail.getPaidOrderMoney() != null && sDetail.getCancelOrderMoney() != null) {
                sDetailDto.setOrderMoney(ArithUtil.sub(sDetail.getPaidOrderMoney(), sDetail.getCancelOrderMoney()));
            }

            if (sDetail.getActualPaidOrderMoney() != null && sDetail.getActualCancelOrderMoney() != null) {
                sDetailDto.setActualOrderMoney((ArithUtil.sub(sDetail.getActualPaidOrderMoney(), sDetail.getActualCancelOrderMoney())));
            }

            if (sDetail.getSubjectId() != null) {
                sDetailDto.setSubjectName(subjectInfos.get(sDetail.getSubjectId()));
            }

            resultMap.put(sDetailDto.getSubjectId(), sDetailDto);
        }

        // 补全
        for (Long subjectId : subjectInfos.keySet()) {
            if (!resultMap.containsKey(subjectId)) {
                resultMap.put(subjectId, new StatisticsDetailDto(subjectId, subjectInfos.get(subjectId)));
            }
        }

        return resultMap.values();
    }

    /**
     * Saves the manager's chosen items for a business, passing QUESTIONABLE_ITEMS for the
     * questionable-order business and ITEMS_LIST for all others.
     */
    @Override
    public void editCustomItems(Integer mid, List<String> items, CustomItemBusiness business) {
        if (business == CustomItemBusiness.QUESTIONABLE_ORDER) {
            customItemService.editCustomItems(QUESTIONABLE_ITEMS, mid, business, items);
        } else {
            customItemService.editCustomItems(ITEMS_LIST, mid, business, items);
        }

    }

    /**
     * Reads the manager's chosen items with the same list selection as editCustomItems, so edits
     * and reads for one business use the same list.
     */
    @Override
    public List<String> getCustomItems(Integer mid, CustomItemBusiness business) {
        List<String> result;
        if (business == CustomItemBusiness.QUESTIONABLE_ORDER) {
            result = customItemService.getCustomItems(QUESTIONABLE_ITEMS, mid, business);
        } else {
            result = customItemService.getCustomItems(ITEMS_LIST, mid, business);
        }

        return result;
    }

    /**
     * Per-period non-cumulative rows for one manager between the startTime and endTime strings.
     * Common rows come from a by-day or by-month query and distinct rows from an interval query;
     * both are keyed by date and merged, with the distinct row as the base and the common row
     * attached. Unparseable time strings yield an empty collection.
     */
    private Collection<StatisticsDetail> getSingleDetailsByTime(Manager manager, AnalysisRequest para) {
        Integer containLower = BizConf.TRUE;
        if (manager.getType() == ManagerType.M0.getCode()) {
            containLower = BizConf.FALSE;
        }

        SimpleDateFormat sf = ThreadLocalHelper.getDateFormat();
        Date startTime = null;
        Date endTIme = null;

        try {
            startTime = sf.parse(para.getStartTime());
            endTIme = sf.parse(para.getEndTime());
        } catch (ParseException e) {
            return Collections.emptyList();
        }

        // 普通数据
        List<SzStatisticsItems> items;
        // Only the day key selects the by-day query; any other statistics interval, week included,
        // uses the by-month query.
        if (para.getStatisticsInterval().equals(Interval.DAY.getKey())) {
            items = analysisDao.getCommonStatisticsByDay(manager.getId(), containLower, para.getTeacherFilter(), startTime, endTIme);
        } else {
            items = analysisDao.getCommonStatisticsByMonth(manager.getId(), containLower, para.getTeacherFilter(), startTime, endTIme);
        }

        // 普通数据 按时间放入map
        Map<Date, StatisticsDetail> noAddMap = new HashMap<>(items.size());
        for (SzStatisticsItems item : items) {
            StatisticsDetail sDetail = new StatisticsDetail();
            sDetail.setSzStatisticsItems(item);
            noAddMap.put(item.getStartTime(), sDetail);
        }

        // 分离数据
        List<SzStatisticsDistinctItems> distinctItems;
        distinctItems = analysisDao.getDistinctStatisticsByInterval(manager.getId(), containLower, para.getTeacherFilter(), startTime, endTIme, para.getStatisticsInterval());

        Map<Date, StatisticsDetail> resultMap = new HashMap<>();

        // For months, only the distinct row on a month's last day, or on yesterday for the month
        // in progress, is kept, and it is filed under the first day of its month. Example: rows
        // for the 10th and the last day of a past month leave only the last-day row, keyed by that
        // month's 1st.
        if (para.getStatisticsInterval().equals(Interval.MONTH.getKey())) {
            Calendar calendar = Calendar.getInstance();
            com.ixtavan.shizi.util.DateUtils.getFirstDayOfInterval(calendar, Interval.DAY);
            calendar.add(Calendar.DATE, -1);
            // yesterday is read from the calendar after the interval helper has been applied to it
            // and one day subtracted, and it is compared with each row's start time by exact
            // equality.
            Date yesterday = calendar.getTime();

            // 取月数据需要当月最后一天的数据, 或者未完成月份前一天的数据
            for (SzStatisticsDistinctItems item : distinctItems) {
                Date disTime = item.getStartTime();
                calendar.setTime(disTime);
                Date lastTime = com.ixtavan.shizi.util.DateUtils.getLastDayOfInterval(calendar, Interval.MONTH);
                if (lastTime.equals(disTime) || disTime.equals(yesterday)) {
                    disTime = com.ixtavan.shizi.util.DateUtils.getFirstDayOfInterval(calendar, Interval.MONTH);
                    StatisticsDetail sDetail = new StatisticsDetail(disTime);
                    sDetail.setSzStatisticsDistinctItems(item);
                    sDetail.setTime(disTime);

                    resultMap.put(disTime, sDetail);// 以月的第一天作为该月的日期
                }
            }
        } else {
            for (SzStatisticsDistinctItems item : distinctItems) {
                StatisticsDetail sDetail = new StatisticsDetail(item.getStartTime());
                sDetail.setSzStatisticsDistinctItems(item);

                resultMap.put(item.getStartTime(), sDetail);
            }
        }

        // 数据补充到分离数据中
        for (Date time : noAddMap.keySet()) {
            // A common row is attached to the distinct row of the same date, or becomes its own
            // entry when that date has no distinct row; a distinct row without a common row stays
            // distinct-only.
            StatisticsDetail sDetail = noAddMap.get(time);

            if (resultMap.containsKey(time)) {
                resultMap.get(time).setNoAdditionStatisticsDetail(sDetail);
            } else {// 该时间无分离数据
                StatisticsDetail resultDetail = new StatisticsDetail(time);
                resultDetail.setNoAdditionStatisticsDetail(sDetail);
                resultMap.put(time, resultDetail);
            }
        }

        // Values come out in HashMap order; completeTime later adds the empty periods.
        return resultMap.values();

    }

    /**
     * 个人的累积 多次的数据
     */
    private Collection<StatisticsDetail> getAdditionDetailsByTime(Manager manager, AnalysisRequest para) {
        // Loads per-period common rows and distinct rows between para's start and end, which the
        // caller must have set, then hands both maps to toAdditionAndMerge to turn the common rows
        // into running totals. M0 managers use containLower FALSE, all others TRUE.
        Integer containLower = BizConf.TRUE;
        if (manager.getType() == ManagerType.M0.getCode()) {
            containLower = BizConf.FALSE;
        }

        Date startTime = para.getStart();
        Date endTime = para.getEnd();

        // 普通数据
        List<SzStatisticsItems> items;
        // Month data selects the by-month query, otherwise the by-day query, independent of the
        // query interval key.
        if (para.isMonthData()) {
            items = analysisDao.getCommonStatisticsByMonth(manager.getId(), containLower, para.getTeacherFilter(), startTime, endTime);
        } else {
            items = analysisDao.getCommonStatisticsByDay(manager.getId(), containLower, para.getTeacherFilter(), startTime, endTime);
        }

        // 普通数据 按时间放入map
        Map<Date, StatisticsDetail> singleMap = new HashMap<>(items.size());
        for (SzStatisticsItems item : items) {
            if (item == null) {
                continue;
            }
            StatisticsDetail sDetail = new StatisticsDetail();
            sDetail.setSzStatisticsItems(item);

            // Common rows are keyed by the time the detail reports after its items are set,
            // distinct rows by the item's start time; toAdditionAndMerge matches both against the
            // same period sequence. Null items are skipped in both loops, so such a period counts
            // as having no row.
            singleMap.put(sDetail.getTime(), sDetail);
        }

        // 获取累计数据 按照用户选择的时间维度数据
        List<SzStatisticsDistinctItems> distinctItems = analysisDao.getDistinctStatisticsByInterval(manager.getId(), containLower, para.getTeacherFilter(), startTime, endTime,
            para.getQueryInterval());

        Map<Date, StatisticsDetail> additionMap = new HashMap<>(distinctItems.size());
        for (SzStatisticsDistinctItems item : distinctItems) {
            if (item == null) {
                continue;
            }
            StatisticsDetail sDetail = new StatisticsDetail();
            sDetail.setSzStatisticsDistinctItems(item);
            additionMap.put(item.getStartTime(), sDetail);
        }

        return toAdditionAndMerge(singleMap, additionMap, para).values();

    }

    /**
     * 每个时间段普通数据更新为累加数据
     */
    private Map<Date, StatisticsDetail> toAdditionAndMerge(Map<Date, StatisticsDetail> singleMap, Map<Date, StatisticsDetail> additionMap, AnalysisRequest para) {
        // Walks the periods from the startTime string to the earlier of the endTime string and
        // tomorrow's midnight, one month or one day at a time, making each period's entry build on
        // the previous one so a later period holds the running total. Periods with no common row
        // copy the previous entry's accumulated values, and a period's distinct row is attached
        // after accumulation. Returns singleMap itself, mutated, or an empty map on failure.
        SimpleDateFormat sf = ThreadLocalHelper.getDateFormat();
        String start = para.getStartTime();
        String end = para.getEndTime();

        Calendar calendar = Calendar.getInstance();

        try {
            calendar = DateUtils.truncate(calendar, Calendar.DATE);
            // 允许查询到当前日期当天
            calendar.add(Calendar.DATE, 1);
            Date tomorrow = calendar.getTime();

            Date startTime = sf.parse(start);
            Date endTime = sf.parse(end);

            // A start not before the end returns an empty map before any entry is added.
            if (!startTime.before(endTime)) {
                return Collections.emptyMap();
            }

            // 只检索到明天的日期
            if (endTime.after(tomorrow)) {
                endTime = tomorrow;
            }

            calendar.setTime(startTime);

            // The first period is the seed: it gets an empty entry if absent and its distinct row,
            // but nothing is added to it.
            Date last = startTime;
            if (!singleMap.containsKey(last)) {
                singleMap.put(last, new StatisticsDetail(last));
            }
            if (additionMap.containsKey(last)) {
                singleMap.get(last).setAdditionStatistics(additionMap.get(last));
            }

            // 根据所选时间相隔的间隔进行循环（天数或者月数）
            if (para.isMonthData()) {
                // Months advance from the start's day of month, so a start on the 1st visits the
                // 1st of each following month.
                calendar.add(Calendar.MONTH, 1);
                startTime = calendar.getTime();
                while (startTime.before(endTime)) {
                    if (!singleMap.containsKey(startTime)) {// 当前月份没有单个数据的情况特殊处理
                        StatisticsDetail sDetail = new StatisticsDetail();
                        sDetail.setStatisticsDetail(singleMap.get(last));// 仅仅复制累积的数据
                        sDetail.setTime(startTime);

                        singleMap.put(startTime, sDetail);// 当前月份沿用上次的累积数据
                    } else {// 否则取累加数据
                        // An existing entry absorbs the previous one through
                        // addNoAdditionStatistics; since the previous entry was itself
                        // accumulated, each period chains back to the seed.
                        singleMap.get(startTime).addNoAdditionStatistics(singleMap.get(last));
                    }
                    if (additionMap.containsKey(startTime)) {
                        singleMap.get(startTime).setAdditionStatistics(additionMap.get(startTime));
                    }
                    // last takes the current period before the calendar advances, so it names the
                    // entry just processed.
                    last = calendar.getTime();
                    calendar.add(Calendar.MONTH, 1);
                    startTime = calendar.getTime();
                }

            } else {
                calendar.add(Calendar.DATE, 1);
                startTime = calendar.getTime();
                while (startTime.before(endTime)) {
                    if (!singleMap.containsKey(startTime)) {// 当前日期没有单个数据处理
                        StatisticsDetail sDetail = new StatisticsDetail();
                        sDetail.setStatisticsDetail(singleMap.get(last));// 仅仅复制累积的数据
                        sDetail.setTime(startTime);

                        singleMap.put(startTime, sDetail);
                    } else {// 否则取累加数据
                        singleMap.get(startTime).addNoAdditionStatistics(singleMap.get(last));
                    }
                    if (additionMap.containsKey(startTime)) {
                        singleMap.get(startTime).setAdditionStatistics(additionMap.get(startTime));
                    }

                    last = calendar.getTime();
                    calendar.add(Calendar.DATE, 1);
                    startTime = calendar.getTime();
                }
                // After the day loop, the entry for today, tomorrow minus one day, has eight paid
                // and confirm-paid counts cleared to null, so those running values are not shown
                // for today; month data skips this step.
                calendar.setTime(tomorrow);
                calendar.add(Calendar.DATE, -1);
                startTime = calendar.getTime();
                if (singleMap.containsKey(startTime)) {// 当天的付费相关数据置空
                    StatisticsDetail sDetail = singleMap.get(startTime);
                    sDetail.setPaidTeacherCount(null);
                    sDetail.setPaidStudentCount(null);
                    sDetail.setPaidOrgCount(null);
                    sDetail.setConfirmPaidTeacherCount(null);
                    sDetail.setConfirmPaidStudentCount(null);
                    sDetail.setConfirmPaidOrgCount(null);
                    sDetail.setQuickConfirmPaidStudentCount(null);
                    sDetail.setQuickConfirmPaidOrgCount(null);
                }
            }
        } catch (Exception e) {
            // Any exception, a malformed time string included, discards the partial work and
            // returns an empty map.
            return Collections.emptyMap();
        }

        return singleMap;
    }

    /**
     * 将时间范围补全
     */
    private Collection<StatisticsDetailDto> completeTime(Collection<StatisticsDetail> sDetails, AnalysisRequest para) {
        // Converts details to DTOs keyed by time, then adds an empty DTO for each day or month
        // from the startTime string up to the earlier of the endTime string and tomorrow's
        // midnight that has no row. Unlike toAdditionAndMerge, a start after the end is not
        // rejected; the loops simply add nothing. Only a parse failure returns an empty list.
        SimpleDateFormat sf = ThreadLocalHelper.getDateFormat();
        String start = para.getStartTime();
        String end = para.getEndTime();

        Map<Date, StatisticsDetailDto> statisticsMap = toTimeDtoMap(sDetails);

        Calendar calendar = Calendar.getInstance();

        try {
            calendar = DateUtils.truncate(calendar, Calendar.DATE);
            // 允许查询到当前日期当天
            calendar.add(Calendar.DATE, 1);
            Date tomorrow = calendar.getTime();

            Date startTime = sf.parse(start);
            Date endTime = sf.parse(end);

            // 只检索到明天的日期
            if (endTime.after(tomorrow)) {
                endTime = tomorrow;
            }

            calendar.setTime(startTime);

            // 根据所选时间相隔的间隔进行循环（天数或者月数）
            if (para.isMonthData()) {
                // Month steps are taken from the start's day of month: a start on the 1st with an
                // end three months later adds keys for three 1sts.
                while (startTime.before(endTime)) {
                    if (!statisticsMap.containsKey(startTime)) {
                        statisticsMap.put(startTime, new StatisticsDetailDto(startTime));
                    }
                    calendar.add(Calendar.MONTH, 1);
                    startTime = calendar.getTime();
                }
            } else {
                while (startTime.before(endTime)) {
                    if (!statisticsMap.containsKey(startTime)) {
                        statisticsMap.put(startTime, new StatisticsDetailDto(startTime));
                    }
                    calendar.add(Calendar.DATE, 1);
                    startTime = calendar.getTime();
                }
            }
        } catch (ParseException e) {
            return Collections.emptyList();
        }

        // The returned values are in HashMap order.
        return statisticsMap.values();

    }

    /**
     * Keys each converted DTO by its time; null details and failed conversions are dropped, and a
     * later DTO with the same time replaces an earlier one.
     */
    private Map<Date, StatisticsDetailDto> toTimeDtoMap(Collection<StatisticsDetail> sDetails) {
        Map<Date, StatisticsDetailDto> result = new HashMap<>();

        for (StatisticsDetail sDetail : sDetails) {
            if (sDetail == null) {
                continue;
            }
            StatisticsDetailDto sDetailDto = addInfos(sDetail);
            if (sDetailDto != null) {
                result.put(sDetailDto.getTime(), sDetailDto);
            }
        }

        return result;
    }

    // 数据添加统计实体内的补充信息
    private StatisticsDetailDto addInfos(StatisticsDetail sDetail) {
        // Turns a merged StatisticsDetail into a DTO: copies same-named properties, then derives
        // order money and several combined totals. Null input and a failed property copy both
        // return null, which callers skip. The count sums unbox Integer getters, so those counts
        // must be non-null.
        if (sDetail == null) {
            return null;
        }

        StatisticsDetailDto sDetailDto = new StatisticsDetailDto();
        try {
            BeanUtils.copyProperties(sDetail, sDetailDto);
        } catch (Exception e) {
            LOG.warn("Error while copyProperties : ", e);
            return null;
        }

        // Order money starts as paid minus cancelled when both are present; otherwise it keeps the
        // copied value.
        if (sDetail.getPaidOrderMoney() != null && sDetail.getCancelOrderMoney() != null) {
            sDetailDto.setOrderMoney(ArithUtil.sub(sDetail.getPaidOrderMoney(), sDetail.getCancelOrderMoney()));
        }

        if (sDetail.getActualPaidOrderMoney() != null && sDetail.getActualCancelOrderMoney() != null) {
            sDetailDto.setActualOrderMoney((ArithUtil.sub(sDetail.getActualPaidOrderMoney(), sDetail.getActualCancelOrderMoney())));
        }

        // 快捷订单合计报名订单和联合订单
        sDetailDto.setQuickOrderCount(sDetail.getQuickOrderCount() + sDetail.getSignupOrderCount() + sDetail.getUnionOrderCount());
        // Quick totals combine quick, signup and union figures: 3 quick, 2 signup and 1 union
        // orders give a quick order count of 6, and the two money fields are combined the same way
        // through ArithUtil.add.
        sDetailDto.setQuickOrderMoney(ArithUtil.add(ArithUtil.add(sDetail.getQuickOrderMoney(), sDetail.getSignupOrderMoney()), sDetail.getUnionOrderMoney()));
        sDetailDto.setQuickActualOrderMoney(ArithUtil.add(ArithUtil.add(sDetail.getQuickActualOrderMoney(), sDetail.getSignupActualOrderMoney()), sDetail.getUnionActualOrderMoney()));

        // 校长版报名订单合计快捷订单和联合订单
        sDetailDto.setSignupOrderCountParent(sDetail.getSignupOrderCountParent() + sDetail.getQuickOrderCount() + sDetail.getUnionOrderCount());// 无论订单是谁下的，校长都可以查看
        // The parent signup totals add quick and union figures to the parent signup figures, using
        // the raw quick count rather than the combined one above: 4 parent signup, 3 quick and 1
        // union orders give 8.
        sDetailDto.setSignupOrderMoneyParent(ArithUtil.add(ArithUtil.add(sDetail.getSignupOrderMoneyParent(), sDetail.getQuickOrderMoney()), sDetail.getUnionOrderMoney()));// 无论订单是谁下的，校长都可以查看
        sDetailDto.setSignupActualOrderMoneyParent(ArithUtil.add(ArithUtil.add(sDetail.getSignupActualOrderMoneyParent(), sDetail.getQuickActualOrderMoney()),
            sDetail.getUnionActualOrderMoney()));// 无论订单是谁下的，校长都可以查看

        // 快捷订单数据需要与总订单相加
        sDetailDto.setOrderCount(sDetailDto.getOrderCount() + sDetailDto.getQuickOrderCount());
        // The order total then adds the combined quick figures, which already include signup and
        // union: 10 orders plus a combined quick count of 6 show as 16. The money totals are
        // extended the same way, after the paid-minus-cancel step.
        sDetailDto.setOrderMoney(ArithUtil.add(sDetailDto.getOrderMoney(), sDetailDto.getQuickOrderMoney()));
        sDetailDto.setActualOrderMoney(ArithUtil.add(sDetailDto.getActualOrderMoney(), sDetailDto.getQuickActualOrderMoney()));

        return sDetailDto;
    }

    /**
     * 获取所有子项目的负责人-子项目负责人
     */
    private List<Integer> getSubMids(Manager manager, Date start, Date end) {
        // Lists the ids one level below the manager from the DAO's history query for start to end:
        // M0 ids under an M1, M1 ids under an M2. Any other type returns a single-element list
        // with its own id, and a null manager an empty list.
        if (manager == null) {
            return Collections.emptyList();
        }

        Set<Integer> types = new HashSet<>(1);

        switch (manager.getTypeEnum()) {
        case M1:
            types.add(ManagerType.M0.getCode());
            break;
        case M2:
            types.add(ManagerType.M1.getCode());
            break;
        default:
            List<Integer> result = new ArrayList<>(1);
            result.add(manager.getId());
            return result;
        }

        return managerDao.getHistorySubManagers(manager, types, start, end);
    }

    /**
     * 获取 区域分布 数据简介
     */
    @Override
    public StatisticsCityDetailDto getCitySummary(AnalysisRequest para) {

        // Area totals for the logged-in manager over the selected interval. Area ids come from
        // getCityIds before dates are set; the displayed area is the manager's own for M2 and
        // otherwise the requested area, or 0 when none is given. A malformed start time returns
        // null rather than throwing.
        Manager loginManager = ThreadLocalHelper.getLoginUser();
        Collection<Long> areaIds = getCityIds(loginManager, para);

        StatisticsCityDetailDto result = new StatisticsCityDetailDto();

        if (loginManager.getTypeEnum() == ManagerType.M2) {
            result.setAreaId(loginManager.getAreaId());
        } else {
            result.setAreaId(para.getAreaId() == null ? 0L : para.getAreaId());
        }

        result.setAreaName(AreaUtils.getAreaNameByCode(result.getAreaId(), null));

        try {
            setSummaryStatisticsDate(para);
        } catch (ParseException e) {
            return null;
        }

        // Common totals cover start to end, distinct totals are read at the distinct date for the
        // statistics interval; a null result leaves that half of the DTO unset.
        SzStatisticsItems items = analysisDao.getSummaryCityByTime(areaIds, para.getTeacherFilter(), para.getStart(), para.getEnd());
        SzStatisticsDistinctItems distinctItems = analysisDao.getDistinctSummaryCityByTime(areaIds, para.getTeacherFilter(), para.getDistinctTime(), para.getStatisticsInterval());

        if (items != null) {
            result.setSzStatisticsItems(items);
        }
        if (distinctItems != null) {
            result.setSzStatisticsDistinctItems(distinctItems);
        }

        return result;

    }

    /**
     * 获取 区域分布详情 数据
     */
    @Override
    public List<StatisticsCityDetailDto> getCityDetails(AnalysisRequest para, boolean export) {
        // One row per area found in either the common or the distinct result, sorted by the DTO's
        // natural order. For export each row also gets its area manager's names, with -- when no
        // manager or manager record is found; otherwise rows are named by getAreaNameByCode in
        // province mode and by getAreaBnameByCode elsewhere.
        Manager loginManager = ThreadLocalHelper.getLoginUser();
        boolean byProvince = false;
        // Province grouping applies only when the manager type code is at least M3's, no area
        // level was chosen and this is not an export, so it depends on the numeric order of
        // ManagerType codes.
        if (loginManager.getType() >= ManagerType.M3.getCode() && para.getAreaLevel() == null && !export) {
            byProvince = true;
        }

        Collection<Long> areaIds = getCityIds(loginManager, para);

        try {
            setSummaryStatisticsDate(para);
        } catch (ParseException e) {
            return Collections.emptyList();
        }

        Map<Long, SzStatisticsItems> statisticsItemByArea = analysisDao.getCitySummaryMapByArea(areaIds, para.getTeacherFilter(), para.getStart(), para.getEnd(), byProvince);

        Map<Long, SzStatisticsDistinctItems> distinctItemByArea = analysisDao.getCityDistinctSummaryMapByArea(areaIds, para.getTeacherFilter(), para.getDistinctTime(),
            para.getStatisticsInterval(), byProvince);

        List<StatisticsCityDetailDto> result = null;

        // The union of area ids from both maps, deduplicated by the set below, decides which rows
        // exist; an area with only distinct data still gets a row.
        areaIds = new ArrayList<>(statisticsItemByArea.size() + distinctItemByArea.size());

        areaIds.addAll(statisticsItemByArea.keySet());
        areaIds.addAll(distinctItemByArea.keySet());

        HashSet<Long> areaIdSet = new HashSet<>(areaIds);

        // Export resolves area to manager id, then manager id to record, in two batched lookups
        // before the row loop.
        if (export) {// 导出时补充负责人信息
            Map<Long, Integer> midByAreaId = managerDao.getMidByAreaIds(areaIdSet);
            Map<Integer, Manager> managerById = managerDao.getMapByIds(midByAreaId.values(), true);

            Integer mid = null;

            result = new ArrayList<>(areaIdSet.size());

            for (Long areaId : areaIdSet) {
                StatisticsCityDetailDto cityData = new StatisticsCityDetailDto(areaId, AreaUtils.getAreaNameByCode(areaId, null));

                if (midByAreaId.containsKey(areaId)) {
                    mid = midByAreaId.get(areaId);
                    if (managerById.containsKey(mid)) {
                        cityData.setManagerNickName(managerById.get(mid).getRole().getNickName());
                        cityData.setManagerName(managerById.get(mid).getDisplayName());
                    } else {
                        cityData.setManagerNickName("--");
                        cityData.setManagerName("--");
                    }
                } else {
                    cityData.setManagerNickName("--");
                    cityData.setManagerName("--");
                }

                if (statisticsItemByArea.containsKey(areaId)) {
                    cityData.setSzStatisticsItems(statisticsItemByArea.get(areaId));
                }
                if (distinctItemByArea.containsKey(areaId)) {
                    cityData.setSzStatisticsDistinctItems(distinctItemByArea.get(areaId));
                }

                result.add(cityData);
            }

        } else {
            result = new ArrayList<>(areaIdSet.size());
            for (Long areaId : areaIdSet) {
                StatisticsCityDetailDto cityData = null;
                if (byProvince) {
                    cityData = new StatisticsCityDetailDto(areaId, AreaUtils.getAreaNameByCode(areaId, null));
                } else {
                    cityData = new StatisticsCityDetailDto(areaId, AreaUtils.getAreaBnameByCode(areaId, null));
                }

                if (statisticsItemByArea.containsKey(areaId)) {
                    cityData.setSzStatisticsItems(statisticsItemByArea.get(areaId));
                }
                if (distinctItemByArea.containsKey(areaId)) {
                    cityData.setSzStatisticsDistinctItems(distinctItemByArea.get(areaId));
                }

                result.add(cityData);
            }

        }

        // Collections.sort requires StatisticsCityDetailDto to be Comparable; the order is
        // whatever its compareTo defines.
        Collections.sort(result);

        return result;
    }

    /**
     * Resolves which area ids a query is limited to, by manager type and requested area level. M5
     * and M2 are handled first; M3 uses itself, M4 its direct subordinates at depth 1, and any
     * other type passes a null manager list to the region lookups. With no area level, non-M5
     * types take all region ids of those managers.
     */
    private List<Long> getCityIds(Manager loginManager, AnalysisRequest para) {

        List<Long> areaIds = null;
        List<Integer> mids = null;

        // M5 只按所选区域筛选
        if (loginManager.getTypeEnum() == ManagerType.M5) {
            // With no area level M5 returns null rather than a list.
            if (para.getAreaLevel() == null) {
                return null;
            } else {
                AreaUtils.AreaLevel areaLevel = AreaUtils.AreaLevel.valueOf(para.getAreaLevel());
                if (areaLevel == null) { // 说明无权限查看
                    return Collections.emptyList();
                } else {
                    Long areaId = para.getAreaId();
                    // Expanding a province selects that province's city ids from
                    // provinceCityIdMap; any other level selects just the given area id.
                    if (areaLevel == AreaUtils.AreaLevel.PROVINCE) { // 展开哪个省份，就按照该省份下的城市筛选
                        areaIds = (List) AreaUtils.provinceCityIdMap.get(areaId);
                    } else {
                        areaIds = new ArrayList<>(1);
                        areaIds.add(areaId);
                    }
                }

                return areaIds;
            }
        }

        // M2 仅能查看自己的区域
        if (loginManager.getTypeEnum() == ManagerType.M2) {
            // M2 is limited to its own area whatever the request says.
            areaIds = new ArrayList<>(1);
            areaIds.add(loginManager.getAreaId());
            return areaIds;
        } else {// 其他账号按负责人区域查看
            if (loginManager.getTypeEnum() == ManagerType.M3) {
                mids = new ArrayList<>(1);
                mids.add(loginManager.getId());
            } else {
                if (loginManager.getTypeEnum() == ManagerType.M4) {
                    List<Manager> managers = managerDao.getSubManagersByDepth(loginManager.getId(), null, 1);
                    mids = new ArrayList<>(managers.size());

                    for (Manager manager : managers) {
                        mids.add(manager.getId());
                    }

                }
            }

            if (para.getAreaLevel() == null) {// 通过负责人 获取到地区 所有地区
                areaIds = managerService.getAllRegionIds(mids);
            } else {
                AreaUtils.AreaLevel areaLevel = AreaUtils.AreaLevel.valueOf(para.getAreaLevel());
                if (areaLevel == null) { // 说明无权限查看
                    return Collections.emptyList();
                } else {
                    Long areaId = para.getAreaId();
                    if (areaLevel == AreaUtils.AreaLevel.PROVINCE) {
                        // For a province the managers' region ids are read at city offset inside
                        // the given province.
                        areaIds = managerDao.getManagerRegionIds(mids, null, AreaUtils.AreaLevel.CITY.getOffset(), AreaUtils.AreaLevel.PROVINCE.getOffset(), areaId, BizConf.TRUE);
                    } else {
                        areaIds = new ArrayList<>(1);
                        areaIds.add(areaId);
                    }
                }
            }

            return areaIds;
        }

    }

    /**
     * KPI figures for one manager between two dates, with the ALL teacher filter. Common items
     * cover start to end; the distinct row is read at a date derived from the end and the time
     * type. An unknown manager id is queried with containLower TRUE, and a time type outside the
     * switch returns null after the common query has already run.
     */
    @Override
    public StatisticsDetailDto getKpiStatisticsInfo(Date startTime, Date endTime, Integer mid, TimeType timeType) {
        int containLower = BizConf.TRUE;
        Manager manager = managerDao.getById(mid, true);
        if (manager != null && manager.getTypeEnum() == ManagerType.M0) {// M0 情况特殊处理
            containLower = BizConf.FALSE;
        }

        StatisticsQueryConditions condition = new StatisticsQueryConditions();
        condition.setTeacherFilter(TeacherFilter.ALL.getCode());// 默认全部
        condition.setContainLower(containLower);
        condition.setStart(startTime);
        condition.setEnd(endTime);

        SzStatisticsItems item = analysisDao.getCommonStatistics(mid, condition);

        String interval = null;
        // The distinct date is the day before the end, so an end at the start of a day reads the
        // last day inside the range.
        Calendar cal = Calendar.getInstance();
        cal.setTime(endTime);
        cal.add(Calendar.DATE, -1);

        switch (timeType) {
        case DAY:
        case CUSTOMIZE:
            interval = Interval.DAY.getKey();
            break;
        case WEEK:
            interval = Interval.WEEK.getKey();
            break;
        case MONTH:
            interval = Interval.MONTH.getKey();
            break;
        case YEAR:
            interval = Interval.YEAR.getKey();
            // For YEAR the day before the end is moved to the first day of its month.
            cal.set(Calendar.DATE, 1);
            break;
        default:
            return null;
        }

        condition.setInterval(interval);
        condition.setDistinctDate(cal.getTime());
        SzStatisticsDistinctItems distinctItem = analysisDao.getDistinctStatistics(mid, condition);

        StatisticsDetailDto result = new StatisticsDetailDto();

        // Derived totals mirror addInfos: paid minus cancel, quick plus signup plus union, orders
        // plus the combined quick totals, and parent signup plus quick plus union. Copy failures
        // are ignored and the derivations still run on whatever was copied.
        if (item != null) {
            try {
                BeanUtils.copyProperties(item, result);
            } catch (BeansException e) {
            }
            if (item.getPaidOrderMoney() != null && item.getCancelOrderMoney() != null) {
                result.setOrderMoney(ArithUtil.sub(item.getPaidOrderMoney(), item.getCancelOrderMoney()));
            }

            if (item.getActualPaidOrderMoney() != null && item.getActualCancelOrderMoney() != null) {
                result.setActualOrderMoney((ArithUtil.sub(item.getActualPaidOrderMoney(), item.getActualCancelOrderMoney())));
            }

            result.setQuickOrderCount(item.getQuickOrderCount() + item.getSignupOrderCount() + item.getUnionOrderCount());
            result.setQuickOrderMoney(ArithUtil.add(ArithUtil.add(item.getQuickOrderMoney(), item.getSignupOrderMoney()), item.getUnionOrderMoney()));
            result.setQuickActualOrderMoney(ArithUtil.add(ArithUtil.add(item.getQuickActualOrderMoney(), item.getSignupActualOrderMoney()), item.getUnionActualOrderMoney()));

            result.setOrderCount(result.getOrderCount() + result.getQuickOrderCount());
            result.setOrderMoney(ArithUtil.add(result.getOrderMoney(), result.getQuickOrderMoney()));
            result.setActualOrderMoney(ArithUtil.add(result.getActualOrderMoney(), result.getQuickActualOrderMoney()));

            result.setSignupOrderCountParent(item.getSignupOrderCountParent() + item.getQuickOrderCount() + item.getUnionOrderCount());// 无论订单是谁下的，校长都可以查看
            result.setSignupOrderMoneyParent(ArithUtil.add(ArithUtil.add(item.getSignupOrderMoneyParent(), item.getQuickOrderMoney()), item.getUnionOrderMoney()));// 无论订单是谁下的，校长都可以查看
            result.setSignupActualOrderMoneyParent(ArithUtil.add(ArithUtil.add(item.getSignupActualOrderMoneyParent(), item.getQuickActualOrderMoney()),
                item.getUnionActualOrderMoney()));// 无论订单是谁下的，校长都可以查看

        }

        // Copying the distinct row after the common one means any property name the two types
        // share ends up with the distinct value, nulls included.
        if (distinctItem != null) {
            try {
                BeanUtils.copyProperties(distinctItem, result);
            } catch (BeansException e) {
            }
        }

        return result;
    }

    /**
     * Lists assessment records in the areas of the relevant M2 managers at one time. An M2 caller
     * uses itself; others use their M2 subordinates, whose area ids come from getMidByAreaId. Type
     * 1 and 2 select the two teacher queries and any other value the student query; teacher,
     * student, org and manager details are then looked up in batches and attached per record.
     */
    @Override
    public List<AssessmentDataDto> getAssessmentData(Integer mid, Date time, int type) {

        Manager loginManager = ThreadLocalHelper.getLoginUser();

        List<Manager> managers;
        Map<Integer, Manager> managerByMid = null;
        Map<Long, Integer> midByAreaId = null;

        // 当前登录负责人为M2负责人时
        if (loginManager.getTypeEnum() == ManagerType.M2) {
            midByAreaId = new HashMap<>(1);
            midByAreaId.put(loginManager.getAreaId(), loginManager.getId());

            managerByMid = new HashMap<>(1);
            managerByMid.put(loginManager.getId(), loginManager);
        } else {// 其他账号取下属的M2负责人
            // Subordinates are filtered to M2 by type code, with no further filter in the null
            // argument.
            managers = managerDao.getSubManagersByType(loginManager, null, ManagerType.M2.getCode());
            managerByMid = new HashMap<>(managers.size());
            for (Manager manager : managers) {
                managerByMid.put(manager.getId(), manager);
            }
            midByAreaId = managerDao.getMidByAreaId(managerByMid.keySet());
        }

        List<AssessmentData> assessments = null;
        switch (type) { // 上新付费老师、在线活跃老师、上新付费学生
        case 1:
            assessments = analysisDao.getNewPaidTeachers(midByAreaId.keySet(), time);
            break;
        case 2:
            assessments = analysisDao.getOnlineActiveTeachers(midByAreaId.keySet(), time);
            break;
        default:
            assessments = analysisDao.getNewPaidStudents(midByAreaId.keySet(), time);
            break;
        }

        // 上新付费学生需同时查询学生信息
        List<Long> uids = new ArrayList<>();
        List<Long> orgIds = new ArrayList<>();
        // Student uids are collected only when type is exactly 3, so student numbers appear only
        // then; teacher and student uids share one lookup list and one user map.
        if (type == 3) {
            for (AssessmentData assessment : assessments) {
                uids.add(assessment.getTid());
                uids.add(assessment.getSid());
                orgIds.add(assessment.getOrgId());
            }
        } else {
            for (AssessmentData assessment : assessments) {
                uids.add(assessment.getTid());
                orgIds.add(assessment.getOrgId());
            }
        }

        Map<Long, User> userByUid = userDao.getUserById(uids);
        Map<Long, OrgBaseDto> orgByOid = orgManagerDao.getOrgBaseByOrgIds(orgIds);

        Map<Long, String> nameByUid = teacherDao.getNameByUid(uids);

        List<AssessmentDataDto> result = new ArrayList<>(assessments.size());

        AssessmentDataDto dto = null;

        Long areaId = null;
        Long tid = null;
        Long sid = null;
        Long orgId = null;
        Integer managerId = null;

        Manager manager = null;

        for (AssessmentData assessment : assessments) {
            dto = new AssessmentDataDto();
            tid = assessment.getTid();

            if (userByUid.containsKey(tid)) {
                dto.setTid(userByUid.get(tid).getNumber());
            }
            if (nameByUid.containsKey(tid)) {
                dto.setTname(nameByUid.get(tid));
            }

            sid = assessment.getSid();
            if (userByUid.containsKey(sid)) {
                dto.setStudentId(userByUid.get(sid).getNumber());
            }

            areaId = assessment.getAreaId();

            // Manager and area names are filled only when the record's area maps to a manager id;
            // the city and province names need only that mapping, not the manager record.
            if (midByAreaId.containsKey(areaId)) {
                managerId = midByAreaId.get(areaId);
                if (managerByMid.containsKey(managerId)) {
                    manager = managerByMid.get(managerId);
                    dto.setManagerName(manager.getDisplayName());
                    dto.setPosition(manager.getNickName());
                }

                dto.setCity(AreaUtils.getAreaNameByCode(areaId, AreaUtils.AreaLevel.CITY));
                dto.setProvince(AreaUtils.getAreaNameByCode(areaId, AreaUtils.AreaLevel.PROVINCE));
            }

            orgId = assessment.getOrgId();
            if (orgByOid.containsKey(orgId)) {
                dto.setOrgId(orgByOid.get(orgId).getNumber());
                dto.setOrgShortName(orgByOid.get(orgId).getShortName());
            }

            result.add(dto);
        }

        return result;

    }

    /**
     * 编辑备注时 校验操作权限
     */
    @Override
    public int editQuestionableOrderMemo(Manager manager, Long purchaseId, String memo) throws BusinessException {
        // Returns 0 without any query when memo or purchase id is null.
        if (memo == null || purchaseId == null) {
            return 0;
        }
        Integer m2id = null;
        // The M2 id is the parent of an M1, or the grandparent of an M0 reached through the parent
        // record; for other types it stays null and the permission query receives null.
        if (manager.getTypeEnum() == ManagerType.M1) {
            m2id = manager.getParentId();
        } else if (manager.getTypeEnum() == ManagerType.M0) {
            m2id = managerDao.getById(manager.getParentId(), true).getParentId();
        }
        // The order is editable only if the DAO returns it among the purchase ids this manager may
        // touch; an empty result becomes a PARAM_ERROR BusinessException, and the returned int is
        // the DAO's update result.
        List<Long> okPurchaseIds = analysisDao.getBelongQuestionablePurchaseIds(manager, m2id, Arrays.asList(purchaseId));
        if (CollectionUtils.isEmpty(okPurchaseIds)) { // 说明无编辑权限
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "没有操作权限"));
        }
        return analysisDao.updateQuestionableOrderMemo(purchaseId, memo);

    }

    /**
     * Lists questionable orders for the chosen manager, or the caller when no mid is given; an
     * unknown mid yields an empty list. A search key is tried as a purchase id and resolved to
     * teacher and org ids. A null page means export, where every related manager is named;
     * otherwise each row gets two status flags.
     */
    @Override
    public List<QuestionableOrderDto> getQuestionableOrders(Manager manager, QuestionableOrderQueryConditions conditions, PageDto pageDto) {
        Manager searchManager;
        if (conditions.getMid() == null) {
            searchManager = manager;
        } else {
            searchManager = managerDao.getById(conditions.getMid(), true);
        }
        if (searchManager == null) {
            return Collections.emptyList();
        }

        // The M2 id is derived as in editQuestionableOrderMemo: the parent for an M1, the
        // grandparent for an M0.
        if (searchManager.getTypeEnum() == ManagerType.M1) {
            conditions.setM2Id(searchManager.getParentId());
        } else if (searchManager.getTypeEnum() == ManagerType.M0) {
            conditions.setM2Id(managerDao.getById(searchManager.getParentId(), true).getParentId());
        }

        if (StringUtils.isNotEmpty(conditions.getKey())) {
            String key = conditions.getKey();
            // A non-numeric key leaves purchaseId null; a search failure is logged and the id
            // lists stay unset, so the query proceeds with the purchase id alone.
            conditions.setPurchaseId(getLong(key));
            try {
                conditions.setUserIds(getUserIdsByKey(key));
                conditions.setOrgIds(getOrgIdsByKey(key));
            } catch (SolrServerException | IOException e) {
                LOG.error("Error while query id by key:", e);
            }

        }

        boolean export = pageDto == null;

        LOG.debug("==WHY==search questionable order condition:[{}]", conditions);
        List<QuestionableOrder> orders = analysisDao.getQuestionableOrders(searchManager, conditions, pageDto);
        // 补充老师信息
        Set<Long> tids = new HashSet<>();

        // 补充负责人信息
        Set<Integer> mids = new HashSet<>();

        // 补充机构信息
        Set<Long> orgIds = new HashSet<>();

        // Manager ids are gathered only for export, where all of them are named.
        if (export) {
            for (QuestionableOrder order : orders) {
                tids.add(order.getTeacherId());
                orgIds.add(order.getOrgId());
                mids.addAll(Arrays.asList(order.getMids()));
            }
        } else {
            for (QuestionableOrder order : orders) {
                tids.add(order.getTeacherId());
                orgIds.add(order.getOrgId());
            }
        }

        // Orders without a teacher or org contribute null, which is removed before the batched
        // lookups.
        tids.remove(null);
        orgIds.remove(null);

        Map<Long, OrgBaseDto> orgBaseInfo = orgSolrService.getOrgBaseMapByOrgIds(orgIds);
        Map<Long, TeacherBaseDto> teacherBaseInfo = teacherSolrService.getTeacherBaseById(tids);

        List<QuestionableOrderDto> orderDtos = new ArrayList<>(orders.size());

        if (export) {
            // Manager records are fetched once for all collected ids, then written per order into
            // thirteen name slots.
            Map<Integer, Manager> managerById = managerDao.getMapByIds(mids, true);

            for (QuestionableOrder order : orders) {
                QuestionableOrderDto dto = new QuestionableOrderDto();
                setOrderDto(dto, order);

                if (orgBaseInfo.containsKey(order.getOrgId())) {
                    dto.setOrgShortName(orgBaseInfo.get(order.getOrgId()).getShortName());
                    dto.setOrgNumber(orgBaseInfo.get(order.getOrgId()).getNumber());
                }

                if (teacherBaseInfo.containsKey(order.getTeacherId())) {
                    dto.setTeacherName(teacherBaseInfo.get(order.getTeacherId()).getName());
                }

                setOrderDtoManagers(dto, order, managerById);

                orderDtos.add(dto);
            }
        } else {
            for (QuestionableOrder order : orders) {
                QuestionableOrderDto dto = new QuestionableOrderDto();
                setOrderDto(dto, order);

                if (orgBaseInfo.containsKey(order.getOrgId())) {
                    dto.setOrgShortName(orgBaseInfo.get(order.getOrgId()).getShortName());
                    dto.setOrgNumber(orgBaseInfo.get(order.getOrgId()).getNumber());
                }

                if (teacherBaseInfo.containsKey(order.getTeacherId())) {
                    dto.setTeacherName(teacherBaseInfo.get(order.getTeacherId()).getName());
                }

                // Outside export only the two status flags are computed, without any manager
                // lookup.
                setOrderDtoManagerStatus(dto, order);
                orderDtos.add(dto);
            }
        }

        return orderDtos;
    }

    /**
     * Builds two hover flags from the order's manager id array: the first is TRUE when slot 1 is
     * non-zero, the second TRUE as soon as any of slots 2 to 6 is non-zero. Example: slots 9, 0,
     * 0, 7, 0, 0, 0 give FALSE then TRUE. The array must have at least seven entries, and a null
     * slot fails the comparison.
     */
    private void setOrderDtoManagerStatus(QuestionableOrderDto dto, QuestionableOrder order) {
        Integer[] mids = order.getMids();

        List<HoverObj> managerStatus = new ArrayList<>(2);

        managerStatus.add(new HoverObj("拓展", mids[1] == 0 ? BizConf.FALSE : BizConf.TRUE));// mids[2]-mids[6] 为运营

        for (int i = 2; i < 7; i++) {
            if (mids[i] != 0) {
                managerStatus.add(new HoverObj("运营", BizConf.TRUE));
                dto.setManagerStatus(managerStatus);
                return;
            }
        }

        managerStatus.add(new HoverObj("运营", BizConf.FALSE));
        dto.setManagerStatus(managerStatus);
    }

    /**
     * Fills thirteen name slots from the order's manager ids in slot order, writing -- for ids
     * absent from the map, 0 included; both arrays must hold at least thirteen entries.
     */
    private void setOrderDtoManagers(QuestionableOrderDto dto, QuestionableOrder order, Map<Integer, Manager> managerByMid) {
        RelatedManagers relatedManagers = new RelatedManagers();

        Integer[] mids = order.getMids();
        String[] mNames = relatedManagers.getMNames();

        for (int i = 0; i < 13; i++) {
            if (managerByMid.containsKey(mids[i])) {
                mNames[i] = managerByMid.get(mids[i]).getDisplayName();
            } else {
                mNames[i] = "--";
            }
        }

        dto.setManagerName(relatedManagers);
    }

    /**
     * Copies plain fields and maps status, course type, lesson way and verify mark codes to their
     * descriptions.
     */
    private void setOrderDto(QuestionableOrderDto dto, QuestionableOrder order) {
        dto.setPurchaseId(order.getPurchaseId());
        dto.setTeacherNumber(order.getTeacherNumber());
        dto.setPublishTime(order.getPublishTime());
        dto.setPayTime(order.getPayTime());
        dto.setCreateTime(order.getCreateTime());
        dto.setStatus(CoursePurchaseStatus.fromCode(order.getStatus()).getDesc());
        dto.setCourseType(CourseCategory.fromStatus(order.getCourseType()).getDesc());
        dto.setLessonWay(LessonWay.fromCode(order.getLessonWay()).getDesc());

        // Stored amounts are divided by 100.0, so 12345 becomes 123.45; null becomes 0.0.
        dto.setPayMoney(order.getPayMoney() == null ? 0.0 : order.getPayMoney() / 100.0);
        dto.setActualPayMoney(order.getActualPayMoney() == null ? 0.0 : order.getActualPayMoney() / 100.0);
        dto.setMemo(order.getMemo());

        QuestionOrderVerifyMark mark = QuestionOrderVerifyMark.fromCode(order.getMark());
        dto.setVerifyMark(mark.getDesc());
        // For CONFIRM_NOT and EXPLAIN_PASS marks the listed types come from the stored mark extra;
        // otherwise they are computed from the four score fields.
        if (mark == QuestionOrderVerifyMark.CONFIRM_NOT || mark == QuestionOrderVerifyMark.EXPLAIN_PASS) {
            dto.setQuestionableTypes(Arrays.asList(order.getMarkExtra()));
        } else {
            dto.setQuestionableTypes(QuestionTypeUtil.getAllQuestionDesc(order.getScoreLesson(), order.getScoreOrderPrice(), order.getScoreMakeOrder(), order.getScoreTrans()));
        }
    }

    /**
     * Builds a tree of managers related to an order from its id array: slot 0 is the root with the
     * EXPAND duty, slots 1 to 6 become its children with duty code i - 1, and slot i + 6 nests
     * under slot i with the same duty. Null is returned for a null purchase id, when no listed
     * manager is found, or when slot 0 is 0.
     */
    @Override
    public RelatedManagerDto getQuestionableOrderRelatedManagers(Manager manager, Long purchaseId) throws BusinessException {
        if (purchaseId == null) {
            return null;
        }
        Integer[] mids = analysisDao.getQuestionableOrderMid(purchaseId);
        Map<Integer, Manager> managerById = managerDao.getMapByIds(Arrays.asList(mids), true);
        if (MapUtils.isEmpty(managerById) || mids[0] == 0) {
            return null;
        }

        RelatedManagerDto result = new RelatedManagerDto(managerById.get(mids[0]));
        result.addDuty(OperateDutyType.EXPAND.getDesc());

        // Example: a non-zero slot 3 adds a child with duty code 2, and a non-zero slot 9 adds a
        // grandchild beneath it with that duty; zero slots are skipped, and the array needs
        // thirteen entries.
        for (int i = 1; i < 7; i++) {
            if (mids[i] == 0) {
                continue;
            }
            RelatedManagerDto managerDto = new RelatedManagerDto(managerById.get(mids[i]));
            managerDto.addDuty(OperateDutyType.getByCode(i - 1).getDesc());
            if (mids[i + 6] != 0) {
                RelatedManagerDto managerDto2 = new RelatedManagerDto(managerById.get(mids[i + 6]));
                managerDto2.addDuty(OperateDutyType.getByCode(i - 1).getDesc());
                managerDto.addSubManager(managerDto2);
            }
            result.addSubManager(managerDto);
        }

        return result;
    }

    /**
     * 根据区域获取明细数据
     */
    @Override
    public DataDetailsWithTimeDto getDetailedDataByCity(Manager loginManager, Integer dataType, AnalysisRequest paras, PageDto pageDto) {
        // Item-level rows for one statistics item, limited to the area ids from getCityIds. Dates
        // come from setSummaryStatisticsDate; a parse failure is logged and returns an empty
        // result. The result also carries the start date.
        try {
            setSummaryStatisticsDate(paras);
        } catch (ParseException e) {
            LOG.warn("Error from parse time :", e);
            return new DataDetailsWithTimeDto();
        }
        StatisticsQueryConditions condition = createDetailQueryCondition(dataType, paras);

        List<Long> areaIds = getCityIds(loginManager, paras);
        condition.setCityIds(areaIds);

        // The search key adds teacher, org or purchase id constraints depending on the item.
        analyzeSearchkey(dataType, condition, paras.getKey());

        LOG.debug("==WHY==search detailed data by [city] condition:[{}]", condition);
        List<StatisticsDataDetails> dataDetail = searchDetailByCity(dataType, condition, pageDto);
        // false selects the non-export conversion, which adds city names instead of manager names.
        List<StatisticsDataDetailsDto> dtos = getStatisticsDataDetailsDto(dataDetail, false);

        return new DataDetailsWithTimeDto(paras.getStart(), dtos);
    }

    /**
     * Dispatches to the per-area detail query for the item; items that read one order source share
     * a query. paidClassMoney, orderCount, firstPaidOrderCount and any other item not listed
     * return an empty list.
     */
    private List<StatisticsDataDetails> searchDetailByCity(Integer dataType, StatisticsQueryConditions condition, PageDto pageDto) {
        LOG.debug("==By City==Query statistics item [{}]", StatisticsItem.fromCode(dataType).name());
        switch (StatisticsItem.fromCode(dataType)) {
        case newEfficientTeacherCount:
            return statisticsDataDetailsDao.getNewEfficientTeacherDetailByCity(condition, pageDto);
        case newEnteredOrgCount:
            return statisticsDataDetailsDao.getNewEnteredOrgDetailByCity(condition, pageDto);
        case appActiveCount:
            return statisticsDataDetailsDao.getAppActiveDetailByCity(condition, pageDto);
        case newPaidTeacherCount:
            return statisticsDataDetailsDao.getNewPaidTeacherDetailByCity(condition, pageDto);
        case newPaidStudentCount:
            return statisticsDataDetailsDao.getNewPaidStudentDetailByCity(condition, pageDto);
        case newPaidOrgCount:
            return statisticsDataDetailsDao.getNewPaidOrgDetailByCity(condition, pageDto);
        case confirmPaidTeacherCount:
            return statisticsDataDetailsDao.getConfirmPaidTeacherDetailByCity(condition, pageDto);
        case confirmPaidStudentCount:
            return statisticsDataDetailsDao.getConfirmPaidStudentDetailByCity(condition, pageDto);
        case confirmPaidOrgCount:
            return statisticsDataDetailsDao.getConfirmPaidOrgDetailByCity(condition, pageDto);
        case orderMoney:
        case actualOrderMoney:
            return statisticsDataDetailsDao.getOrderDetailByCity(condition, pageDto);
        case actualPaidClassMoney:
            return statisticsDataDetailsDao.getActualPaidClassDetailByCity(condition, pageDto);
        case nonSpecialOrderCount:
            return statisticsDataDetailsDao.getNonSpecialOrderDetailByCity(condition, pageDto);
        case signupOrderCountParent:
        case signupActualOrderMoneyParent:
        case signupOrderMoneyParent:
            return statisticsDataDetailsDao.getSignupOrderDetailByCity(condition, pageDto);
        case quickOrderCount:
        case quickActualOrderMoney:
        case quickOrderMoney:
            return statisticsDataDetailsDao.getQuickOrderDetailByCity(condition, pageDto);
        case quickNewTeacherCount:
            return statisticsDataDetailsDao.getQuickNewTeacherDetailByCity(condition, pageDto);
        case quickConfirmPaidOrgCount:
            return statisticsDataDetailsDao.getQuickConfirmPaidOrgDetailByCity(condition, pageDto);
        case quickConfirmPaidStudentCount:
            return statisticsDataDetailsDao.getQuickConfirmPaidStudentDetailByCity(condition, pageDto);
        default:
            break;
        }
        return Collections.emptyList();
    }

    /**
     * Detail rows for one selected day or month, with dates from setStatisticsDate without
     * addition; a parse failure becomes a PARAM_ERROR BusinessException.
     */
    @Override
    public List<StatisticsDataDetailsDto> getSingleDetailedDataByManager(Manager loginManager, Integer dataType, AnalysisRequest paras, PageDto pageDto) throws BusinessException {
        try {
            setStatisticsDate(paras, false);
        } catch (ParseException e) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误01"));
        }
        return getDetailedDataByManager(loginManager, dataType, paras, pageDto);
    }

    /**
     * Same as the single variant but over the whole interval containing the selected time, and the
     * rows are wrapped with the computed start date.
     */
    @Override
    public DataDetailsWithTimeDto getAdditionDetailedDataByManager(Manager loginManager, Integer dataType, AnalysisRequest paras, PageDto pageDto) throws BusinessException {
        try {
            setStatisticsDate(paras, true);
        } catch (ParseException e) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误01"));
        }

        return new DataDetailsWithTimeDto(paras.getStart(), getDetailedDataByManager(loginManager, dataType, paras, pageDto));
    }

    /**
     * 根据负责人获取明细数据
     */
    private List<StatisticsDataDetailsDto> getDetailedDataByManager(Manager loginManager, Integer dataType, AnalysisRequest paras, PageDto pageDto) {
        // Builds the detail condition, scopes it to the chosen or calling manager, applies the
        // search key and runs the item query.
        StatisticsQueryConditions condition = createDetailQueryCondition(dataType, paras);

        setManagerForDetailedData(condition, loginManager, paras.getMid());

        analyzeSearchkey(dataType, condition, paras.getKey());

        LOG.debug("==WHY==search detailed data by [Manager] condition:[{}]", condition);
        List<StatisticsDataDetails> dataDetail = searchDetailByManager(dataType, condition, pageDto);

        // A null page is treated as export, which adds the names of all related managers to each
        // row.
        return getStatisticsDataDetailsDto(dataDetail, pageDto == null);

    }

    /**
     * Same dispatch as searchDetailByCity with three more items: paidClassMoney shares the
     * actual-paid-class query, and orderCount and firstPaidOrderCount have their own. Unlisted
     * items return an empty list.
     */
    private List<StatisticsDataDetails> searchDetailByManager(Integer dataType, StatisticsQueryConditions condition, PageDto pageDto) {
        LOG.debug("==By Manager==Query statistics item [{}]", StatisticsItem.fromCode(dataType).name());

        switch (StatisticsItem.fromCode(dataType)) {
        case newEfficientTeacherCount:
            return statisticsDataDetailsDao.getNewEfficientTeacherDetailByManager(condition, pageDto);
        case newEnteredOrgCount:
            return statisticsDataDetailsDao.getNewEnteredOrgDetailByManager(condition, pageDto);
        case appActiveCount:
            return statisticsDataDetailsDao.getAppActiveDetailByManager(condition, pageDto);
        case newPaidTeacherCount:
            return statisticsDataDetailsDao.getNewPaidTeacherDetailByManager(condition, pageDto);
        case newPaidStudentCount:
            return statisticsDataDetailsDao.getNewPaidStudentDetailByManager(condition, pageDto);
        case newPaidOrgCount:
            return statisticsDataDetailsDao.getNewPaidOrgDetailByManager(condition, pageDto);
        case confirmPaidTeacherCount:
            return statisticsDataDetailsDao.getConfirmPaidTeacherDetailByManager(condition, pageDto);
        case confirmPaidStudentCount:
            return statisticsDataDetailsDao.getConfirmPaidStudentDetailByManager(condition, pageDto);
        case confirmPaidOrgCount:
            return statisticsDataDetailsDao.getConfirmPaidOrgDetailByManager(condition, pageDto);
        case orderMoney:
        case actualOrderMoney:
            return statisticsDataDetailsDao.getOrderDetailByManager(condition, pageDto);
        case actualPaidClassMoney:
        case paidClassMoney:
            return statisticsDataDetailsDao.getActualPaidClassDetailByManager(condition, pageDto);
        case nonSpecialOrderCount:
            return statisticsDataDetailsDao.getNonSpecialOrderDetailByManager(condition, pageDto);
        case signupOrderCountParent:
        case signupActualOrderMoneyParent:
        case signupOrderMoneyParent:
            return statisticsDataDetailsDao.getSignupOrderDetailByManager(condition, pageDto);
        case quickOrderCount:
        case quickActualOrderMoney:
        case quickOrderMoney:
            return statisticsDataDetailsDao.getQuickOrderDetailByManager(condition, pageDto);
        case quickNewTeacherCount:
            return statisticsDataDetailsDao.getQuickNewTeacherDetailByManager(condition, pageDto);
        case quickConfirmPaidOrgCount:
            return statisticsDataDetailsDao.getQuickConfirmPaidOrgDetailByManager(condition, pageDto);
        case quickConfirmPaidStudentCount:
            return statisticsDataDetailsDao.getQuickConfirmPaidStudentDetailByManager(condition, pageDto);
        case orderCount:
            return statisticsDataDetailsDao.getOrderCountDetailByManager(condition, pageDto);
        case firstPaidOrderCount:
            return statisticsDataDetailsDao.getFirstOrderCountDetailByManager(condition, pageDto);
        default:
            break;
        }
        return Collections.emptyList();
    }

    /**
     * Converts detail rows into DTOs after batched lookups of teachers, students and orgs by id.
     * In export mode manager names for every related manager id are also fetched and written into
     * thirteen slots; otherwise each row gets its city name instead. An empty input returns an
     * empty list without any lookup.
     */
    private List<StatisticsDataDetailsDto> getStatisticsDataDetailsDto(List<StatisticsDataDetails> details, boolean exportByManager) {

        if (CollectionUtils.isEmpty(details)) {
            return Collections.emptyList();
        }

        List<StatisticsDataDetailsDto> result = new ArrayList<>(details.size());

        Set<Long> tids = new HashSet<>(details.size());
        Set<Long> stuIds = new HashSet<>(details.size());
        Set<Long> orgIds = new HashSet<>(details.size());
        Set<Integer> allMids = new HashSet<>();

        if (exportByManager) {
            for (StatisticsDataDetails detail : details) {
                tids.add(detail.getTid());
                stuIds.add(detail.getStuId());
                orgIds.add(detail.getOrgId());
                allMids.addAll(Arrays.asList(detail.getMids()));
            }
        } else {
            for (StatisticsDataDetails detail : details) {
                tids.add(detail.getTid());
                stuIds.add(detail.getStuId());
                orgIds.add(detail.getOrgId());
            }
        }

        tids.remove(null);
        stuIds.remove(null);
        orgIds.remove(null);
        allMids.remove(null);
        // Null and 0 are dropped from the manager ids before the lookup, so those slots print --.
        allMids.remove(0);

        Map<Integer, Manager> managerInfos = null;

        if (exportByManager) {
            managerInfos = managerDao.getMapByIds(allMids, true);
        }

        Map<Long, OrgBaseDto> orgInfos = orgSolrService.getOrgBaseMapByOrgIds(orgIds);
        Map<Long, TeacherBaseDto> teacherInfos = teacherSolrService.getTeacherBaseById(tids);
        Map<Long, Student> studentInfos = studentDao.getStudentByUid(stuIds);

        if (exportByManager) {
            for (StatisticsDataDetails detail : details) {
                StatisticsDataDetailsDto dto = getBaseDto(detail);
                dto.setTime(detail.getTime());

                if (detail.getTid() != null && teacherInfos.containsKey(detail.getTid())) {
                    TeacherBaseDto teacher = teacherInfos.get(detail.getTid());
                    dto.setTeacherNumber(teacher.getNumber());
                    dto.setTeacherName(teacher.getName());
                }

                if (detail.getStuId() != null && studentInfos.containsKey(detail.getStuId())) {
                    Student student = studentInfos.get(detail.getStuId());
                    dto.setStudentNumber(student.getNumber());
                    dto.setStudentName(student.getName());
                }

                if (detail.getOrgId() != null && orgInfos.containsKey(detail.getOrgId())) {
                    OrgBaseDto orgBase = orgInfos.get(detail.getOrgId());
                    dto.setOrgNumber(orgBase.getNumber());
                    dto.setOrgShortName(orgBase.getShortName());
                }

                RelatedManagers relatedManagers = new RelatedManagers();

                Integer[] mids = detail.getMids();
                String[] mNames = relatedManagers.getMNames();

                // Each detail's id array must hold at least thirteen entries, matching the name
                // slots.
                for (int i = 0; i < 13; i++) {
                    if (managerInfos.containsKey(mids[i])) {
                        mNames[i] = managerInfos.get(mids[i]).getDisplayName();
                    } else {
                        mNames[i] = "--";
                    }
                }

                dto.setManagerName(relatedManagers);

                result.add(dto);
            }
        } else {
            for (StatisticsDataDetails detail : details) {
                StatisticsDataDetailsDto dto = getBaseDto(detail);
                dto.setTime(detail.getTime());

                if (detail.getTid() != null && teacherInfos.containsKey(detail.getTid())) {
                    TeacherBaseDto teacher = teacherInfos.get(detail.getTid());
                    dto.setTeacherNumber(teacher.getNumber());
                    dto.setTeacherName(teacher.getName());
                }

                if (detail.getStuId() != null && studentInfos.containsKey(detail.getStuId())) {
                    Student student = studentInfos.get(detail.getStuId());
                    dto.setStudentNumber(student.getNumber());
                    dto.setStudentName(student.getName());
                }

                if (detail.getOrgId() != null && orgInfos.containsKey(detail.getOrgId())) {
                    OrgBaseDto orgBase = orgInfos.get(detail.getOrgId());
                    dto.setOrgNumber(orgBase.getNumber());
                    dto.setOrgShortName(orgBase.getShortName());
                }

                // City names are resolved from the row's city id only outside export mode.
                dto.setCity(AreaUtils.getAreaNameByCode(detail.getCityId(), null));

                result.add(dto);
            }
        }

        return result;
    }

    /**
     * Copies the order fields shared by both conversion modes; course type is mapped to its
     * description, and the parent purchase source only when its type code is present.
     */
    private StatisticsDataDetailsDto getBaseDto(StatisticsDataDetails detail) {
        StatisticsDataDetailsDto dto = new StatisticsDataDetailsDto();

        dto.setPurchaseId(detail.getPurchaseId());
        dto.setPayMoney(detail.getPayMoney());
        dto.setCourseType(CourseCategory.fromStatus(detail.getCourseType()).getDesc());
        dto.setCpSource(detail.getParentPurchaeType() == null ? null : CpSourceType.fromCode(detail.getParentPurchaeType()).getDesc());
        dto.setActualPayMoney(detail.getActualPayMoney());
        dto.setParentPurchaseId(detail.getParentPurchaseId());

        return dto;
    }

    /**
     * Turns para's start and end into an explicit list of days, so para's dates must already be
     * set. For non-day intervals the confirm-paid items drop today's date. Example: a month view
     * covering today with confirmPaidOrgCount queries every day of the window except today, while
     * a day view keeps it.
     */
    private StatisticsQueryConditions createDetailQueryCondition(Integer dataType, AnalysisRequest para) {
        StatisticsQueryConditions condition = new StatisticsQueryConditions();
        condition.setTeacherFilter(para.getTeacherFilter());
        condition.setContainLower(para.getContainLower());

        List<Date> dates = getDates(para.getStart(), para.getEnd());
        // Interval choice matches createQueryCondition: statistics interval first, then query
        // interval.
        String interval = para.getStatisticsInterval() == null ? para.getQueryInterval() : para.getStatisticsInterval();

        if (!interval.equals(Interval.DAY.getKey())) {
            switch (StatisticsItem.fromCode(dataType)) {
            case confirmPaidTeacherCount:
            case confirmPaidStudentCount:
            case confirmPaidOrgCount:
            case quickConfirmPaidOrgCount:
            case quickConfirmPaidStudentCount:
                Calendar calendar = Calendar.getInstance();
                calendar = DateUtils.truncate(calendar, Calendar.DATE);
                // Removal matches only when a list entry equals today's midnight exactly, which
                // holds when start sits on a midnight.
                dates.remove(calendar.getTime());
                break;
            default:
                break;
            }
        }
        condition.setDates(dates);
        return condition;
    }

    /**
     * Steps one day at a time from start while before end, a half-open range: day 1 midnight to
     * day 4 midnight gives days 1, 2 and 3. A start not before end gives an empty list.
     */
    private List<Date> getDates(Date start, Date end) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);

        List<Date> result = new ArrayList<>();
        while (calendar.getTime().before(end)) {
            result.add(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }

        return result;
    }

    /**
     * Narrows a detail query by a free-text key according to the item: teacher items resolve it to
     * teacher ids, org items to org ids, order items also try it as a purchase id. Example:
     * orderMoney sets all three, newEnteredOrgCount only org ids. An empty key, or an item without
     * a case, leaves the condition unchanged.
     */
    private void analyzeSearchkey(Integer dataType, StatisticsQueryConditions condition, String key) {

        if (StringUtils.isEmpty(key)) {
            return;
        }

        boolean teacher = false;
        boolean org = false;
        boolean purchase = false;

        switch (StatisticsItem.fromCode(dataType)) {
        case newEfficientTeacherCount:
        case appActiveCount:
        case newPaidTeacherCount:
        case confirmPaidTeacherCount:
        case quickNewTeacherCount:
        case firstPaidOrderCount:
            teacher = true;
            break;
        case newEnteredOrgCount:
        case newPaidOrgCount:
        case confirmPaidOrgCount:
        case quickConfirmPaidOrgCount:
            org = true;
            break;
        case newPaidStudentCount:
        case confirmPaidStudentCount:
        case quickConfirmPaidStudentCount:
            teacher = true;
            org = true;
            break;

        case orderMoney:
        case actualOrderMoney:
        case orderCount:
            teacher = true;
            org = true;
            purchase = true;
            break;
        case actualPaidClassMoney:
        case nonSpecialOrderCount:
        case paidClassMoney:
            teacher = true;
            purchase = true;
            break;
        case signupOrderCountParent:
        case signupActualOrderMoneyParent:
        case signupOrderMoneyParent:
        case quickOrderCount:
        case quickActualOrderMoney:
        case quickOrderMoney:
            org = true;
            purchase = true;
            break;
        default:
            break;
        }

        // A search failure is logged and leaves the id lists unset; if the teacher search
        // succeeded before the org search failed, only teacher ids are set.
        try {
            if (teacher) {
                condition.setUserIds(getUserIdsByKey(key));
            }
            if (org) {
                condition.setOrgIds(getOrgIdsByKey(key));
            }
        } catch (SolrServerException | IOException e) {
            LOG.error("Error while query id by key:", e);
        }

        // The purchase id is null when the key is not a whole number.
        if (purchase) {
            condition.setPurchaseId(getLong(key));
        }

    }

    /**
     * Scopes the condition to the manager named by mid, or the caller when mid is null, and sets
     * the M2 id as the parent of an M1 or the grandparent of an M0; other types leave it unset.
     */
    private void setManagerForDetailedData(StatisticsQueryConditions condition, Manager loginManager, Integer mid) {
        Manager manager = loginManager;
        if (mid != null) {
            manager = managerDao.getById(mid, true);
        }
        condition.setManager(manager);
        if (manager.getTypeEnum() == ManagerType.M1) {
            condition.setM2Id(manager.getParentId());
        } else if (manager.getTypeEnum() == ManagerType.M0) {
            condition.setM2Id(managerDao.getById(manager.getParentId(), true).getParentId());
        }
    }

    /**
     * Parses the value as a long and returns null for any text Long.valueOf rejects, such as 12a.
     */
    private Long getLong(String val) {
        Long l = null;
        try {
            l = Long.valueOf(val);
        } catch (NumberFormatException e) {
        }
        return l;
    }

    /**
     * 通过搜索后的key解析对应的老师uids
     */
    private List<Long> getUserIdsByKey(String key) throws SolrServerException, IOException {
        // When the teacher search finds nothing, a one-element list holding -999 is returned
        // instead, so the condition still carries a non-empty id list.
        List<Long> userIds = teacherSolrService.searchTeacherIdByKey(key, null, null, null);

        if (userIds.isEmpty()) {
            userIds = Arrays.asList(-999L);
        }

        return userIds;
    }

    /**
     * 通过搜索后的key解析对应的机构ids
     */
    private List<Long> getOrgIdsByKey(String key) throws SolrServerException, IOException {
        // Same substitution for orgs: an empty search result becomes a one-element list holding
        // -999.
        List<Long> orgIds = orgSolrService.searchOrgIdByKey(key, null, null);

        if (orgIds.isEmpty()) {
            orgIds = Arrays.asList(-999L);
        }

        return orgIds;
    }

}
