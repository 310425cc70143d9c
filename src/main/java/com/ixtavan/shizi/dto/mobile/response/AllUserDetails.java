package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

/**
 * A staff member as eHR lists them: date is the entry date in epoch milliseconds, type 1 a
 * regular employee, isProbationary 1 while on probation.
 */
@Data
public class AllUserDetails {
	private String userId;
	private int type;
	private int isProbationary;
	private long date;
}
