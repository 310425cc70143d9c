/*
 * Checks LeaveDateUtil's month bounds through formatOutput, which these assertions show gives
 * yyyy/MM/dd text.
 */
package com.ixtavan.shizi.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The month bounds the leave job and the leave list rest on, at the ends of long months.
 */
public class LeaveDateUtilTest {

    @Test
    public void nextMonthStartsOnItsFirstDayFromTheLastDayOfALongMonth() {
        // On 31 January at 15:00, simply adding a month would land on 31 February and roll into
        // March. The expected 2019/02/01 shows the day is reset.
        Calendar next = LeaveDateUtil.getNextMonthStart(new GregorianCalendar(2019, Calendar.JANUARY, 31, 15, 0));
        assertEquals("2019/02/01", LeaveDateUtil.formatOutput(next));
        next = LeaveDateUtil.getNextMonthStart(new GregorianCalendar(2019, Calendar.DECEMBER, 31));
        assertEquals("2020/01/01", LeaveDateUtil.formatOutput(next));
    }

    @Test
    public void lastMonthStartsOnItsFirstDayFromTheLastDayOfALongMonth() {
        // Counting back from 31 March gives February, which has no 31st; the expected 2019/02/01
        // shows there is no overflow into March.
        Calendar last = LeaveDateUtil.getTimesBeforeMonthStart(new GregorianCalendar(2019, Calendar.MARCH, 31));
        assertEquals("2019/02/01", LeaveDateUtil.formatOutput(last));
    }
}
