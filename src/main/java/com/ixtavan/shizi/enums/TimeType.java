/*
 * Defines reporting time periods by integer code and computes each period's start and end Date
 * through DateUtils and Interval. The current periods start at the beginning of today, this week,
 * month or year, and they end at the present moment. The LAST_ types first move now back by one
 * interval, then take that interval's bounds. CUSTOMIZE works from a date the caller supplies. ALL
 * starts at a fixed timestamp.
 */
package com.ixtavan.shizi.enums;

import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.util.DateUtils;

import java.util.Date;

public enum TimeType {

    ALL(0), // 全部时间
    DAY(1), // 今日
    WEEK(2), // 本周
    MONTH(3), // 本月
    YEAR(4), // 本年
    CUSTOMIZE(5), // 自定义日期
    // 和上面的类型对应，为上个时间段
    LAST_DAY(6), // 上日
    LAST_WEEK(7), // 上周
    LAST_MONTH(8), // 上月
    LAST_YEAR(9), // 上年
    ;
    
    private int value;
    
    /**
     * Returned as the start of ALL, in epoch milliseconds.
     */
    private static final Long COMPANY_FOUND_TIMESTAMP = 1402848000000L;
    
    private TimeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
    
    /**
     * Returns null rather than a default for an unknown value such as 10; passing that null into
     * the static methods below throws NullPointerException at their switch.
     */
    public static TimeType getTimeType(int value) {
        for (TimeType type : TimeType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
    
    /**
     * The LAST_ cases ignore beginDate and return the end of the previous day, week, month or year
     * counted from now. DAY, WEEK, MONTH, YEAR and ALL reach default and return now.
     */
    public static Date getEndByTimeByType(TimeType timeType, Date beginDate) {
        Date targetDate = null;
        switch (timeType) {
            case LAST_DAY:
                targetDate = DateUtils.getSameDateInLastInterval(new Date(), Interval.DAY);
                return DateUtils.getEndTimeOfInterval(targetDate, Interval.DAY);
            case LAST_WEEK:
                targetDate = DateUtils.getSameDateInLastInterval(new Date(), Interval.WEEK);
                return DateUtils.getEndTimeOfInterval(targetDate, Interval.WEEK);
            case LAST_MONTH:
                targetDate = DateUtils.getSameDateInLastInterval(new Date(), Interval.MONTH);
                return DateUtils.getEndTimeOfInterval(targetDate, Interval.MONTH);
            case LAST_YEAR:
                targetDate = DateUtils.getSameDateInLastInterval(new Date(), Interval.YEAR);
                return DateUtils.getEndTimeOfInterval(targetDate, Interval.YEAR);
            // With a non-null beginDate this returns the end of that date's day; with null there
            // is no break, so control falls through to default and returns now.
            case CUSTOMIZE:
                if (beginDate != null) {
                	return DateUtils.getEndTimeOfInterval(beginDate, Interval.DAY);
                }
            default:
                return new Date();
        }
    }
    
    /**
     * A null timestamp is replaced by now before delegating, so CUSTOMIZE then yields the end of
     * today instead of the present moment.
     */
    public static Date getEndByTimeByType(TimeType timeType, Long beginDateStamp) {
    	if(beginDateStamp==null) {
    		beginDateStamp = new Date().getTime();
    	}
        Date beginDate = new Date(beginDateStamp);
        return getEndByTimeByType(timeType, beginDate);
    }
    
    /**
     * Passes no custom date, so CUSTOMIZE starts at the beginning of today.
     */
    public static Date getStartTimeByType(TimeType timeType) {
        return getStartTimeByType(timeType, null);
    }
    
    /**
     * Chooses an anchor date and an interval, then returns that interval's start for the anchor.
     * The anchor is now, now moved back one interval, or dateLong for CUSTOMIZE. For example,
     * LAST_MONTH anchors on the same date last month and returns the start of that month. DAY
     * keeps the default of DAY and now, so it gives the start of today.
     */
    public static Date getStartTimeByType(TimeType timeType, Long dateLong) {
        Interval interval = Interval.DAY;
        Date date = new Date();
        switch (timeType) {
            case LAST_DAY:
                date = DateUtils.getSameDateInLastInterval(date, Interval.DAY);
                break;
            case LAST_WEEK:
                interval = Interval.WEEK;
                date = DateUtils.getSameDateInLastInterval(date, Interval.WEEK);
                break;
            case LAST_MONTH:
                interval = Interval.MONTH;
                date = DateUtils.getSameDateInLastInterval(date, Interval.MONTH);
                break;
            case LAST_YEAR:
                interval = Interval.YEAR;
                date = DateUtils.getSameDateInLastInterval(date, Interval.YEAR);
                break;
            case CUSTOMIZE:
                interval = Interval.DAY;
                if (dateLong != null) {
                    date = new Date(dateLong);
                }
                break;
            case WEEK:
            	interval = Interval.WEEK;
            	break;
            case MONTH:
            	interval = Interval.MONTH;
            	break;
            case YEAR:
            	interval = Interval.YEAR;
            	break;
            case ALL:
            	// Returns directly and skips the interval-start calculation below.
            	return new Date(COMPANY_FOUND_TIMESTAMP);
            default:
            	break;
        }
        
        return DateUtils.getStartTimeOfInterval(date, interval);
    }

    /**
     * Pairs each current period with its LAST_ counterpart; DAY, LAST_DAY, CUSTOMIZE and ALL all
     * yield DAY.
     */
    public Interval getInterval() {
        switch (this) {
            case WEEK:
            case LAST_WEEK:
                return Interval.WEEK;
            case MONTH:
            case LAST_MONTH:
                return Interval.MONTH;
            case YEAR:
            case LAST_YEAR:
                return Interval.YEAR;
            default:
                break;
        }
        return Interval.DAY;
    }
}
