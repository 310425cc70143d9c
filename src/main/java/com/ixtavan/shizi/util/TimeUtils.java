/*
 * Formats, parses and compares java.util.Date values and measures day offsets and time
 * differences. calculateNextDate cuts a date to local midnight by a day-only format round trip,
 * adds whole days in milliseconds and prints the detailed pattern. parserDate reads that pattern
 * back, so calculateDistanceWithNextDay and the two-argument calculateDistanceByTimeUnit chain
 * them to measure from now to a future midnight. A new SimpleDateFormat is built on each call, so
 * no formatter is shared between calls.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.shizi.util.methodReturn.Tuple;
import com.ixtavan.shizi.util.methodReturn.TwoTuple;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    public static final String DATE_FORMAT_STYLE_DAY = "yyyy-MM-dd";
    /**
     * Default pattern for formatDate and parserDate when no style is given, and the output pattern
     * of both calculateNextDate overloads.
     */
    public static final String DATE_FORMAT_STYLE_DEATIL = "yyyy-MM-dd HH:mm:ss";
    /**
     * oneDayMillSeconds(一天毫秒数)
     */

    public static final long ONE_DAY_MILLSECONDES = 1000L * 60 * 60 * 24;

    /**
     * 功能 日期大小的比较
     * @param s1
     * @param s2
     * @return
     */
    public static boolean compareDate(Date s1, Date s2) {
        // A null first date never counts as later, even when the second is also null.
        if (s1 == null) {
            return false;
        }

        // Any non-null date counts as later than a missing one.
        if (s2 == null) {
            return true;
        }

        // Strictly later: two equal dates give false.
        return s1.after(s2);


    }

    public static String formatDate(Date date, String... style) {
        if (date == null) {
            return null;
        }
        // Only the first style is used; any further ones are ignored.
        String formatStyle = StringUtils.notNullAndNotEmpty(style) ? style[0] : DATE_FORMAT_STYLE_DEATIL;
        SimpleDateFormat sdf = new SimpleDateFormat(formatStyle);

        return sdf.format(date);
    }

    /**
     * 功能 获取查询的范围
     * @param startDate
     * @param endTime
     * @param style
     * @return
     */
    public static TwoTuple<String, String> getDateRange(Date startDate, Date endTime, String... style) {
        // Each bound is formatted on its own, so a null bound yields a null element in the tuple.
        return Tuple.tuple(formatDate(startDate, style),
                formatDate(endTime, style));
    }

    /**
     * @param now 当前日期
     * @return
     */
    public static String calculateNextDate(Date now, int TimeDistance, String... style) {

        // Formatting to yyyy-MM-dd and parsing back drops the time of day, giving local midnight
        // of now's date.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_STYLE_DAY);
        SimpleDateFormat sdf2 = new SimpleDateFormat(DATE_FORMAT_STYLE_DEATIL);
        String yearToDay = sdf.format(now);
        try {
            Date currentDayTime = sdf.parse(yearToDay);
            System.out.println(sdf2.format(currentDayTime));
            // Whole days are added as fixed 86,400,000 ms steps, and the long constant keeps the
            // product in long; e.g. TimeDistance 2 adds 172,800,000 ms to midnight, 0 keeps
            // today's midnight, and -1 goes back one day.
            long time = currentDayTime.getTime() + ONE_DAY_MILLSECONDES * TimeDistance;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            return sdf2.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            // If truncation fails, the offset is added to now itself, so the time of day is kept.
            return sdf2.format(new Date(now.getTime() + ONE_DAY_MILLSECONDES * TimeDistance));
        }

    }


    /**
     * @param TimeDistance 时间差，比如 1，代表第二天
     * @return
     */
    public static String calculateNextDate(int TimeDistance, String... style) {

        // Same steps as the Date overload, anchored at the current clock.
        Date now = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_STYLE_DAY);
        SimpleDateFormat sdf2 = new SimpleDateFormat(DATE_FORMAT_STYLE_DEATIL);
        String yearToDay = sdf.format(now);
        try {
            Date currentDayTime = sdf.parse(yearToDay);
            System.out.println(sdf2.format(currentDayTime));

            System.out.println("一天：86400000");
            long time = currentDayTime.getTime() + ONE_DAY_MILLSECONDES * TimeDistance;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            return sdf2.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return sdf2.format(new Date(now.getTime() + ONE_DAY_MILLSECONDES * TimeDistance));
        }
    }

    public static Date parserDate(String dateStr, String... style) {
        String formatStyle = GenericsUtils.notNullAndEmpty(style) ? style[0] : DATE_FORMAT_STYLE_DEATIL;
        SimpleDateFormat sdf2 = new SimpleDateFormat(formatStyle);
        try {
            return sdf2.parse(dateStr);
        } catch (ParseException e) {
            // When the pattern does not match, the Date(String) constructor is tried, and it
            // throws IllegalArgumentException on input it cannot read.
            return new Date(dateStr);
        }
    }


    /**
     * Round trip through text: calculateNextDate prints to whole seconds in the default pattern
     * and parserDate reads that same pattern, so the result is the epoch millis of midnight
     * distance days from today.
     */
    public static Long calculateDistanceWithNextDay(int distance) {
        String nextDay = TimeUtils.calculateNextDate(distance);
        Date date = TimeUtils.parserDate(nextDay);
        return date.getTime();
    }

    /**
     * Measures from now until that midnight; e.g. distance 1 at 18:00 gives 6 in HOURS or 360 in
     * MINUTES.
     */
    public static long calculateDistanceByTimeUnit(int distance, TimeUnit unit) {
        return TimeUtils.calculateDistanceByTimeUnit(new Date(TimeUtils.calculateDistanceWithNextDay(distance)), new Date(), unit);
    }

    public static long calculateDistanceByTimeUnit(Date bigDate, Date smallDate, TimeUnit unit) {
        // Integer division truncates toward zero; e.g. 5,399,000 ms in HOURS gives 5,399 s / 3600
        // = 1.
        long timeDistance = bigDate.getTime() - smallDate.getTime();

        if (unit == TimeUnit.HOURS) {
            return timeDistance / 1000 / 3600;
        } else if (unit == TimeUnit.MINUTES) {
            return timeDistance / 1000 / 60;
        } else if (unit == TimeUnit.SECONDS) {
            return timeDistance / 1000;
        } else if (unit == TimeUnit.MILLISECONDS) {
            return timeDistance;
        } else if (unit == TimeUnit.DAYS) {
            return timeDistance / 1000 / 3600 / 24;
        }
        // Units not listed here, such as MICROSECONDS or NANOSECONDS, get the raw millisecond
        // difference.
        return timeDistance;
    }

    /**
     * Null-preserving conversion; getDate below is its inverse.
     */
    public static Long getTime(Date date) {
        return date == null ? null : date.getTime();
    }

    public static Date getDate(Long time) {
        if (time == null) {
            return null;
        }
        Date date = new Date();
        date.setTime(time);
        return date;
    }

}
