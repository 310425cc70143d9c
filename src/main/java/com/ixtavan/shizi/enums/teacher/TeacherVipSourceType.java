/*
 * Ties VIP source codes 1 to 3 to labels. fromCode scans linearly and falls back to UNKONWN (-1),
 * which getDesc(Integer) relies on to always find a label.
 */
package com.ixtavan.shizi.enums.teacher;

public enum TeacherVipSourceType {

    BUY(1, "购买"),
    BUY_PRESENTED(2, "购买赠送"),  
    PRESENTED(3,"平台赠送"),
    UNKONWN(-1, "未知")
    ;

    int code;
    String desc;

    TeacherVipSourceType(int code, String desc) {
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

    /**
     * Null is checked first because the comparison unboxes the Integer. Null or an unmatched code
     * such as 4 gives UNKONWN.
     */
    public static TeacherVipSourceType fromCode(Integer code) {
        if (code == null) {
            return UNKONWN;
        }
        for (TeacherVipSourceType type : TeacherVipSourceType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKONWN;
    }
}
