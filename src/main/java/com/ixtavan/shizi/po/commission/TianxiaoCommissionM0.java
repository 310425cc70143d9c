/*
 * Monthly commission detail record for a mgr, with Lombok @Data supplying accessors, equals,
 * hashCode and toString over every field.
 */
package com.ixtavan.shizi.po.commission;

import java.util.Date;

import lombok.Data;

// 给天校打的每月佣金明细
@Data
public class TianxiaoCommissionM0 {

    /**
     * All fields are boxed types, so each stays null until set.
     */
    private Long id;
    private Date month;
    private Integer mid;
    private Integer level;
    private Long newMoney;// 新单合同金额
    private Long renewMoney;// 续费合同金额
    private Long refundMoney;// 退款金额
    private Long baijiacloudMoney;// 云服务流水
    private Long levelCommission;// 体系佣金
    private Long baijiacloudCommission;// 云服务佣金
    private Long baijiacloudRefundMoney;// 云服务退款
    private Long refundCommission;// 退款佣金
    private Long actualCommission;// 实发佣金
    
}
