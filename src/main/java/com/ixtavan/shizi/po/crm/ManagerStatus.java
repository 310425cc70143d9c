package com.ixtavan.shizi.po.crm;

/**
 * Status of a manager account, as the account service filters sub-accounts by it.
 */
public enum ManagerStatus {
    VALID(10, "有效");

    private int value;
    private String description;

    ManagerStatus(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
