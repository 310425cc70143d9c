package com.ixtavan.shizi.enums.org;

/**
 * How an organisation came by its VIP (the sub type of an org VIP revenue detail), the same kinds as
 * the teachers' TeacherVipSourceType.
 */
public enum OrgVipSource {

    BUY(1, "购买"),
    BUY_PRESENTED(2, "购买赠送"),
    PRESENTED(3, "平台赠送"),
    UNKONWN(-1, "未知");

    int code;
    String desc;

    OrgVipSource(int code, String desc) {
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

    public static OrgVipSource fromCode(Integer code) {
        if (code == null) {
            return UNKONWN;
        }
        for (OrgVipSource source : values()) {
            if (source.code == code) {
                return source;
            }
        }
        return UNKONWN;
    }
}
