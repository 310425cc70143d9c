/*
 * Request carrying the caller's token and a social security city code.
 */
package com.ixtavan.shizi.dto.mobile.request;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class ForwardSocialSecurityCityListRequest {
	private String authToken;
	private int socialSecurityCity;

}
