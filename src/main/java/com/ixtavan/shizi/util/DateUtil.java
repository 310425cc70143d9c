package com.ixtavan.shizi.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers of the mobile side: day strings, day offsets and day spans.
 */
public class DateUtil {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private DateUtil() {
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * The day n days after date, as yyyy-MM-dd.
     */
    public static String getNextDay(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return format(cal.getTime(), "yyyy-MM-dd");
    }

    /**
     * The day daysAgo days before today, as yyyy-MM-dd (a negative value is a day to come:
     * -1 is tomorrow).
     */
    public static String getFormatDay(int daysAgo) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -daysAgo);
        return format(cal.getTime(), "yyyy-MM-dd");
    }

    /**
     * The time in milliseconds daysAgo days before now.
     */
    public static long getSimpleFormatNumber(int daysAgo) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -daysAgo);
        return cal.getTimeInMillis();
    }

    /**
     * Whole days from start to end (negative when end is earlier).
     */
    public static int getDayBetweenTwoDate(Date start, Date end) {
        return (int) ((end.getTime() - start.getTime()) / DAY_MILLIS);
    }

    /**
     * The last moment (23:59:59.999) of the day of date.
     */
    public static Date getEndTime(Date date) {
        return com.ixtavan.commons.lang.utils.date.DateUtils.getEndTimeOfDate(date);
    }

    /** yyyy-MM-dd */
    public static String getStrByDate(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getStrByDate2(Date date) {
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }
}
