/*
 * Manager levels run from M0 up to M99, each with a numeric code, a description and a tag. Static
 * maps built at class load find a level by code or by tag. A whole tag resolves through its fourth
 * underscore-separated part, and getChildType steps one level down.
 */
package com.ixtavan.shizi.enums.manager;

import java.util.HashMap;
import java.util.Map;

public enum ManagerType {
    M0(7, "专员", "zhuanyuan"),
    M1(15, "主管", "zhuguan"),
    M2(31, "经理", "jingli"),
    M3(36, "大区经理", "daqujingli"),
    M4(63, "总监", "zongjian"),
    M5(127, "总部", "zongbu"),
    M99(255, "超级管理员", "admin");

    private static Map<String, ManagerType> tagMap = new HashMap<String, ManagerType>();
    private static Map<Integer, ManagerType> codeMap = new HashMap<Integer, ManagerType>();

    static {
        for (ManagerType type : ManagerType.values()) {
            tagMap.put(type.tag, type);
            codeMap.put(type.code, type);
        }
    }

    private int code;
    private String desc;
    private String tag;

    ManagerType(int code, String desc, String tag) {
        this.code = code;
        this.desc = desc;
        this.tag = tag;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Looks up by code, not by position: valueOf(31) gives M2, and valueOf(2) gives null.
     */
    public static ManagerType valueOf(int type) {
        return codeMap.get(type);
    }

    /**
     * Needs at least four parts, so "a_b_c_jingli" yields M2 and "a_b_c" yields null.
     */
    public static ManagerType getByWholeTag(String tag) {
        if (tag == null) {
            return null;
        }
        String[] tags = tag.split("_");
        if (tags.length < 4) {
            return null;
        }

        return getByTag(tags[3]);
    }

    public static ManagerType getByTag(String tag) {
        return tagMap.get(tag);
    }
    
    /**
     * Each level from M1 to M5 returns the level just below it; M0 and M99 both fall to the
     * default and return M99.
     */
    public ManagerType getChildType() {
    	switch (this) {
    	case M1:
    		return M0;
    	case M2:
    		return M1;
    	case M3:
    		return M2;
    	case M4:
    		return M3;
    	case M5:
    		return M4;
    	default:
    		return M99;
    	}
    }
}
