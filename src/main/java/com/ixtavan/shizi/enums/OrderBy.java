/*
 * Sort directions: code 1 is "desc" and code 2 is "asc".
 */
package com.ixtavan.shizi.enums;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Map;

public enum OrderBy {
	DESC(1, "desc"),
	ASC(2, "asc"),
	;
	
	/**
	 * Maps.uniqueIndex throws if two constants share a code; afterwards valueOf(3) or
	 * valueOf(null) returns null.
	 */
	private static final Map<Integer, OrderBy> VALUE_MAP = ImmutableMap.copyOf(Maps.uniqueIndex(Lists.newArrayList(values()), OrderBy::getCode));
	
	private int code;
	private String desc;
	
	private OrderBy(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public static OrderBy valueOf(Integer code) {
		return VALUE_MAP.get(code);
	}
}
