package com.ixtavan.shizi.po.mobile;

import java.util.Date;

import lombok.Data;

/**
 * One approver's step on a leave request, a row of yunying.approval_details.
 */
@Data
public class ApprovalDetails {
	private long leaveId;
	private String userId;
	private String userName;
	private int approvalStatus;
	private int leaveStatus;
	private String suggestion;
	private Date updateTime;
}
