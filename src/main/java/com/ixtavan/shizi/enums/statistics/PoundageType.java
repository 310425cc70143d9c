/*
 * Maps integer codes for handling-fee kinds to constants with a description. Any code outside 1 to
 * 3, or null, resolves to UNKNOWN, so getDesc always has a constant to read from.
 */
package com.ixtavan.shizi.enums.statistics;

public enum PoundageType {
    ORG(1, "机构跟谁学手续费"), TEACHER(2, "老师手续费"), TIANXIAO(3, "机构天校手续费"), UNKNOWN(-1, "未知");
    
    // Fields
    int code;
    String desc;
    
    // Constructors
    PoundageType(int code, String desc) {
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
     * Returns the first constant whose code equals the argument. For example, 3 gives TIANXIAO and
     * 4 gives UNKNOWN.
     */
    public static PoundageType fromCode(Integer code) {
        if (code == null) return UNKNOWN;
        for (PoundageType type : PoundageType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
    
}
