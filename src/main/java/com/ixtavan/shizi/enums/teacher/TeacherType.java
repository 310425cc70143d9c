/*
 * Maps integer codes to constants by ordinal position, using a cached values() array.
 */
package com.ixtavan.shizi.enums.teacher;

public enum TeacherType {
    UNKNOWN("未知"),
    ORGANIZATION("机构"),
    INDIVIDUAL("个体"),
    TOTAL("总体"),
    ;

    private String desc;

    TeacherType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    private static final TeacherType[] VALUES = values();

    private static final int VALUES_SIZE = VALUES.length;

    /**
     * Reordering the constants changes the mapping. Code 0 gives UNKNOWN and 3 gives TOTAL, while
     * null, a negative code or a code of 4 or more gives null.
     */
    public final static TeacherType valueOf(Integer code) {
        if (code == null || code >= VALUES_SIZE || code < 0) {
            return null;
        }
        return VALUES[code];

    }
}
