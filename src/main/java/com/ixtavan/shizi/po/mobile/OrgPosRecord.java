/*
 * JPA entity that maps one POS device record to table sz_org_pos_record in catalog yunying, with a
 * generated id and plain accessor pairs. Because @Id sits on getId, the provider uses property
 * access and reads and writes each field through its getter and setter rather than directly.
 * toString prints every field for logging.
 */
package com.ixtavan.shizi.po.mobile;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "sz_org_pos_record", catalog = "yunying")
public class OrgPosRecord {
	/**
	 * Stays null on a new instance until the provider assigns a value when the entity is
	 * persisted.
	 */
	private Long id;

	//pos no.
	private Integer noId;

	// 设备型号
	private String model;

	//供应商
	private String supplier;
	
	private Long orgId;
	
	private String posNumber;
	
	private Date createDate;
	
	//使用状态
	private Integer useStatus;
	
	private String userCity;
	
	private String deliveryWay;
	
	private Date recipientsDate;
	
	private String correspondingPicture;

	/**
	 * JPA needs this no-argument constructor to instantiate rows loaded from the table.
	 */
	public OrgPosRecord() {

	}

	@Id
	@GeneratedValue
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public Integer getNoId() {
		return noId;
	}

	public void setNoId(Integer noId) {
		this.noId = noId;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	public Integer getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(Integer useStatus) {
		this.useStatus = useStatus;
	}

	public String getCorrespondingPicture() {
		return correspondingPicture;
	}

	public void setCorrespondingPicture(String correspondingPicture) {
		this.correspondingPicture = correspondingPicture;
	}

	public String getUserCity() {
		return userCity;
	}

	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}

	public String getDeliveryWay() {
		return deliveryWay;
	}

	public void setDeliveryWay(String deliveryWay) {
		this.deliveryWay = deliveryWay;
	}

	public Date getRecipientsDate() {
		return recipientsDate;
	}

	public void setRecipientsDate(Date recipientsDate) {
		this.recipientsDate = recipientsDate;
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

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * There is no equals or hashCode override, so two instances for the same row compare unequal
	 * unless they are the same object.
	 */
	@Override
	public String toString() {
		return "OrgPosRecord [id=" + id + ", noId=" + noId + ", model=" + model + ", supplier=" + supplier + ", orgId="
				+ orgId + ", posNumber=" + posNumber + ", createDate=" + createDate + ", useStatus=" + useStatus
				+ ", userCity=" + userCity + ", deliveryWay=" + deliveryWay + ", recipientsDate=" + recipientsDate
				+ ", correspondingPicture=" + correspondingPicture + "]";
	}
	
}
