/*
 * Codes three kinds of track record: follow-up (1), system (2) and lead (3). from resolves a
 * stored code to its constant through a static map filled once.
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

public enum TrackRecordOpType {
    FOLLOW_UP(1, "跟进记录"),
    SYSTEM(2, "系统记录"),
    LEAD(3, "线索记录");

    private int value;
    private String description;
    private static final Map<Integer, TrackRecordOpType> map = new HashMap<Integer, TrackRecordOpType>();

    static {
        // A map lookup replaces a scan of values() on each call; an unknown code such as 0 gives
        // null.
        for (TrackRecordOpType e : TrackRecordOpType.values()) {
            map.put(e.getValue(), e);
        }
    }

    TrackRecordOpType(int value, String description) {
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
    public static TrackRecordOpType from(Integer value) {
        return map.get(value);
    }
}
