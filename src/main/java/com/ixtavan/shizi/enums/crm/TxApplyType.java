/*
 * Maps the numeric apply-type codes stored for visitors to constants with a display text; a static
 * map built once at class load lets from() resolve a code without scanning the values.
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

/**
 * The page of the school system a visitor left an application on (tx_visitor.APPLY_TYPE).
 */
public enum TxApplyType {
    HOME(1, "首页"),
    PRICE(2, "价格"),
    TRIAL(3, "试用");

    private int value;
    private String description;
    private static final Map<Integer, TxApplyType> map = new HashMap<Integer, TxApplyType>();

    static {
        // Each code is distinct, so no entry overwrites another.
        for (TxApplyType e : TxApplyType.values()) {
            map.put(e.getValue(), e);
        }
    }

    TxApplyType(int value, String description) {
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
     * A lookup, e.g. from(2) gives PRICE; any unlisted code, or null, gives null rather than a
     * default constant.
     */
    public static TxApplyType from(Integer value) {
        return map.get(value);
    }
}
