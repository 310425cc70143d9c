/*
 * Mutable holder for one trade order: an id, a status, a pay amount kept as text, free trade info,
 * a pay time and a platform trade number. Every field starts null and changes only through its
 * setter; toString prints all six.
 */
package com.ixtavan.shizi.po.mobile;

import java.sql.Timestamp;

public class TradeOrderInfo {

	private Long id;
	private Integer status;
	/**
	 * Kept as text, like the POS record's amount, so values pass through unchanged and must be
	 * parsed before any arithmetic.
	 */
	private String payMoney;
	private String tradeInfo;
	private Timestamp payTime;
	private Long platformTradeNo;
	
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getPlatformTradeNo() {
		return platformTradeNo;
	}
	public void setPlatformTradeNo(Long platformTradeNo) {
		this.platformTradeNo = platformTradeNo;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getPayMoney() {
		return payMoney;
	}
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}
	public String getTradeInfo() {
		return tradeInfo;
	}
	public void setTradeInfo(String tradeInfo) {
		this.tradeInfo = tradeInfo;
	}
	public Timestamp getPayTime() {
		return payTime;
	}
	public void setPayTime(Timestamp payTime) {
		this.payTime = payTime;
	}
	@Override
	public String toString() {
		return "TradeOrderInfo [id=" + id + ", status=" + status
				+ ", payMoney=" + payMoney + ", tradeInfo=" + tradeInfo
				+ ", payTime=" + payTime + ", platformTradeNo="
				+ platformTradeNo + "]";
	}
	
	
}
