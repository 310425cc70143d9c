/*
 * Read and write accessors for a teacher's long id, mobile and name.
 */
package com.ixtavan.shizi.api;

public interface TeacherBaseInfo {
	long getId();

	void setId(long id);

	String getMobile();

	void setMobile(String mobile);

	String getName();

	void setName(String name);
}
