/*
 * Pairs the integer codes 1 and 2 with contact kinds and description texts; from turns a stored
 * code back into its constant through a map built once.
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

public enum ContactType {
    COMMON(1, "普通联系人"),
    LEADOR(2, "负责人");

    private int value;
    private String description;
    private static final Map<Integer, ContactType> map = new HashMap<Integer, ContactType>();

    static {
        // The constructor cannot fill the map, because the map is still unset while the constants
        // are built.
        for (ContactType e : ContactType.values()) {
            map.put(e.getValue(), e);
        }
    }

    ContactType(int value, String description) {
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
    public static ContactType from(Integer value) {
        return map.get(value);
    }
}
