/*
 * Returns the start of the current year, the current month or the previous month. Each getter
 * resets the instance's calendar to now, shifts it if needed, then passes it to getDate. getDate
 * zeroes every field below the given unit.
 */
package com.ixtavan.shizi.util;

import java.util.Calendar;
import java.util.Date;

public class DateHelper {
    
    private Calendar cal;
    
    public DateHelper(){
        this.cal = Calendar.getInstance();
    }
    
    public DateHelper(Calendar cal){
        this.cal = cal;
    }
    
    public Date getCurYear() {
        cal.setTimeInMillis(System.currentTimeMillis());
        return getDate(cal, Calendar.YEAR);
    }

    public Date getCurMonth() {
        cal.setTimeInMillis(System.currentTimeMillis());
        return getDate(cal, Calendar.MONTH);
    }

    public Date getLastMonth() {
        cal.setTimeInMillis(System.currentTimeMillis());
        // Subtracting before truncating crosses year boundaries. For example, January 15 becomes
        // December 15 of the prior year, then December 1 00:00:00.000.
        cal.add(Calendar.MONTH, -1);
        return getDate(cal, Calendar.MONTH);
    }

    /**
     * A unit not listed in the switch leaves the calendar unchanged, and the method returns its
     * current time.
     */
    public static Date getDate(Calendar cal, int minField) {
        // cases fall through on purpose: every field finer than minField is reset
        switch (minField) {
        case Calendar.YEAR:
            cal.set(Calendar.MONTH, 0);
        case Calendar.MONTH:
            cal.set(Calendar.DATE, 1);
        case Calendar.DAY_OF_MONTH:
            cal.set(Calendar.HOUR_OF_DAY, 0);
        case Calendar.HOUR_OF_DAY:
            cal.set(Calendar.MINUTE, 0);
        case Calendar.MINUTE:
            cal.set(Calendar.SECOND, 0);
        case Calendar.SECOND:
            cal.set(Calendar.MILLISECOND, 0);
        }
        return cal.getTime();
    }
}
