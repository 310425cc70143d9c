/*
 * Edition levels, codes -1 to 6 with Chinese labels, resolved from a stored level through a
 * code-keyed map that the static block fills once when the enum loads.
 */
package com.ixtavan.shizi.enums.org;

import com.google.common.base.MoreObjects;

import java.util.HashMap;
import java.util.Map;

public enum TianxiaoVipLevel {

    UNKNOW(-1, "未知"),
    NOT_VIP(0, "非天校用户"),
    PROFESSIONAL_EDITION(1, "专业版"),
    ENTERPRISE_EDITION(2, "企业版"),
    ULTIMATE(3, "旗舰版"),
    CUSTOMISED(4, "定制版"),
    DAZHONG(5, "大众版"),
    BAIJIN(6, "白金版");

    private int code;
    private String desc;

    /**
     * Package-private and mutable; holds one entry per constant keyed by code, so a lookup needs
     * no scan.
     */
    static Map<Integer, TianxiaoVipLevel> vipLevelMap = new HashMap<>();

    static {
        for (TianxiaoVipLevel tianxiaoVipLevel : TianxiaoVipLevel.values()) {
            vipLevelMap.put(tianxiaoVipLevel.getCode(), tianxiaoVipLevel);
        }
    }

    TianxiaoVipLevel(int code, String desc) {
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
     * A null or unknown level, such as 7, is absent from the map and falls back to UNKNOW; 0 gives
     * NOT_VIP.
     */
    public static TianxiaoVipLevel fromLevel(Integer level) {
        return MoreObjects.firstNonNull(vipLevelMap.get(level), UNKNOW);
    }

    /**
     * Eight constants minus UNKNOW gives 7.
     */
    public static int validSize() {
        return TianxiaoVipLevel.values().length - 1;
    }
}
