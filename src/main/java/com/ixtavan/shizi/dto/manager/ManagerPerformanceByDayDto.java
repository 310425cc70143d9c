/*
 * Holds one day's performance figures: registered teachers, invited and assigned active teachers,
 * order count and order receipts, completed class hours and total income. Equality, hash code and
 * text form are all built by commons-lang reflection over the non-static, non-transient fields.
 * Two objects are therefore equal only when every such field matches, the Date included.
 */
package com.ixtavan.shizi.dto.manager;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class ManagerPerformanceByDayDto implements Serializable{

    private static final long serialVersionUID = -9115103117756799618L;

    private Date time;
    private int registTeacherCount;// 注册老师数
    private int invitedActiveCount; // 主动邀请活跃老师数
    private int allotActiveCount; // 分配老师活跃老师数
    private int orderCount; // 订单数
    private double orderIncome; // 订单收款总额
    private int finishClassHour; //完成总课时
    private double income;	//总收入

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getRegistTeacherCount() {
        return registTeacherCount;
    }

    public void setRegistTeacherCount(int registTeacherCount) {
        this.registTeacherCount = registTeacherCount;
    }

    public int getInvitedActiveCount() {
        return invitedActiveCount;
    }

    /**
     * The parameter name differs from the field, but the value is stored in invitedActiveCount.
     */
    public void setInvitedActiveCount(int inviteTeacherCount) {
        this.invitedActiveCount = inviteTeacherCount;
    }

    public int getAllotActiveCount() {
        return allotActiveCount;
    }

    /**
     * Likewise, the value is stored in allotActiveCount despite the parameter name.
     */
    public void setAllotActiveCount(int allotTeacherCount) {
        this.allotActiveCount = allotTeacherCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public double getOrderIncome() {
        return orderIncome;
    }

    public void setOrderIncome(double orderIncome) {
        this.orderIncome = orderIncome;
    }

    public int getFinishClassHour() {
        return finishClassHour;
    }

    public void setFinishClassHour(int finishClassHour) {
        this.finishClassHour = finishClassHour;
    }

	public double getIncome() {
		return income;
	}

	public void setIncome(double income) {
		this.income = income;
	}

	/**
	 * SHORT_PREFIX_STYLE prints the simple class name followed by field=value pairs in brackets.
	 */
	@Override
    public String toString(){
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

    /**
     * Computed by reflection over the same fields that equals compares, so it stays consistent
     * with equals. Changing a field after the object is used as a hash key changes its hash.
     */
    @Override
    public int hashCode(){
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * reflectionEquals returns false for null and compares field by field only when the classes
     * are compatible.
     */
    @Override
    public boolean equals(Object obj){
        return EqualsBuilder.reflectionEquals(this, obj);
    }
}
