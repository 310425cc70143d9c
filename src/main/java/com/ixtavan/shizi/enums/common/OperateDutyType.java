/*
 * Lists operating duty types, each with an int code and a display label, and resolves a nullable
 * code back to its type.
 */
package com.ixtavan.shizi.enums.common;

public enum OperateDutyType {
    EXPAND(0, "拓展"),
    CATEGORY(1, "品类运营"),
    AREA(2, "区域运营"),
    PAGE(3, "页面支持运营"),
    VIDEO(4, "视频支持运营"),
    COLLEGE(5, "高校运营"),
    UNKNOWN(-1, "未知");

    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    private OperateDutyType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Null and unmatched codes give UNKNOWN; a match compares against the unboxed code, so 2 gives
     * AREA.
     */
    public static OperateDutyType getByCode(Integer code) {
        if (code == null) {
            return UNKNOWN;
        }
        for (OperateDutyType type : OperateDutyType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
