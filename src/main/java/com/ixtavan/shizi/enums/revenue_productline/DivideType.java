/*
 * Split methods keyed by numeric type, namely percentage, fixed amount and remaining share amount
 * per their labels; fromType resolves a stored type.
 */
package com.ixtavan.shizi.enums.revenue_productline;

public enum DivideType {

    UNKNOWN(-1, "未知"),
    PERCENT(1, "百分比"),
    CONSTANT(2, "固定金额"),
    REMAIN(3, "剩余分成金额");

    private Integer type;
    private String desc;

    DivideType(Integer type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public Integer getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public static DivideType fromType(Integer type) {
        // Null returns UNKNOWN before the loop, and a type matching no constant falls through to
        // UNKNOWN too, so callers never receive null.
        if (type == null) {
            return UNKNOWN;
        }
        for (DivideType t: DivideType.values()) {
            if (t.type == type) {
                return t;
            }
        }
        return UNKNOWN;
    }
}
