/*
 * Top level of the commission product classification: each constant carries the numeric id that
 * CommissionDetailProductSubType and stored records use to name a product line. byType turns a
 * stored id back into a constant through a map built once at class initialization.
 */
package com.ixtavan.shizi.enums.commission;

import com.ixtavan.shizi.enums.serializer.CommissionDetailProductTypeSerializer;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;

/**
 * JSON output goes through the named serializer rather than Jackson's default name-based form.
 */
@JsonSerialize(using = CommissionDetailProductTypeSerializer.class)
public enum CommissionDetailProductType implements Serializable {
    /**
     * Ids follow neither declaration order nor a continuous range (1 and 9 are unused), so
     * ordinal() cannot stand in for getId().
     */
    AD(2, "广告费"),

    TEACHER_AND_ORG_VIP(3, "老师和机构会员"), SERVICE(4, "线下增值服务"), MANAGEMENT(5, "管理费"), UMENG(10, "U盟分销"),
    UMENG_COMMUNITY(17, "U盟社群"),
    ONLINE_PROMOTION(11, "线上推广服务"),

    /**
     * ONLINE_SERVICE has no sub-types, so CommissionDetailProductSubType lookups for it return
     * null.
     */
    ONLINE_SERVICE(1002, "线上增值服务"), VIP(13, "VIP会员"), TIANXIAO(7, "天校"),

    BAIJIABAO(6, "百加宝"), SHANGXUEYUAN(8, "商学院"),

    PROFIT_DOUBLING(15, "310利润倍增"), STRATEGIC_SYSTEM(16, "310战略系统"), BAIJIACLOUD(12, "百家云"), SOFTWARE_CUSTOMISED(14, "软件定制"),
    
    SINGLE_CLASS(18, "单项课");

    private int id;
    private String desc;

    CommissionDetailProductType(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    private final static Map<Integer, CommissionDetailProductType> MAP = Maps
                    .newHashMapWithExpectedSize(values().length);
    static {
        for (CommissionDetailProductType productType : values()) {
            MAP.put(productType.getId(), productType);
        }
    }

    /**
     * Returns null for unused ids, for example byType(9).
     */
    public static CommissionDetailProductType byType(int type) {
        return MAP.get(type);
    }
}
