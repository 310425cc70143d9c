/*
 * Lists enrolling and off-shelf states with int codes and labels, and resolves a nullable code to
 * a state.
 */
package com.ixtavan.shizi.enums.course;

public enum OrgCourseStatus {
    UNKNOWN (-1,"未知"),
    ENROLLING (0,"招生中"), //招生中
    OFF_SHELF(1,"已下架"); // 已下架
    
    private int code;
    private String desc;
    
    OrgCourseStatus(int code, String desc) {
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
     * Null is checked first because the comparison unboxes status; 1 gives OFF_SHELF and 2 gives
     * UNKNOWN.
     */
    public static OrgCourseStatus fromStatus(Integer status) {
        if (status == null) {
            return UNKNOWN;
        }
        for (OrgCourseStatus s : values()) {
            if (s.getCode() == status) {
                return s;
            }
        }
        return UNKNOWN;
    }
    
    
}
