/*
 * Request payload for editing a salesperson daily report. callSuper = true makes equality and
 * hashing include the fields inherited from Request.
 */
package com.ixtavan.shizi.dto.daily;

import com.ixtavan.shizi.dto.request.Request;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@Data
@ToString
public class SalespersonDailyEditorDto extends Request {
	private Long id;
	private List<Integer> cc;
	private Date followUpDate;
	private Integer businessUnit;
	private String unfinishedReason;
	private String todaySummary;
	private String tomorrowPlan;
}
