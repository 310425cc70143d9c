/*
 * Lists signup channels with int codes and labels, and resolves a nullable code to a channel.
 */
package com.ixtavan.shizi.enums.course;

public enum SignupType {
    POS_CARD( 0,"刷卡报名"),
    FRONTED( 1,"前台报名"),
    ONLINE(2,"在线报名"),
    NO_SIGNUP(99,"非报名系统"),
    UNKNOWN(-1, "未知"); 
    
    private int code;
    private String desc;
    
    SignupType(Integer code, String desc) {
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
     * Null and unmatched codes end at UNKNOWN; 99 gives NO_SIGNUP and 3 gives UNKNOWN.
     */
    public static SignupType fromCode(Integer status) {
        for (SignupType e : values()) {
            if (status != null && e.getCode() == status) {
                return e;
            }
        }
        
        return UNKNOWN;
    }
}
