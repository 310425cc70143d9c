package com.ixtavan.shizi.enums;

public enum VerifyStatus {

	UNKNOWN(-1, "未知"),
	AUDIT(0, "待审核"),
	PASS(1, "已通过"),
	FAIL(2, "已拒绝"),
	INIT(4, "待提交"),
	UNSIGN(5, "待签约"),

	;

	private int status;
	private String desc;

	private VerifyStatus(int status, String desc) {
		this.status = status;
		this.desc = desc;
	}

	public int getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}
	
	/**
	 * Overloads the built-in valueOf(String) and looks up by the status field.
	 */
	public static VerifyStatus valueOf(Integer code){
		// Null or unmatched codes fall back to UNKNOWN instead of throwing.
		if(code == null){
			return UNKNOWN;
		}
		
		return fromStatus(code);
	}

	/**
	 * Matches on the status field, so fromStatus(4) gives INIT; unmatched values give UNKNOWN.
	 */
	public static VerifyStatus fromStatus(int status){
		for(VerifyStatus type : values()){
			if(type.getStatus() == status){
				return type;
			}
		}

		return UNKNOWN;
	}

}
