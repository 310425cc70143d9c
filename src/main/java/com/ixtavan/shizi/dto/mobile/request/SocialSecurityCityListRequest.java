/*
 * Lombok @Data request class with no fields, so it carries no parameters.
 */
package com.ixtavan.shizi.dto.mobile.request;

import lombok.Data;

@Data
public class SocialSecurityCityListRequest {


}
