/*
 * Codes the ocean kinds, 0 for ALL, 1 for PRIVATE and 2 for PUBLIC, each with a description text;
 * from looks up a stored code in a map built once.
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

public enum OceanType {
    /**
     * ALL has a real code, so from(0) returns it instead of null.
     */
    ALL(0, "全部"),
    PRIVATE(1, "私海"),
    PUBLIC(2, "公海");

    private int value;
    private String description;
    private static final Map<Integer, OceanType> map = new HashMap<Integer, OceanType>();

    static {
        for (OceanType e : OceanType.values()) {
            map.put(e.getValue(), e);
        }
    }

    OceanType(int value, String description) {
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
    public static OceanType from(Integer value) {
        return map.get(value);
    }
}
