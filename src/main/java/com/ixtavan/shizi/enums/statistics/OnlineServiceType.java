/*
 * Maps integer codes for online value-added services to constants with a description. The defined
 * codes start at 2, so codes 0 and 1 resolve to UNKNOWN.
 */
package com.ixtavan.shizi.enums.statistics;

public enum OnlineServiceType {
    STORAGE(2, "存储空间"), SMS(3,"短信"), UNKNOWN(-1, "未知");
    
    // Fields
    int code;
    String desc;
    
    // Constructors
    OnlineServiceType(int code, String desc) {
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
     * Null returns UNKNOWN before the loop, so the argument is unboxed only when it is non-null.
     * For example, 3 gives SMS and 1 gives UNKNOWN.
     */
    public static OnlineServiceType fromCode(Integer code) {
        if (code == null) return UNKNOWN;
        for (OnlineServiceType type : OnlineServiceType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
    
}
