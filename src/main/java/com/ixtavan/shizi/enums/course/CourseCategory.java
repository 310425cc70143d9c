/*
 * Lists course categories with int codes and display labels; fromStatus maps a nullable code to
 * its category.
 */
package com.ixtavan.shizi.enums.course;

public enum CourseCategory {
    UNKNOWN(-1, "未知"), ONE_ONE(1, "一对一"), CLASS_COURSE(2, "班课"), VIDEO_COURSE(3, "视频课"), ORG_COURSE(4, "微课"),
    TRIAL_COURSE(5, "试听课");
    
    private int code;
    private String desc;
    
    CourseCategory(int code, String desc) {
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
     * Null returns UNKNOWN before the unboxing comparison; otherwise the first matching code wins,
     * so 3 gives VIDEO_COURSE and 0 gives UNKNOWN.
     */
    public static CourseCategory fromStatus(Integer status) {
        if (status == null) {
            return UNKNOWN;
        }
        for (CourseCategory s : values()) {
            if (s.getCode() == status) {
                return s;
            }
        }
        return UNKNOWN;
    }
}
