/*
 * Lists customer statuses, including an ALL entry with value 0, and resolves a stored value back
 * to its status.
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

public enum CustomerStatus {
    ALL(0,"全部"),
    WAITING_FOR_DISTRIBUTE(1,"待下发"),
    WAITING_FOR_GETTING(2, "待领取"),
    FOLLOWING_UP(3,"跟进中"),
    GIVE_UP(4,"废弃"),
    COOLING(5,"冷却中"),
    DELETE(6, "删除"),
    PERMANENTLY_DELETE(7, "永久删除");


    private int value;
    private String description;
    static final Map<Integer, CustomerStatus> map = new HashMap<Integer, CustomerStatus>();

    static {
        for (CustomerStatus e : CustomerStatus.values()) {
            map.put(e.getValue(), e);
        }
    }

    CustomerStatus(int value, String description) {
        this.value = value;
        this.description = description;
    }

	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

    public static CustomerStatus from(Integer value) {
        return map.get(value);
    }

    /**
     * Checks only the key set, so exist(0) is true because ALL is registered, and a null value
     * gives false.
     */
    public static boolean exist(Integer value) {
        return  map.keySet().contains(value);
    }
    
}
