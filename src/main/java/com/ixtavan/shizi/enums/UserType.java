/*
 * User types whose codes are their declaration positions, so fromCode(0) is TEACHER, 1 is UNKNOWN
 * and 2 is STUDENT. Any out-of-range code returns UNKNOWN rather than null.
 */
package com.ixtavan.shizi.enums;

public enum UserType {

	TEACHER("老师"),
	UNKNOWN("未知"),
	STUDENT("学生");

	private static final UserType[] VALUES = UserType.values();
	private static final int SIZE = VALUES.length;
	
	private String desc;
	
	private UserType(String desc){
		this.desc = desc;
	}
	
	public String getDesc(){
		return this.desc;
	}
	
	public static UserType fromCode(int code){
		if(code >= SIZE || code <0){
			return UNKNOWN;
		}
		return VALUES[code];
	}
}
