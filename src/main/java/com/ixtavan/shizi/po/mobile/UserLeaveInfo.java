package com.ixtavan.shizi.po.mobile;

import java.util.Date;

import lombok.Data;

/**
 * A user's leave balance, a row of yunying.user_leave_info.
 */
@Data
public class UserLeaveInfo {
	private long id;
	private String userId;
	private int type;
	private Date expiredTime;
	private float curUsedDay;
	private float remainDay;
	private float expiredDay;
}
