/*
 * Ties a two-state code to a label. Code 1 is ACTIVE and 0 is DEACTIVE, and getStatus returns the
 * code.
 */
package com.ixtavan.shizi.enums.teacher;

public enum TeacherStatus {

    ACTIVE("生效", 1),
    DEACTIVE("未生效", 0),
    ;

    private String desc;

    private int code;

    TeacherStatus(String desc, int status) {
        this.desc = desc;
        this.code = status;
    }

    public String getDesc() {
        return desc;
    }

    public int getStatus() {
        return this.code;
    }

    /**
     * Only 0 yields DEACTIVE. Any other code, e.g. 7 or -1, falls through to ACTIVE rather than to
     * an unknown entry.
     */
    public static TeacherStatus fromCode(int code) {
        for (TeacherStatus status : TeacherStatus.values()) {
            if (status.code == code) {
                return status;
            }
        }
        return ACTIVE;
    }

}
