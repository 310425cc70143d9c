/*
 * Answers with a boolean whether a user id is present.
 */
package com.ixtavan.shizi.dao.mobile;

public interface UserManagerMapDao {

	public boolean isExists(Long userId);
}
