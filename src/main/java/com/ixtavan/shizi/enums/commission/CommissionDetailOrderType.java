/*
 * Builds a map from each integer order-type code to its constant at class initialization, so
 * byType can decode a stored code into FULL, DEPOSIT or REST.
 */
package com.ixtavan.shizi.enums.commission;

import com.google.common.collect.Maps;

import java.util.Map;

public enum CommissionDetailOrderType {
    FULL(1, "全款"), DEPOSIT(2, "订金"), REST(3, "尾款");

    private int type;
    private String desc;

    CommissionDetailOrderType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    final static Map<Integer, CommissionDetailOrderType> MAP = Maps.newHashMapWithExpectedSize(values().length);
    static {
        for (CommissionDetailOrderType orderType : values()) {
            MAP.put(orderType.type, orderType);
        }
    }

    /**
     * Unknown codes such as 0 or 4 give null rather than an exception.
     */
    public static CommissionDetailOrderType byType(int type) {
        return MAP.get(type);
    }
}
