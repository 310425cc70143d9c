/*
 * Ties filter codes 0 to 2 to labels, with UNKNOWN (-1) as the fallback of a linear fromCode scan.
 */
package com.ixtavan.shizi.enums.teacher;

public enum TeacherFilter {
    ALL(0, "全部"),
    INDIVIDUAL(1, "个体"),
    ORGANIZATION(2, "机构"),
    UNKNOWN(-1, "未知");

    private int code;
    private String desc;

    TeacherFilter(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * An unmatched code such as 5 gives UNKNOWN. A code of -1 also matches UNKNOWN directly.
     */
    public static TeacherFilter fromCode(int code) {
        for (TeacherFilter status : TeacherFilter.values()) {
            if (status.code == code) {
                return status;
            }

        }
        return UNKNOWN;
    }
}
