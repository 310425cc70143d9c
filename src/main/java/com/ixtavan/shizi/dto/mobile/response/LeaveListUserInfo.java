/*
 * One row of a leave list: id, days, start and end times, and status and type each paired with a
 * text description.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

@Data
public class LeaveListUserInfo {
	private long id;
	private float day;
	private int status;
	private String statusDesc;
	private long startTime;
	private long endTime;
	private int type;
	private String typeDesc;
}
