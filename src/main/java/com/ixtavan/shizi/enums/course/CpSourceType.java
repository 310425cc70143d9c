/*
 * Lists sources of a course purchase with int codes and labels, and resolves a nullable code to
 * its source.
 */
package com.ixtavan.shizi.enums.course;

public enum CpSourceType {
    ONLINE (0, "在线购买"), SIGNUP (1, "报名系统"), UNION (2, "联报优惠"), UNKNOWN(-1, "未知");
    
    private int code;
    
    private String desc;
    
    CpSourceType (Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
    
    /**
     * Null returns UNKNOWN before intValue() is called; otherwise 2 gives UNION and 3 gives
     * UNKNOWN.
     */
    public static CpSourceType fromCode(Integer code) {
        if (code == null) {
            return UNKNOWN;
        }
        for (CpSourceType e : values()) {
            if (e.getCode() == code.intValue()) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
