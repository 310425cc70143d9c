/*
 * Pairs contract status codes 0 to 2 with description texts, and resolves a stored code back to
 * its constant through a lookup map filled once at class load.
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

public enum ContractStatus {
    /**
     * ALL has a real code, so from(0) gives ALL rather than null; only a code outside 0 to 2
     * misses the map.
     */
    ALL(0, "全部"),
    SIGNED(1, "已签约"),
    UNSIGNED(2, "未签约");

    private int value;
    private String description;
    private static final Map<Integer, ContractStatus> map = new HashMap<Integer, ContractStatus>();

    static {
        for (ContractStatus e : ContractStatus.values()) {
            map.put(e.getValue(), e);
        }
    }

    ContractStatus(int value, String description) {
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
    public static ContractStatus from(Integer value) {
        return map.get(value);
    }
}
