/*
 * Tells an organisation customer (code 1) from a teacher one (code 2); from resolves a stored code
 * through a map that the static block fills from values().
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

public enum CustomerType {
    ORGANIZATION(1, "机构"),
    TEACHER(2, "老师");

    private int value;
    private String description;
    private static final Map<Integer, CustomerType> map = new HashMap<Integer, CustomerType>();

    static {
        // Keys must stay distinct, because a repeated value would overwrite the earlier constant
        // in the map.
        for (CustomerType e : CustomerType.values()) {
            map.put(e.getValue(), e);
        }
    }

    CustomerType(int value, String description) {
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
    public static CustomerType from(Integer value) {
        return map.get(value);
    }
}
