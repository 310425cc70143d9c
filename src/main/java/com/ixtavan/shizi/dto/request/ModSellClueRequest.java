/*
 * Request bean for acting on a batch of leads: an array of leads ids, an operation type, an open
 * role uid, a nickname and a display name. It has plain accessors and does no checks.
 */
package com.ixtavan.shizi.dto.request;

public class ModSellClueRequest {
	
	/**
	 * The array is stored and returned by reference, not copied, so a change made through either
	 * side is shared.
	 */
	private Long[] leadsId;
	
	/**
	 * Primitive int, so optType defaults to 0 when never set, while the boxed fields start null.
	 */
	private int optType;
	
	private Integer openRoleUid;
	
	private String nickName;
	
	private String displayName;
	
	public Long[] getLeadsId() {
		return leadsId;
	}

	public void setLeadsId(Long[] leadsId) {
		this.leadsId = leadsId;
	}

	public int getOptType() {
		return optType;
	}

	public void setOptType(int optType) {
		this.optType = optType;
	}

	public Integer getOpenRoleUid() {
		return openRoleUid;
	}

	public void setOpenRoleUid(Integer openRoleUid) {
		this.openRoleUid = openRoleUid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
}
