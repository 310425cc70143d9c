/*
 * One leave of a user: its length in days, start and end as longs, and a type code with its text.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

@Data
public class GetLeaveInfoResponse {
	private String userId;
	private float day;
	private long startDate;
	private long endDate;
	private int type;
	private String typeDesc;
}
