/*
 * Mutable record of one POS trade: an id, a transaction id and date, the POS number, a status, a
 * pay amount kept as text, and role and organization ids. Each field is read and written only
 * through its plain getter and setter, and toString prints all eight fields.
 */
package com.ixtavan.shizi.po.mobile;

import java.sql.Timestamp;

public class POSTradingRecord {
	private Long id;
	private  Long transtactionId;
	/**
	 * Unlike the other fields, openRoleId and orgId start at -1 rather than null, so a record
	 * whose setters were never called still reports -1 for both.
	 */
	private Integer openRoleId=-1 ;
	private Long orgId =-1l;
	private String posNumber;
	private Timestamp transtactionDate;
	private Integer status;
	
	/**
	 * The amount stays a String, so nothing here parses or rounds it; callers must convert it
	 * before doing arithmetic.
	 */
	private String payMoney;
	
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getPayMoney() {
		return payMoney;
	}
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}
	
	public Long getTranstactionId() {
		return transtactionId;
	}
	public void setTranstactionId(Long transtactionId) {
		this.transtactionId = transtactionId;
	}
	public Integer getOpenRoleId() {
		return openRoleId;
	}
	public void setOpenRoleId(Integer openRoleId) {
		this.openRoleId = openRoleId;
	}
	public Long getOrgId() {
		return orgId;
	}
	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}
	public String getPosNumber() {
		return posNumber;
	}
	public void setPosNumber(String posNumber) {
		this.posNumber = posNumber;
	}
	public Timestamp getTranstactionDate() {
		return transtactionDate;
	}
	public void setTranstactionDate(Timestamp transtactionDate) {
		this.transtactionDate = transtactionDate;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	@Override
	public String toString() {
		return "POSTradingRecord [id=" + id + ", transtactionId="
				+ transtactionId + ", openRoleId=" + openRoleId + ", orgId="
				+ orgId + ", posNumber=" + posNumber + ", transtactionDate="
				+ transtactionDate + ", status=" + status + ", payMoney="
				+ payMoney + "]";
	}
	
	
	
	
	
	
}
