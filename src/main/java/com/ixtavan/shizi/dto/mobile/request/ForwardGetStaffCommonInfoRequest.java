/*
 * Asks for a staff member's common info by number, with the caller's token.
 */
package com.ixtavan.shizi.dto.mobile.request;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class ForwardGetStaffCommonInfoRequest {

	private String authToken;
	
	private long number;

}
