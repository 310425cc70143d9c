/*
 * Tags for operate-column handling; "canOperate" also appears as a literal in
 * TransferApprovalItemDto.
 */
package com.ixtavan.shizi.enums;

public enum DealTemplate {
	CAN_OP("canOperate"),
	NO_OP("onlyShow"),
	;
	
	private String tag;
	
	private DealTemplate(String tag) {
		this.tag = tag;
	}

	
	public String getTag() {
		return tag;
	}
}
