/*
 * Ranks customers A to D under codes 1 to 4, each with a description text; from maps a stored code
 * back to its level through a static map.
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

public enum CustomerLevel {
    /**
     * The code follows the letter order, so from(3) gives C, while code 0 or 5 gives null.
     */
    A(1, "A-签约意向强"),
    B(2, "B-有签约意向"),
    C(3, "C-签约意向弱"),
    D(4, "D-无签约意向");

    private int value;
    private String description;
    private static final Map<Integer, CustomerLevel> map = new HashMap<Integer, CustomerLevel>();

    static {
        for (CustomerLevel e : CustomerLevel.values()) {
            map.put(e.getValue(), e);
        }
    }

    CustomerLevel(int value, String description) {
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
    public static CustomerLevel from(Integer value) {
        return map.get(value);
    }
}
