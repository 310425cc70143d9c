/*
 * Kinds of performance detail, each a teacher count: registered, effective by invite and effective
 * by allotment.
 */
package com.ixtavan.shizi.enums;

public enum PerformanceDetailType {
    REGIST_TEACHER("注册老师数"),
    INVITE_TEACHER("邀请生效老师数"),
    ALLOT_TEACHER("分配生效老师数"),;
    
    /**
     * values() returns a new array on each call, so the array is cached once for fromCode.
     */
    private static final PerformanceDetailType[] VALUES = values();
    private static final int SIZE = VALUES.length;

    private String desc;

    private PerformanceDetailType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
    
    /**
     * The code is the position in declaration order: 0 gives REGIST_TEACHER, 2 gives
     * ALLOT_TEACHER, 3 or -1 gives null. Reordering the constants changes this mapping.
     */
    public static PerformanceDetailType fromCode(int code) {
        if (code < SIZE && code >= 0) {
            return VALUES[code];
        }
        return null;
    }
}
