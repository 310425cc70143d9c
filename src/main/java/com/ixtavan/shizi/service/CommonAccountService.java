/*
 * Declares account lookups that return AccountDto by user id, open-role uid, login name or account
 * id. It also declares sub-user listings and a check on a user name and password.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.shizi.dto.PageDto;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface CommonAccountService {
	
	public AccountDto getUserInfoByUserid(Long userId);

	public AccountDto getUserByOpenRoleUid(Integer uid);

	/**
	 * The result is a Map keyed by Integer uid. onlyEnabled is passed along with the uid
	 * collection.
	 */
	public Map<Integer, AccountDto> getAccountsByOpenRoleUids(
			Collection<Integer> uids, boolean onlyEnabled);
	
	public List<AccountDto> getAllSubUserByOpenUid(Integer ParId);

	/**
	 * Combines account id, role type, name, login name, granularity and two flags (direct
	 * subordinates only, on duty only) with a PageDto for paging.
	 */
	public List<AccountDto> getAllSubUserByQuery(int accountId, int roleType,
			String name, String loginName, int granularity,
			boolean onlyDirectSub, boolean onlyOnDuty, PageDto page);

	public Boolean isValidUser(String userName, String password);

	public AccountDto getUserByName(String loginName);
	
	public AccountDto getUserByAccountId(int accountId);
}
