/*
 * Enumerates the states a revenue order record can be in (pay, refund, relation) and resolves a
 * numeric code to its state through a prebuilt immutable map.
 */
package com.ixtavan.shizi.enums.statistics;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Map;

public enum RevenueOrderStatus {

    PAY(0, "支付"), REFUND(1, "退款"),
    RELATION(2, "关联");

    private int code;

    private String desc;

    RevenueOrderStatus(int code, String desc) {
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
     * Declared after the constants, so values() is populated when this runs. uniqueIndex throws on
     * a repeated code, which keeps each code bound to a single state.
     */
    private static final Map<Integer, RevenueOrderStatus> VALUE_MAP = ImmutableMap
            .copyOf(Maps.uniqueIndex(Lists.newArrayList(RevenueOrderStatus.values()),
                    new Function<RevenueOrderStatus, Integer>() {
                        @Override
                        public Integer apply(RevenueOrderStatus input) {
                            return input.getCode();
                        }
                    }));

    /**
     * Overloads the generated valueOf(String). For example, valueOf(1) gives REFUND, and an
     * unknown code such as 3 gives null rather than a default constant.
     */
    public static RevenueOrderStatus valueOf(Integer code) {
        return VALUE_MAP.get(code);
    }
}
