package com.ixtavan.shizi.dto.mobile.request;

import lombok.Data;

/**
 * A user's approved leaves between two times in epoch milliseconds.
 */
@Data
public class GetLeaveInfoRequest {
	private String userId;
	private long startTime;
	private long endTime;
}
