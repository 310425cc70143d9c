package com.ixtavan.shizi.po.mobile;

import lombok.Data;

/**
 * One change of a user's annual leave, a row of yunying.leave_annual_update.
 */
@Data
public class LeaveAnnualUpdate {
	private String userId;
	private float beforeDay;
	private float updateDay;
}
