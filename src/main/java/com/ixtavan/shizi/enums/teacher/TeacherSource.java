package com.ixtavan.shizi.enums.teacher;

public enum TeacherSource {
    UNKNOWN("未知", -1),
    // for teacher
    INVITED("邀请", 0),
    ALLOT("转入", 1),
    ;

    private final String desc;
    private final int code;

    TeacherSource(String desc, int code) {
        this.desc = desc;
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public int getCode() {
        return code;
    }

    /**
     * The code is unboxed for the comparison. A null or unmatched code gives UNKNOWN.
     */
    public static TeacherSource fromCode(Integer code) {
        for (TeacherSource source : TeacherSource.values()) {
            if (code != null && source.code == code) {
                return source;
            }
        }
        return UNKNOWN;
    }
}
