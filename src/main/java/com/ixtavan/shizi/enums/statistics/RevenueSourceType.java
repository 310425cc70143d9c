/*
 * Enumerates the kinds of upstream record that revenue can come from and maps their integer codes,
 * 1 to 8 plus 20, to constants through an immutable index.
 */
package com.ixtavan.shizi.enums.statistics;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Map;

public enum RevenueSourceType {

    SHOUKUAN(1, "收费工具"), PAY_CPA(2, "支付CPA"), PAY_CPS(3, "支付CPS"), 
    PAY_VIP(4, "支付会员"), PAY_ACTIVITY_PURCHASE(5, "活动报名订单"),
    PAY_PURCHASE_POUNDAGE(6,"手续费"), PAY_UMENG_LIVE_HELPER_ONLINE(7, "U盟直播助手线上收入"),
    KEFU_CPS(20, "留单CPS"),PAY_UMENG_COMMUNITY_PLUGIN_ONLINE(8, "U盟社群增值插件线上收入");

    private Integer code;

    private String desc;

    RevenueSourceType(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Keyed by getCode, so declaration order does not matter; KEFU_CPS, code 20, is declared
     * before code 8 without effect. uniqueIndex throws if two constants share a code.
     */
    private static final Map<Integer, RevenueSourceType> VALUE_MAP =
            ImmutableMap.copyOf(Maps.uniqueIndex(Lists.newArrayList(RevenueSourceType.values()),
                    new Function<RevenueSourceType, Integer>() {
                        @Override
                        public Integer apply(RevenueSourceType input) {
                            return input.getCode();
                        }
                    }));

    /**
     * Overloads the generated valueOf(String). For example, valueOf(20) gives KEFU_CPS, and a code
     * with no constant, such as 9, gives null.
     */
    public static RevenueSourceType valueOf(Integer code) {
        return VALUE_MAP.get(code);
    }
}
