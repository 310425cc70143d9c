/*
 * Loads Token records all at once, only those updated after a given time, or one by appid.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.services.Token;

import java.util.Collection;
import java.util.Date;

public interface TokenDao {
	public Collection<Token> getAll();
	
	public Collection<Token> getUpdatedAfter(Date updateTime);
	
	public Token getByAppId(String appid);
}
