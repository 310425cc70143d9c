/*
 * Plain holder for home-page customer statistics. Counts are Integer and amounts are Double, each
 * null until set.
 */
package com.ixtavan.shizi.dto.mobile.response;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 作用: 客户首页统计
 */
public class IndexStatistics {
	/**
	 * Wrapper types let a missing statistic stay null, distinct from a real count of 0.
	 */
	private Integer effectCount; // 在读
	private Integer teaCount; // 在读老师数量
	private Integer stuCount; // 在读学生数量
	private Integer appCount; // 报名数量
	private Double orderAmount; // 报名金额
	private Double courseAmount; // 课程金额
	private Integer newEnteredOrgCount;//新进入机构数
	

	public Integer getEffectCount() {
		return effectCount;
	}

	public void setEffectCount(Integer effectCount) {
		this.effectCount = effectCount;
	}

	public Integer getTeaCount() {
		return teaCount;
	}

	public void setTeaCount(Integer teaCount) {
		this.teaCount = teaCount;
	}

	public Integer getStuCount() {
		return stuCount;
	}

	public void setStuCount(Integer stuCount) {
		this.stuCount = stuCount;
	}

	public Integer getAppCount() {
		return appCount;
	}

	public void setAppCount(Integer appCount) {
		this.appCount = appCount;
	}

	public Double getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(Double orderAmount) {
		this.orderAmount = orderAmount;
	}

	public Double getCourseAmount() {
		return courseAmount;
	}

	public void setCourseAmount(Double courseAmount) {
		this.courseAmount = courseAmount;
	}

	public Integer getNewEnteredOrgCount() {
		return newEnteredOrgCount;
	}

	public void setNewEnteredOrgCount(Integer newEnteredOrgCount) {
		this.newEnteredOrgCount = newEnteredOrgCount;
	}

	@Override
	public String toString() {
		// Commons Lang reflection prints the class name, identity hash and every non-static,
		// non-transient field, nulls included. Fields added later therefore appear without editing
		// this method.
		return ToStringBuilder.reflectionToString(this);
	}

}
