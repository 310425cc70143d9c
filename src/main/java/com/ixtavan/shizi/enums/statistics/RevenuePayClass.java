/*
 * Separates revenue records into income and three kinds of refund by integer code. An immutable
 * code-to-constant map answers lookups.
 */
package com.ixtavan.shizi.enums.statistics;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Map;

public enum RevenuePayClass {

    INCOME(0, "收入"), REFUND(1, "全款退款"), DEPOSIT_REFUND(2, "订金退款"), REST_REFUND(3, "尾款退款");

    private int code;

    private String desc;

    RevenuePayClass(int code, String desc) {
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
     * Indexed by getCode when the class loads. Because uniqueIndex throws on duplicate keys,
     * adding a constant with an existing code would break class initialization.
     */
    private static final Map<Integer, RevenuePayClass> VALUE_MAP = ImmutableMap
            .copyOf(Maps.uniqueIndex(Lists.newArrayList(RevenuePayClass.values()),
                    new Function<RevenuePayClass, Integer>() {
                        @Override
                        public Integer apply(RevenuePayClass input) {
                            return input.getCode();
                        }
                    }));

    /**
     * The int argument is autoboxed for the map lookup. For example, valueOf(2) gives
     * DEPOSIT_REFUND, and valueOf(4) gives null, so callers must handle a missing match.
     */
    public static RevenuePayClass valueOf(int code) {
        return VALUE_MAP.get(code);
    }

}
