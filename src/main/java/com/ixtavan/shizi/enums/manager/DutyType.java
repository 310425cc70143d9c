/*
 * Duty constants each carry a code, a description and a lowercase tag. Two static maps, built once
 * at class load, find a constant by code or by tag. A whole tag string is resolved through its
 * sixth underscore-separated part.
 */
package com.ixtavan.shizi.enums.manager;

import java.util.HashMap;
import java.util.Map;

public enum DutyType {

    TUOZHAN(0,"拓展","tuozhan"),
    YUNYING(1,"运营","yunying"),
    SHICHANG(2,"市场","shichang");

    private static Map<String, DutyType> tagMap = new HashMap<String, DutyType>();
    private static Map<Integer, DutyType> codeMap = new HashMap<Integer, DutyType>();

    static {
        for (DutyType type : DutyType.values()) {
            tagMap.put(type.tag, type);
            codeMap.put(type.code, type);
        }
    }

    private int code;
    private String desc;
    private String tag;
    DutyType(int code, String desc,String tag){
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

    public String getTag(){
        return tag;
    }

    /**
     * Takes an int, so it does not clash with the built-in valueOf(String); a code with no
     * constant returns null.
     */
    public static DutyType valueOf(int type){
        return codeMap.get(type);
    }

    /**
     * Fewer than six parts gives null; for "a_b_c_d_e_yunying", part five is "yunying", which
     * gives YUNYING.
     */
    public static DutyType getByWholeTag(String tag) {
        if (tag == null) {
            return null;
        }
        String[] tags = tag.split("_");
        if (tags.length < 6) {
            return null;
        }

        return getByTag(tags[5]);
    }

    public static DutyType getByTag(String tag) {
        return tagMap.get(tag);
    }
}
