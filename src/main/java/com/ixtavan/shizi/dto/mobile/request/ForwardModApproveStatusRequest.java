package com.ixtavan.shizi.dto.mobile.request;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * A batch of approval answers handed on to eHR as they came.
 */
@Data
public class ForwardModApproveStatusRequest {
	private String authToken;
	private List<Map<String, Object>> approveList;
}
