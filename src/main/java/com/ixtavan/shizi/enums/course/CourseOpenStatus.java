/*
 * Lists course opening states with int codes and labels, and resolves a nullable code to its
 * state.
 */
package com.ixtavan.shizi.enums.course;

/**开班状态*/
public enum CourseOpenStatus {
    UNKNOWN(-1, "未知"),
    ENSURE(1, "确认开班"),
    UNCERTAIN(2, "未确认开班"),
    CLOSE(3, "关闭开班");
    
    private int code;
    private String desc;
    
    CourseOpenStatus(int code, String desc) {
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
     * Null and unmatched codes both give UNKNOWN, and 2 gives UNCERTAIN. The null check guards the
     * unboxing in the comparison.
     */
    public static CourseOpenStatus fromStatus(Integer status) {
        if (status == null) {
            return UNKNOWN;
        }
        for (CourseOpenStatus s : values()) {
            if (s.getCode() == status) {
                return s;
            }
        }
        return UNKNOWN;
    }
}
