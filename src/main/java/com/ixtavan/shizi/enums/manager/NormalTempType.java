/*
 * Account kinds, each with a code, a description and a tag. Two immutable maps, built once when
 * the class loads, index the constants by code and by tag. A whole tag string resolves through its
 * third underscore-separated part.
 */
package com.ixtavan.shizi.enums.manager;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Map;

public enum NormalTempType {

    NORMAL(0, "正式", "normal"),
    TEMP(1, "临时", "temp"),
    VIEW(2, "查看账号", "view"),
    ADMIN(99, "管理员", "admin");


    /**
     * Maps.uniqueIndex keys each constant by its code and throws at class load if two constants
     * share one, so codes must stay distinct; copying into ImmutableMap makes the table read-only.
     */
    private static final Map<Integer, NormalTempType> VALUE_MAP = ImmutableMap.copyOf(Maps.uniqueIndex(Lists.newArrayList(NormalTempType
            .values()), new Function<NormalTempType, Integer>() {
        @Override
        public Integer apply(NormalTempType input) {
            return input.getCode();
        }
    }));

    /**
     * Built the same way as VALUE_MAP but keyed by tag, so tags must also be unique.
     */
    private static final Map<String, NormalTempType> TAG_MAP =
            ImmutableMap.copyOf(Maps.uniqueIndex(Lists.newArrayList(NormalTempType.values()), new Function<NormalTempType, String>() {
                @Override
                public String apply(NormalTempType input) {
                    return input.getTag();
                }
            }));
    private int code;
    private String desc;
    private String tag;

    NormalTempType(int code, String desc, String tag) {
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
     * An unmapped code gives null: valueOf(99) gives ADMIN, and valueOf(3) gives null.
     */
    public static NormalTempType valueOf(int code) {
        return VALUE_MAP.get(code);
    }

    /**
     * Fewer than three parts gives null; "x_y_view" gives VIEW.
     */
    public static NormalTempType getByWholeTag(String tag) {
        if (tag == null) {
            return null;
        }
        String[] tags = tag.split("_");
        if (tags.length < 3) {
            return null;
        }

        return getByTag(tags[2]);
    }

    public static NormalTempType getByTag(String tag) {
        return TAG_MAP.get(tag);
    }


}
