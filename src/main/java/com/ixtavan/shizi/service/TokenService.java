package com.ixtavan.shizi.service;

import com.ixtavan.shizi.po.services.Token;

/**
 * Tokens are looked up by appId. Neither method declares checked exceptions.
 */
public interface TokenService {

	/**
	 * 根据appId获取token
	 * @param appId
	 * @return
	 */
	public Token getByAppId(String appId);
	
	/**
	 * 立即加载最新的token
	 */
	public void loadNew();
}
