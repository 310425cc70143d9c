/*
 * Holds the customer id, stage and type shared by the mobile request classes that extend it.
 * @MappedSuperclass lets JPA entity subclasses inherit these fields as mapped state.
 */
package com.ixtavan.shizi.dto.mobile.request;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class Identity {
	private Long customerId;
	private Integer customerStage;
	private Integer customerType;
	
	public Long getCustomerId() {
		return customerId;
	}
	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}
	public Integer getCustomerStage() {
		return customerStage;
	}
	public void setCustomerStage(Integer customerStage) {
		this.customerStage = customerStage;
	}
	public Integer getCustomerType() {
		return customerType;
	}
	public void setCustomerType(Integer customerType) {
		this.customerType = customerType;
	}
	
	/**
	 * AddressRequest, CustomerOpRequest and TeacherRequest declare no constructor, so they call
	 * this one implicitly; removing it stops them compiling.
	 */
	public Identity() {
	}
	
	public Identity(Long customerId, Integer customerStage, Integer customerType) {
		this.customerId = customerId;
		this.customerStage = customerStage;
		this.customerType = customerType;
	}
}
