/*
 * Carries one order's revenue record for a single account: order id and date, revenue source with
 * its descriptions, a stage code with its text, a source code, and an order type code with its
 * text. Every field has a plain getter and setter and no default, so unset fields stay null.
 * Unlike the Lombok classes here, it defines no equals, hashCode or toString beyond Object's.
 */
package com.ixtavan.shizi.dto.mobile.response;

import com.ixtavan.cas.ac.dto.AccountDto;

import java.io.Serializable;

public class OwnDetailDto implements Serializable {
    
    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1209847328266260550L;
    private String orderId;
    /**
     * Serializing this object also serializes this field, so the AccountDto instance must itself
     * be serializable or writeObject throws NotSerializableException.
     */
    private AccountDto accountDto;
    private String revenueSource;
    private String revenueSourceDesc;
    private String subRevenueSourceDesc;
    /**
     * Numeric stage code paired with stageDesc; the two are set separately and nothing here keeps
     * them consistent.
     */
    private Integer stage;
    private String stageDesc;
    
    //日期
    private String orderDate;
    private String revenue;// 前台显示的业绩
    private Long value;// 实际的金额
    private Integer source;
    private String orderTypeDesc;//业绩类型
    private Integer orderType;//业绩类型
    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public AccountDto getAccountDto() {
        return accountDto;
    }
    public void setAccountDto(AccountDto accountDto) {
        this.accountDto = accountDto;
    }
    public String getRevenueSource() {
        return revenueSource;
    }
    public void setRevenueSource(String revenueSource) {
        this.revenueSource = revenueSource;
    }
    public String getRevenueSourceDesc() {
        return revenueSourceDesc;
    }
    public void setRevenueSourceDesc(String revenueSourceDesc) {
        this.revenueSourceDesc = revenueSourceDesc;
    }
    public String getSubRevenueSourceDesc() {
        return subRevenueSourceDesc;
    }
    public void setSubRevenueSourceDesc(String subRevenueSourceDesc) {
        this.subRevenueSourceDesc = subRevenueSourceDesc;
    }
    public String getRevenue() {
        return revenue;
    }
    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }
    /**
     * Returns the boxed amount, which is null until setValue is called; unboxing it directly would
     * throw NullPointerException.
     */
    public Long getValue() {
        return value;
    }
    public void setValue(Long value) {
        this.value = value;
    }
    public Integer getStage() {
        return stage;
    }
    public void setStage(Integer stage) {
        this.stage = stage;
    }
    public String getStageDesc() {
        return stageDesc;
    }
    public void setStageDesc(String stageDesc) {
        this.stageDesc = stageDesc;
    }
    public String getOrderDate() {
        return orderDate;
    }
    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }
    public Integer getSource() {
        return source;
    }
    public void setSource(Integer source) {
        this.source = source;
    }
    public String getOrderTypeDesc() {
        return orderTypeDesc;
    }
    public void setOrderTypeDesc(String orderTypeDesc) {
        this.orderTypeDesc = orderTypeDesc;
    }
    public Integer getOrderType() {
        return orderType;
    }
    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }
}
