/*
 * Lists payment states with int codes and labels, and resolves a nullable code to a state.
 */
package com.ixtavan.shizi.enums.course;

public enum PayStatus {
    ING (0,"待支付"),
    SUCC (1,"支付成功"),
    FAIL(2, "支付失败"),
    DELETED(3, "已取消"),
    EXPIRED(4, "已过期"),
    REFUND(5,"已退款"),
    UNKNOWN(-1, "未知");
    
    private int code;
    private String desc;
    
    PayStatus(Integer code, String desc) {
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
     * A null code never matches inside the loop and ends at UNKNOWN; 4 gives EXPIRED and 6 gives
     * UNKNOWN.
     */
    public static PayStatus fromCode(Integer status) {
        for (PayStatus e : values()) {
            if (status != null && e.getCode() == status) {
                return e;
            }
        }
        
        return UNKNOWN;
    }
    
    
}
