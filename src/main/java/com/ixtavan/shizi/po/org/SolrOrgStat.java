/*
 * Solr document bean holding one organization's statistics for one stat type and start time.
 * Lombok generates getters and chained setters, and each @Field maps a property to a Solr field
 * name. The derived money getters compute net amounts and, as a side effect, write 0.0 back into
 * any null field they read.
 */
package com.ixtavan.shizi.po.org;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

import org.apache.solr.client.solrj.beans.Field;

@Data
@Accessors(chain = true)
public class SolrOrgStat {
    @Field
    private String id;
    @Field(value = "org_id")
    private Long orgId;
    @Field(value = "stat_type")
    private Integer statType;
    @Field(value = "start_time")
    private Date startTime;
    @Field(value = "order_count")
    private Integer orderCount;
    @Field(value = "non_zero_order_count")
    private Integer nonZeroOrderCount;
    @Field(value = "paid_order_money")
    private Double paidOrderMoney;
    @Field(value = "cancel_order_money")
    private Double cancelOrderMoney;
    @Field(value = "paid_class_money")
    private Double paidClassMoney;
    @Field(value = "non_special_order_count")
    private Integer nonSpecialOrderCount;
    @Field(value = "order_count_tx")
    private Integer orderCountTianXiao;
    @Field(value = "paid_order_money_tx")
    private Double paidOrderMoneyTianXiao;
    @Field(value = "actual_paid_order_money_tx")
    private Double actualPaidOrderMoneyTianXiao;
    @Field(value = "order_count_gsx")
    private Integer orderCountGenSX;
    @Field(value = "paid_order_money_gsx")
    private Double paidOrderMoneyGenSX;
    @Field(value = "actual_paid_order_money_gsx")
    private Double actualPaidOrderMoneyGenSX;
    @Field(value = "actual_paid_order_money")
    private Double actualPaidOrderMoney;
    @Field(value = "actual_cancel_order_money")
    private Double actualCancelOrderMoney;
    @Field
    private Integer pv;
    @Field
    private Integer uv;


    /**
     * Returns paid minus cancelled money. Nulls become 0.0 in the fields themselves, so
     * getPaidOrderMoney afterwards returns 0.0 rather than null; e.g. paid 100.0 with cancel null
     * gives 100.0.
     */
    public Double getOrderMoney() {
        if (paidOrderMoney == null) {
            paidOrderMoney = 0D;
        }
        if (cancelOrderMoney == null) {
            cancelOrderMoney = 0D;
        }
        return paidOrderMoney - cancelOrderMoney;
    }

    /**
     * Subtracts the shared cancelOrderMoney, since there is no gsx-specific cancel field; e.g.
     * paidOrderMoneyGenSX 50.0 and cancel 20.0 gives 30.0.
     */
    public Double getOrderMoneyGsx() {
        if (paidOrderMoneyGenSX == null) {
            paidOrderMoneyGenSX = 0D;
        }
        if (cancelOrderMoney == null) {
            cancelOrderMoney = 0D;
        }
        return paidOrderMoneyGenSX - cancelOrderMoney;
    }

    /**
     * Unlike the other variants, nothing is subtracted; only the null is replaced by 0.0.
     */
    public Double getOrderMoneyTx() {
        if (paidOrderMoneyTianXiao == null) {
            paidOrderMoneyTianXiao = 0D;
        }
        return paidOrderMoneyTianXiao;
    }

    public Double getActualOrderMoney() {
        if (actualPaidOrderMoney == null) {
            actualPaidOrderMoney = 0D;
        }
        if (actualCancelOrderMoney == null) {
            actualCancelOrderMoney = 0D;
        }
        return actualPaidOrderMoney - actualCancelOrderMoney;
    }

    /**
     * Uses the shared actualCancelOrderMoney, the same one getActualOrderMoney subtracts.
     */
    public Double getActualOrderMoneyGsx() {
        if (actualPaidOrderMoneyGenSX == null) {
            actualPaidOrderMoneyGenSX = 0D;
        }
        if (actualCancelOrderMoney == null) {
            actualCancelOrderMoney = 0D;
        }
        return actualPaidOrderMoneyGenSX - actualCancelOrderMoney;
    }

    public Double getActualOrderMoneyTx() {
        if (actualPaidOrderMoneyTianXiao == null) {
            actualPaidOrderMoneyTianXiao = 0D;
        }
        return actualPaidOrderMoneyTianXiao;
    }

}
