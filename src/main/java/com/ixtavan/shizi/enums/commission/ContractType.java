/*
 * Marks a contract as new or renewed and decodes three integer encodings: value (1 new, 2 renew),
 * and the org and teacher codes (0 new, 1 renew). Each constructor call registers its constant in
 * all three Holder maps, which from, fromOrg and fromTeacher read. The code 1 means NEW in value
 * but RENEW in the other two encodings.
 */
package com.ixtavan.shizi.enums.commission;

import java.util.HashMap;
import java.util.Map;

public enum ContractType {
    NEW(1, 0, 0, "新签"), RENEW(2, 1, 1, "续签");

    private int value;
    private int orgValue;
    private int teacherValue;
    private String description;

    /**
     * The maps sit in a nested class because an enum constructor may not touch the enum's own
     * non-constant static fields; referencing Holder from the constructor initializes it before
     * the first put.
     */
    static class Holder {
        static final Map<Integer, ContractType> map = new HashMap<Integer, ContractType>();
        static final Map<Integer, ContractType> orgMap = new HashMap<Integer, ContractType>();
        static final Map<Integer, ContractType> teacherMap = new HashMap<Integer, ContractType>();
    }

    private ContractType(int value, int orgValue, int teacherValue, String description) {
        this.value = value;
        this.description = description;
        this.teacherValue = teacherValue;
        this.orgValue = orgValue;

        Holder.map.put(value, this);
        Holder.orgMap.put(orgValue, this);
        Holder.teacherMap.put(teacherValue, this);
    }

    public int getValue() {
        return value;
    }

    public int getOrgValue() {
        return orgValue;
    }

    public int getTeacherValue() {
        return teacherValue;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A null or unknown argument returns null, since HashMap.get accepts a null key and none is
     * stored.
     */
    public static ContractType from(Integer value) {
        return Holder.map.get(value);
    }

    public static ContractType fromOrg(Integer value) {
        return Holder.orgMap.get(value);
    }

    public static ContractType fromTeacher(Integer value) {
        return Holder.teacherMap.get(value);
    }

}
