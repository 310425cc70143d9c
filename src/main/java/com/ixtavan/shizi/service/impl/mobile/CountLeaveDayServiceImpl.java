/*
 * Calculates leave lengths in three ways. The first is the plain span that LeaveDateUtil.commonDay
 * returns. The second is that span minus the days LeaveDateUtil.holidayList picks out by matching
 * the span's day list against the user's work calendar. The third is an annual leave entitlement,
 * prorated by entry date and status and rounded down to half days. Only the holiday variant calls
 * getLeaveUserInfoService, once for every calendar year the span touches.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.shizi.service.mobile.CountLeaveDayService;
import com.ixtavan.shizi.service.mobile.GetLeaveUserInfoService;
import com.ixtavan.shizi.util.LeaveDateUtil;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 请假天数核算
 */
@Service
public class CountLeaveDayServiceImpl implements CountLeaveDayService {
    public static Logger logger = LoggerFactory.getLogger(CountLeaveDayServiceImpl.class);

    @Autowired
    private GetLeaveUserInfoService getLeaveUserInfoService;
    
    @Override
    public float getLeaveDayCommon(Calendar startTime, Calendar endTime) {
        float days = LeaveDateUtil.commonDay(startTime, endTime);
        return days;
    }

    @Override
    public float getLeaveDayExceptHoliday(String userId, Calendar startTime, Calendar endTime) {
        // The raw span count; the number of holiday entries found below is subtracted from it at
        // the end.
        float days = LeaveDateUtil.commonDay(startTime, endTime);
        
        List<String> leaveList = null;
        // On a ParseException the error is only logged, and leaveList stays null when it reaches
        // holidayList.
        try {
            leaveList = LeaveDateUtil.getDayList(startTime, endTime);
            logger.debug("LeaveDateUtil.getDayList:{ " + leaveList + " }");
        } catch (ParseException e) {
            e.printStackTrace();
            logger.debug("LeaveDateUtil.getDayList:{ " + leaveList + " }" + e);
        }
        // Lists each calendar year from the start's to the end's inclusive, so the work calendar
        // also covers spans that cross a year boundary; a start in one year and an end in the next
        // gives a two-element array.
        int start = startTime.get(Calendar.YEAR);
        int end = endTime.get(Calendar.YEAR);
        int[] year = new int[end - start + 1];
        for (int i = 0; i <= end - start; i++) {
            year[i] = start + i;
        }
        List<String> workDayList = null;    //工作日
        try {
            workDayList = getLeaveUserInfoService.getWorkCalendarList(userId, year);
            logger.debug("getLeaveUserInfoService.getWorkCalendarList:{ " + workDayList + " }");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            logger.debug("getLeaveUserInfoService.getWorkCalendarList:{ " + workDayList + " }" + e);
        }
        // Each returned entry counts as one day off: a span of 5 with 2 entries returns 3.
        List<String> holidayList = LeaveDateUtil.holidayList(leaveList, workDayList);
        logger.debug("holidayList:{ " + holidayList + " }");
        int holiday = holidayList.size();
        logger.debug("holidayList:{ " + holiday + " }");
        return days - holiday;
    }

	@Override
	public float countLeaveYearDay(long enter, long current, Integer status) {
		// enter is epoch milliseconds.
		Calendar enterDay = Calendar.getInstance();
		enterDay.setTime(new Date(enter));
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		System.out.println("开始时间" + df.format(enterDay.getTime()));
		// currYear and currMonth come from the clock at call time; current is used only by
		// getMonthDay.
		Calendar currDay = Calendar.getInstance();
		// 取入职时间年份及月份
		int enterYear = enterDay.get(Calendar.YEAR);
		// 此处返回的月份从0开始，例：2月份返回1
		int enterMonth = enterDay.get(Calendar.MONTH);
		logger.info("enterMonth-->{}", enterYear);
		int currYear = currDay.get(Calendar.YEAR);
		int currMonth = currDay.get(Calendar.MONTH);

		// 按入职年数取年假天数
		float leaveDay = LeaveDateUtil.getAllDay(
				currYear - enterYear + 1);
		// getAllDay receives the number of calendar years touched, so entering two years before
		// the current one passes 3.
		logger.info("年假天数-->{}", leaveDay);
		logger.info("是否转正(1未转正)-->{}", status);
		float count = LeaveDateUtil.getMonthDay(enter, current);
		logger.info("count-->{}", count);
		// A null status throws NullPointerException on unboxing here, and any status other than 0
		// or 1 returns 0.
		if (status == 1) {// 0正式转正1试用转正
			if (enterYear == currYear) {
				// Prorates by getMonthDay's count and rounds down to a half day: leaveDay 5 and
				// count 7 give 35/12 ≈ 2.92, and floor(5.83) * 0.5 = 2.5.
				float days = (float) ((leaveDay * count * 1.0) / 12);
				logger.info("count-->{}", days);
				float outDay = (float) (Math.floor(days * 2) * 0.5);
				return outDay;
			} else {
				// currMonth is zero-based, so +1 counts months through the current one: leaveDay
				// 10 in the fourth month gives 40/12 ≈ 3.33, rounded down to 3.0.
				float days = (float) ((leaveDay * (currMonth + 1) * 1.0) / 12);
				logger.info("count-->{}", days);
				float outDay = (float) (Math.floor(days * 2) * 0.5);
				return outDay;
			}
		} else if (status == 0) {// 0正式转正1试用转正
			if (enterYear == currYear) {
				// 当年入职年假天数=年假天数*(12-入职月份)/12
				float days = (float) ((leaveDay * (12 - enterMonth) * 1.0) / 12);
				float outDay = (float) (Math.floor(days * 2) * 0.5);
				return outDay;
			} else {//正式入职往年
				// The full entitlement, with no half-day rounding.
				return leaveDay;
			}
		}
		return 0;
	}

}
