/*
 * Filter condition kinds, CHECKBOX (0, "checkbox") and RANGE (1, "range"), found by code or by tag
 * through maps built once at class load.
 */
package com.ixtavan.shizi.enums;

import java.util.HashMap;
import java.util.Map;

public enum ConditionType {
	CHECKBOX(0, "checkbox"),
	RANGE(1, "range"),
	
	;
	
	private static final Map<Integer, ConditionType> CODE_MAP = new HashMap<Integer, ConditionType>(ConditionType.values().length);
	private static final Map<String, ConditionType> DESC_MAP = new HashMap<String, ConditionType>(ConditionType.values().length);
	static {
		for (ConditionType obj : ConditionType.values()) {
			CODE_MAP.put(obj.getCode(), obj);
			DESC_MAP.put(obj.getDesc(), obj);
		}
	}
	
	private int code;
	private String desc;
	
	
	private ConditionType(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
	
	public static ConditionType valueOf(Integer code) {
		return CODE_MAP.get(code);
	}
	
	/**
	 * Exact, case-sensitive match: "range" gives RANGE, while "Range" or null gives null.
	 */
	public static ConditionType getByDesc(String desc) {
		return DESC_MAP.get(desc);
	}
}
