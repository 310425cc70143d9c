package com.ixtavan.shizi.dto.mobile.response;

import java.util.List;

import lombok.Data;

/**
 * eHR's answer to getUserDetails.
 */
@Data
public class UserDetailsResponse {
	private List<UserDetails> data;
}
