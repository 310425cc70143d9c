/*
 * Single-field request bean holding one leads id, which is null until setLeadsId runs.
 */
package com.ixtavan.shizi.dto.request;

public class ReceiveSingleSellClueRequest {
	private Long leadsId;// 领取线索id

	public Long getLeadsId() {
		return leadsId;
	}

	public void setLeadsId(Long leadsId) {
		this.leadsId = leadsId;
	}

}
