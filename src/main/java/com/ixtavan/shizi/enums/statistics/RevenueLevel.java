/*
 * Numbers four levels of revenue grouping, each with an id, a camel-case code and a description,
 * and resolves an id back to its level.
 */
package com.ixtavan.shizi.enums.statistics;

import com.google.common.collect.Maps;

import java.util.Map;

public enum RevenueLevel {

    STAGE(0, "stage", "收入阶段"), 
    BUSINESS_UNIT(1, "businessUnit", "事业部"),
    REVENUE_SOURCE(2, "revenueSource", "一级产品线"),
    SUB_REVENUE_SOURCE(3, "subRevenueSource", "二级产品线");
    

    private int id;
    
    private String code;
    
    private String desc;

    private RevenueLevel(int id,String code ,String desc) {
        this.id = id;
        this.code = code;
        this.desc = desc;
    }
    
    /**
     * Returns null for a null or undefined id. For example, from(2) gives REVENUE_SOURCE and
     * from(4) gives null.
     */
    public static RevenueLevel from(Integer id){
        return Holder.mapById.get(id);
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The JVM initializes Holder only when from first touches it, so the id map is built lazily
     * and exactly once. After that it is only read.
     */
    private static class Holder{
        private static Map<Integer, RevenueLevel> mapById;
        static {
            mapById = Maps.newHashMapWithExpectedSize(values().length);
            for (RevenueLevel obj : values()) {
                mapById.put(obj.getId(), obj);
            }
        }
    }

}
