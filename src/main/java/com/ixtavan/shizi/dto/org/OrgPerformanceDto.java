/*
 * Holds one organisation's performance figures for a point in time: order counts, order amounts,
 * paid class fees, arrived class-fee amounts, PV and UV, with Gsx and Tx splits. Amounts stay
 * plain Doubles with no rounding, and setters store whatever they get, null included, so the zero
 * defaults hold only until a null is set. Equality, hashing and text form are computed by
 * reflection over all fields.
 */
package com.ixtavan.shizi.dto.org;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class OrgPerformanceDto implements Serializable{

    private static final long serialVersionUID = -6555666309093027857L;

    /**
     * setTime stores and getTime returns the same Date reference, so mutating that Date later
     * changes this record's time, equality and hash.
     */
    private Date time;
    private Long orgId;
    // 已成单数【并非所有辅导中心产生的订单】
    private Integer orderCount = 0;
    //已成单数【并非所有辅导中心产生的订单】（高顾询）
    private Integer orderCountGsx = 0;
    //已成单数【并非所有辅导中心产生的订单】（体系）
    private Integer orderCountTx = 0;
    //已成单金额
    private Double orderMoney = 0.0D;
    //已成单金额（高顾询）
    private Double orderMoneyGsx = 0.0D;
    //已成单金额（体系）
    private Double orderMoneyTx = 0.0D;
    // 已交班费
    private Double paidClassMoney = 0.0D;
    // 非规划内已完成单数
    private Integer nonSpecialOrderCount = 0;
    // 班费到账金额【客户一次性缴纳所有班费】
    private Double actualPaidOrderMoney = 0.0D;
    
    //班费到账金额【客户一次性缴纳所有班费】（高顾询）
    private Double actualPaidOrderMoneyGsx = 0.0D;
    //班费到账金额【客户一次性缴纳所有班费】（体系）
    private Double actualPaidOrderMoneyTx = 0.0D;
    
    // PV
    private Integer pv = 0;
    // UV
    private Integer uv = 0;

    public OrgPerformanceDto() {
    }

    /**
     * Only orgId is set; time stays null and the figures keep their zero defaults. A bare null
     * literal argument does not compile, because it matches both this and the Date constructor.
     */
    public OrgPerformanceDto(Long orgId) {
        this();
        this.orgId = orgId;
    }

    /**
     * setTime only assigns the field, so this equals a direct assignment; orgId stays null.
     */
    public OrgPerformanceDto(Date time) {
        this();
        this.setTime(time);
    }

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int hashCode() {
		// Time, orgId and every figure are hashed, so two records for the same organisation and
		// time differ once any figure differs.
		return HashCodeBuilder.reflectionHashCode(this);
	}

	 @Override
	 public boolean equals(Object obj) {
		 return EqualsBuilder.reflectionEquals(this, obj);
	}

	public Date getTime() {
		return time;
	}

	public Long getOrgId() {
		return orgId;
	}

	public Integer getOrderCount() {
		return orderCount;
	}
	
	
	public Integer getOrderCountGsx() {
		return orderCountGsx;
	}

	public Integer getOrderCountTx() {
		return orderCountTx;
	}

	public Double getOrderMoney() {
		return orderMoney;
	}
	
	public Double getOrderMoneyGsx() {
		return orderMoneyGsx;
	}

	public Double getOrderMoneyTx() {
		return orderMoneyTx;
	}

	public Double getPaidClassMoney() {
		return paidClassMoney;
	}

	public Integer getNonSpecialOrderCount() {
		return nonSpecialOrderCount;
	}

	public Double getActualPaidOrderMoney() {
		return actualPaidOrderMoney;
	}
	
	public Double getActualPaidOrderMoneyGsx() {
		return actualPaidOrderMoneyGsx;
	}

	public Double getActualPaidOrderMoneyTx() {
		return actualPaidOrderMoneyTx;
	}

	public Integer getPv() {
		return pv;
	}

	public Integer getUv() {
		return uv;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	/**
	 * No null guard here, so a null count is stored and returned as null; every setter in this
	 * class behaves the same way.
	 */
	public void setOrderCount(Integer orderCount) {
		this.orderCount = orderCount;
	}
	
	

	public void setOrderCountGsx(Integer orderCountGsx) {
		this.orderCountGsx = orderCountGsx;
	}

	public void setOrderCountTx(Integer orderCountTx) {
		this.orderCountTx = orderCountTx;
	}

	/**
	 * The Double is kept exactly as given, without the two-decimal rounding that OrgDetailsDto
	 * applies in its own setters.
	 */
	public void setOrderMoney(Double orderMoney) {
		this.orderMoney = orderMoney;
	}
	
	public void setOrderMoneyGsx(Double orderMoneyGsx) {
		this.orderMoneyGsx = orderMoneyGsx;
	}

	public void setOrderMoneyTx(Double orderMoneyTx) {
		this.orderMoneyTx = orderMoneyTx;
	}

	public void setPaidClassMoney(Double paidClassMoney) {
		this.paidClassMoney = paidClassMoney;
	}

	public void setNonSpecialOrderCount(Integer nonSpecialOrderCount) {
		this.nonSpecialOrderCount = nonSpecialOrderCount;
	}

	public void setActualPaidOrderMoney(Double actualPaidOrderMoney) {
		this.actualPaidOrderMoney = actualPaidOrderMoney;
	}

	public void setActualPaidOrderMoneyGsx(Double actualPaidOrderMoneyGsx) {
		this.actualPaidOrderMoneyGsx = actualPaidOrderMoneyGsx;
	}

	public void setActualPaidOrderMoneyTx(Double actualPaidOrderMoneyTx) {
		this.actualPaidOrderMoneyTx = actualPaidOrderMoneyTx;
	}

	public void setPv(Integer pv) {
		this.pv = pv;
	}

	public void setUv(Integer uv) {
		this.uv = uv;
	}

    
}
