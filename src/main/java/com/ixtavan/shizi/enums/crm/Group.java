package com.ixtavan.shizi.enums.crm;

/**
 * A group of the mobile login; its name keys the group's default role.
 */
public enum Group {
    CRM("crm");

    private String name;

    Group(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
