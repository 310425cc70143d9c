/*
 * Ties activeness codes 1 to 5, ascending from least to most active, to labels. fromCode resolves
 * a code by linear scan and returns null when there is no match.
 */
package com.ixtavan.shizi.enums.teacher;

public enum TeacherActivenessLevel {
    VERY_INACTIVE(1, "非常不活跃"),
    INACTIVE(2, "不活跃"),
    NORMAL(3, "一般"),
    ACTIVE(4, "很活跃"),
    VERY_ACTIVE(5, "非常活跃"),;

    private int code;
    private String desc;

    TeacherActivenessLevel(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static int size() {
        return values().length;
    }

    /**
     * Unlike the other lookups here, there is no fallback constant. Null, or a code such as 0 or
     * 6, returns null, so callers must check the result.
     */
    public static TeacherActivenessLevel fromCode(Integer code) {
        if (code == null) {
            return null;
        }
        for (TeacherActivenessLevel level : values()) {
            if (level.code == code) {
                return level;
            }
        }
        return null;
    }
}
