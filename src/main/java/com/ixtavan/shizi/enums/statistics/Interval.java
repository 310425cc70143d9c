/*
 * Time granularities from day to year, each with a numeric code, a lowercase key and a Chinese
 * label; two maps built once at load resolve a code or key, and child intervals choose a finer
 * granularity.
 */
package com.ixtavan.shizi.enums.statistics;

import java.util.HashMap;
import java.util.Map;

public enum Interval {
    DAY(1, "day", "日"),
    WEEK(2, "week", "周"),
    MONTH(3, "month", "月"),
    QUARTER(4, "quarter", "季度"),
    YEAR(5, "year", "年");

    /**
     * Both maps are filled in the static block below, after the constants exist; no shown method
     * changes them.
     */
    private static final Map<Integer, Interval> CODE_MAP = new HashMap<>(values().length);
    private static final Map<String, Interval> KEY_MAP = new HashMap<>(values().length);

    private int code;
    private String key;
    private String desc;

    static {
        for(Interval obj : values()){
            CODE_MAP.put(obj.getCode(), obj);
            KEY_MAP.put(obj.getKey(), obj);
        }
    }

    Interval(int code, String key, String desc) {
        this.code = code;
        this.key = key;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getKey() {
        return key;
    }

    public static boolean isNotRightKey(String key) {
        return !isRightKey(key);
    }

    public static boolean isRightKey(String key) {
        return KEY_MAP.containsKey(key);
    }

    /**
     * A null or unknown key gives 0, a code no interval uses, and getDesc below gives "--"; e.g.
     * "month" gives 3.
     */
    public static int getCode(String key) {
        Interval i = Interval.getByKey(key);
        if(i == null) return 0;
        return i.code;
    }

    public static String getDesc(String key) {
        Interval i = Interval.getByKey(key);
        if(i == null) return "--";
        return i.desc;
    }

    public static Interval getByKey(String key) {
        return KEY_MAP.get(key);
    }

    /**
     * Unlike the built-in valueOf(String), which takes a constant name like "DAY", this takes the
     * code and returns null on a miss instead of throwing.
     */
    public static Interval valueOf(Integer code) {
        return CODE_MAP.get(code);
    }

    /**
     * QUARTER and YEAR map to MONTH; DAY, WEEK, MONTH and null map to DAY, matching the instance
     * childInterval.
     */
    public static Interval getChildInterval(Interval interval) {
        if (QUARTER == interval || YEAR == interval) {
            return MONTH;
        }
        return DAY; // 默认使用day
    }

    public Interval childInterval() {
        if (this == QUARTER || this == YEAR) {
            return MONTH;
        }
        return DAY;
    }
}
