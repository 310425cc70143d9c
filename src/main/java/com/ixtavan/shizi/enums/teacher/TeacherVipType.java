/*
 * Ties VIP level codes 0 to 3 to labels. fromCode scans linearly and uses NOT_VIP both for code 0
 * and as the fallback, so getDesc(Integer) always finds a label.
 */
package com.ixtavan.shizi.enums.teacher;

public enum TeacherVipType {

    NOT_VIP(0, "非会员"),
    NORMAL(1, "普通会员"),
    SENIOR(2, "高级会员"),
    SUPER(3, "超级会员"),
    ;

    int code;
    String desc;

    TeacherVipType(int code, String desc) {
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
     * Null is checked first because the comparison unboxes. Null or an unmatched code such as 9 is
     * reported as NOT_VIP, indistinguishable from a real 0.
     */
    public static TeacherVipType fromCode(Integer code) {
        if (code == null) {
            return NOT_VIP;
        }
        for (TeacherVipType type : TeacherVipType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return NOT_VIP;
    }

    /**
     * Counts all four constants, NOT_VIP included.
     */
    public static int size() {
        return TeacherVipType.values().length;
    }

}
