package com.ixtavan.shizi.dto.mobile.response;

import java.util.List;

import lombok.Data;

/**
 * eHR's answer to getAllUserDetails.
 */
@Data
public class AllUserDetailsResponse {
	private List<AllUserDetails> data;
}
