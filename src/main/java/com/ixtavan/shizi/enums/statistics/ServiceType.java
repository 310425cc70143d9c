/*
 * Maps integer codes for value-added service kinds to constants with a description. Null or
 * unknown codes become UNKNOWN rather than null.
 */
package com.ixtavan.shizi.enums.statistics;

public enum ServiceType {
    ORG(1, "机构增值服务"), TEACHER(2, "老师增值服务"), UNKNOWN(-1, "未知");
    
    // Fields
    int code;
    String desc;
    
    // Constructors
    ServiceType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
    
    // Getters
    public int getCode() {
        return code;
    }
    
    public String getDesc() {
        return desc;
    }
    
    public static String getDesc(Integer code) {
        return fromCode(code).desc;
    }
    
    /**
     * Returns the first constant whose code matches. For example, 1 gives ORG, while -1 matches
     * UNKNOWN directly and 5 falls through to it.
     */
    public static ServiceType fromCode(Integer code) {
        if (code == null) return UNKNOWN;
        for (ServiceType type : ServiceType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
    
}
