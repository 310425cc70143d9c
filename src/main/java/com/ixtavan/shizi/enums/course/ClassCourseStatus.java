/*
 * Defines the lifecycle states of a class course, each with an int code and a display label;
 * fromStatus converts a nullable stored code into a state and uses UNKNOWN when nothing matches.
 */
package com.ixtavan.shizi.enums.course;

import java.util.HashMap;
import java.util.Map;

public enum ClassCourseStatus {
    /**
     * Returned by fromStatus for null or unmatched codes; its own code, -1, also resolves to it.
     */
    UNKNOWN(-1,"未知"),
    EDITING(1,"待编辑完整"), //待编辑完整
    TO_VERIFY(2,"待提交审核"), //待提交审核
    ENROLLING(3,"正在招生"), //正在招生
    PAUSE_ENROL(4,"暂停招生"), //暂停招生
    FULL(5,"已满班"), //已满班
    IN_CLASS_INSERT(6,"上课中(可插班)"),
    COMPLETE(7,"已完成"), //已完成
    VERIFY_ING(8,"审核中"), //审核中
    VERIFY_REFUSE(9,"审核被拒"), //审核被拒
    MANUAL_CLOSE(10,"手动关班"), //手动关班
    NO_STUDENT_OVER(11,"无人报名结束"), //无人报名结束
    IN_CLASS_NO_INSERT(12,"上课中(不可插班)"), //新版招生计划上课中
    OTHER(100, "已失效"); 
    
    private int code;
    
    private static Map<Integer, ClassCourseStatus> map = new HashMap<Integer, ClassCourseStatus>();
    
    static {
        for (ClassCourseStatus status : ClassCourseStatus.values()) {
            map.put(status.getCode(), status);
        }
    }
    
    private String desc;
    
    ClassCourseStatus(int code, String desc) {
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
     * The null check must come first because the comparison unboxes status; after that it scans
     * constants in order, so 12 gives IN_CLASS_NO_INSERT and 13 gives UNKNOWN.
     */
    public static ClassCourseStatus fromStatus(Integer status) {
        if (status == null) {
            return UNKNOWN;
        }
        for (ClassCourseStatus s : values()) {
            if (s.getCode() == status) {
                return s;
            }
        }
        return UNKNOWN;
    }
    
    
}
