/*
 * Pairs two accounts for display: the account whose role is shown and the account of that role's
 * person in charge. It is serializable with plain accessors.
 */
package com.ixtavan.shizi.dto.manager;

import com.ixtavan.cas.ac.dto.AccountDto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ViewRoleInfoDto implements Serializable{
	private static final long serialVersionUID = 5289931204881610273L;
	/**
	 * 展示的角色信息
	 */
	private AccountDto srcManager;
	
	/**
	 * 展示角色的负责人信息 
	 */
	private AccountDto destManager;

	public AccountDto getSrcManager() {
		return srcManager;
	}

	public AccountDto getDestManager() {
		return destManager;
	}

	public void setSrcManager(AccountDto srcManager) {
		this.srcManager = srcManager;
	}

	public void setDestManager(AccountDto destManager) {
		this.destManager = destManager;
	}
}
