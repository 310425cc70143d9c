package com.ixtavan.shizi.dto.mobile.request;

import lombok.Data;

/**
 * An approver's answer on a leave: approvalStatus 2 agrees, 3 refuses.
 */
@Data
public class ApproveResultRequest {
	private String authToken;
	private long leaveId;
	private int approvalStatus;
	private String remark;
}
