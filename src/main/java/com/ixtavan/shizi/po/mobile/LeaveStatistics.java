/*
 * Leave totals for one user and month, held as Year/Month field pairs per leave kind plus a detail
 * string; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.ixtavan.shizi.po.mobile;

import lombok.Data;

@Data
public class LeaveStatistics {
	private Long id;
	private String username;
	private String month;
	/**
	 * Boxed Double fields start as null rather than 0.0, so callers must null-check them before
	 * doing arithmetic.
	 */
	private Double affairYear;
	private Double affairMonth;
	private Double sickYear;
	private Double sickMonth;
	private Double annualYear;
	private Double annualMonth;
	private Double advanceDay;
	private Double marryYear;
	private Double marryMonth;
	private Double bornYear;
	private Double bornMonth;
	private Double abortionYear;
	private Double abortionMonth;
	private Double checkYear;
	private Double checkMonth;
	private Double paternityYear;
	private Double paternityMonth;
	private Double funeralYear;
	private Double funeralMonth;
	private Double workOutYear;
	private Double workOutMonth;
	private String detail;
}
