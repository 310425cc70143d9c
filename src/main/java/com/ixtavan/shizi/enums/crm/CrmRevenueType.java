/*
 * Enumerates CRM revenue categories, each with a numeric code, a Chinese label and a Solr column
 * name. byCode looks a category up through an index that is built once from values() when the
 * class is initialized.
 */
package com.ixtavan.shizi.enums.crm;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Map;

public enum CrmRevenueType {
    ALL(0, "总收入", "total_revenue"),
    T_VIP(1, "老师会员", "teacher_vip_revenue"),
    O_VIP(2, "机构会员", "org_vip_revenue"),
    CPT(3, "CPT", "ad_1_1_revenue"),
    CPA(4, "CPA", "ad_2_1_revenue"),
    CPA_2(5, "CPA服务费", "ad_1_2_revenue"),
    CPS(6, "CPS", "cps_revenue"),
    OFFLINE_ACTIVITY(7, "线下活动", "offline_activity_revenue"),
    SERVICE(8, "增值服务", "service_revenue"),
    MANAGEMENT(9, "管理费", "management_revenue"),
    BAIJIABAO(10, "百加宝", "baijiabao_revenue"),
    TIANXIAO(11, "天校", "tianxiao_revenue"),
    SHANGXUEYUAN(12, "百家商学院", "shangxueyuan_revenue"),
    ONLINE_SERVICE(13, "线上增值服务", "online_service_revenue"),
    POUNDAGE(14, "手续费", "poundage_revenue"),
    OFFLINE_CPS(15, "线下CPS", "offline_cps_revenue"),
    ;

    private int code;
    private String desc;
    private String solrCol;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getSolrCol() {
        return solrCol;
    }

    CrmRevenueType(int code, String desc, String solrCol) {
        this.code = code;
        this.desc = desc;
        this.solrCol = solrCol;
    }

    /**
     * Declared after the constants so that values() is complete. uniqueIndex builds an immutable
     * map and throws IllegalArgumentException during class initialization if two codes repeat.
     */
    private static Map<Integer, CrmRevenueType> sourceMap = Maps.uniqueIndex(Lists.newArrayList(values()), new Function<CrmRevenueType, Integer>() {
        @Override
        public Integer apply(CrmRevenueType obj) {
            return obj.getCode();
        }
    });

    /**
     * Returns null for a code with no category, for example byCode(16).
     */
    public static CrmRevenueType byCode(int code) {
        return sourceMap.get(code);
    }
}
