/*
 * Maps the CRM scopes 周边, 私海 and their combination to integer codes and back. The code-to-constant
 * map is built once, when the enum class loads, and valueOf(int) reads it.
 */
package com.ixtavan.shizi.enums.crm;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Map;

public enum Scope {
	/**
	 * 周边
	 */
	NEARBY(1, "周边"),
	/**
	 * 私海
	 */
	PRIVATE(2, "私海"),
	/**
	 * 周边 + 私海
	 */
	NEARBY_PRIVATE(3, "周边私海");

	/**
	 * The map is keyed by getCode(). uniqueIndex throws at class load if two constants share a
	 * code.
	 */
	private static final Map<Integer, Scope> VALUE_MAP = ImmutableMap.copyOf(Maps.uniqueIndex(
			Lists.newArrayList(Scope.values()), new Function<Scope, Integer>() {
				@Override
				public Integer apply(Scope input) {
					return input.getCode();
				}
			}));

	private int code;
	private String desc;

	private Scope(int code, String desc) {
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
	 * An unmapped code, for example 4, returns null.
	 */
	public static Scope valueOf(int code) {
		return VALUE_MAP.get(code);
	}

}
