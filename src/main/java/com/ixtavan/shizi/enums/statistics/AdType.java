/*
 * Advertising charge types identified by a pair of source and code, with display labels; fromCode
 * resolves a pair and falls back to UNKNOWN.
 */
package com.ixtavan.shizi.enums.statistics;

public enum AdType {

    CPT(1, 1, "CPT"),
    CPA_BASE(1, 2, "CPA基础服务费"),
    CPA(2, 1, "CPA"),
    UNKNOWN(-1, -1, "未知");


    int source;
    int code;
    String desc;

    AdType(int pCode, int code, String desc) {
        this.source = pCode;
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static String getDesc(Integer source, Integer code) {
        return fromCode(source, code).desc;
    }

    /**
     * Both numbers are needed: code 1 alone matches CPT under source 1 and CPA under source 2,
     * while (2, 2) matches nothing and gives UNKNOWN; nulls return early, before unboxing.
     */
    public static AdType fromCode(Integer source, Integer code) {
        if (source == null || code == null) {
            return AdType.UNKNOWN;
        }
        for (AdType type: AdType.values()) {
            if (type.code == code && type.source == source) {
                return type;
            }
        }
        return AdType.UNKNOWN;
    }
}
