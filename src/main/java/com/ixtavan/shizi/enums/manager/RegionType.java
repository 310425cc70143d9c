/*
 * Region kinds keyed by numeric code; a static map filled at class load turns a code back into its
 * constant.
 */
package com.ixtavan.shizi.enums.manager;

import java.util.HashMap;
import java.util.Map;

public enum RegionType {
    NONE(0, "无站区"),
    REGION(1, "站区"),
    REGION_GROUP(2, "站群");

    private static Map<Integer, RegionType> codeMap = new HashMap<Integer, RegionType>();

    static {
        for (RegionType type : RegionType.values()) {
            codeMap.put(type.code, type);
        }
    }

    private int code;
    private String desc;

    RegionType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * An int code with no constant, such as 3, yields null rather than an exception.
     */
    public static RegionType valueOf(int type) {
        return codeMap.get(type);
    }
}
