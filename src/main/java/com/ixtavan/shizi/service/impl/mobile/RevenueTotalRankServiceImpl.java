/*
 * Produces a paged revenue ranking of managers for mobile clients. getRevenueTotalRank first
 * resolves the caller through getLoginManager and checks a permission tag. It then turns the
 * request into a RevenueAnalysisQuery with a time window, revenue stage, own-or-all scope and
 * revenue source, and pages ranking rows from the DAO. The ranked managers are loaded in one
 * batch, and each row becomes a DTO holding account, formatted and raw revenue, rank and stage
 * description.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.mobile.RevenueTotalRankDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.mobile.RevenueTotalRankDto;
import com.ixtavan.shizi.dto.mobile.request.MobileStatisticsRequest;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.mobile.RevenueTotalRankData;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisByDay;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery;
import com.ixtavan.shizi.service.mobile.RevenueTotalRankService;
import com.ixtavan.shizi.util.DateUtils;
import com.ixtavan.shizi.util.PermissionsUtil;
import com.ixtavan.shizi.util.RevenueFormatUtils;
import com.ixtavan.shizi.util.ThreadLocalHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class RevenueTotalRankServiceImpl implements RevenueTotalRankService {
    @Autowired
    private RevenueTotalRankDao  revenueTotalRankDao;
    @Autowired
    private ManagerDao           managerDao;

    @Override
    public List<RevenueTotalRankDto> getRevenueTotalRank(MobileStatisticsRequest mobileRequest, PageDto page) throws BusinessException {

        // A mid in the request takes precedence over the thread-bound mobile user id;
        // getLoginManager throws IllegalArgumentException when neither yields a stored manager.
        Manager loginManager = this.getLoginManager(mobileRequest.getMid() == null ? null : Integer.valueOf(mobileRequest.getMid().intValue()));
        // The permission check runs before any query is built, so a caller without the tag gets a
        // NO_PERMISSION BusinessException and the ranking DAO is never touched.
        if (!PermissionsUtil.hasPermissionTag(loginManager, "yunying_shizi_p_statistics_totalrank_")) {//验证权限
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "该用户无权限查看全国排名"));
        }

        RevenueAnalysisQuery query = new RevenueAnalysisQuery();
        // A bounded period is used only when both interval and date are present; if either is
        // missing, the whole-history window in the else branch applies.
        if (StringUtils.hasText(mobileRequest.getInterval()) && mobileRequest.getDate() != null) {
            Interval interval = Interval.getByKey(mobileRequest.getInterval());
            // The request date is read as epoch milliseconds.
            Date date = new Date(mobileRequest.getDate().longValue());
            Date startDate = DateUtils.getFirstDayOfInterval(date, interval);
            // The end is computed from the snapped start, not from the raw request date, so any
            // date inside the same interval gives the same window.
            Date endDate = DateUtils.getEndDayOfInterval(startDate, interval);
            query.setStartDate(startDate);
            query.setEndDate(endDate);
            query.setInterval(interval);
        } else {
            // The default window starts at 1 January 2014, 00:00:00.000, in the JVM's default time
            // zone and is grouped by YEAR.
            Calendar startCal = Calendar.getInstance();
            startCal.set(Calendar.YEAR, 2014);
            startCal.set(Calendar.MONTH, Calendar.JANUARY);
            startCal.set(Calendar.DAY_OF_MONTH, 1);
            startCal.set(Calendar.HOUR_OF_DAY, 0);
            startCal.set(Calendar.MINUTE, 0);
            startCal.set(Calendar.SECOND, 0);
            startCal.set(Calendar.MILLISECOND, 0);
            query.setStartDate(startCal.getTime());

            // A fresh Calendar is needed so the end is based on the current time; for a call at
            // 15:30, the end is 15:30 on the following day.
            startCal = Calendar.getInstance();
            startCal.add(Calendar.DATE, 1);
            query.setEndDate(startCal.getTime());
            query.setInterval(Interval.YEAR);
        }
        query.setRevenueType(mobileRequest.getStage());
        // getContainLower is unboxed, so it must be non-null; true selects ALL (subordinates
        // included) and false selects OWN.
        query.setContainLower(mobileRequest.getContainLower().booleanValue() ? RevenueAnalysisByDay.ContainLower.ALL.getValue()
                                                             : RevenueAnalysisByDay.ContainLower.OWN.getValue());
        query.setManager(loginManager);

        MobileStatisticsRequest.RevenueSourceId revenue = MobileStatisticsRequest.getRevenueSourceId(mobileRequest.getRevenueSource());
        query.setType(revenue.revenueSourceId);
        // A missing sub-source is sent as 0.
        query.setSubType(revenue.subRevenueSourceId == null ? 0 : revenue.subRevenueSourceId.intValue());

        List<RevenueTotalRankData> list = revenueTotalRankDao.query(query, page);//排行记录
        // A null or empty DAO result makes the method return null rather than an empty list, so
        // callers must handle null.
        if (!(list != null && !list.isEmpty())) {
            return null;
        }

        // The mids are collected so managers can be fetched in one getMapByIds call instead of one
        // lookup per row.
        List<Integer> ids = new ArrayList<Integer>();
        for (RevenueTotalRankData r : list) {
            ids.add(r.getMid().intValue());
        }

        Map<Integer, Manager> map = managerDao.getMapByIds(ids, true);

        List<RevenueTotalRankDto> ret = new ArrayList<RevenueTotalRankDto>();
        // The output keeps the DAO's row order and rank, with exactly one DTO per ranking row.
        for (RevenueTotalRankData r : list) {
            RevenueTotalRankDto rank = new RevenueTotalRankDto();
            Manager m = map.get(r.getMid().intValue());
            rank.setAccountDto(m.getAccount());
            rank.setRevenue(RevenueFormatUtils.format(r.getRevenue()));
            rank.setValue(r.getRevenue());
            rank.setRank(r.getRank());
            // Stage and stage description come from the request, so every DTO in one response
            // carries the same stage.
            rank.setStage(mobileRequest.getStage());
            rank.setStageDesc(RevenueAnalysisQuery.RevenueType.from(mobileRequest.getStage()).getDesc());
            ret.add(rank);
        }

        return ret;
    }

    /**
     * Falls back to ThreadLocalHelper's mobile operation uid when no mid is given, and loads the
     * manager with managerDao.getById(login, false).
     */
    private Manager getLoginManager(Integer mid) {
        Integer login = mid;
        if (login == null) {
            login = ThreadLocalHelper.getMobileOperationUid();
        }
        if (login == null) {
            throw new IllegalArgumentException("the login mid is null");
        }
        Manager loginManager = managerDao.getById(login, false);
        if (loginManager == null) {
            throw new IllegalArgumentException("the login manager is null");
        }
        return loginManager;
    }
}
