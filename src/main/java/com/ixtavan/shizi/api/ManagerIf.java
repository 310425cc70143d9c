/*
 * Read and write accessors for a manager record: int id and parent id, name, mobile, tag, nickname
 * and display name strings, and type and system type as Integer, which may be null.
 */
package com.ixtavan.shizi.api;

public interface ManagerIf {
	int getId();

	void setId(final int paramInt);

	int getParentId();

	void setParentId(final int paramInt);

	String getName();

	void setName(final String paramString);

	String getMobile();

	void setMobile(final String paramString);

	String getTag();

	void setTag(final String paramString);

	String getNickName();

	void setNickName(final String paramString);

	String getDisplayName();

	void setDisplayName(final String paramString);

	Integer getType();

	void setType(final Integer type);

	Integer getSystemType();

	void setSystemType(final Integer type);
	
	
}
