/*
 * Holds a leave approval outcome as a status code and a version, with a hand-written toString.
 */
package com.ixtavan.shizi.dto.mobile;

import lombok.Data;

@Data
public class LeaveApproveResult {

	private int approveStatus;
	private int version;

	@Override
	public String toString() {
		return "LeaveApproveResult{" +
			 "approveStatus=" + approveStatus +
			 ", version=" + version +
			 '}';
	}
}
