/*
 * Lists reasons for giving up a customer, values 1 through 6, and resolves a value to its reason.
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

public enum GiveUpReasonType {
	MISOPERATION(1,"客户还未跟进过，领取错了"),
	DUPLICATE(2,"客户重复，已经有人在跟进了"),
	DEAD_PHONE_NUMBER(3,"电话是空号"),
	UNSUCCESSFUL_CALLS(4,"无人接听，联系不上"),
	INFORMATION_ERROR(5,"客户信息是错误的，不是老师或机构"),
	UNWILLINGNESS(6,"电话能接通，但是客户无意愿");
    
	private int value;
    private String description;

	/**
	 * Kept in a nested class so each constructor can register itself.
	 */
	static class Holder {
        final static Map<Integer, GiveUpReasonType> map = new HashMap<Integer, GiveUpReasonType>();
    }
    
    GiveUpReasonType(int value, String description) {
        this.value = value;
        this.description = description;
        Holder.map.put(value, this);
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
	 * No constant has value 0, so 0, null or any value outside 1 to 6 gives null.
	 */
	public static GiveUpReasonType from(Integer value) {
		return Holder.map.get(value);
	}
}
