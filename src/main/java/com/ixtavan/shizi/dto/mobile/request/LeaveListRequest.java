/*
 * Serializable, paged request for leave records, filtered by time, status and leave type codes;
 * Lombok writes the accessors.
 */
package com.ixtavan.shizi.dto.mobile.request;

import com.ixtavan.shizi.dto.PageDto;

import java.io.Serializable;

import lombok.Data;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

@Data
public class LeaveListRequest implements Serializable {
	private static final long serialVersionUID = 3221036165684029779L;

	private String authToken;

	private int timeType;

	private int statusType;

	private int leaveType;

	private PageDto pageDto;

	/**
	 * Reflection lists each instance field by name and value, the token included.
	 */
	@Override
	public String toString() {
		return ReflectionToStringBuilder.toString(this);
	}
}
