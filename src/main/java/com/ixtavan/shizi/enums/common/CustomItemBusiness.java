/*
 * Enumerates business item types, each tied to a fixed int code; fromBusiness turns a stored code
 * back into its constant and falls back to UNKNOWN.
 */
package com.ixtavan.shizi.enums.common;

public enum CustomItemBusiness {
    ANALYSIS_OVERVIEW (0), // 总览
    ANALYSIS_SUBJECT (1), // 学科分析
    ANALYSIS_CITY (2), // 城市分析
    ORG (3), // 机构&机构分析
    TEACHER (4), // 老师&老师分析
    DT_MONITOR (5), //听课监控
    SELLCLUE (6), //销售线索
    CLASS_COURSE(7), // 班课
    VIDEO_COURSE (8), //视频课
    ORG_COURSE (9), //微课
    QUESTIONABLE_ORDER(10),// 可疑订单
    QUERY_CONDITION_TEACHER (100), // 查询条件自定义项-老师
    QUERY_CONDITION_ORG (101), // 查询条件自定义项-机构
    UNKNOWN (-1);
    
    private int business;
    
    CustomItemBusiness(int business) {
        this.business = business;
    }
    
    public int getBusiness() {
        return business;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code matches; for
     * example 100 gives QUERY_CONDITION_TEACHER, while 11 matches nothing and gives UNKNOWN.
     */
    public static CustomItemBusiness fromBusiness(int business) {
        for (CustomItemBusiness b : values()) {
            if (b.getBusiness() == business) {
                return b;
            }
        }
        return UNKNOWN;
    }
    
}
