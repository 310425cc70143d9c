/*
 * Declares a yes-or-no existence check for a sub open role id.
 */
package com.ixtavan.shizi.service.mobile;

public interface UserManagerMapService {
	
	boolean isExists(Long subOpenRole);
}
