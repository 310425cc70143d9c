/*
 * Source of an organization as a code and label, where -1 marks an unknown source; fromCode maps a
 * code back and falls back to UNKNOWN.
 */
package com.ixtavan.shizi.enums.org;

public enum OrgSourceType {
    UNKNOWN(-1, "未知"), INVITED(0, "邀请"), ALLOC(1, "转入");

    private Integer code;
    private String label;

    OrgSourceType(Integer code, String showName) {
        this.code = code;
        this.label = showName;
    }

    public String getLabel() {
        return label;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * 根据code获取枚举
     *
     * @param code 枚举code
     * @return 枚举
     */
    public static OrgSourceType fromCode(int code) {
        for (OrgSourceType value : OrgSourceType.values()) {
            // value.code is unboxed against the int argument, so this compares numbers rather than
            // references; a code such as 5 matches nothing and yields UNKNOWN.
            if (value.code == code) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
