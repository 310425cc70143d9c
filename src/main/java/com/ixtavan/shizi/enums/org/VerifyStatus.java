/*
 * Verification states by numeric status with Chinese labels; the codes are not contiguous, 3
 * having no constant, and lookups fall back to UNKNOWN.
 */
package com.ixtavan.shizi.enums.org;

public enum  VerifyStatus {
    UNKNOWN(-1, "未知"), AUDIT(0, "待审核"), PASS(1, "已通过"), FAIL(2, "已拒绝"), INIT(4, "待提交"), UNSIGN(5, "待签约");

    private int status;
    private String desc;

    VerifyStatus(int status, String desc){
        this.status = status;
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Overloads the built-in valueOf(String), which takes a constant name such as "PASS"; this one
     * takes the numeric status and delegates to fromStatus.
     */
    public static VerifyStatus valueOf(Integer code) {
        return fromStatus(code);
    }

    /**
     * The status is unboxed for the comparison; null, 3 or any other unmatched value gives
     * UNKNOWN.
     */
    public static VerifyStatus fromStatus(Integer status) {
        for (VerifyStatus type: VerifyStatus.values()) {
            if (status != null && type.getStatus() == status) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
