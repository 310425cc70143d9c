/*
 * Pairs each integer message-type code with a Chinese description, and fromCode maps a code,
 * possibly null, back to its constant, falling back to UNKNOWN.
 */
package com.ixtavan.shizi.enums.common;

public enum MnsMessageType {
    UNKNOWN (-1, "未知"),
    TEACHER_REGIST (0, "老师注册"),
    ORG_REGIST(1, "机构注册"),
    ORG_TEACHER_RELATION (2, "机构签约解约");
    
    private int code;
    private String desc;
    
    MnsMessageType(int code, String desc) {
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
     * code is unboxed because getCode returns int, so == compares values. Unmatched codes give
     * UNKNOWN.
     */
    public static MnsMessageType fromCode(Integer code) {
        for (MnsMessageType type : values()) {
            // The null check must come before the comparison, because unboxing a null code would
            // throw; a null code therefore matches nothing.
            if (code != null && type.getCode() == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
