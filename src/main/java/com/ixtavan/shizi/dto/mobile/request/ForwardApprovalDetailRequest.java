/*
 * Request for one approval's detail by id, carrying the caller's token.
 */
package com.ixtavan.shizi.dto.mobile.request;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class ForwardApprovalDetailRequest {

	private String authToken;

	private long id;
	
}
