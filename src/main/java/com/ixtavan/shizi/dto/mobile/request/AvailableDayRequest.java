/*
 * Request that carries the caller's token and a leave type, with plain accessors; leaveType stays
 * 0 when it is never set.
 */
package com.ixtavan.shizi.dto.mobile.request;

public class AvailableDayRequest {
	private String authToken;
	private int leaveType;

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public int getLeaveType() {
		return leaveType;
	}

	public void setLeaveType(int leaveType) {
		this.leaveType = leaveType;
	}
}
