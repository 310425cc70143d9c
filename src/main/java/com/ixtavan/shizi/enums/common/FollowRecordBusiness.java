/*
 * Maps follow-record business codes to constants through an immutable code-to-constant index built
 * once when the class loads; valueOf(int) returns null for an unmatched code, and fromBusiness
 * wraps it so callers get UNKNOWN instead.
 */
package com.ixtavan.shizi.enums.common;

import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Map;

public enum FollowRecordBusiness {
    UNKNOWN (-1),
    TEACHER_FOLLOWRECORD (0),
    ORG_FOLLOWRECORD (1),
    STUDENT_FOLLOWRECORD (2),
    TEACHER_SELL_CLUE_FOLLOWRECORD (3),
    ORG_SELL_CLUE_FOLLOWRECORD (4),
    TIME_BACK_FILL (5); // 时间回填职能
    
    private int business;
    
    FollowRecordBusiness(int business) {
        this.business = business;
    }
    
    public int getBusiness() {
        return business;
    }

    /**
     * Guava firstNonNull substitutes UNKNOWN when the lookup yields null, so 6 gives UNKNOWN,
     * while -1 finds UNKNOWN directly in the map.
     */
    public static FollowRecordBusiness fromBusiness(int business) {
        return MoreObjects.firstNonNull(FollowRecordBusiness.valueOf(business), FollowRecordBusiness.UNKNOWN);
    }
    
    /**
     * Maps.uniqueIndex fails on duplicate keys, so every constant needs a distinct code or class
     * initialization throws.
     */
    private static final Map<Integer, FollowRecordBusiness> VALUE_MAP = ImmutableMap.copyOf(Maps.uniqueIndex(
            Lists.newArrayList(values()), new Function<FollowRecordBusiness, Integer>() {
                @Override
                public Integer apply(FollowRecordBusiness input) {
                    return input.business;
                }
            }));

    /**
     * Overloads the built-in valueOf(String) and returns null, not UNKNOWN, when no constant has
     * the code.
     */
    public static FollowRecordBusiness valueOf(int business) {
        return VALUE_MAP.get(business);
    }
    
    
}
