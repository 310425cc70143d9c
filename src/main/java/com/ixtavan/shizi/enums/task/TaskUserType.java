/*
 * Ties integer user-type codes to labels through a map filled once at class load, and falls back
 * to UNKNOW.
 */
package com.ixtavan.shizi.enums.task;

import java.util.HashMap;
import java.util.Map;

public enum TaskUserType {
	
	UNKNOW(-1, "未知"),
	INDIVIDUAL_TEACHER(1, "个体老师"),
	ORG_TEACHER(2, "机构老师"),
	ORG(3, "机构");
	
	private Integer type;
	private String desc;
	
	TaskUserType(int type, String desc) {
		this.type = type;
		this.desc = desc;
	}
	
	public Integer getType() {
		return type;
	}
	public String getDesc() {
		return desc;
	}
	
	private static final Map<Integer, TaskUserType> m = new HashMap<Integer, TaskUserType>();
	static {
		for(TaskUserType t : TaskUserType.values()) {
			m.put(t.getType(), t);
		}
	}
	
	public static String getDesc(Integer type) {
		return fromType(type).desc;
	}
	
	/**
	 * A null, or a code such as 4 that is absent from the map, returns UNKNOW rather than null, so
	 * getDesc never dereferences null.
	 */
	public static TaskUserType fromType(Integer type) {
		TaskUserType t = m.get(type);
		if(t == null) {
			return UNKNOW;
		}
		return t;
	}
	
	
	
}
