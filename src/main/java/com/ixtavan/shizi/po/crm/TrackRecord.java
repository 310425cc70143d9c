/*
 * Serializable track record whose accessors, equals, hashCode and toString come from Lombok's
 * @Data; it can carry a nested follow-up, system or lead record.
 */
package com.ixtavan.shizi.po.crm;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class TrackRecord implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable across builds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 6229271154282661791L;

	private Long id;

	private String details;

	private Integer opType;

	private Long relatedOpId;

	private Long oceanCustomerId;

	private Date createTime;

	private Integer lastTransferOutMid;

	private Integer lastTransferInMid;

	private Integer mid;

	/** 跟进记录 */
	private FollowUpRecord followUpRecord;

	/** 系统记录 */
	private SystemRecord systemRecord;

	/** 线索记录 */
	private Lead leadRecord;
}
