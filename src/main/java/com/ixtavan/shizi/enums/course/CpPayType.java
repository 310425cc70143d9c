/*
 * Lists payment channels with int codes and display labels, several of which share a label; a
 * static code-to-constant HashMap built when the class loads backs fromCode, which returns UNKNOWN
 * for absent codes.
 */
package com.ixtavan.shizi.enums.course;

import java.util.HashMap;
import java.util.Map;

public enum CpPayType {
    BALANCE (1, "余额支付"), // C端余额
    ALIPAY_IMMEDIATE (2, "支付宝支付"), // 支付宝即时到帐
    ALIPAY_BANK (3, "支付宝支付"), // 支付宝网上银行
    WEIXIN_JS (4, "微信支付"), // 微信js支付
    WEIXIN_NATIVE(5, "微信支付"), // 微信native支付
    TENPAY (6, "未知"), // 财付通
    BILL (7, "快钱支付"), // 快钱支付
    UNIONPAY (8, "银联支付"), // 银联支付
    FAV_CODE (9, "优惠券|奖学金"), // 优惠券
    MOTO_PAY (11, "快捷支付"), // 先锋支付
    NOCARD_PAY (12, "快钱支付"), // 网上银行
    TOTAL_BALANCE (21, "余额支付"), // 总站余额支付
    TOTAL_FAV_CODE(22,"优惠码支付"),//总站优惠码支付
    MIX_BALANCE_FAV(23, "余额、优惠码"), // 余额、优惠码混合支付
    BILL_BANK (24, "快钱支付"), // 快钱网上银行
    BAIDU_PAY (25, "百度支付"), // 百度钱包网页收银台
    ZHIDAHAO_PAY(26, "百度支付"), //智大号支付功能
    UNION_POS(26, "POS刷卡"), //银联pos
    BILL_POS(27, "POS刷卡"), //快钱pos
    WXM_PAY(30,"微信支付"),//微校猫支付
    UNKNOWN (-1, "未知");
    
    private int code;
    private String desc;
    
    private static Map<Integer, CpPayType> map = new HashMap<Integer,CpPayType>();
    
    static {
        // Filled with put in declaration order, so where two constants share a code the later one
        // is kept: 26 resolves to UNION_POS rather than ZHIDAHAO_PAY.
        for (CpPayType payType : values()) {
            map.put(payType.code, payType);
        }
    }
    
    
    CpPayType(int code, String desc) {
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
     * On a HashMap, containsKey(null) is false, so a null code also gives UNKNOWN; 23 gives
     * MIX_BALANCE_FAV.
     */
    public static CpPayType fromCode(Integer code) {
        
        if(!map.containsKey(code)){
            return UNKNOWN;
        }
        
        return map.get(code);
    }
}
