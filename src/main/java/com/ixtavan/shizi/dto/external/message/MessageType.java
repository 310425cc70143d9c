/*
 * Lists the message types, each pairing a numeric code with a Chinese description, and maps a code
 * back to its constant.
 */
package com.ixtavan.shizi.dto.external.message;

import java.util.Arrays;

public enum MessageType {
	CRM_SYSTEM(3, "CRM系统通知"),

	RENEW(5, "续费提醒"),

	LEAVE_APPROVE_RESULT(1, "请假审批结果"),
	LEAVE_APPROVE_NOTICE(6, "请假审批通知"),
	PAY(7, "对公打款"),
	VIDEO_PHONE_CALL(8, "视频会议电话提醒"),
	SALESPERSON_DAILY(9,"销售日报");

	private final int value;

	private final String desc;

	MessageType(int value, String desc)
	{
		this.value = value;
		this.desc = desc;
	}

	public int getValue(){
		return value;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Scans all constants for the matching code and returns null when none matches, e.g. from(2)
	 * gives null. Declaration order does not follow the codes, and the codes are all distinct, so
	 * at most one constant can match.
	 */
	public static MessageType from(int value){
		return Arrays.stream(MessageType.values()).filter(e->e.getValue() == value).findAny().orElse(null);
	}
}
