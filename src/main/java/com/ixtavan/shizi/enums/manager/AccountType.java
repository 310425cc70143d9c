/*
 * Maps integer account codes to fixed constants with descriptions, and turns a code back into its
 * constant by scanning every value in turn.
 */
package com.ixtavan.shizi.enums.manager;

public enum AccountType {
    STAFF(0, "员工"),
    AGENT(1, "代理商"),
    UNKNOWN(-1, "未知")
    ;

    private int code;
    private String desc;
    AccountType(Integer code, String desc) {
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
     * A null code, or one that matches no constant, yields UNKNOWN rather than null, so
     * fromCode(5) returns UNKNOWN.
     */
    public static AccountType fromCode(Integer code) {
        if (code == null)
            return UNKNOWN;
        for (AccountType accountType: values()) {
            if (accountType.getCode() == code) {
                return accountType;
            }
        }
        return UNKNOWN;
    }
}
