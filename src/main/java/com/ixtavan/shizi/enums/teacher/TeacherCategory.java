/*
 * Ties category codes 0 to 3 to labels. The codes are indexed once at class load into an immutable
 * map, and valueOf(Integer) reads that map, substituting UNKNOWN (code 0) for absent or null
 * codes.
 */
package com.ixtavan.shizi.enums.teacher;

import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Map;

public enum TeacherCategory {
    UNKNOWN(0, "未知"),
    TEACHER(1, "老师"),
    STUDENT(2, "在校生"),
    OTHER(3, "其他"),
    ;

    /**
     * Maps.uniqueIndex throws on a repeated key, so two constants sharing a code would make class
     * initialisation fail.
     */
    private static final Map<Integer, TeacherCategory> VALUE_MAP = ImmutableMap.copyOf(Maps.uniqueIndex(Arrays.asList
            (values()), new Function<TeacherCategory, Integer>() {
        @Override
        public Integer apply(TeacherCategory input) {
            return input.getCode();
        }
    }));

    private int code;
    private String desc;

    /**
     * An entry built with this constructor keeps code 0, the same as UNKNOWN, and so would collide
     * in VALUE_MAP.
     */
    TeacherCategory(String desc) {
        this.desc = desc;
    }

    TeacherCategory(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static int validSize() {
        return values().length - 1;
    }

    /**
     * This overloads the built-in valueOf(String). An ImmutableMap returns null for a null or
     * missing key, so e.g. 7 or null gives UNKNOWN.
     */
    public static TeacherCategory valueOf(Integer code) {
        return MoreObjects.firstNonNull(VALUE_MAP.get(code), UNKNOWN);
    }

}
