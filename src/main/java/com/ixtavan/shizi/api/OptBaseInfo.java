/*
 * Read and write accessors for an operator's int id, nickname and name.
 */
package com.ixtavan.shizi.api;

public interface OptBaseInfo {
	int getId();

	void setId(int id);

	String getNickName();

	void setNickName(String nickName);

	String getName();

	void setName(String name);
}
