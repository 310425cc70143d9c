package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

/**
 * One superior of a user, as eHR sends it; type 4 is the user's HR.
 */
@Data
public class UserSuperPoint {
	private String userId;
	private String name;
	private String department;
	private int type;
}
