/*
 * Pairs a login time with a detail message, which callers either set directly or build through the
 * overloads for the two activation-failure cases.
 */
package com.ixtavan.shizi.dto;

import java.io.Serializable;
import java.util.Date;

public class UserLoginLogDto implements Serializable {

	private static final long serialVersionUID = -8674564353656183891L;
	private Date loginTime;
	private String detail;
	public Date getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	/**
	 * Concatenates the account ID into the message; ID 42 yields "(ID:42)", and a null ID yields
	 * "(ID:null)".
	 */
	public void setDetail(Long number) {
		this.detail = "登录设备已被账号(ID:"+number+")占用，无法再次激活APP";
	}
	public void setDetail() {
		this.detail = "登录设备未被占用，但是登录时账号未生效，无法完成APP激活";
	}

}
