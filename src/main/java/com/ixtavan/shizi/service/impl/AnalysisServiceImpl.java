/*
 * Builds sales and order statistics for analysis views by querying AnalysisDao and shaping the
 * rows into DTOs keyed by time, by manager or by subject. Most public entries first decide whose
 * data to count through getNeedfulManager, which reads the login user from ThreadLocalHelper and
 * may rewrite the request's teacher filter. Date bounds travel inside the mutable AnalysisRequest:
 * helpers parse its start and end strings with the thread-local date format, cap the end at
 * "tomorrow", and overwrite fields that later DAO calls read, so the order of calls matters. Most
 * queries run in two passes, one with the NOADDITION flag and one with ADDITION, and the passes
 * are merged by time or manager id, or joined through setAdditionStatistics. Missing time slots,
 * subjects or managers are filled with empty DTOs so callers get a complete series.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.cas.client.api.facade.AccountApiFacade;
import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.AnalysisDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.SubjectDao;
import com.ixtavan.shizi.dto.request.AnalysisRequest;
import com.ixtavan.shizi.dto.statistics.StatisticsDetailDto;
import com.ixtavan.shizi.dto.statistics.SubjectStatisticsDto;
import com.ixtavan.shizi.enums.TimeType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.enums.teacher.TeacherFilter;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;
import com.ixtavan.shizi.po.statistics.StatisticsDetail;
import com.ixtavan.shizi.service.AnalysisService;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.util.ArithUtil;
import com.ixtavan.shizi.util.DateHelper;
import com.ixtavan.shizi.util.ThreadLocalHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service with default singleton scope; besides the injected beans and two constants it
 * keeps no fields, so all per-call data lives in the AnalysisRequest and in the thread-local login
 * user and date format.
 */
@Service
public class AnalysisServiceImpl implements AnalysisService {

    private final Logger logger           = Logger.getLogger(AnalysisServiceImpl.class);

    @Autowired
    private AnalysisDao      analysisDao;
    @Autowired
    private ManagerDao       managerDao;
    @Autowired
    private SubjectDao       subjectDao;
    @Autowired
    private ManagerService   managerService;
    @Autowired
    private AccountApiFacade accountApiFacade;

    /**
     * Flags passed to the AnalysisDao query methods to choose the addition query (1) or the
     * non-addition query (2); each two-pass merge below runs once with each flag.
     */
    private static final int ADDITION   = 1;
    private static final int NOADDITION = 2;

    /**
     * Only a null request gives null; a null detail still yields an empty DTO. A failed property
     * copy is printed and the partly filled DTO is returned anyway. orderMoney is paid minus
     * cancelled money, e.g. paid 100 and cancelled 30 give 70, and stays unset if either is null;
     * actualOrderMoney follows the same rule.
     */
    @Override
    public StatisticsDetailDto getDetail(AnalysisRequest para) {
        if (para == null) {
            return null;
        }
        // Must run before the detail query because it also sets the teacher filter that para then
        // carries into the DAO call.
        Manager manager = getNeedfulManager(para);
        StatisticsDetailDto result = new StatisticsDetailDto();
        // The overload overwrites para's endTime while it builds the interval.
        StatisticsDetail sDetail = getDetail(manager, para);
        if (sDetail != null) {
            try {
                BeanUtils.copyProperties(sDetail, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sDetail.getPaidOrderMoney() != null && sDetail.getCancelOrderMoney() != null) {
                result.setOrderMoney(ArithUtil.sub(sDetail.getPaidOrderMoney(), sDetail.getCancelOrderMoney()));
            }
            if (sDetail.getActualPaidOrderMoney() != null && sDetail.getActualCancelOrderMoney() != null) {
                result.setActualOrderMoney(ArithUtil.sub(sDetail.getActualPaidOrderMoney(),
                        sDetail.getActualCancelOrderMoney()));
            }
        }
        return result;
    }

    /**
     * With addition true, returns rows accumulated over the query interval in time order; with
     * false, returns per-slot rows with gaps filled by completeTime. addition is unboxed, so it
     * must not be null.
     */
    @Override
    public Collection<StatisticsDetailDto> getDetails(AnalysisRequest para, Boolean addition) {
        if (para == null) {
            return Collections.emptyList();
        }
        // 需要统计的总类型，以及是否是学科过来的（以便控制过滤）
        Manager manager = getNeedfulManager(para);
        if (addition) {
            List<StatisticsDetailDto> result = new ArrayList<>();
            para.setStatisticsInterval(para.getQueryInterval());// 设置完后可以复用getDetail方法
            // Because queryInterval is set here, toAdditionAndMerge steps by month only for
            // quarter or year and by day for anything else, including month; rows come back in
            // time order since the merge map is a TreeMap.
            Collection<StatisticsDetail> sDetails = getAdditionDetailsByTime(manager, para);
            for (StatisticsDetail sDetail : sDetails) {
                // addInfos returns null when a copy fails, and that null is added to the list as
                // it is.
                result.add(addInfos(sDetail));
            }
            return result;
        }

        // Non-addition rows keyed by time, with addition rows attached or standing alone;
        // completeTime then sorts them and adds empty DTOs for missing slots.
        Collection<StatisticsDetail> sDetails = getSingleDetailsByTime(manager, para);
        return completeTime(sDetails, para);
    }

    /**
     * Lists per-manager statistics for a manager's subordinates, chosen either by para.getMid() or
     * from the login user; getDetailsByRole later turns para's start and end Dates into the
     * strings its second query reads.
     */
    @Override
    public Collection<StatisticsDetailDto> getLowerDetails(AnalysisRequest para, Boolean addition) {
        if (para == null) {
            return Collections.emptyList();
        }
        Manager manager = null;
        List<Integer> subMids = null;
        boolean seeZY = false;
        // Must come first, because getSubMidsWithSelf below receives the start and end Dates that
        // this call sets.
        setParaDate(para, addition);
        // With an explicit mid, the set is the historical subordinates over the new start and end
        // plus the manager itself; the mid must exist, since its type is read straight away.
        if (para.getMid() != null) {
            manager = managerDao.getById(para.getMid(), true);
            subMids = getSubMidsWithSelf(manager, para.getStart(), para.getEnd());
            // seeZY is true here only for a chosen manager of type M1, while in the other branch
            // it depends on the login user being of type M0.
            seeZY = manager.getType().intValue() == ManagerType.M1.getCode();
        } else {
            manager = ThreadLocalHelper.getLoginUser();
            // 获取查询历史历史下级（暂定）
            if (para.getTeacherFilter() == null || para.getTeacherFilter().intValue() == TeacherFilter.ALL.ordinal()) {// 到具体的详情
                // No teacher filter, or ALL, takes the mid of every entry returned by
                // managerService.getManagerExts().
                List<ManagerExt> subManagerExts = managerService.getManagerExts();
                subMids = new ArrayList<>(subManagerExts.size());
                for (ManagerExt managerExt : subManagerExts) {
                    subMids.add(managerExt.getMid());
                }
            } else {
                // Any other filter narrows the set to the single manager that getNeedfulManager
                // resolves; that call also rewrites para's teacher filter.
                subMids = new ArrayList<>(1);
                subMids.add(getNeedfulManager(para).getId());
            }
            seeZY = manager.getType().intValue() == ManagerType.M0.getCode();
        }

        // Runs after setParaDate, which on the addition path reads queryInterval rather than
        // statisticsInterval.
        if (addition) {
            para.setStatisticsInterval(para.getQueryInterval());// 设置完后可以复用getDetail方法
        }

        // The raw para.getMid() is passed, so it is null when the login user's subordinates are
        // used.
        Collection<StatisticsDetail> sDetails = getDetailsByRole(para.getMid(), para, subMids, seeZY);

        // 获取他的所有下级的信息，id 、name
        return completeMid(sDetails, subMids);
    }

    /**
     * Sets para's start and end Dates from the time string. The addition path widens to the period
     * around that time named by queryInterval, which must then be non-null; the other path handles
     * only the day and month statisticsInterval and leaves start and end untouched for any other
     * value. An unparsable time becomes an IllegalArgumentException.
     */
    private void setParaDate(AnalysisRequest para, Boolean addition) {
        if (addition) {// 追加查询，得处理好查询区间
            String timeString = para.getTime();
            Calendar calendar = Calendar.getInstance();
            Calendar calendarEnd = Calendar.getInstance();
            SimpleDateFormat sf = ThreadLocalHelper.getDateFormat();
            try {
                Date time = sf.parse(timeString);
                calendar.setTime(time);
                calendarEnd.setTime(time);
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
            // 根据查询区间 queryInterval 处理
            String statisticsInterval = para.getQueryInterval();
            // day covers one day, from time up to time plus one day.
            if (statisticsInterval.equals("day")) {
                calendarEnd.add(Calendar.DATE, 1);
            } else if (statisticsInterval.equals("week")) {
                // week 的情况
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                // With Monday as the first day of the week, setting DAY_OF_WEEK moves the start
                // back to that week's Monday, e.g. a Sunday time starts six days earlier; the end
                // stays one day after time.
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek()); // Monday
                calendarEnd.add(Calendar.DATE, 1);
            } else if (statisticsInterval.equals("month")) {
                // month starts on day 1 of time's month and still ends one day after time.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendarEnd.add(Calendar.DATE, 1);
            } else if (statisticsInterval.equals("quarter")) {
                int currentMonth = calendar.get(Calendar.MONTH);
                // Integer division rounds the zero-based month down to the first month of its
                // quarter, e.g. month index 7 becomes 6 and index 10 becomes 9.
                currentMonth = (currentMonth / 3) * 3;
                calendar.set(Calendar.MONTH, currentMonth);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // The quarter end is day 1 of the month after time's month, not of the month after
                // the quarter.
                calendarEnd.set(Calendar.DAY_OF_MONTH, 1);
                calendarEnd.add(Calendar.MONTH, 1);
            } else if (statisticsInterval.equals("year")) {
                // year runs from day 1 of time's year to day 1 of the next year; an interval name
                // not matched above leaves start equal to end.
                calendar.set(Calendar.DAY_OF_YEAR, 1);
                calendarEnd.set(Calendar.DAY_OF_YEAR, 1);
                calendarEnd.add(Calendar.YEAR, 1);
            }

            para.setStart(calendar.getTime());
            para.setEnd(calendarEnd.getTime());
        } else {
            SimpleDateFormat sf = ThreadLocalHelper.getDateFormat();
            String timeString = para.getTime();
            Date time = null;
            try {
                time = sf.parse(timeString);
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
            // 非追加查询，只处理 day 和month 的情况
            if ("day".equals(para.getStatisticsInterval())) {
                // 按照时间查询，要查询那天的
                para.setStart(time);
                // 新建这天的结束时间
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(time);
                calendar.add(Calendar.DATE, 1);
                para.setEnd(calendar.getTime());
            } else if ("month".equals(para.getStatisticsInterval())) {
                // 以今明两天最半月最大边界，先取今明两天，方便后用
                Calendar calendar = Calendar.getInstance();
                // tomorrow is the calendar as DateHelper.getDate leaves it plus one day, and it
                // caps the month end below.
                DateHelper.getDate(calendar, Calendar.DAY_OF_MONTH);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                Date tomorrow = calendar.getTime();

                calendar.setTime(time);
                // 和下月的第一天的大小，较小的那个就是结束时间
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.MONTH, 1);
                // The end is the earlier of the next month's first day and tomorrow, so a request
                // for the current month stops at tomorrow unless the next month begins sooner.
                if (calendar.getTime().after(tomorrow)) {
                    calendar.setTime(tomorrow);
                }
                // The start is the parsed time itself, not day 1 of its month.
                para.setStart(time);
                para.setEnd(calendar.getTime());
            }

        }
    }

    /**
     * Returns one SubjectStatisticsDto per top-level subject, each holding that subject's daily
     * rows with missing dates filled in.
     */
    @Override
    public List<SubjectStatisticsDto> getDetailsBySubject(AnalysisRequest para) {
        if (para == null) {
            return Collections.emptyList();
        }

        Manager manager = getNeedfulManager(para);

        // The top-level subjects give both the result skeleton and the id set passed to the DAO.
        Map<Long, String> highSubjectInfos = subjectDao.getTopSubjectName();
        // 先组织上一级学科信息
        List<SubjectStatisticsDto> result = new ArrayList<>(highSubjectInfos.size());
        for (Long id : highSubjectInfos.keySet()) {
            result.add(new SubjectStatisticsDto(id, highSubjectInfos.get(id)));
        }

        // Daily rows restricted to the top-level subject ids.
        List<StatisticsDetail> sDetails = analysisDao.getDetailsBySubjectDay(manager, para, highSubjectInfos.keySet());

        // 向上一级学科组织上一级学科的数据
        List<StatisticsDetailDto> sDetailDtos = changeToDtoSubject(sDetails, highSubjectInfos);
        for (StatisticsDetailDto sDetail : sDetailDtos) {
            for (SubjectStatisticsDto subjectDto : result) {
                // A row goes to the first subject whose idEquals matches and is dropped if none
                // does; the nested scan costs rows times subjects.
                if (subjectDto.idEquals(sDetail.getSubjectId())) {
                    subjectDto.getData().add(sDetail);
                    break;
                }
            }
        }

        // Fills gaps from startTime to endTime, capped at tomorrow; on an error it returns
        // quietly, so some subjects may keep their gaps.
        addNoDataSubject(result, para);
        return result;
    }

    /**
     * Returns statistics for the children of para.getSubjectId(), or for the top-level subjects
     * when it is null, with one entry per subject even when it has no data.
     */
    @Override
    public Collection<StatisticsDetailDto> getLowerDetailsBySubject(AnalysisRequest para) {
        if (para == null) {
            return Collections.emptyList();
        }
        /**
         * 逻辑：先获取所有的下级subject id，然后再根据数据数据完成剩下的信息(name、id)，应为函数传进来只是start 和end了
         * 即使是month类型的，转化统一按照day的统计查询，在后面转化就可以了！
         */
        Manager manager = getNeedfulManager(para);

        Map<Long, String> subjectInfos = new HashMap<>();
        Long subjectId = para.getSubjectId();
        if (para.getSubjectId() == null) {
            subjectInfos = subjectDao.getTopSubjectName();
        } else {
            subjectInfos = subjectDao.getSubSujectName(subjectId);
        }
        // No subjects at all yields an immutable empty list before any DAO query.
        if (subjectInfos == null || subjectInfos.isEmpty()) {
            return Collections.emptyList();
        }
        // Rows are fetched for the subject ids only; completeSubject then adds names and defaults.
        List<StatisticsDetail> sDetails = analysisDao.getDetailsBySubject(manager, para, subjectInfos.keySet());
        return completeSubject(sDetails, subjectInfos);
    }

    /**
     * 给学科ID补上缺失的学科
     * 
     * @param sStatisticsDtos
     */
    public void addNoDataSubject(List<SubjectStatisticsDto> sStatisticsDtos, AnalysisRequest para) {
        // For each subject, rebuilds its data as a date-sorted collection with one entry for every
        // day from startTime up to, not including, endTime, using an empty StatisticsDetailDto for
        // each missing day. endTime is capped at tomorrow. Any exception, including a parse error,
        // ends the method quietly and leaves subjects not yet reached unchanged.
        SimpleDateFormat sf = ThreadLocalHelper.getDateFormat();
        String start = para.getStartTime();
        String end = para.getEndTime();

        // 以今天往后才是一个范围，以此控制查询的边界--------------------------------------

        Calendar c = Calendar.getInstance();
        try {
            DateHelper.getDate(c, Calendar.DAY_OF_MONTH);
            c.add(Calendar.DATE, 1);
            Date tomorrow = c.getTime();

            Date startTime = sf.parse(start);
            Date endTime = sf.parse(end);
            // The capped end is also stored back as a string, because the reset after each subject
            // reparses start and end.
            if (endTime.after(tomorrow)) {
                endTime = tomorrow;
                end = sf.format(tomorrow);
            }
            // --------------------------------------------------------------
            /**
             * 时间自然的补上，数据是空的就可以了
             */
            c.setTime(startTime);
            // 组织每个时间对应的 学科的下级学科组组织结果
            for (SubjectStatisticsDto sDto : sStatisticsDtos) {
                // 按时间组织map
                Map<Date, StatisticsDetailDto> sDetailMap = new TreeMap<>();
                // Keys are exact Date values, so a row fills a slot only if its time equals the
                // stepped day to the millisecond; a later row with the same time replaces an
                // earlier one.
                for (StatisticsDetailDto sDetail : sDto.getData()) {
                    sDetailMap.put(sDetail.getTime(), sDetail);
                }
                // 补齐时间
                while (startTime.before(endTime)) {
                    if (!sDetailMap.containsKey(startTime)) {
                        sDetailMap.put(startTime, new StatisticsDetailDto(startTime));
                    }
                    // c carries the stepping state, so it has to be reset together with startTime
                    // before the next subject.
                    c.add(Calendar.DATE, 1);
                    startTime = c.getTime();
                }
                // TreeMap values come in ascending date order.
                sDto.setData(sDetailMap.values());// 补齐日期数据

                // 重新初始化本次结果的开始结束时间
                startTime = sf.parse(start);
                endTime = sf.parse(end);
                c.setTime(startTime);
            }

        } catch (Exception e) {
            return;
        }

    }

    /**
     * 处理 detail
     * 
     * @param manager
     * @param para
     * @return
     */
    public StatisticsDetail getDetail(Manager manager, AnalysisRequest para) {
        // Queries one interval that starts at para's startTime: the main query runs to the start
        // plus the interval, capped at tomorrow, and the addition query runs to one day before
        // that end. statisticsInterval must be non-null. endTime is overwritten twice, so the
        // caller's para keeps the addition end. An unparsable start returns an empty
        // StatisticsDetail without any query.
        SimpleDateFormat sf = ThreadLocalHelper.getDateFormat(); // 调用者确保
        StatisticsDetail result = new StatisticsDetail();
        String statisticsInterval = para.getStatisticsInterval(); // 调用者确保
        String time = para.getStartTime();

        // 以今天往后才是一个范围，以此控制查询的边界--------------------------------------
        Calendar calendar = Calendar.getInstance();
        DateHelper.getDate(calendar, Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date tomorrow = calendar.getTime();

        try {
            // The parsed start replaces the calendar contents only after tomorrow has been saved.
            Date endTime = sf.parse(time);
            calendar.setTime(endTime);
        } catch (ParseException e) {
            return result;
        }
        // An unmatched interval name adds nothing, so the end equals the start.
        if (statisticsInterval.equals("day")) {
            // 需要当天的流水情况
            calendar.add(Calendar.DATE, 1);
        } else if (statisticsInterval.equals("week")) {
            // week 的情况
            calendar.add(Calendar.DATE, 7);
        } else if (statisticsInterval.equals("month")) {
            calendar.add(Calendar.MONTH, 1);
        } else if (statisticsInterval.equals("quarter")) {
            // 季度的情况 3个月
            calendar.add(Calendar.MONTH, 3);
        } else if (statisticsInterval.equals("year")) {
            // year 的情况
            calendar.add(Calendar.YEAR, 1);
        }

        // The cap keeps the end from passing tomorrow, e.g. a month query for the current month
        // ends at tomorrow rather than on the next month's first day.
        if (calendar.getTime().after(tomorrow)) {
            calendar.setTime(tomorrow);
        }
        // endTime 设置为周、月的开头加一
        para.setEndTime(sf.format(calendar.getTime()));
        result = analysisDao.getDetail(manager, para);

        // 追加的请求，需要判断，如果不是季度或者年度情况，统计最后一天的时间（不包含加的一天），
        // 如果是季度或者年度，就设置为每季度或者年度的月初
        calendar.add(Calendar.DATE, -1);
        // For quarter and year the addition end moves to day 1 of its month; e.g. a year starting
        // on its first day ends one year later, one day back lands on the last day of its last
        // month, and setting the day to 1 gives that month's first day.
        if (statisticsInterval.equals("quarter") || statisticsInterval.equals("year")) {
            calendar.set(Calendar.DATE, 1);
        }
        para.setEndTime(sf.format(calendar.getTime()));
        StatisticsDetail additionResult = analysisDao.getAdditionDetail(manager, para);
        // When the main query returns null, the addition result is discarded and null is returned.
        if (result != null) {
            result.setAdditionStatistics(additionResult);
        }

        return result;
    }

    /**
     * 处理 overview、子系统(id)
     * 
     * @param manager
     * @param para
     * @return
     */
    public Collection<StatisticsDetail> getSingleDetailsByTime(Manager manager, AnalysisRequest para) {
        // Rows are keyed by time, so a later non-addition row with the same time replaces an
        // earlier one.
        List<StatisticsDetail> noAddition = analysisDao.getSingleDetailsByTime(manager, para, NOADDITION);
        Map<Date, StatisticsDetail> noAddMap = new HashMap<>(noAddition.size());
        for (StatisticsDetail sDetail : noAddition) {
            noAddMap.put(sDetail.getTime(), sDetail);
        }
        List<StatisticsDetail> addition = analysisDao.getSingleDetailsByTime(manager, para, ADDITION);
        for (StatisticsDetail sDetail : addition) {
            // An addition row whose time already has a non-addition row is attached to it;
            // otherwise the addition row itself stands in for that time.
            if (noAddMap.containsKey(sDetail.getTime())) {
                noAddMap.get(sDetail.getTime()).setAdditionStatistics(sDetail);
            } else {
                noAddMap.put(sDetail.getTime(), sDetail);
            }
        }
        // HashMap values come in no fixed order; completeTime sorts them.
        return noAddMap.values();
    }

    /**
     * Builds a running series: addition rows are indexed by time for lookup, non-addition rows go
     * into a time-sorted map, and toAdditionAndMerge fills and accumulates them over para's
     * interval.
     */
    public Collection<StatisticsDetail> getAdditionDetailsByTime(Manager manager, AnalysisRequest para) {
        List<StatisticsDetail> addition = analysisDao.getSingleDetailsByTime(manager, para, ADDITION);
        Map<Date, StatisticsDetail> addMap = new HashMap<>(addition.size());
        for (StatisticsDetail sDetail : addition) {
            addMap.put(sDetail.getTime(), sDetail);
        }
        List<StatisticsDetail> noAddition = analysisDao.getSingleDetailsByTime(manager, para, NOADDITION);
        Map<Date, StatisticsDetail> noAddMap = new TreeMap<>();
        for (StatisticsDetail sDetail : noAddition) {
            noAddMap.put(sDetail.getTime(), sDetail);
        }
        // An invalid interval yields an empty collection.
        return toAdditionAndMerge(noAddMap, addMap, para).values();
    }

    /**
     * @param noAddMap
     * @param addMap
     * @param para
     * @return 具体实现，累加 和 打包
     */
    public Map<Date, StatisticsDetail> toAdditionAndMerge(
            Map<Date, StatisticsDetail> noAddMap,
            Map<Date, StatisticsDetail> addMap,
            AnalysisRequest para) {
        // Walks slots from startTime to endTime, capped at tomorrow, by month for quarter, year or
        // month without queryInterval, and by day otherwise. Each slot takes the previous slot's
        // non-addition values, copied when the slot is missing and added through
        // addNoAdditionStatistics when present, then gets the addition row for its time. noAddMap
        // is changed in place and returned; lookups need the DAO's times to equal the stepped
        // Dates exactly.
        SimpleDateFormat sf = ThreadLocalHelper.getDateFormat();
        String start = para.getStartTime();
        String end = para.getEndTime();
        String statisticsInterval = para.getStatisticsInterval();
        Calendar calendar = Calendar.getInstance();
        try {
            // 以今天往后才是一个范围，以此控制查询的边界--------------------------------------
            DateHelper.getDate(calendar, Calendar.DAY_OF_MONTH);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Date tomorrow = calendar.getTime();

            Date startTime = sf.parse(start);
            Date endTime = sf.parse(end);
            // 区间不合法
            if (!startTime.before(endTime)) {
                // A start not before the end returns an immutable empty map; the check comes
                // before the cap, so a start later than tomorrow still returns noAddMap holding
                // its start slot.
                return Collections.emptyMap();
            }

            if (endTime.after(tomorrow)) {
                endTime = tomorrow;
            }
            // --------------------------------------------------------------

            // 组查询区间内的成员封装
            calendar.setTime(startTime);
            // The start slot is always created first, so the first step has a previous slot to
            // copy from or add.
            Date last = startTime;
            if (!noAddMap.containsKey(last)) {
                noAddMap.put(last, new StatisticsDetail(last));
            }
            if (addMap.containsKey(last)) {
                noAddMap.get(last).setAdditionStatistics(addMap.get(last));
            }
            // e.g. a quarter starting at month index 0 visits month indexes 1, 2 and so on while
            // they are before endTime, each carrying the totals of the month before it.
            if (statisticsInterval.equals("quarter") || statisticsInterval.equals("year")
                    || (statisticsInterval.equals("month") && para.getQueryInterval() == null)) {
                // 季度的情况 或者 年之间的的情况 按月统计 (增加时间)
                calendar.add(Calendar.MONTH, 1);
                startTime = calendar.getTime();
                while (startTime.before(endTime)) {
                    // 补充当前时间
                    if (!noAddMap.containsKey(startTime)) {
                        StatisticsDetail sDetail = new StatisticsDetail();
                        sDetail.setStatisticsDetail(noAddMap.get(last));// 设置非累加值
                        sDetail.setTime(startTime);
                        noAddMap.put(startTime, sDetail);
                    } else {
                        // An existing slot gets the previous slot's non-addition values added to
                        // its own, so totals run forward; e.g. daily rows of 5, missing and 3
                        // become 5, 5 and 8.
                        noAddMap.get(startTime).addNoAdditionStatistics(noAddMap.get(last));
                    }
                    // 补充累加值
                    if (addMap.containsKey(startTime)) {
                        // The addition row for the slot is attached as it is and is not
                        // accumulated.
                        noAddMap.get(startTime).setAdditionStatistics(addMap.get(startTime));
                    }
                    // 修改last时间
                    last = calendar.getTime();
                    // 增加下个月
                    calendar.add(Calendar.MONTH, 1);
                    startTime = calendar.getTime();
                }
            } else {
                // Daily stepping starts at the day after start, e.g. start day d gives d+1, d+2
                // and so on while they are before endTime.
                calendar.add(Calendar.DATE, 1);
                startTime = calendar.getTime(); // 起始时间后第一天

                while (startTime.before(endTime)) {// 要查询当天的数据
                    // 补充当前时间
                    if (!noAddMap.containsKey(startTime)) {
                        StatisticsDetail sDetail = new StatisticsDetail();
                        sDetail.setStatisticsDetail(noAddMap.get(last));// 设置非累加值
                        sDetail.setTime(startTime);
                        noAddMap.put(startTime, sDetail);
                    } else {
                        noAddMap.get(startTime).addNoAdditionStatistics(noAddMap.get(last));
                    }
                    // 补充累加值
                    if (addMap.containsKey(startTime)) {
                        noAddMap.get(startTime).setAdditionStatistics(addMap.get(startTime));
                    }
                    // 修改last时间
                    last = calendar.getTime();
                    // 增加下一天
                    calendar.add(Calendar.DATE, 1);
                    startTime = calendar.getTime();
                }
            }
            return noAddMap;
        } catch (ParseException e) {
            // A parse failure becomes an IllegalArgumentException here, while completeTime returns
            // an empty list instead.
            throw new IllegalArgumentException(e);
        }

    }

    /**
     * Merges per-manager addition and non-addition rows for subMids, keyed by mid. para's start
     * and end Dates must already be set, because they are formatted into startTime and endTime
     * between the two queries, so the addition query runs with whatever strings para held before.
     */
    public Collection<StatisticsDetail> getDetailsByRole(
            Integer mid,
            AnalysisRequest para,
            Collection<Integer> subMids,
            boolean seeZY) {
        List<StatisticsDetail> addition = analysisDao.getAdditionDetailsByRole(mid, para, subMids, seeZY);
        Map<Integer, StatisticsDetail> addMap = new HashMap<>(addition.size());
        for (StatisticsDetail sDetail : addition) {
            addMap.put(sDetail.getMid(), sDetail);
        }

        // ---------------------------------------------------------------------

        SimpleDateFormat sf = ThreadLocalHelper.getDateFormat();
        para.setStartTime(sf.format(para.getStart()));
        para.setEndTime(sf.format(para.getEnd()));

        // A later row with the same mid replaces an earlier one in either map.
        List<StatisticsDetail> noAddition = analysisDao.getSingleDetailsByRole(mid, para, subMids, seeZY, NOADDITION);
        Map<Integer, StatisticsDetail> noAddMap = new HashMap<>(noAddition.size());
        for (StatisticsDetail sDetail : noAddition) {
            noAddMap.put(sDetail.getMid(), sDetail);
        }

        for (Integer subMid : subMids) {
            // A mid with both rows gets the addition attached, a mid with only an addition row is
            // represented by that row, and a mid with only a non-addition row keeps no addition;
            // addition rows for mids outside subMids are dropped, while non-addition rows for such
            // mids stay.
            if (noAddMap.containsKey(subMid) && addMap.containsKey(subMid)) {
                noAddMap.get(subMid).setAdditionStatistics(addMap.get(subMid));
            } else if (!noAddMap.containsKey(subMid) && addMap.containsKey(subMid)) {
                noAddMap.put(subMid, addMap.get(subMid));
            }
        }

        // Order is unspecified; completeMid sets its own.
        return noAddMap.values();
    }

    /**
     * 返回正确的学科信息
     * 
     * @param sDetails
     * @param subjectInfos
     * @return
     */
    public Collection<StatisticsDetailDto> completeSubject(
            Collection<StatisticsDetail> sDetails,
            Map<Long, String> subjectInfos) {
        // The LinkedHashMap keeps the order of first insertion per subject id: data rows first,
        // then subjects without data in subjectInfos order; a second row for the same subject
        // replaces the first in its place.
        Map<Long, StatisticsDetailDto> resultMap = new LinkedHashMap<>();
        // 补充其他类的的
        for (StatisticsDetail sDetail : sDetails) {
            // Null rows and rows whose copy fails are skipped.
            if (sDetail == null)
                continue;
            StatisticsDetailDto sDetailDto = new StatisticsDetailDto();
            try {
                BeanUtils.copyProperties(sDetail, sDetailDto);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            if (sDetail.getPaidOrderMoney() != null && sDetail.getCancelOrderMoney() != null) {
                sDetailDto.setOrderMoney(ArithUtil.sub(sDetail.getPaidOrderMoney(), sDetail.getCancelOrderMoney()));
            }
            if (sDetail.getActualPaidOrderMoney() != null && sDetail.getActualCancelOrderMoney() != null) {
                sDetailDto.setActualOrderMoney(ArithUtil.sub(sDetail.getActualPaidOrderMoney(),
                        sDetail.getActualCancelOrderMoney()));
            }

            // A subject id missing from subjectInfos ends up with a null name.
            if (sDetail.getSubjectId() != null) {
                sDetailDto.setSubjectName(subjectInfos.get(sDetail.getSubjectId()));
            }
            // Rows with a null subject id all share the null key, so only the last of them
            // survives.
            resultMap.put(sDetailDto.getSubjectId(), sDetailDto);
        }

        // 补充没有数据时的默认数据
        for (Long subjectId : subjectInfos.keySet()) {
            // Each subject with no row gets an empty DTO that carries only its id and name.
            if (!resultMap.containsKey(subjectId)) {
                resultMap.put(subjectId, new StatisticsDetailDto(subjectId, subjectInfos.get(subjectId)));
            }
        }
        return resultMap.values();
    }

    /**
     * 输入是付出的结果，根据para的请求完成剩下的部分
     * 
     * @param sDetails
     * @param para
     * @return
     */
    public Collection<StatisticsDetailDto> completeTime(
            Collection<StatisticsDetail> sDetails,
            AnalysisRequest para) {
        // Builds a time-sorted DTO series: existing rows are converted by toTimeDtoMap, then an
        // empty DTO is added for each missing slot from startTime up to endTime capped at
        // tomorrow. Rows outside that range are kept as they are. A parse error returns an empty
        // list and drops the data rows too.
        SimpleDateFormat sf = ThreadLocalHelper.getDateFormat();
        String start = para.getStartTime();
        String end = para.getEndTime();
        String statisticsInterval = para.getStatisticsInterval();

        Map<Date, StatisticsDetailDto> statisticsMap = toTimeDtoMap(sDetails);

        Calendar calendar = Calendar.getInstance();

        try {

            // 以今天往后才是一个范围，以此控制查询的边界--------------------------------------
            DateHelper.getDate(calendar, Calendar.DAY_OF_MONTH);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Date tomorrow = calendar.getTime();

            Date startTime = sf.parse(start);
            Date endTime = sf.parse(end);
            if (endTime.after(tomorrow)) {
                endTime = tomorrow;
            }
            // --------------------------------------------------------------
            calendar.setTime(startTime);
            // Monthly steps, e.g. a quarter from month index 0 with the end at month index 3
            // yields slots for months 0, 1 and 2; any other case steps by day.
            if (statisticsInterval.equals("quarter") || statisticsInterval.equals("year")
                    || (statisticsInterval.equals("month") && para.getQueryInterval() == null)) {
                // 季度的情况 或者 年之间的的情况 按月统计
                while (startTime.before(endTime)) {
                    // A slot matches an existing row only when the row's time equals the stepped
                    // Date exactly.
                    if (!statisticsMap.containsKey(startTime)) {
                        statisticsMap.put(startTime, new StatisticsDetailDto(startTime));
                    }
                    calendar.add(Calendar.MONTH, 1);
                    startTime = calendar.getTime();
                }
            } else {
                while (startTime.before(endTime)) {// 要查询当天的数据
                    if (!statisticsMap.containsKey(startTime)) {
                        statisticsMap.put(startTime, new StatisticsDetailDto(startTime));
                    }
                    calendar.add(Calendar.DATE, 1);
                    startTime = calendar.getTime();
                }
            }
            return statisticsMap.values();
        } catch (ParseException e) {
            // Unlike toAdditionAndMerge, a bad date string is not rethrown.
            return Collections.emptyList();
        }

    }

    /**
     * 补充默认的数据
     * 
     * @param sDetails
     * @param subMids
     * @return
     */
    public Collection<StatisticsDetailDto> completeMid(Collection<StatisticsDetail> sDetails, List<Integer> subMids) {
        // Returns one DTO per manager: data rows keyed by mid in input order, then an empty DTO
        // for each manager found by getByIds without a row. Every manager found gets its display
        // name, nickname, role name and status; rows whose mid getByIds does not return keep no
        // manager fields.
        Map<Integer, StatisticsDetailDto> resultMap = new LinkedHashMap<>();
        for (StatisticsDetail sDetail : sDetails) {
            if (sDetail == null)
                continue;
            // A row whose conversion fails is skipped.
            StatisticsDetailDto sDetailDto = addInfos(sDetail);
            if (sDetailDto != null) {
                resultMap.put(sDetailDto.getMid(), sDetailDto);
            }
        }

        // 填充默认数据
        List<Manager> managers = managerDao.getByIds(subMids, true);
        for (Manager manager : managers) {
            Integer mid = manager.getId();
            StatisticsDetailDto sDto = resultMap.get(mid);
            if (sDto == null) {
                sDto = new StatisticsDetailDto();
                sDto.setMid(mid);
                resultMap.put(mid, sDto);
            }
            sDto.setManagerName(manager.getDisplayName());
            sDto.setManagerPosition(manager.getNickName());
            // manager.getRole() must be non-null for every manager returned.
            sDto.setManagerRole(manager.getRole().getName());
            sDto.setAccountStatus(manager.getStatus());
        }
        return resultMap.values();
    }

    /**
     * 将统计数据转化为时间为索引的map
     * 
     * @param sDetails
     * @return
     */
    public Map<Date, StatisticsDetailDto> toTimeDtoMap(Collection<StatisticsDetail> sDetails) {
        // The TreeMap sorts by time, and a row with a null time makes put throw; a later row with
        // the same time replaces an earlier one.
        Map<Date, StatisticsDetailDto> result = new TreeMap<>();
        for (StatisticsDetail sDetail : sDetails) {
            if (sDetail == null)
                continue;
            StatisticsDetailDto sDetailDto = addInfos(sDetail);
            if (sDetailDto != null) {
                result.put(sDetailDto.getTime(), sDetailDto);
            }
        }
        return result;
    }

    /**
     * Converts one row to a DTO and derives the net order amounts; a null input or a failed
     * property copy returns null, which most callers skip.
     */
    public StatisticsDetailDto addInfos(StatisticsDetail sDetail) {
        if (sDetail == null) // 防抱错
            return null;
        StatisticsDetailDto sDetailDto = new StatisticsDetailDto();
        try {
            BeanUtils.copyProperties(sDetail, sDetailDto);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (sDetail.getPaidOrderMoney() != null && sDetail.getCancelOrderMoney() != null) {
            sDetailDto.setOrderMoney(ArithUtil.sub(sDetail.getPaidOrderMoney(), sDetail.getCancelOrderMoney()));
        }
        // e.g. actual paid 80 and actual cancelled 20 give an actualOrderMoney of 60.
        if (sDetail.getActualPaidOrderMoney() != null && sDetail.getActualCancelOrderMoney() != null) {
            sDetailDto.setActualOrderMoney(ArithUtil.sub(sDetail.getActualPaidOrderMoney(),
                    sDetail.getActualCancelOrderMoney()));
        }

        return sDetailDto;
    }

    /*************************************** 工具 ************************************/

    /** 获取当前需要统计的类型 ************************************** */
    public Manager getNeedfulManager(AnalysisRequest para) {
        // Chooses the manager whose data is counted and normalises para's teacher filter. A login
        // user not of type M2 gets filter -1 and is used as is; type M2 with no filter or ALL gets
        // ALL and is used as is. For INDIVIDUAL or ORGANIZATION, a login user whose system type
        // already fits is kept; otherwise the first linked ManagerExt of a fitting system type is
        // loaded by id, and the login user is kept if none fits. A login user must be bound to the
        // current thread.
        Manager manager = ThreadLocalHelper.getLoginUser();

        // 负责人或者管理员
        if (manager.getType().intValue() != ManagerType.M2.getCode()) {
            para.setTeacherFilter(-1);
            return manager;
        }
        Integer teacherFilter = para.getTeacherFilter();
        if (teacherFilter == null || teacherFilter.intValue() == TeacherFilter.ALL.ordinal()) {
            para.setTeacherFilter(TeacherFilter.ALL.ordinal());
            return manager;
        }
        // 其他人员只有负责人和个人身份选择选择
        Integer systemType = manager.getSystemType();
        // INDIVIDUAL fits the COMMON and SERVICE system types.
        if (teacherFilter.intValue() == TeacherFilter.INDIVIDUAL.ordinal()
                && systemType.intValue() != SystemType.COMMON.getStatus()
                && systemType.intValue() != SystemType.SERVICE.getStatus()) {

            // 个人经理，选择个人，但是非个人，就给他个人的
            List<ManagerExt> managerExts = managerService.getManagerExts();
            if (managerExts.isEmpty()) {
                // 没有个人身份啊
                return manager;
            }
            for (ManagerExt ext : managerExts) {
                if (ext.getSystemType().intValue() == SystemType.COMMON.getStatus()
                        || ext.getSystemType().intValue() == SystemType.SERVICE.getStatus()) {
                    manager = managerDao.getById(ext.getMid(), true);
                    // break leaves the search with the loaded manager, which the final return
                    // hands back.
                    break;
                }
            }

        } else if (teacherFilter.intValue() == TeacherFilter.ORGANIZATION.ordinal()
                && systemType.intValue() != SystemType.ORGANIZATION.getStatus()
                && systemType.intValue() != SystemType.ORG_SERVICE.getStatus()) {
            // ORGANIZATION fits the ORGANIZATION and ORG_SERVICE system types.
            List<ManagerExt> managerExts = managerService.getManagerExts();
            // 机构经理，选择机构，但是不是机构，就给他机构的
            if (managerExts.isEmpty()) {
                // 没有机构身份
                return manager;
            }
            for (ManagerExt ext : managerExts) {
                if (ext.getSystemType().intValue() == SystemType.ORGANIZATION.getStatus()
                        || ext.getSystemType().intValue() == SystemType.ORG_SERVICE.getStatus()) {
                    manager = managerDao.getById(ext.getMid(), true);
                    return manager;
                }

            }
        }
        // Filter values other than ALL, INDIVIDUAL and ORGANIZATION keep the login user.
        return manager;
    }

    /** 获取历史下级 ************************************* */
    public List<Integer> getSubMidsWithSelf(Manager manager, Date start, Date end) {
        // Returns the ids of managers below the given one over start and end, with its own id
        // appended last. Type M1 looks up managers of type M0 and type M2 looks up type M1; any
        // other type yields only its own id. A null manager yields an immutable empty list.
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
        List<Integer> result = managerDao.getHistorySubManagers(manager, types, start, end);
        // An empty DAO result is replaced by a new ArrayList, to which the own id can then be
        // added.
        if (result.isEmpty()) {
            result = new ArrayList<>(1);
        }
        result.add(manager.getId());
        return result;
    }

    /** 返回正确的学科信息 ********************************************************** */
    public List<StatisticsDetailDto> changeToDtoSubject(
            Collection<StatisticsDetail> sDetails,
            Map<Long, String> subjectInfos) {
        // Same conversion as completeSubject, but every row is kept in input order, with no
        // de-duplication and no defaults; an empty input returns an immutable empty list, and null
        // rows and failed copies are skipped.
        if (sDetails.isEmpty()) {
            return Collections.emptyList();
        }
        List<StatisticsDetailDto> result = new ArrayList<>(sDetails.size());
        // 补充其他类的的
        for (StatisticsDetail sDetail : sDetails) {
            if (sDetail == null)
                continue;
            StatisticsDetailDto sDetailDto = new StatisticsDetailDto();
            try {
                BeanUtils.copyProperties(sDetail, sDetailDto);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            if (sDetail.getPaidOrderMoney() != null && sDetail.getCancelOrderMoney() != null) {
                sDetailDto.setOrderMoney(ArithUtil.sub(sDetail.getPaidOrderMoney(), sDetail.getCancelOrderMoney()));
            }
            if (sDetail.getActualPaidOrderMoney() != null && sDetail.getActualCancelOrderMoney() != null) {
                sDetailDto.setActualOrderMoney(ArithUtil.sub(sDetail.getActualPaidOrderMoney(),
                        sDetail.getActualCancelOrderMoney()));
            }

            if (sDetail.getSubjectId() != null) {
                sDetailDto.setSubjectName(subjectInfos.get(sDetail.getSubjectId()));
            }
            result.add(sDetailDto);
        }
        return result;
    }

    /**
     * Builds its own AnalysisRequest for a given manager and time range, so it does not read the
     * login user or call getNeedfulManager. Returns null for an unknown time type, or for a type
     * M2 manager whose system type is not one of the four mapped; otherwise it returns a DTO,
     * empty if there is no data. Unlike getDetail(manager, para), the end is not capped at
     * tomorrow.
     */
    @Override
    public StatisticsDetailDto getKpiStatisticsInfo(Date startTime, Date endTime, Integer mid, TimeType timeType) {

        String interval = null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(endTime);
        // The addition query ends one day before endTime, and for YEAR on day 1 of that day's
        // month; e.g. an end on the first day of a year gives the last day of the previous year,
        // then the first day of that year's last month.
        cal.add(Calendar.DATE, -1);

        switch (timeType) {
            case DAY:
                interval = "day";
                break;
            case WEEK:
                interval = "week";
                break;
            case MONTH:
                interval = "month";
                break;
            case YEAR:
                interval = "year";
                cal.set(Calendar.DATE, 1);
                break;
            // CUSTOMIZE is queried with the day interval.
            case CUSTOMIZE:
                interval = "day";
                break;
            default:
                return null;
        }
        // The mid must exist, since its type and system type are read directly.
        Manager manager = managerDao.getById(mid, true);
        // 构造AnalysisRequest
        SimpleDateFormat sf = ThreadLocalHelper.getDateFormat();
        AnalysisRequest para = new AnalysisRequest();
        para.setStartTime(sf.format(startTime));
        para.setEndTime(sf.format(endTime));
        para.setStatisticsInterval(interval);
        para.setContainAllTeacher(BizConf.TRUE);
        para.setMid(mid);
        // 可能有对机构统计的需要
        Integer teacherFilter = null;
        // Type M2 maps its system type to a teacher filter, COMMON or SERVICE to INDIVIDUAL and
        // ORGANIZATION or ORG_SERVICE to ORGANIZATION; other manager types use -1, as
        // getNeedfulManager does.
        if (manager.getTypeEnum() == ManagerType.M2) {
            switch (manager.getSystemTypeEnum()) {
                case COMMON:
                case SERVICE:
                    teacherFilter = TeacherFilter.INDIVIDUAL.ordinal();
                    break;
                case ORGANIZATION:
                case ORG_SERVICE:
                    teacherFilter = TeacherFilter.ORGANIZATION.ordinal();
                    break;
                default:
                    return null;
            }
        } else {
            teacherFilter = -1;
        }
        para.setTeacherFilter(teacherFilter);
        // The main query uses the full endTime and only the addition query sees the shortened end,
        // so these two calls must stay in this order.
        StatisticsDetail sDetail = analysisDao.getDetail(manager, para);
        para.setEndTime(sf.format(cal.getTime()));
        StatisticsDetail additionResult = analysisDao.getAdditionDetail(manager, para);

        if (sDetail != null) {
            sDetail.setAdditionStatistics(additionResult);
        }

        // Same copy and net-money derivation as getDetail(AnalysisRequest), including returning an
        // empty DTO when there is no row.
        StatisticsDetailDto result = new StatisticsDetailDto();
        if (sDetail != null) {
            try {
                BeanUtils.copyProperties(sDetail, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sDetail.getPaidOrderMoney() != null && sDetail.getCancelOrderMoney() != null) {
                result.setOrderMoney(ArithUtil.sub(sDetail.getPaidOrderMoney(), sDetail.getCancelOrderMoney()));
            }
            if (sDetail.getActualPaidOrderMoney() != null && sDetail.getActualCancelOrderMoney() != null) {
                result.setActualOrderMoney(ArithUtil.sub(sDetail.getActualPaidOrderMoney(),
                        sDetail.getActualCancelOrderMoney()));
            }
        }
        return result;
    }

}
