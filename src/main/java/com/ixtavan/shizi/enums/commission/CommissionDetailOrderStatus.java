/*
 * Builds a map from each integer order-status code to its constant once, at class initialization,
 * so byStatus can turn a stored code back into PAY or REFUND.
 */
package com.ixtavan.shizi.enums.commission;

import com.google.common.collect.Maps;

import java.util.Map;

public enum CommissionDetailOrderStatus {
    PAY(1, "支付"), REFUND(2, "退款");

    private int status;
    private String desc;

    CommissionDetailOrderStatus(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    final static Map<Integer, CommissionDetailOrderStatus> MAP = Maps.newHashMapWithExpectedSize(values().length);
    static {
        for (CommissionDetailOrderStatus orderStatus : values()) {
            MAP.put(orderStatus.status, orderStatus);
        }
    }

    /**
     * Returns null for any code other than 1 or 2, so callers must check the result before use.
     */
    public static CommissionDetailOrderStatus byStatus(int type) {
        return MAP.get(type);
    }
}
