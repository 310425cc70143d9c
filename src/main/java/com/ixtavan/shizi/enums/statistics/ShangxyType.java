/*
 * Maps integer codes to three business-school offering kinds plus UNKNOWN; fromCode scans every
 * constant linearly and returns UNKNOWN for a null or unmatched code, so getDesc(Integer) never
 * returns null.
 */
package com.ixtavan.shizi.enums.statistics;

public enum ShangxyType {
	TRAINING_CLASS(1, "商学院课程"), CEO_ABROAD(2, "CEO海外行"), VIP(3, "商学院会员"), UNKNOWN(-1, "未知");

	int code;
	String desc;

	private ShangxyType(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public int getCode() {
		return this.code;
	}

	public String getDesc() {
		return this.desc;
	}

	public static String getDesc(Integer code) {
		return fromCode(code).desc;
	}

	public static ShangxyType fromCode(Integer code) {
		if (code == null) {
			return UNKNOWN;
		}
		for (ShangxyType type : ShangxyType.values()) {
			if (type.code == code.intValue()) {
				return type;
			}
		}
		return UNKNOWN;
	}
}
