package com.ixtavan.shizi.service.mobile;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Day counts come back as float, so fractional days can be expressed. Only
 * getLeaveDayExceptHoliday declares the checked ParseException.
 */
public interface CountLeaveDayService {
    
    /**
     * 计算请假或销假天数
     * @param startCalendar
     * @param endCalendar
     * @return
     */
    float getLeaveDayCommon(Calendar startCalendar,Calendar endCalendar);
    
    /**
     * 计算不包年假，endCalendar-startCalendar请假or销假的天数==>当类型为请年假天数或周六日或节假日有打卡数。则天数不计入年假天数。
     * @param id
     * @param startCalendar
     * @param endCalendar
     * @return
     * @throws ParseException
     */
    float getLeaveDayExceptHoliday(String id,Calendar startCalendar,Calendar endCalendar) throws ParseException;
    
    /**
     * 已提交的请年假的时间计入已请年假时间
     * @param submitLeaveTime
     * @param leaveTime
     * @return
     */
    float countLeaveYearDay(long submitLeaveTime,long leaveTime,Integer type);
    
}
