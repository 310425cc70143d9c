/*
 * Whether a statistics scope covers only oneself (0) or oneself and subordinates (1), per the
 * labels, with -1 for unknown; lookups by code fall back to UNKNOWN.
 */
package com.ixtavan.shizi.enums.statistics;

public enum ContainLower {

    FALSE(0, "仅自己"),
    TRUE(1, "自己及下属"),
    UNKNOWN(-1, "未知");

    private int code;
    private String desc;

    ContainLower(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static String getDesc(Integer code) {
        return fromCode(code).getDesc();
    }

    public static ContainLower fromCode(Integer code) {
        // Null returns before the loop unboxes it; codes other than 0, 1 and -1 reach UNKNOWN
        // after the scan.
        if (code == null) {
            return UNKNOWN;
        }
        for (ContainLower type: ContainLower.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
