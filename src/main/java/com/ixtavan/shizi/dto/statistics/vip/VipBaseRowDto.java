/*
 * Holds the base VIP revenue, refund and buyer-count figures shared by VIP statistics rows.
 * Getters come from Lombok and setters are written by hand. Equality and toString also include the
 * parent's dimension fields.
 */
package com.ixtavan.shizi.dto.statistics.vip;

import com.ixtavan.shizi.enums.statistics.StatisticsVipDimension;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/** 基础信息 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Getter
public abstract class VipBaseRowDto<T extends VipBaseRowDto<?>> extends AbtVipRowDto<T> {

    // 总收入
    private double vipRevenue;
    // 新购课收入
    private double newRevenue;
    // 续费收入
    private double renewRevenue;
    // 新购课退费
    private double newRefund;
    // 续费退费
    private double renewRefund;
    // 购课人数
    private int vipCount;
    // 新购课人数
    private int newCount;
    // 续费人数
    private int renewCount;
    // 退费人数
    private int refundCount;

    /**
     * The dimension type passed here fixes how compareTo orders rows.
     */
    public VipBaseRowDto(StatisticsVipDimension dimensionType) {
        super(dimensionType);
    }

    /**
     * Each setter only assigns its value. vipRevenue is not derived from newRevenue and
     * renewRevenue, and no setter here checks any of the values, so callers must keep the total
     * consistent with its parts.
     */
    public void setVipRevenue(double vipRevenue) {
        this.vipRevenue = vipRevenue;
    }

    public void setNewRevenue(double newRevenue) {
        this.newRevenue = newRevenue;
    }

    public void setRenewRevenue(double renewRevenue) {
        this.renewRevenue = renewRevenue;
    }

    public void setNewRefund(double newRefund) {
        this.newRefund = newRefund;
    }

    public void setRenewRefund(double renewRefund) {
        this.renewRefund = renewRefund;
    }

    public void setVipCount(int vipCount) {
        this.vipCount = vipCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public void setRenewCount(int renewCount) {
        this.renewCount = renewCount;
    }

    public void setRefundCount(int refundCount) {
        this.refundCount = refundCount;
    }
}
