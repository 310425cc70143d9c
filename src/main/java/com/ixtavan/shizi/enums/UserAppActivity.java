/*
 * Activity levels whose codes are their declaration positions, resolved through a cached copy of
 * values().
 */
package com.ixtavan.shizi.enums;

public enum UserAppActivity {
    INACTIVITY("不活跃"),
    LOW("轻度"),
    MID("中度"),
    HIGH("重度"); 
    
    private static final UserAppActivity[] VALUES = values();
    private static final int SIZE = VALUES.length;
    
    private UserAppActivity(String desc) {
    	this.desc = desc;
    }
    
    private String desc;
    
    public String getDesc() {
		return desc;
	}
    
    /**
     * Indexes VALUES by code, so 0 is INACTIVITY and 3 is HIGH, while null, negative values and 4
     * or more return null. Reordering the constants changes what stored codes mean.
     */
    public static UserAppActivity valueOf(Integer code) {
        if(code == null || code<0 || code >= SIZE) {
        	return null;
        }
        
        return VALUES[code];
    }
}
