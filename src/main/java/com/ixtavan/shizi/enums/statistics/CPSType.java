/*
 * CPS roles keyed by a source and code pair: the source 3 and source 20 groups reuse codes 9 and
 * 20 to 24, the latter's labels adding a customer-service prefix.
 */
package com.ixtavan.shizi.enums.statistics;

public enum CPSType {
    CHANNEL(3, 9, "CPS渠道方"),

    /**
     * Two constants share this label, so getDesc cannot tell codes 20 and 21 apart.
     */
    BRANC_OFFICE_COURSE_DEVELOP(3, 20, "CPS内容采集方"),
    AGENT_COURSE_DEVELOP(3, 21, "CPS内容采集方"),

    CHANNEL_EXPAND(3, 22, "CPS渠道发展方"),
    BRANCH_OFFICE_CENTER(3, 23, "CPS分公司运营中心"),
    AGENT_CENTER(3, 24, "CPS渠道管理部"),

    KF_CHANNEL(20, 9, "客服留单-CPS渠道方"),

    KF_BRANC_OFFICE_COURSE_DEVELOP(20, 20, "客服留单-CPS内容采集方"),
    KF_AGENT_COURSE_DEVELOP(20, 21, "客服留单-CPS内容采集方"),

    KF_CHANNEL_EXPAND(20, 22, "客服留单-CPS渠道发展方"),
    KF_BRANCH_OFFICE_CENTER(20, 23, "客服留单-CPS分公司运营中心"),
    KF_AGENT_CENTER(20, 24, "客服留单-CPS渠道管理部"),

    UNKNOWN(-1, -1, "未知");

    int source;
    int code;
    String desc;

    CPSType(int pCode, int code, String desc) {
        this.source = pCode;
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static String getDesc(Integer source, Integer code) {
        return fromCode(source, code).desc;
    }

    /**
     * Matches on both fields: (3, 22) gives CHANNEL_EXPAND, (20, 22) gives KF_CHANNEL_EXPAND and
     * (3, 25) gives UNKNOWN; null parts return early so the int comparisons never unbox null.
     */
    public static CPSType fromCode(Integer source, Integer code) {
        if(source == null || code == null) {
            return CPSType.UNKNOWN;
        }

        for(CPSType type: CPSType.values()) {
            if(type.code == code && type.source == source){
                return type;
            }
        }
        return CPSType.UNKNOWN;
    }
}
