/*
 * Two reporting dimensions keyed by integer code; each constructor registers itself in
 * Holder.codeMap, and fromCode returns null rather than a default for a null or unregistered code.
 */
package com.ixtavan.shizi.enums.statistics;

import com.google.common.collect.Maps;

import java.util.Map;

public enum StatisticsVipDimension {
	DATE(1, "按日期"), COMPANY(2, "按公司");
	int code;
	String desc;

	/**
	 * A nested holder is needed because an enum constructor may not use the enum's own static
	 * fields; Holder is initialized on first use, inside the first constructor call.
	 */
	private static class Holder {
		private static final Map<Integer, StatisticsVipDimension> codeMap = Maps.newHashMap();
	}

	private StatisticsVipDimension(int code, String desc) {
		this.code = code;
		this.desc = desc;
		Holder.codeMap.put(code, this);
	}

	public int getCode() {
		return this.code;
	}

	public String getDesc() {
		return this.desc;
	}

	public static StatisticsVipDimension fromCode(Integer code) {
		return Holder.codeMap.get(code);
	}
}
