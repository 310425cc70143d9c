/*
 * Maps integer management-fee codes to constants that carry a display description. fromCode and
 * getDesc turn null or any undefined code into UNKNOWN instead of failing.
 */
package com.ixtavan.shizi.enums.statistics;

public enum ManagementType {
    ORG(1, "机构管理费"), TEACHER(2, "老师管理费"), UNKNOWN(-1, "未知");
    
    // Fields
    int code;
    String desc;
    
    // Constructors
    ManagementType(int code, String desc) {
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
     * Scans values() in declaration order and compares each int code with the unboxed argument.
     * For example, 2 gives TEACHER and 7 gives UNKNOWN.
     */
    public static ManagementType fromCode(Integer code) {
        if (code == null) return UNKNOWN;
        for (ManagementType type : ManagementType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
    
}
