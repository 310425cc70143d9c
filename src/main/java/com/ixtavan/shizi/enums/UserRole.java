package com.ixtavan.shizi.enums;

/**
 * The role of a user in a revenue detail (user_role): a teacher's user id or, for other roles, an
 * org's.
 */
public enum UserRole {
	TEACHER(0), // 老师
	;

	private int code;

	private UserRole(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
}
