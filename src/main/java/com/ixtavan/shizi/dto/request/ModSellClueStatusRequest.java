/*
 * Request bean pairing an array of leads ids with one boxed Integer status; the setter keeps the
 * caller's array by reference.
 */
package com.ixtavan.shizi.dto.request;

public class ModSellClueStatusRequest {
	
	private Long[] leadsIds;
	
	private Integer status;

	public Long[] getLeadsIds() {
		return leadsIds;
	}

	public void setLeadsIds(Long[] leadsIds) {
		this.leadsIds = leadsIds;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	
}
