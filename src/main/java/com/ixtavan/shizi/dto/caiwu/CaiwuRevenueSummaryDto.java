/*
 * Holds revenue detail rows for a summary, split into four categories: deposits, refunds against
 * deposits, confirmed revenue and refunds against revenue. Each category is paired with a matching
 * list of difference rows. Every list starts empty, so getters return a list rather than null
 * until a setter stores something else, and clear() empties all eight lists in place.
 */
package com.ixtavan.shizi.dto.caiwu;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class CaiwuRevenueSummaryDto implements Serializable {
	private static final long serialVersionUID = -399794070910876757L;

	// 预收
	private List<RevenueCommonDetailDto> depositDetails = Lists.newArrayList();
	// 退款冲预收
	private List<RevenueCommonDetailDto> depositRefundDetails = Lists.newArrayList();
	// 收入
	private List<RevenueCommonDetailDto> confirmDetails = Lists.newArrayList();
	// 冲收入
	private List<RevenueCommonDetailDto> confirmRefundDetails = Lists.newArrayList();

	// 预收差额
	private List<RevenueCommonDetailDto> depositDiffDetails = Lists.newArrayList();
	// 退款冲预收差额
	private List<RevenueCommonDetailDto> depositRefundDiffDetails = Lists.newArrayList();
	// 收入差额
	private List<RevenueCommonDetailDto> confirmDiffDetails = Lists.newArrayList();
	// 冲收入差额
	private List<RevenueCommonDetailDto> confirmRefundDiffDetails = Lists.newArrayList();

	/**
	 * Empties each list in place rather than replacing it, so any reference obtained from a getter
	 * or passed to a setter is emptied too; a list set to null makes this throw
	 * NullPointerException.
	 */
	public void clear() {
		this.depositDetails.clear();
		this.depositRefundDetails.clear();
		this.confirmDetails.clear();
		this.confirmRefundDetails.clear();
		
		// The four difference lists are cleared as well, so after this call the object holds no
		// rows of any kind.
		this.depositDiffDetails.clear();
		this.depositRefundDiffDetails.clear();
		this.confirmDiffDetails.clear();
		this.confirmRefundDiffDetails.clear();
	}

	/**
	 * Getters return the live list, so callers adding rows change this object directly.
	 */
	public List<RevenueCommonDetailDto> getDepositDetails() {
		return depositDetails;
	}

	public List<RevenueCommonDetailDto> getDepositRefundDetails() {
		return depositRefundDetails;
	}

	public List<RevenueCommonDetailDto> getConfirmDetails() {
		return confirmDetails;
	}

	public List<RevenueCommonDetailDto> getConfirmRefundDetails() {
		return confirmRefundDetails;
	}

	public List<RevenueCommonDetailDto> getDepositDiffDetails() {
		return depositDiffDetails;
	}

	public List<RevenueCommonDetailDto> getDepositRefundDiffDetails() {
		return depositRefundDiffDetails;
	}

	public List<RevenueCommonDetailDto> getConfirmDiffDetails() {
		return confirmDiffDetails;
	}

	public List<RevenueCommonDetailDto> getConfirmRefundDiffDetails() {
		return confirmRefundDiffDetails;
	}

	/**
	 * Setters store the given list itself, not a copy; later clear() calls empty the caller's list
	 * as well.
	 */
	public void setDepositDetails(List<RevenueCommonDetailDto> depositDetails) {
		this.depositDetails = depositDetails;
	}

	public void setDepositRefundDetails(List<RevenueCommonDetailDto> depositRefundDetails) {
		this.depositRefundDetails = depositRefundDetails;
	}

	public void setConfirmDetails(List<RevenueCommonDetailDto> confirmDetails) {
		this.confirmDetails = confirmDetails;
	}

	public void setConfirmRefundDetails(List<RevenueCommonDetailDto> confirmRefundDetails) {
		this.confirmRefundDetails = confirmRefundDetails;
	}

	public void setDepositDiffDetails(List<RevenueCommonDetailDto> depositDiffDetails) {
		this.depositDiffDetails = depositDiffDetails;
	}

	public void setDepositRefundDiffDetails(List<RevenueCommonDetailDto> depositRefundDiffDetails) {
		this.depositRefundDiffDetails = depositRefundDiffDetails;
	}

	public void setConfirmDiffDetails(List<RevenueCommonDetailDto> confirmDiffDetails) {
		this.confirmDiffDetails = confirmDiffDetails;
	}

	public void setConfirmRefundDiffDetails(List<RevenueCommonDetailDto> confirmRefundDiffDetails) {
		this.confirmRefundDiffDetails = confirmRefundDiffDetails;
	}
	
	

}
