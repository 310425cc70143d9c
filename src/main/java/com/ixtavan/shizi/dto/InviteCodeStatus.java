/*
 * Maps integer invite-code status values to enum constants, each carrying a text description.
 */
package com.ixtavan.shizi.dto;

public enum InviteCodeStatus {
	used(1, "已使用"), unused(0, "未使用");
	private int status;
	private String desc;

	private InviteCodeStatus(int status, String desc) {
		this.status = status;
		this.desc = desc;
	}

	public int getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}

	public static InviteCodeStatus fromStatus(int status) {
		for (InviteCodeStatus csType : InviteCodeStatus.values()) {
			if (csType.getStatus() == status) {
				return csType;
			}
		}
		// An integer that matches no constant, such as 5, yields unused rather than null.
		return unused;
	}
}
