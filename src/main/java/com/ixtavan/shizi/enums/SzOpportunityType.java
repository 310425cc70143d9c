/*
 * Ties opportunity type codes to a description and a processor instance, and resolves codes
 * through an immutable map built once from all constants. Each constant holds one processor
 * object, created when the enum is initialized. Every caller of getProcessor therefore receives
 * that same shared object.
 */
package com.ixtavan.shizi.enums;

import com.ixtavan.shizi.dto.opportunity.IOpportunityRequest;
import com.ixtavan.shizi.dto.opportunity.processor.AbtOpportunityProcessor;
import com.ixtavan.shizi.dto.opportunity.processor.TVipOpportunityProcessor;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Map;

public enum SzOpportunityType {
	T_VIP(1, "老师会员", new TVipOpportunityProcessor()); //老师会员

	/**
	 * The map is keyed by getCode; Maps.uniqueIndex throws if two constants share a code, so each
	 * added constant needs its own code.
	 */
	private static final Map<Integer, SzOpportunityType> VALUE_MAP = ImmutableMap.copyOf(Maps.uniqueIndex(
			Lists.newArrayList(SzOpportunityType.values()), new Function<SzOpportunityType, Integer>() {
				@Override
				public Integer apply(SzOpportunityType input) {
					return input.getCode();
				}
			}));

	private int code;
	private String desc;
	private AbtOpportunityProcessor<? extends IOpportunityRequest> processor;

	private SzOpportunityType(int code, String desc, AbtOpportunityProcessor<? extends IOpportunityRequest> processor) {
		this.code = code;
		this.desc = desc;
		this.processor = processor;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public AbtOpportunityProcessor<? extends IOpportunityRequest> getProcessor() {
		return processor;
	}

	/**
	 * Overloads the built-in valueOf(String) with an int lookup; an unknown code such as 2 returns
	 * null.
	 */
	public static SzOpportunityType valueOf(int code) {
		return VALUE_MAP.get(code);
	}

}
