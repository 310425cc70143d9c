/*
 * Serializable record of one customer's place in an ocean; Lombok @Data generates its getters,
 * setters, equals, hashCode and toString from the fields below.
 */
package com.ixtavan.shizi.po.crm;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class OceanCustomer implements Serializable{
	/**
	 * Fixed stream id, so Java serialization compares this value instead of one computed from the
	 * class shape.
	 */
	private static final long serialVersionUID = 6913958064262774748L;
	
	private Long id;
	private Long customerId;
	private Date createTime;
	private Date updateTime;
	private String oceanName;
	private Integer oceanType;
	private Integer mid;
	private Integer m1id;
	private Integer m2id;
	private Integer mType;
	private Integer businessUnit;
	private Integer followUpStatus;
	private Date lastTransferToPublicOceanTime;
	private Date lastFollowUpTime;
	private Date lastTransferToPrivateOceanTime;
	private Integer lastTransferOutMid;
	private Integer lastTransferInMid;
	private Date lastTransferTime;
}
