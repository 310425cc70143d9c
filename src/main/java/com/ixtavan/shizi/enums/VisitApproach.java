/*
 * Visit approaches keyed by integer code with descriptions, resolved through an immutable map
 * built once from all constants.
 */
package com.ixtavan.shizi.enums;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Map;

public enum VisitApproach {

    GO_TO_VISIT(1, "上门拜访"), //上门拜访
    COME_TO_OFFICE(2, "客户上门"); //客户上门
    
    /**
     * Built with Maps.uniqueIndex, which throws when two constants share a code, so an added
     * constant needs a distinct code.
     */
    private static final Map<Integer, VisitApproach> VALUE_MAP = 
            ImmutableMap.copyOf(Maps.uniqueIndex(Lists.newArrayList(VisitApproach.values()), new Function<VisitApproach, Integer>() {
                @Override
                public Integer apply(VisitApproach input) {
                    return input.getCode();
                }
            }));

    private int code;
    private String desc;

    private VisitApproach(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }
    
    public String getDesc(){
    	return desc;
    }
    
    /**
     * An unknown code such as 3 returns null rather than a default constant.
     */
    public static VisitApproach valueOf(int code) {
        return VALUE_MAP.get(code);
    }
}
