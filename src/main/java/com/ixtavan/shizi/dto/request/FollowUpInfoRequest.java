/*
 * Holds one nullable lead id for a request, with only a getter and a setter.
 */
package com.ixtavan.shizi.dto.request;

public class FollowUpInfoRequest {
	private Long leadsId;

	public Long getLeadsId() {
		return leadsId;
	}

	public void setLeadsId(Long leadsId) {
		this.leadsId = leadsId;
	}
}
