/*
 * Holds a single lead source with code 1 and its description text; from turns a stored code back
 * into the constant through a static map.
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

public enum LeadType {
    TIANXIAO(1, "天校留单");

    private int value;
    private String description;
    private static final Map<Integer, LeadType> map = new HashMap<Integer, LeadType>();

    static {
        // With one constant, the map holds only key 1, so any other code gives null.
        for (LeadType e : LeadType.values()) {
            map.put(e.getValue(), e);
        }
    }

    LeadType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns null for null or unknown values.
     */
    public static LeadType from(Integer value) {
        return map.get(value);
    }
}
