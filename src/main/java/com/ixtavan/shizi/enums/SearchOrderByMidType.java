/*
 * Who an order search is keyed on: order owner, customer owner or receiver. Each has an integer
 * type and a database field prefix, and getByType resolves the type through a map built once at
 * class load. It returns null for an unknown type such as 4.
 */
package com.ixtavan.shizi.enums;

import com.google.common.collect.Maps;

import java.util.Map;

public enum SearchOrderByMidType {
	BY_ORDER_OWNER(1, "订单归属人", "order_owner_"),
	BY_CUSTOMER_OWNER(2, "客户归属人", "customer_owner_"),
	BY_RECEIVER(3, "收款人", ""),
	
	;
	
	private int type;
	
	private String desc;
	
	private String dbFieldPrefix;
	
	private static final Map<Integer, SearchOrderByMidType> TYPE_MAP = Maps.newHashMapWithExpectedSize(values().length);
	static {
		for (SearchOrderByMidType searchOrderByMidType : values()) {
			TYPE_MAP.put(searchOrderByMidType.type, searchOrderByMidType);
		}
	}
	
	private SearchOrderByMidType(int type, String desc, String prefix) {
		this.type = type;
		this.desc = desc;
		this.dbFieldPrefix = prefix;
	}

	public static SearchOrderByMidType getByType(int type) {
		return TYPE_MAP.get(type);
	}
	
	/**
	 * Returns the prefix passed to the constructor, such as "order_owner_" for type 1.
	 */
	public String getDbFieldPrefix() {
		return dbFieldPrefix;
	}
	

}
