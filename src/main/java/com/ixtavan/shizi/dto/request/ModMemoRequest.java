/*
 * Mutable request bean pairing one leads id with a memo string; both start null, and the setters
 * store values unchecked.
 */
package com.ixtavan.shizi.dto.request;

public class ModMemoRequest{
	
	private Long leadsId; 
	
	private String memo;

	public Long getLeadsId() {
		return leadsId;
	}

	public void setLeadsId(Long leadsId) {
		this.leadsId = leadsId;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
