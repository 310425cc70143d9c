/*
 * Lists customer sources with a numeric value and description; from resolves a value to its
 * constant and returns null when none matches.
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

public enum CustomerSource {
	REGISTER(1,"线上注册"),
	ONLINE_VISITOR(2,"线上留单"),
	MANUAL(3,"手动添加"),
	SELF_DEVELOPING(4,"自开发"),
	OLD_CUSTOMER_DEVELOPING(5, "老客户开发"),
	INTERNAL_TRANSFER(6, "内部转单"),
	EXTERNAL_TRANSFER(7, "外部转单");

    private int value;
    private String description;

	/**
	 * The map sits in a nested class because the enum constructor cannot reach the enum's own
	 * static fields; Holder is set up on the first constructor call.
	 */
	static class Holder {
        final static Map<Integer, CustomerSource> map = new HashMap<Integer, CustomerSource>();
    }
    
    CustomerSource(int value, String description) {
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
	
	public static CustomerSource from(Integer value) {
		return Holder.map.get(value);
	}
}
