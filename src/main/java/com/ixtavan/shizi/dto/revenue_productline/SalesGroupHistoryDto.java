/*
 * Copies one SalesGroupRecord into a flat history row of operation time, operator, target,
 * operation type and before/after values; Lombok's @Data generates the accessors.
 */
package com.ixtavan.shizi.dto.revenue_productline;

import com.ixtavan.shizi.po.productline.SalesGroupRecord;

import java.util.Date;

import lombok.Data;

@Data
public class SalesGroupHistoryDto {
	private Date opTime;
	//操作人
	private String opName;
	//操作对象（销售型座席）
	private String object;
	
	private Integer opType;
	
	private String beforeModify;
	
	private String afterModify;

	public SalesGroupHistoryDto() {
	}

	public SalesGroupHistoryDto(SalesGroupRecord sgr) {
		this.opTime = sgr.getOpTime();
		this.opName = sgr.getOpName();
		// The target joins seq id and seq name with a pipe, for example 7 and "A" give "7|A".
		this.object = sgr.getSeqId() + "|" + sgr.getSeqName();
		this.opType = sgr.getOpType();
		
		this.beforeModify = sgr.getBeforeModify();
		this.afterModify = sgr.getAfterModify();
	}

	
}
