// Stand-in for the maker's SafeSimpleDateFormat (com.firefly.utils.time): a date format that many
// threads may share (one SimpleDateFormat per thread); defaultDateFormat is "yyyy-MM-dd HH:mm:ss".
package com.firefly.utils.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SafeSimpleDateFormat {

    public static final SafeSimpleDateFormat defaultDateFormat = new SafeSimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private final ThreadLocal<SimpleDateFormat> format;

    public SafeSimpleDateFormat(final String pattern) {
        this.format = ThreadLocal.withInitial(() -> new SimpleDateFormat(pattern));
    }

    public String format(Date date) {
        return format.get().format(date);
    }

    /** The date the text stands for; text not in the pattern raises IllegalArgumentException. */
    public Date parse(String text) {
        try {
            return format.get().parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }
}
