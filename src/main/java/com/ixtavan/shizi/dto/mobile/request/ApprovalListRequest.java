/*
 * A paged query for approvals, filtered by type, status and name and carrying the caller's token;
 * Lombok generates the accessors and toString.
 */
package com.ixtavan.shizi.dto.mobile.request;

import com.ixtavan.shizi.dto.PageDto;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class ApprovalListRequest implements Serializable {

	private static final long serialVersionUID = 8814335142704721291L;
	
	private String authToken;

	private int approvalType;

	private int approvalStatus;

	private String name;

	private PageDto pageDto;
	
}
