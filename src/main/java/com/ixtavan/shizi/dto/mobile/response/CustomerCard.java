/*
 * Serializable customer card for mobile list responses. It adds to BaseCard the customer id,
 * subject name, status, last operation text and time, address text, contacts, remaining days,
 * leader name and phone, and a VIP type. toString prints these fields under the label
 * CustomerCardResponse.
 */
package com.ixtavan.shizi.dto.mobile.response;

import java.io.Serializable;
import java.util.List;

public class CustomerCard extends BaseCard implements Serializable {
	/**
	 * Fixed stream version id; changing it makes cards serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 9093743704323348608L;
	
	private Long id;
	private String subjectName;
	private Integer status;
	private String lastOptInfo;
	private Long lastOptDate;
	
	private String addressStr;
	/**
	 * setContacts keeps the caller's list reference rather than copying it. Serializing a card
	 * works only if every ContactWay element is serializable as well.
	 */
	private List<ContactWay> contacts;
	/**
	 * Primitive int, so a card that never sets it reads 0 days rather than null.
	 */
	private int leftTime; // 单位：天
	
	private String leaderName;
    private String leaderPhone;
    private Integer vipType;
	
	public String getAddressStr() {
		return addressStr;
	}
	public void setAddressStr(String addressStr) {
		this.addressStr = addressStr;
	}
    public String getLeaderName() {
        return leaderName;
    }
    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }
    public String getLeaderPhone() {
        return leaderPhone;
    }
    public void setLeaderPhone(String leaderPhone) {
        this.leaderPhone = leaderPhone;
    }
    public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getLastOptInfo() {
		return lastOptInfo;
	}
	public void setLastOptInfo(String lastOptInfo) {
		this.lastOptInfo = lastOptInfo;
	}
	public Long getLastOptDate() {
		return lastOptDate;
	}
	public void setLastOptDate(Long lastOptDate) {
		this.lastOptDate = lastOptDate;
	}
	public List<ContactWay> getContacts() {
		return contacts;
	}
	public void setContacts(List<ContactWay> contacts) {
		this.contacts = contacts;
	}
	public int getLeftTime() {
		return leftTime;
	}
	public void setLeftTime(int leftTime) {
		this.leftTime = leftTime;
	}
	
	@Override
	public String toString() {
		return "CustomerCardResponse{" +
				"id=" + id +
				", subjectName='" + subjectName + '\'' +
				", status=" + status +
				", lastOptInfo='" + lastOptInfo + '\'' +
				", lastOptDate=" + lastOptDate +
				", addressStr='" + addressStr + '\'' +
				", contacts=" + contacts +
				", leftTime=" + leftTime +
				", leaderName='" + leaderName + '\'' +
				", leaderPhone='" + leaderPhone + '\'' +
				'}';
	}
    public Integer getVipType() {
        return vipType;
    }
    public void setVipType(Integer vipType) {
        this.vipType = vipType;
    }
	
	
}
