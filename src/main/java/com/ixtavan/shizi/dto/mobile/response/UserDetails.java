package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

/**
 * A user as eHR describes it: date is the entry date in epoch milliseconds, isProbationary 1 while
 * on probation.
 */
@Data
public class UserDetails {
	private String department;
	private int type;
	private int isProbationary;
	private long date;
}
