/*
 * Ranking kinds by code: 1 is rank and 2 is total rank.
 */
package com.ixtavan.shizi.enums;

import com.google.common.collect.Maps;

import java.util.Map;

public enum RankType {
	RANK(1, "rank"),
	TOTAL_RANK(2, "total_rank"),;
	
	/**
	 * The map is built only when fromCode first touches Holder, because a nested class's static
	 * initialiser runs on first use; fromCode(null) or an unknown code gives null.
	 */
	private static class Holder {
		private static final Map<Integer, RankType> map = Maps.newHashMapWithExpectedSize(values().length);
		
		static {
			for (RankType o : values()) {
				map.put(o.getCode(), o);
			}
		}
	}
	
	public static RankType fromCode(Integer type) {
		return Holder.map.get(type);
	}
	
	private Integer code;
	private String tag;
	
	private RankType(Integer code, String tag) {
		this.code = code;
		this.tag = tag;
	}

	public Integer getCode() {
		return code;
	}
	
	public String getTag() {
		return tag;
	}
}
