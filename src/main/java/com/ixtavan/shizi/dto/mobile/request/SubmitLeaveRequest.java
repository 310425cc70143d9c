package com.ixtavan.shizi.dto.mobile.request;

import java.util.List;

import lombok.Data;

/**
 * A new leave request; times are epoch milliseconds.
 */
@Data
public class SubmitLeaveRequest {
	private String authToken;
	private int type;
	private long startTime;
	private long endTime;
	private float day;
	private String reason;
	private String workAgent;
	private List<Long> attachmentId;
}
