/*
 * Holds one VIP purchase record. The accessors are written out by hand, so Lombok's @Data skips
 * generating them and adds only equals, hashCode and toString, which cover all seven instance
 * fields.
 */
package com.ixtavan.shizi.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class VipRecordDto implements Serializable {
	private static final long serialVersionUID = -4234990169392511830L;
	private Long id;
    private Date payTime;
    private String vipType;   
    /**
     * Boxed, so an unset day count reads as null, not zero.
     */
    private Integer vipDayCount;
    /**
     * Defaults to 0.0, so getPayMoney returns a non-null value on a fresh instance;
     * setPayMoney(null) replaces it with null.
     */
    private Double payMoney = 0.0;
    private String inviter;
    private String inviteCode;
   
	public Long getId() {
		return id;
	}
	public Date getPayTime() {
		return payTime;
	}
	public String getVipType() {
		return vipType;
	}
	public Integer getVipDayCount() {
		return vipDayCount;
	}
	public Double getPayMoney() {
		return payMoney;
	}
	public String getInviter() {
		return inviter;
	}
	public String getInviteCode() {
		return inviteCode;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setPayTime(Date payTime) {
		this.payTime = payTime;
	}
	public void setVipType(String vipType) {
		this.vipType = vipType;
	}
	public void setVipDayCount(Integer vipDayCount) {
		this.vipDayCount = vipDayCount;
	}
	public void setPayMoney(Double payMoney) {
		this.payMoney = payMoney;
	}
	public void setInviter(String inviter) {
		this.inviter = inviter;
	}
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
    
    
    
}
