/*
 * Classifies an order's payment style by integer code, with a description for display.
 */
package com.ixtavan.shizi.enums.statistics;

public enum OrderPayType {
    DEPOSIT(3, "订金+尾款"), FULL(0, "全款"), UNKNOWN(-1, "未知");
    private int code;
    private String desc;

    private OrderPayType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getStatus() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Only code 3 is tested. Null gives UNKNOWN, and every other code, including 0 and -1, gives
     * FULL.
     */
    public static OrderPayType byCode(Integer code) {
        if (code == null) return UNKNOWN;
        if (DEPOSIT.code == code) return DEPOSIT;

        return FULL;
    }
}
