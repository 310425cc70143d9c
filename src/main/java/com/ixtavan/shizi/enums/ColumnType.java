/*
 * Column rendering types, each with an integer code and a string tag. Two HashMaps filled in the
 * static block look up a constant by either one.
 */
package com.ixtavan.shizi.enums;

import java.util.HashMap;
import java.util.Map;

public enum ColumnType {
    TRANS_EMPTY(0, "transEmpty"),
	DATE_TRANS(1, "dateTrans"),
	DATETIME_TRANS(2, "dateTimeTrans"),
	TRUTH(3, "truth"),
	NUM_SPLIT(4, "numSplit"),
	ABS(5,"absolute"),
	ACCURATE_DATE_TRANS(6, "accurateDateTrans"),
	OPERATE_TRANS(7, "operateTrans"),
    MONTH_TRANS(8, "monthTrans"),
	
	;
	
	private static final Map<Integer, ColumnType> CODE_MAP = new HashMap<Integer, ColumnType>(ColumnType.values().length);
	private static final Map<String, ColumnType> DESC_MAP = new HashMap<String, ColumnType>(ColumnType.values().length);
	static {
		for (ColumnType obj : ColumnType.values()) {
			CODE_MAP.put(obj.getCode(), obj);
			DESC_MAP.put(obj.getDesc(), obj);
		}
	}
	
	private int code;
	private String desc;
	
	
	private ColumnType(int code, String desc) {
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
	 * Overloads the built-in valueOf(String); valueOf(2) is DATETIME_TRANS, while valueOf(9) or
	 * valueOf(null) is null.
	 */
	public static ColumnType valueOf(Integer code) {
		return CODE_MAP.get(code);
	}
	
	public static ColumnType getByDesc(String desc) {
		return DESC_MAP.get(desc);
	}
}
