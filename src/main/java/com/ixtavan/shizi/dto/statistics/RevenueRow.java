/*
 * Holds one row of revenue figures split by category, serialized to JSON through Jackson with
 * accessors generated by Lombok @Data. Every amount is a String defaulting to "0", so a category
 * that is never set still appears as zero instead of null, and no arithmetic happens here.
 */
package com.ixtavan.shizi.dto.statistics;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * 一行收入数据
 */
@Data
public class RevenueRow {
    /** 总计 */
    private String all = "0";

    private String total = "0";

    /**
     * Pins the JSON key to tVip; Jackson would otherwise derive an all-lowercase key from the
     * Lombok getter getTVip.
     */
    @JsonProperty("tVip")
    private String tVip = "0";

    /**
     * Same reason as tVip: keeps the JSON key as oVip.
     */
    @JsonProperty("oVip")
    private String oVip = "0";

    /** 管理费 */
    private String management = "0";

    /** 广告代理 */
    private String ad = "0";

    /** 线下活动 */
    private String offlineActivity = "0";

    /** 服务费 */
    private String service = "0";

    private String baijiabao = "0";

    private String tianxiao = "0";

    private String  shangxueyuan= "0";

    /** 在线CPS */
    private String cps = "0";

    /** 在线服务费 */
    private String  onlineService= "0";

    /** 手续费 */
    private String poundage = "0";

    /** 线下CPS */
    private String  offlineCps= "0";

    /** 友盟 */
    private String umeng = "0";

    /** 在线推广 */
    private String onlinePromotion = "0";

    private String quickReceipt = "0";

    /** 分销CPS */
    private String  distributionCps= "0";

    /** 百家云 */
    private String  baijiacloud= "0";

    /** VIP */
    private String  vip= "0";

    /** 软件定制 */
    private String  softwareCustomised= "0";

    /** 利润倍增 */
    private String  profitDoubling= "0";

    /** 战略体系 */
    private String  strategicSystem = "0";

    /** 友盟社群 */
    private String umengSheQun = "0";

    private String laishi = "0";

    /** 单课分成 */
    private String singleClass = "0";
}
