/*
 * Holds one logged change to a group's member list, with who made it and when, plus a completeness
 * check before insertion.
 */
package com.ixtavan.shizi.po.productline;

import java.util.Date;

import lombok.Data;

@Data
public class SalesGroupRecord {

	private Integer id;
	private Integer seqId;
	private String seqName;
	private Date opTime;// 操作时间
	private Integer opId;// 操作人id
	private String opName;// 操作人name
	private Integer opType;// 操作类型
	private String beforeModify;// 修改之前的组员信息
	private String afterModify;// 修改之后的组员信息

	/**
	 * Returns true if any field other than id is null.
	 */
	public boolean isNotValidToInsert() {
		return null == seqId || null == seqName || null == opTime || null == opId || null == opName || null == opType
				|| null == beforeModify || null == afterModify;
	}

}
