/*
 * A serializable record of one day's revenue statistic, with Lombok generating its accessors, plus
 * a nested enum that maps integer codes 0 and 1 to constants through a lookup map.
 */
package com.ixtavan.shizi.po.statistics;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class RevenueAnalysisByDay implements Serializable {

	private static final long serialVersionUID = 2693524207928467050L;
	private Long id;
    private Date statDate;
    private Long mid;
    private Integer containLower;
    private Integer type;
    private Integer subType;
    private Long revenue;
    private Integer mType;
    private Long m5id;
    private Long m4id;
    private Long m3id;
    private Long m2id;
    private Long m1id;
    private Date updateTime;
    
    public enum ContainLower {
    	
    	OWN(0, "own"),
    	ALL(1, "all");
    	
    	ContainLower(int value, String desc) {
    		this.value = value;
    		this.desc = desc;
    		
    		// the lookup map lives in a holder class so it exists before the constants register themselves
    		Holder.map.put(value, this);
    	}
    	
    	/**
    	 * Looks the code up in the holder map, so from(1) gives ALL, while any code other than 0
    	 * or 1 yields null.
    	 */
    	public static ContainLower from(int value) {
    		return Holder.map.get(value);
    	}
    	
    	int value;
    	String desc;
    	
    	public int getValue() {
    		return value;
    	}
    	
    	public String getDesc() {
    		return desc;
    	}
    	
    	/**
    	 * A static map declared directly in the enum would still be null while the constants'
    	 * constructors run.
    	 */
    	static class Holder {
    		static final Map<Integer, ContainLower> map = new HashMap<>();
    	}
    }
}
