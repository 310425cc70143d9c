/*
 * Lists trade-order payment channels with int codes and display labels, several of which share a
 * label; a static code-to-constant HashMap built when the class loads answers fromCode.
 */
package com.ixtavan.shizi.enums.course;

import java.util.HashMap;
import java.util.Map;

public enum TradeOrderPayType {
    ALIPAY_PC_IMMEDIATE (11, "支付宝支付"), // 支付宝PC即时到帐
    ALIPAY_WAP_IMMEDIATE (12, "支付宝支付"), // 支付宝WAP即时到帐
    ALIPAY_NATIVE(13, "支付宝支付"), //支付宝二维码
    BILL_NOCARD (21, "快捷支付"), // 快钱无卡支付
    BILL_BANK (22, "网上银行"), // 快钱网银支付
    WECHAT_SCODE (31, "微信支付"), // 微信微信扫码支付
    WECHAT_JS (32, "微信支付"), // 微信公众号支付
    WECHAT_NATIVE(33, "微信支付"), //微信native支付
    MOTO_PAY (41, "快捷支付"), // 先锋无卡支付
    UNION_NATIVE(51,"银联支付"),//银联支付
    BAIDU_ZHIDAHAO(61,"百度支付"),
    POS(70,"POS刷卡"),//pos刷卡
    UNION_POS(71,"POS刷卡"),//银联pos刷卡
    BILL_POS(72,"POS刷卡"), //快钱pos
    UNKNOWN(-1,"未知");
    
    private int code;
    private String desc;
    
    /**
     * Filled once from values() in the static block; the codes here are distinct, so each constant
     * keeps its own entry.
     */
    private static Map<Integer, TradeOrderPayType> map = new HashMap<Integer,TradeOrderPayType>();
    
    static {
        for (TradeOrderPayType payType : values()) {
            map.put(payType.code, payType);
        }
    }
    
    TradeOrderPayType(int code, String desc) {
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
     * 根据code返回枚举,未匹配时返回UNKNOWN
     */
    public static TradeOrderPayType fromCode(Integer code) {
        // HashMap.get returns null for an absent or null key, which becomes UNKNOWN; 72 gives
        // BILL_POS and 14 gives UNKNOWN.
        TradeOrderPayType t = map.get(code);
        return t == null ? UNKNOWN : t;
    }
    
}
