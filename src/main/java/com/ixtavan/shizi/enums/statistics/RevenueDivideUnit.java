/*
 * Numbers the parties that share revenue, 0 to 2, and resolves a code back to its party through a
 * map that is built once when the enum class initializes.
 */
package com.ixtavan.shizi.enums.statistics;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Map;

public enum RevenueDivideUnit {

    SELLER(0, "销售方"), ORGANIZER(1, "承办方"), SPONSOR(2, "主办方"),;

    private int code;

    private String desc;

    RevenueDivideUnit(int code, String desc) {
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
     * Static fields initialize in declaration order, so the constants already exist when this map
     * is built. Maps.uniqueIndex rejects repeated keys, so two constants sharing a code would make
     * class initialization fail.
     */
    private static final Map<Integer, RevenueDivideUnit> VALUE_MAP = ImmutableMap
            .copyOf(Maps.uniqueIndex(Lists.newArrayList(RevenueDivideUnit.values()),
                    new Function<RevenueDivideUnit, Integer>() {
                        @Override
                        public Integer apply(RevenueDivideUnit input) {
                            return input.getCode();
                        }
                    }));

    /**
     * Overloads the generated valueOf(String) with a lookup by numeric code. A null or undefined
     * code returns null.
     */
    public static RevenueDivideUnit valueOf(Integer code) {
        return VALUE_MAP.get(code);
    }

    /**
     * The code must be 0, 1 or 2, because the result of valueOf is dereferenced without a null
     * check.
     */
    public static String getDesc(int code) {
        return valueOf(code).desc;
    }
}
