/*
 * Lists course purchase payment states with int codes and labels, and resolves a nullable code to
 * a state.
 */
package com.ixtavan.shizi.enums.course;

public enum CoursePurchaseStatus {
    //1:购买成功 ；0：支付中；2:支付失败 ; 3:已取消；4:已过期
    ING(0,"支付中"),
    SUCC(1,"支付完成"),
    FAIL(2, "交易失败"),
    DELETED(3, "交易取消"),
    EXPIRED(4, "交易过期"),
    REFUND(5,"退款"),
    UNKNOWN(-1,"未知");
    
    private int code;

    private String desc;

    CoursePurchaseStatus(Integer code, String desc) {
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
     * The null test sits inside the loop, so a null code matches no constant and falls through to
     * UNKNOWN; 5 gives REFUND.
     */
    public static CoursePurchaseStatus fromCode(Integer status) {
        for (CoursePurchaseStatus e : values()) {
            if (status != null && e.getCode() == status) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
