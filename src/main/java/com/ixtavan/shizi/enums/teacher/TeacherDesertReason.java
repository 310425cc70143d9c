package com.ixtavan.shizi.enums.teacher;

public enum TeacherDesertReason {

    NO_MOBILE(1, "老师手机号码不存在"),
    REGISTERED(2, "老师已注册新账号"),
    CANNOT_CONTACT(3, "无法联系到老师"),
    TEST_ACCOUNT(4, "内部测试老师账号"),
    NEVER_ENTER(5, "老师放弃入驻"),
    OTHER(6, "其他"),
    /**
     * Its code 55 breaks the 1 to 6 sequence of the other reasons.
     */
    WITHORG(55, "所属机构被弃用"),

    ;

    private int code;
    private String desc;

    TeacherDesertReason(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * The code is unboxed for the comparison. A null or unmatched code falls back to OTHER, not to
     * an unknown entry.
     */
    public static TeacherDesertReason fromCode(Integer code) {
        for (TeacherDesertReason reason : values()) {
            if (code != null && reason.getCode() == code) {
                return reason;
            }
        }
        return OTHER;
    }

}
