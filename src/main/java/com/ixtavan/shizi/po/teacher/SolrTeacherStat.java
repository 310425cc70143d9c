/*
 * Holds one teacher statistics record as a SolrJ document bean, where each @Field maps a Java
 * field to a Solr field and a bare @Field uses the Java field's own name. Setters return this so a
 * record can be built in one chained expression, and Lombok generates toString, equals and
 * hashCode over the instance fields. getOrderIncome derives order income from the paid and
 * cancelled amounts and writes zeros back into those fields when they are null.
 */
package com.ixtavan.shizi.po.teacher;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.apache.solr.client.solrj.beans.Field;

@ToString
@EqualsAndHashCode
public class SolrTeacherStat {
    
    @Field
    private String id;

    /**
     * Stored in Solr as "tid"; a primitive, so it is 0 on a new instance until set.
     */
    @Field("tid")
	private long userId;
    
    @Field("stat_type")
	private int statType;   // 0:每天; 1:每周; 2:每月

    @Field("start_time")
	private Date startTime;
    
    /**
     * Wrapper types such as this one stay null when the field is absent, unlike the primitive pv
     * and uv, which default to 0.
     */
    @Field("order_count")
    private Integer orderCount; // 创建订单数,包括有效订单数
    @Field("non_zero_order_count")
    private Integer nonZeroOrderCount; //非0元订单数
    
    @Field("paid_order_money")
    private Double paidOrderMoney; //支付订单金额
    @Field("cancel_order_money")
    private Double cancelOrderMoney; //取消订单金额
    @Field("finish_class_hour")
    private Integer finishClassHour; //已结课时
    
    @Field
    private Double income; //收入, 有订单收入(paid-cancel)和活动收入
    
    @Field
    private int pv;
    @Field
    private int uv;

    /**
     * Mutates state: a null paid or cancelled amount is replaced by 0 in the field itself, so
     * later getters return 0 instead of null and equals can change its result. Example: paid 120.5
     * and cancel null gives 120.5 - 0 = 120.5. The stored income field is neither read nor updated
     * here.
     */
    public Double getOrderIncome(){
        if(paidOrderMoney == null) {
            paidOrderMoney = 0d;
        }
        if(cancelOrderMoney == null) {
            cancelOrderMoney = 0d;
        }
        return paidOrderMoney - cancelOrderMoney;
    }

    public String getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public int getStatType() {
        return statType;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Integer getOrderCount() {
        return orderCount;
    }

    public Integer getNonZeroOrderCount() {
        return nonZeroOrderCount;
    }

    public Double getPaidOrderMoney() {
        return paidOrderMoney;
    }

    public Double getCancelOrderMoney() {
        return cancelOrderMoney;
    }

    public Integer getFinishClassHour() {
        return finishClassHour;
    }

    public Double getIncome() {
        return income;
    }

    public int getPv() {
        return pv;
    }

    public int getUv() {
        return uv;
    }

    /**
     * Chained setters return the same instance; for example new
     * SolrTeacherStat().setId(x).setUserId(7) sets both fields on one object.
     */
    public SolrTeacherStat setId(String id) {
        this.id = id;
        return this;
    }

    public SolrTeacherStat setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public SolrTeacherStat setStatType(int statType) {
        this.statType = statType;
        return this;
    }

    public SolrTeacherStat setStartTime(Date startTime) {
        this.startTime = startTime;
        return this;
    }

    public SolrTeacherStat setOrderCount(Integer orderCount) {
        this.orderCount = orderCount;
        return this;
    }

    public SolrTeacherStat setNonZeroOrderCount(Integer nonZeroOrderCount) {
        this.nonZeroOrderCount = nonZeroOrderCount;
        return this;
    }

    public SolrTeacherStat setPaidOrderMoney(Double paidOrderMoney) {
        this.paidOrderMoney = paidOrderMoney;
        return this;
    }

    public SolrTeacherStat setCancelOrderMoney(Double cancelOrderMoney) {
        this.cancelOrderMoney = cancelOrderMoney;
        return this;
    }

    public SolrTeacherStat setFinishClassHour(Integer finishClassHour) {
        this.finishClassHour = finishClassHour;
        return this;
    }

    public SolrTeacherStat setIncome(Double income) {
        this.income = income;
        return this;
    }

    public SolrTeacherStat setPv(int pv) {
        this.pv = pv;
        return this;
    }

    public SolrTeacherStat setUv(int uv) {
        this.uv = uv;
        return this;
    }
}
