/*
 * Lists video course publishing states with int codes and labels, and resolves a nullable code to
 * a state.
 */
package com.ixtavan.shizi.enums.course;

public enum VideoCourseStatus {
    UNKNOWN (-1,"未知"),
    ONSALE (1, "已发布"),//已发布
    EDIT (2,"待发布"),//待发布
    SOLDOUT(3,"已下架"),//已下架
    CANCEL(4,"已取消发布"),//已取消发布
    DELETE(5,"已删除");//已删除
    
    private int code;
    private String desc;
    
    VideoCourseStatus(int code, String desc) {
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
     * Null is checked first because the comparison unboxes status; 5 gives DELETE and 0 gives
     * UNKNOWN.
     */
    public static VideoCourseStatus fromStatus(Integer status) {
        if (status == null) {
            return UNKNOWN;
        }
        for (VideoCourseStatus s : values()) {
            if (s.getCode() == status) {
                return s;
            }
        }
        return UNKNOWN;
    }
    
    
}
