package com.ixtavan.shizi.dto.mobile.request;

import com.ixtavan.shizi.dto.PageDto;

import lombok.Data;

/**
 * Asks for a page of approvals, local leaves (type 0), eHR ones, or both (type 8).
 */
@Data
public class ForwardGetApprovalListRequest {
	private String authToken;
	private String name;
	private Integer status;
	private Integer type;
	private PageDto pageDto;
}
