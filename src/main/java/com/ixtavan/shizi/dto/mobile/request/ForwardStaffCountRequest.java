/*
 * Request carrying the caller's token and a structure value, with Lombok accessors.
 */
package com.ixtavan.shizi.dto.mobile.request;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class ForwardStaffCountRequest {

	private String authToken;

	private int structure;

}
