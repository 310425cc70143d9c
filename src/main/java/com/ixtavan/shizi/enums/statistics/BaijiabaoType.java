/*
 * Package types, from a single H5 page to monthly, quarterly and yearly plans per their labels,
 * keyed by code; fromCode falls back to UNKNOWN.
 */
package com.ixtavan.shizi.enums.statistics;

public enum BaijiabaoType {

    ONLY_ONE(1, "单个H5活动页面"),
    MONTH(2, "月度套餐"),
    QUARTER(3, "季度套餐"),
    YEAR(4, "年度套餐"),
    UNKNOWN(-1, "未知");

    int code;
    String desc;

    BaijiabaoType(int code, String desc) {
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
        return fromCode(code).desc;
    }

    public static BaijiabaoType fromCode(Integer code) {
        // Returns early so the int comparison in the loop never unboxes null; -1 matches UNKNOWN
        // directly and any other miss reaches it at the end.
        if (code == null) {
            return UNKNOWN;
        }
        for (BaijiabaoType type: BaijiabaoType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
