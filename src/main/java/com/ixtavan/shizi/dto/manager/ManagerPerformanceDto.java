/*
 * Carries one row of per-manager performance figures (counts, order income, finished class hours
 * and income) along with nullable manager ids and account status. Equality, hashing and text are
 * all built by reflection over the instance fields, so a new field joins equals, hashCode and
 * toString without any edit to those methods.
 */
package com.ixtavan.shizi.dto.manager;

import com.ixtavan.shizi.dto.HoverObj;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Declares an explicit serialVersionUID, so serialized forms keep the same class id even after the
 * field set changes.
 */
public class ManagerPerformanceDto implements Serializable {
	private static final long serialVersionUID = 7522410054836584645L;

	private int type;
	private String nickName;
	private String name;
	private HoverObj nameInfo;
	/**
	 * Counts and amounts are primitives and default to 0 when never set, so an unset figure cannot
	 * be told apart from a real zero.
	 */
	private int registTeacherCount;
	private int invitedActiveCount;
	private int allotActiveCount;
	private int hasIncomeCount;
	private int studentCount;
	private int orderCount;
	private double orderIncome;
	private int finishClassHour;
	private double income;
	/**
	 * The ids and account status are Integer, so unlike the counts they stay null until set.
	 */
	private Integer mid;
	private Integer m1Id;
	private Integer m2Id;
	private Integer m3Id;
	private Integer m4Id;
	private Integer accountStatus;

	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public HoverObj getNameInfo() {
		return nameInfo;
	}
	public void setNameInfo(HoverObj nameInfo) {
		this.nameInfo = nameInfo;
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
	public void setInvitedActiveCount(int invitedActiveCount) {
		this.invitedActiveCount = invitedActiveCount;
	}
	public int getAllotActiveCount() {
		return allotActiveCount;
	}
	public void setAllotActiveCount(int allotActiveCount) {
		this.allotActiveCount = allotActiveCount;
	}
	
	public int getHasIncomeCount() {
		return hasIncomeCount;
	}
	public void setHasIncomeCount(int hasIncomeCount) {
		this.hasIncomeCount = hasIncomeCount;
	}
	public int getStudentCount() {
		return studentCount;
	}
	public void setStudentCount(int studentCount) {
		this.studentCount = studentCount;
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
	public Integer getMid() {
		return mid;
	}
	public void setMid(Integer mid) {
		this.mid = mid;
	}
	public Integer getM1Id() {
		return m1Id;
	}
	public void setM1Id(Integer m1Id) {
		this.m1Id = m1Id;
	}
	public Integer getM2Id() {
		return m2Id;
	}
	public void setM2Id(Integer m2Id) {
		this.m2Id = m2Id;
	}
	public Integer getM3Id() {
		return m3Id;
	}
	public void setM3Id(Integer m3Id) {
		this.m3Id = m3Id;
	}
	public Integer getM4Id() {
		return m4Id;
	}
	public void setM4Id(Integer m4Id) {
		this.m4Id = m4Id;
	}
	public Integer getAccountStatus() {
		return accountStatus;
	}
	public void setAccountStatus(Integer accountStatus) {
		this.accountStatus = accountStatus;
	}
	
	/**
	 * Lists every non-static field's current value, found by reflection, in the short-prefix
	 * style, which starts with the simple class name rather than the fully qualified one.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}
	
	/**
	 * Hashes by reflection over the same fields that equals compares, so equal objects hash alike;
	 * static and transient fields are left out by default.
	 */
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	/**
	 * Compares field by field through reflection, so two rows are equal only if every count,
	 * amount, id and status matches and the nested nameInfo values are equal by their own equals.
	 */
	@Override
	public boolean equals(Object obj) {
		return EqualsBuilder.reflectionEquals(this, obj);
	}
}
