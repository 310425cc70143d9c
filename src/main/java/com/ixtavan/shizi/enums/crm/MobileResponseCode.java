/*
 * Response codes for mobile clients with their messages, resolvable from a numeric code.
 */
package com.ixtavan.shizi.enums.crm;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Map;

public enum MobileResponseCode {

	NO_PERMISSION(400, "用户无权限"),
	PARAM_INVALID(600, "参数不合法"),
	RELOGIN(2019000001, "需要重新登录")
	;

	/**
	 * Built once after every constant exists; uniqueIndex throws if two constants share a code,
	 * which would make class loading fail, and the result is immutable.
	 */
	private static final Map<Integer, MobileResponseCode> VALUE_MAP =
			ImmutableMap.copyOf(Maps.uniqueIndex(Lists.newArrayList(MobileResponseCode.values()),
					new Function<MobileResponseCode, Integer>() {
						@Override
						public Integer apply(MobileResponseCode input) {
							return input.getCode();
						}
					}));

	private int code;
	private String desc;

	MobileResponseCode(int code, String desc) {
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
	 * Unknown codes give null.
	 */
	public static MobileResponseCode valueOf(int code) {
		return VALUE_MAP.get(code);
	}
}
