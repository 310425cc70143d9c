/*
 * Lists order states with values 0 through 7 and resolves a stored value back to its state.
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

public enum OrderStatus {
	ING(0,"交易中"),
	SUCC(1,"交易完成"),
	FAIL(2,"交易失败"),
	CANCEL(3,"交易取消"),
	EXPIRE(4,"过期未支付"),
	PAYCANCEL(5,"已退款"),
	PARTIALLPAY(6,"父订单部分支付"),
	RELATED(7, "订单已关联");

    private int value;
    private String description;
    private static final Map<Integer, OrderStatus> map = new HashMap<Integer, OrderStatus>();
    static {
        for (OrderStatus e : OrderStatus.values()) {
            map.put(e.getValue(), e);
        }
    }

    OrderStatus(int value, String description) {
        this.value = value;
        this.description = description;
    }

	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * from(0) gives ING; null or a value outside 0 to 7 gives null.
	 */
	public static OrderStatus from(Integer value) {
		return map.get(value);
	}

}
