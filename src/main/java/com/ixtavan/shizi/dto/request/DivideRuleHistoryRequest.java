/*
 * Lombok @Data generates accessors, equals, hashCode and toString for these three fields.
 */
package com.ixtavan.shizi.dto.request;

import com.ixtavan.shizi.dto.PageDto;

import lombok.Data;

@Data
public class DivideRuleHistoryRequest {
	
	private Integer seqId;
	
	private Integer subId;

	private PageDto pageDto;
}
