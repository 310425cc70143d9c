/*
 * Mutable request bean holding a leads id, a boxed Integer quit reason, free-text quit content,
 * and province and city strings. No setter checks its input and no field has a default, so each
 * value stays null until it is set.
 */
package com.ixtavan.shizi.dto.request;

public class DelSellClueRequest{
	
	private Long leadsId;
	
	/**
	 * Boxed Integer, so a missing reason reads as null rather than zero.
	 */
	private Integer quitReason;
	
	private String quitContent;
	
	private String province;
	
	private String city;

	public Long getLeadsId() {
		return leadsId;
	}

	public void setLeadsId(Long leadsId) {
		this.leadsId = leadsId;
	}

	public Integer getQuitReason() {
		return quitReason;
	}

	public void setQuitReason(Integer quitReason) {
		this.quitReason = quitReason;
	}

	public String getQuitContent() {
		return quitContent;
	}

	public void setQuitContent(String quitContent) {
		this.quitContent = quitContent;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
	
	
}
