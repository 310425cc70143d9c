/*
 * Request for one leave record by id, with the caller's token; toString is built by reflection
 * over the fields.
 */
package com.ixtavan.shizi.dto.mobile.request;

import lombok.Data;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

@Data
public class LeaveDetailRequest {
	private String authToken;

	private long leaveId;

	@Override
	public String toString() {
		return ReflectionToStringBuilder.toString(this);
	}

}
