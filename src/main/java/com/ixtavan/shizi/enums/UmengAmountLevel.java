/*
 * Maps integer level codes to edition levels with descriptions through a static HashMap filled
 * from values(). A lookup with an unknown or null code returns UNKNOW instead of null.
 */
package com.ixtavan.shizi.enums;

import com.google.common.base.MoreObjects;

import java.util.HashMap;
import java.util.Map;

public enum UmengAmountLevel {
    UNKNOW(-1, "未知"),
    NOT_UMENG(0, "非U盟用户"),
    PROFESSIONAL_EDITION(1, "专业版"),
    ENTERPRISE_EDITION(2, "企业版"),
    ULTIMATE(3, "旗舰版"),
    CUSTOMISED(4, "定制版")
    ;

    private int code;
    private String desc;

    private UmengAmountLevel(int code, String desc){
        this.code = code;
        this.desc = desc;
    }

    /**
     * Filled once by the static block below and keyed by code, so two constants sharing a code
     * would leave only the later one.
     */
    static Map<Integer, UmengAmountLevel> vipLevelMap = new HashMap<Integer, UmengAmountLevel>();
    static{
        for(UmengAmountLevel type : values()){
            vipLevelMap.put(type.getCode(), type);
        }
    }

    public int getCode(){
        return this.code;
    }

    public String getDesc(){
        return this.desc;
    }

    /**
     * HashMap.get accepts null, so fromLevel(null) and fromLevel(9) both get null from the map and
     * return UNKNOW through firstNonNull.
     */
    public static UmengAmountLevel fromLevel(Integer level) {
        return MoreObjects.firstNonNull(vipLevelMap.get(level), UNKNOW);
    }

    /**
     * Returns the number of constants minus one, so with the six shown it returns 5.
     */
    public static int validSize (){
        return values().length - 1;
    }
}
