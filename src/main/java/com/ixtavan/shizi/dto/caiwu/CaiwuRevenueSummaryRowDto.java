/*
 * One named row of a revenue summary holding six labelled accumulators, which add() sums field by
 * field from another row.
 */
package com.ixtavan.shizi.dto.caiwu;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@Data
@RequiredArgsConstructor(staticName = "of")
@NoArgsConstructor
public class CaiwuRevenueSummaryRowDto implements Serializable {

	private static final long serialVersionUID = 8299865954717185307L;
	@NonNull
	private String name;
	private CaiwuRevenueSummaryDetailDto deposit = CaiwuRevenueSummaryDetailDto.of("预收");
	private CaiwuRevenueSummaryDetailDto confirm = CaiwuRevenueSummaryDetailDto.of("确认收入");
	private CaiwuRevenueSummaryDetailDto depositRefund = CaiwuRevenueSummaryDetailDto.of("退款冲预收");
	private CaiwuRevenueSummaryDetailDto confirmRefund = CaiwuRevenueSummaryDetailDto.of("退款冲收入");
	private CaiwuRevenueSummaryDetailDto netDeposit = CaiwuRevenueSummaryDetailDto.of("预收净额");
	private CaiwuRevenueSummaryDetailDto netConfirm = CaiwuRevenueSummaryDetailDto.of("收入净额");
	
	/**
	 * Merges row into this one in place and returns this for chaining; a null row leaves this
	 * unchanged.
	 */
	public CaiwuRevenueSummaryRowDto add(CaiwuRevenueSummaryRowDto row) {
		if (row == null) {
			return this;
		}
		deposit.add(row.deposit);
		confirm.add(row.confirm);
		depositRefund.add(row.depositRefund);
		confirmRefund.add(row.confirmRefund);
		netDeposit.add(row.netDeposit);
		netConfirm.add(row.netConfirm);
		return this;
	}
}
