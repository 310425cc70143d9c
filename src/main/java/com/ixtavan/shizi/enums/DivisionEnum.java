/*
 * Business divisions with integer codes 1 to 3 and a display name each. Two maps built at class
 * load serve lookups: fromCode returns the constant, or null for an unknown code, and
 * getDivisionInfoMap returns code-to-name pairs.
 */
package com.ixtavan.shizi.enums;

import com.google.common.collect.Maps;

import java.util.Map;

public enum DivisionEnum {
    GENSHUIXUE(1, "平台事业部"),
    TIANXIAO(2, "天校事业部"),
    SHANGXUEYUAN(3, "商学院事业部");

    int code;
    String name;

    DivisionEnum(int code, String name){
        this.code = code;
        this.name = name;
    }

    public int getCode(){
        return code;
    }

    public String getName(){
        return name;
    }


    /**
     * These fields come after the constants, so values() is complete when the static block fills
     * them.
     */
    private static Map<Integer, DivisionEnum> divisionEnumByCode = Maps.newHashMapWithExpectedSize(values().length);
    private static Map<Integer, String> divisionNameByCode = Maps.newHashMapWithExpectedSize(values().length);
    static {
        for (DivisionEnum divisionEnum : values()) {
            divisionEnumByCode.put(divisionEnum.getCode(), divisionEnum);
            divisionNameByCode.put(divisionEnum.getCode(), divisionEnum.getName());
        }
    }

    public static DivisionEnum fromCode(int code) {
        return divisionEnumByCode.get(code);
    }

    public static Map<Integer, String> getDivisionInfoMap() {
        // Copies into a new map on each call, so callers can change the result without touching
        // the shared lookup.
        Map<Integer, String> result = Maps.newHashMapWithExpectedSize(divisionNameByCode.size());
        result.putAll(divisionNameByCode);
        return result;
    }
}
