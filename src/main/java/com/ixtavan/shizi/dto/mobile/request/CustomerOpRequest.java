/*
 * Customer identity from Identity plus one nullable target user id for an operation.
 */
package com.ixtavan.shizi.dto.mobile.request;

public class CustomerOpRequest extends Identity {
	private Integer targetUid;	// 指派给的用户的Id

	public Integer getTargetUid() {
		return targetUid;
	}

	public void setTargetUid(Integer targetUid) {
		this.targetUid = targetUid;
	}
}
