/*
 * System kinds, each with a status number, a description and a tag. A tag map filled at class load
 * resolves a tag. A cached values array resolves a number by position, and a whole tag resolves
 * through its fifth underscore-separated part.
 */
package com.ixtavan.shizi.enums.manager;

import java.util.HashMap;
import java.util.Map;

public enum SystemType {

    COMMON(0, "普通", "fengongsi"),
    SERVICE(1, "客服", "kefu"),
    ORGANIZATION(2, "机构", "jigou"),
    YUNYING(3, "总部运营", "gaoxiao"),
    ORG_SERVICE(4, "机构客服", "jigoukefu"),
    FENGONGSI(5, "分公司", "fengongsitixi"),
    QUDAO(6, "渠道", "qudaotixi"),
    KEFU(7, "客服", "kefutixi");

    private static Map<String, SystemType> tagMap = new HashMap<String, SystemType>();

    static {
        for (SystemType type : values()) {
            tagMap.put(type.getTag(), type);
        }
    }

    private int status;
    private String desc;
    private String tag;
    /**
     * Holds the constants in declaration order and is indexed directly by valueOf.
     */
    private static SystemType[] values = values();
    SystemType(int status, String desc, String tag) {
        this.status = status;
        this.desc = desc;
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Uses the number as an array index, which works because statuses run from 0 to 7 in
     * declaration order, so new constants must keep that order. Null, negative numbers and numbers
     * of 8 or more return null.
     */
    public static SystemType valueOf(Integer type) {
        if(type == null || type < 0 || type >= values.length) {
            return null;
        }
        return values[type];
    }

    public static SystemType getByWholeTag(String tag) {
        if (tag == null) {
            return null;
        }
        String[] tags = tag.split("_");
        if (tags.length < 5) {
            return null;
        }

        return getByTag(tags[4]);
    }

    public static SystemType getByTag(String tag) {
        return tagMap.get(tag);
    }
}
