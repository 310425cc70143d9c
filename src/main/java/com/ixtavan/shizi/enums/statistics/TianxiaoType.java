/*
 * Maps a pair of integer codes, a type plus a serviceType, to one labelled entry. The serviceType
 * is 0 for types 1 to 4 and for the plain type-5 entry, and 1 to 4 for the type-5 sub-services.
 * fromCode scans every constant for an exact pair match and falls back to UNKNOWN, and
 * getDesc(type, serviceType) reads the label from that result.
 */
package com.ixtavan.shizi.enums.statistics;

public enum TianxiaoType {

    L1(1, 0, "专业版"),
    L2(2, 0, "企业版"),
    L3(3, 0, "旗舰版"),
    L4(4, 0, "定制版"),
    ADD_SERVICE(5, 0, "增值服务"),
    ADD_SERVICE_MANAGE_ACCOUNT(5, 1, "增值服务-管理账号"),
    ADD_SERVICE_TELEPHONE(5, 2, "增值服务-电话费"),
    ADD_SERVICE_SMS(5, 3, "增值服务-短信费"),
    ADD_SERVICE_STORAGE(5, 4, "增值服务-存储空间"),

    UNKNOWN(-1, -1, "未知"),
    ;

    int type;
    // 此字段仅用于 type = 5

    int serviceType;
    String desc;

    TianxiaoType(int type, int serviceType, String desc) {
        this.type = type;
        this.serviceType = serviceType;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public static String getDesc(Integer type, Integer serviceType) {
        return fromCode(type, serviceType).desc;
    }

    public static TianxiaoType fromCode(Integer type, Integer serviceType) {
        // Both nulls are rejected first because the comparison below unboxes each Integer, which
        // would throw on null.
        if (type == null || serviceType == null) {
            return UNKNOWN;
        }
        for (TianxiaoType tt : values()) {
            // Both parts must match, e.g. (5, 3) gives ADD_SERVICE_SMS while (5, 9) or (1, 2)
            // gives UNKNOWN.
            if (tt.type == type && tt.serviceType == serviceType) {
                return tt;
            }
        }
        return UNKNOWN;
    }

}
