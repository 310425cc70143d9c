/*
 * Computes period boundaries and shifts for the Interval cases DAY, WEEK, MONTH, QUARTER and YEAR,
 * using Calendar in the default time zone and locale; any other interval throws
 * UnsupportedOperationException. getFirstDayOfInterval(Calendar) is the core: it truncates to
 * midnight and moves to the period start. The last-day, end-time and next-start methods build on
 * it by adding one period, then stepping back a day or a millisecond. Several Calendar overloads
 * move the caller's Calendar in place, while the Date overloads work on a fresh one.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.shizi.enums.statistics.Interval;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * 获取上一个时间段的同一时刻
     * @param date
     * @param interval
     * @return
     */
    public static Date getSameDateInLastInterval(Date date, Interval interval){
        if(date == null) return null;
        
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        
        // Month-based shifts let Calendar clamp the day, so the 31st minus one MONTH becomes the
        // 30th when the previous month is shorter. WEEK is a plain seven-day step. A null interval
        // fails in the switch with NullPointerException.
        switch(interval){
        case DAY:
            cal.add(Calendar.DAY_OF_MONTH, -1);
            break;
        case WEEK:
            cal.add(Calendar.DAY_OF_MONTH, -7);
            break;
        case MONTH:
            cal.add(Calendar.MONTH, -1);
            break;
        case QUARTER:
            cal.add(Calendar.MONTH, -3);
            break;
        case YEAR:
            cal.add(Calendar.YEAR, -1);
            break;
        default: throw new UnsupportedOperationException("wrong interval");
        }
        
        return cal.getTime();
    }
    
    /**
     * 获取间隔的第一天
     * @param date
     * @param interval
     * @return
     */
    public static Date getFirstDayOfInterval(Date date, Interval interval){
        if(date == null) return null;
        
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return getFirstDayOfInterval(cal, interval);
    }

    /**
     * 获取间隔的第一天
     * @param cal
     * @param interval
     * @return
     */
    public static Date getFirstDayOfInterval(Calendar cal, Interval interval) {
        // Time fields are zeroed first so every interval start is midnight. This mutates the
        // caller's Calendar, and the returned Date is read from it.
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        
        switch(interval){
        case DAY:break;
        case WEEK:
            // The week start must be set to Monday before DAY_OF_WEEK is set. That way a Sunday
            // belongs to the week that began on the preceding Monday, and moves back six days.
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            break;
        case YEAR:
            cal.set(Calendar.MONTH, 0);
            // 继续设置为当月第一天
        case MONTH:
            cal.set(Calendar.DAY_OF_MONTH, 1);
            break;
        case QUARTER:
            // MONTH is zero-based, so integer division finds the quarter's first month: August is
            // 7, and 7/3*3 = 6, which is July.
            cal.set(Calendar.MONTH, (cal.get(Calendar.MONTH)/3)*3);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            break;
        default: throw new UnsupportedOperationException("wrong interval");
        }
        
        return cal.getTime();
    }
    
    /**
     * 获取间隔的最后一天
     * @param date
     * @param interval
     * @return
     */
    public static Date getLastDayOfInterval(Date date, Interval interval){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return getLastDayOfInterval(cal, interval);
    }
    
    public static Date getEndDayOfInterval(Date date, Interval interval){
        Date end =  getLastDayOfInterval(date, interval);
        Calendar cal = Calendar.getInstance();
        cal.setTime(end);
        // One day after the last day is midnight at the start of the next interval, which can
        // serve as an exclusive upper bound.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }
    
    /**
     * 获取间隔的最后一天是今天,查询量不能超过今天
     * @param date
     * @param interval
     * @return
     */
    public static Date getLastDayOfIntervalEndToday(Date date, Interval interval){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Date result = getLastDayOfInterval(cal, interval);
        Date now = new Date();
        // Only a last day later than the current moment is capped, to midnight today. A last day
        // of today is midnight today already and is kept.
        if(result.after(now)) {
        	result = org.apache.commons.lang3.time.DateUtils.truncate(now, Calendar.DAY_OF_MONTH);
        }
        return result;
    }

    /**
     * 获取间隔的最后一天
     * @param cal
     * @param interval
     * @return
     */
    public static Date getLastDayOfInterval(Calendar cal, Interval interval) {
        // Called for its side effect: cal is moved to the interval start in place, and the
        // returned Date is ignored. Adding one period and stepping back a day gives midnight of
        // the last day. For example, a February date goes to the first of March, minus one day,
        // which is the last day of February.
        getFirstDayOfInterval(cal,interval);
        switch(interval){
        case DAY: return cal.getTime();
        case WEEK: cal.add(Calendar.DAY_OF_WEEK, 7); break;
        case MONTH: cal.add(Calendar.MONTH, 1); break;
        case QUARTER: cal.add(Calendar.MONTH, 3); break;
        case YEAR: cal.add(Calendar.YEAR, 1); break;
        default: throw new UnsupportedOperationException("wrong interval");
        }
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return cal.getTime();
    }
    
    /**
     * 获取间隔的 开始 时间戳
     * @param date
     * @param interval
     * @return
     */
    public static Date getStartTimeOfInterval(Date date, Interval interval) {
        return getFirstDayOfInterval(date, interval);
    }
    
    /**
     * 获取间隔的 开始 时间戳
     * @param cal
     * @param interval
     * @return
     */
    public static Date getStartTimeOfInterval(Calendar cal, Interval interval){
        Calendar newCal = Calendar.getInstance();
        // Copying into a new Calendar leaves the caller's Calendar unchanged, unlike
        // getFirstDayOfInterval(Calendar).
        newCal.setTime(cal.getTime());
        return getFirstDayOfInterval(newCal, interval);
    }

    /**
     * 获取间隔的 结束 时间戳
     * @param date
     * @param interval
     * @return
     */
    public static Date getEndTimeOfInterval(Date date, Interval interval) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return getEndTimeOfInterval(cal, interval);
    }
    
    /**
     * 获取间隔的 结束 时间戳
     * @param cal
     * @param interval
     * @return
     */
    public static Date getEndTimeOfInterval(Calendar cal, Interval interval) {
        Calendar newCal = Calendar.getInstance();
        // getFirstDayOfInterval moves the passed Calendar to the interval start as a side effect.
        // Stepping back one millisecond from the next start gives the last instant, for example
        // 23:59:59.999 on the last day.
        newCal.setTime(DateUtils.getFirstDayOfInterval(cal, interval));
        switch(interval){
            case DAY: newCal.add(Calendar.DAY_OF_YEAR, 1); break;
            case WEEK: newCal.add(Calendar.DAY_OF_WEEK, 7); break;
            case MONTH: newCal.add(Calendar.MONTH, 1); break;
            case QUARTER: newCal.add(Calendar.MONTH, 3); break;
            case YEAR: newCal.add(Calendar.YEAR, 1); break;
            default: throw new UnsupportedOperationException("wrong interval");
            }
        newCal.add(Calendar.MILLISECOND, -1);
        return newCal.getTime();
    }
    
    public static Date getStartTimeOfNextInterval(Date date, Interval interval){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return getStartTimeOfNextInterval(cal, interval);
    }
    
    public static Date getStartTimeOfNextInterval(Calendar cal, Interval interval){
        Calendar newCal = Calendar.getInstance();
        // This has the same side effect on cal as getEndTimeOfInterval, and the result equals
        // getEndDayOfInterval for the same date.
        newCal.setTime(DateUtils.getFirstDayOfInterval(cal, interval));
        switch(interval){
            case DAY: newCal.add(Calendar.DAY_OF_MONTH, 1); break;
            case WEEK: newCal.add(Calendar.DAY_OF_WEEK, 7); break;
            case MONTH: newCal.add(Calendar.MONTH, 1); break;
            case QUARTER: newCal.add(Calendar.MONTH, 3); break;
            case YEAR: newCal.add(Calendar.YEAR, 1); break;
            default: throw new UnsupportedOperationException("wrong interval");
            }
        return newCal.getTime();
    }

    /**
     * 获取下一间隔某一时刻的时间戳
     * @param startTime, 起始时刻
     * @param interval, 时间间隔
     */
    public static Date getNextDateInterval(Date startTime, Interval interval) {
    	if(startTime == null) return null;
    	
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(startTime);
    	
    	// Unlike the start-of-interval methods, this keeps the time of day and only adds the
    	// period.
    	switch(interval){
    	case DAY:
    		cal.add(Calendar.DAY_OF_MONTH, 1);
    		break;
    	case WEEK:
    		cal.add(Calendar.DAY_OF_MONTH, 7);
    		break;
    	case MONTH:
    		cal.add(Calendar.MONTH, 1);
    		break;
    	case QUARTER:
    		cal.add(Calendar.MONTH, 3);
    		break;
    	case YEAR:
    		cal.add(Calendar.YEAR, 1);
    		break;
    	default: throw new UnsupportedOperationException("wrong interval");
    	}
    	
    	return cal.getTime();
    }
    
    /**
     * 以昨天为最后一天的时间间隔中开始时间不能超过返回值
     */
    public static Date getDistinctDateInterval(Date startTime, Interval interval){
        if(startTime == null) {
        	return null;
        }
        Calendar calendar = Calendar.getInstance();
        // now is midnight today, so the comparisons below are against the start of the current
        // day.
        calendar = org.apache.commons.lang3.time.DateUtils.truncate(calendar, Calendar.DAY_OF_MONTH);
        Date now = calendar.getTime();
        Date theNextDateInterval = getNextDateInterval(startTime,interval);
        calendar.setTime(theNextDateInterval);

        // For QUARTER and YEAR the result is always the first day of a month. It is the current
        // month when the next interval starts after today. Otherwise it is the month before the
        // next interval start, which is the interval's last month when startTime falls on a first.
        if(interval.equals(Interval.QUARTER) || interval.equals(Interval.YEAR)){
            if(calendar.getTime().after(now)){
                calendar.setTime(now);
            }else{
                calendar.add(Calendar.MONTH, -1);
            }
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }else if(interval.equals(Interval.WEEK) || interval.equals(Interval.MONTH)){
            // For WEEK and MONTH, if the next interval starts after today, the result is startTime
            // when startTime is exactly midnight today, and otherwise yesterday's midnight. If
            // not, the result is the day before the next interval start, with startTime's time of
            // day.
            if(calendar.getTime().after(now)) {
                if(now.equals(startTime)){
                    calendar.setTime(startTime);
                } else {
                    calendar.setTime(now);
                    calendar.add(Calendar.DAY_OF_MONTH,-1);
                }
            }else{
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
        }else{
            // Any other interval, such as DAY, returns startTime unchanged.
            calendar.setTime(startTime);
        }

        return calendar.getTime();
    }
    
    public static Date getNextDateWithoutTime() {
    	Calendar c = Calendar.getInstance();
    	c.setTime(new Date());
    	c = org.apache.commons.lang3.time.DateUtils.truncate(c, Calendar.DAY_OF_MONTH);
    	// Truncating before adding a day gives tomorrow at midnight.
    	c.add(Calendar.DAY_OF_MONTH, 1);
    	return c.getTime();
    }
    
    public static Date getTodayWithoutTime() {
    	Calendar c = Calendar.getInstance();
    	c.setTime(new Date());
    	c = org.apache.commons.lang3.time.DateUtils.truncate(c, Calendar.DAY_OF_MONTH);
    	return c.getTime();
    }
    
    public static String date2Str(Date date){
    	// A new formatter is created on each call, so no SimpleDateFormat instance is shared
    	// between threads; a null date gives null.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	if(date != null){
    		return sdf.format(date);
    	}
    	return null;
    }
    
    public static void main(String[] args) {
        System.out.println(getTodayWithoutTime());
        Calendar cal = Calendar.getInstance();
        for(Interval interval : Interval.values()){
            System.out.printf("First day of interval %s is %s\n", interval.getDesc(), DateUtils.getFirstDayOfInterval(cal.getTime(), interval));
            System.out.printf("Last day of interval %s is %s\n", interval.getDesc(), DateUtils.getLastDayOfInterval(cal.getTime(), interval));
            
            System.out.printf("Begin time of interval %s is %s\n", interval.getDesc(), DateUtils.getStartTimeOfInterval(cal.getTime(), interval));
            System.out.printf("End time of interval %s is %s\n", interval.getDesc(), DateUtils.getEndTimeOfInterval(cal.getTime(), interval));
            
            System.out.printf("First day of next interval %s is %s\n", interval.getDesc(), DateUtils.getStartTimeOfNextInterval(cal.getTime(), interval));
            System.out.println("\n-----------\n");
        }
    }
}
