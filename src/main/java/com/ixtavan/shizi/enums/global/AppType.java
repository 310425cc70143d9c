/*
 * Lists the subsystems an application code can denote. A nullable code is resolved to its constant
 * by linear search, with UNKNOWN as the fallback.
 */
package com.ixtavan.shizi.enums.global;

public enum AppType {
    ADMIN(0, "管理员"),
    SHIZI(1, "师资系统"),
    SHENHE(2, "审核系统"),
    KEFU(3, "客服系统"),
    JIGOU(4, "机构系统"),
    CAIWU(5, "财务系统"),
    TIANYAN(6, "天眼系统"),
    YY(7, "运营宝系统"),
    GUANGGAO(8, "广告系统"),
    HABO(9, "哈勃系统"),
    HUODONG(10, "活动系统"),
    UNKNOWN(-1, "未知");

    private int code;
    private String desc;

    AppType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static AppType fromCode(Integer code) {
        // Null is checked first because the comparison below unboxes code and would throw on null.
        if (code == null) {
            return UNKNOWN;
        }
        for (AppType appType: AppType.values()) {
            if (appType.getCode() == code) {
                return appType;
            }
        }
        return UNKNOWN;
    }
}
