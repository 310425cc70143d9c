/*
 * A single trading type whose code and description are public fields, read directly without
 * getters.
 */
package com.ixtavan.shizi.enums;

public enum TradingType {
    POS_TRADING_TYPE(0,"POS交易");//POS交易

    public Integer code;
    public String desc;

    TradingType(Integer code,String desc){
        this.code = code;
        this.desc = desc;
    }
}
