/*
 * Codes the kinds of system record: creating a customer (1), adding a contact (2) and transferring
 * a customer (3). from resolves a stored code through a static map.
 */
package com.ixtavan.shizi.enums.crm;

import java.util.HashMap;
import java.util.Map;

public enum SystemRecordType {
    ADD_CUSTOMER(1, "创建客户"),
    ADD_CONTACT(2, "添加联系人"),
    TRANSFER_CUSTOMER(3, "流转客户");

    private int value;
    private String description;
    private static final Map<Integer, SystemRecordType> map = new HashMap<Integer, SystemRecordType>();

    static {
        // This runs after every constant is built, so values() is complete here; from(4) then
        // finds nothing and returns null.
        for (SystemRecordType e : SystemRecordType.values()) {
            map.put(e.getValue(), e);
        }
    }

    SystemRecordType(int value, String description) {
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
    public static SystemRecordType from(Integer value) {
        return map.get(value);
    }
}
