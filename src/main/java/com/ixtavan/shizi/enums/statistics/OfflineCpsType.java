/*
 * Maps integer codes for offline CPS charges to constants with a description. Lookups by code
 * degrade to UNKNOWN for null or unmatched input.
 */
package com.ixtavan.shizi.enums.statistics;

public enum OfflineCpsType {
    BASE(1, "基础服务费"), OFFLINE(2, "线下预收佣金"), UNKNOWN(-1, "未知");

    // Fields
    int code;
    String desc;

    // Constructors
    OfflineCpsType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    // Getters
    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static String getDesc(Integer code) {
        return fromCode(code).desc;
    }

    /**
     * Linear scan over values(). For example, 1 gives BASE, 2 gives OFFLINE and 0 gives UNKNOWN.
     * getDesc relies on this never returning null.
     */
    public static OfflineCpsType fromCode(Integer code) {
        if (code == null) return UNKNOWN;
        for (OfflineCpsType type : OfflineCpsType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
