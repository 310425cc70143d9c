/*
 * Leave detail for display: type and day count come as text, the times as longs, attachments as
 * strings, plus a list of ApprovalProcess steps.
 */
package com.ixtavan.shizi.dto.mobile.response;

import java.util.List;

import lombok.Data;

@Data
public class LeaveDetailResponse {
	private String name;
	private String department;
	private String type;
	private long startTime;
	private long endTime;
	private String day;
	private String reason;
	private String workAgent;
	private List<String> attachment;
	private List<ApprovalProcess> approvalProcess;
}
