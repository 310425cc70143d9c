/*
 * Holds one leave request as plain Lombok data: the requester, the type and status codes, the
 * period, and the reason. It also carries the approval routing fields and the day counts as
 * floats.
 */
package com.ixtavan.shizi.po.mobile;

import java.util.Date;

import lombok.Data;

/**
 * A leave request, a row of yunying.leave.
 */
@Data
public class Leave {
	private long id;
	private String userId;
	private String userName;
	private int type;
	private int status;
	private Date startTime;
	private Date endTime;
	private String reason;
	private String workAgent;
	private String approveRule;
	private String currentApprover;
	private Date createTime;
	private float day;
	private float useLast;
	private String department;
}
