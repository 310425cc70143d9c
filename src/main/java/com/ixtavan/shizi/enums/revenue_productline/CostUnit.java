/*
 * Cost units as numeric types with display labels; fromType turns a stored type back into a
 * constant and getDesc into its label.
 */
package com.ixtavan.shizi.enums.revenue_productline;

public enum CostUnit {

    UNKNOWN(-1, "未知"),
    TIAO(1, "条"),
    G(2, "G"),
    GE(3, "个"),
    TAO(4, "套");

    private Integer type;
    private String desc;

    CostUnit(Integer type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public Integer getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * fromType never returns null, so a null or unmatched type gives UNKNOWN's label rather than
     * an exception.
     */
    public static String getDesc(Integer type) {
        return fromType(type).desc;
    }

    public static CostUnit fromType(Integer type) {
        if (type == null) {
            return UNKNOWN;
        }
        for (CostUnit t: CostUnit.values()) {
            if (t.type == type) {
                return t;
            }
        }
        return UNKNOWN;
    }
}
