/*
 * Fills in the follower name on mobile customer cards. It fetches the accounts for a set of
 * open-role uids from the account facade, indexes them by uid, and copies each account's display
 * name onto the cards with a matching uid.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.client.api.facade.AccountApiFacade;
import com.ixtavan.shizi.dto.mobile.response.CustomerCard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class ShiziCustomerAbstract {
	
	@Autowired
	private AccountApiFacade accountApiFacade;
	private final Logger logger = LoggerFactory.getLogger(ShiziCustomerAbstract.class);
	
	protected void setFollowerForCustomer(List<CustomerCard> customerList, Set<Integer> openRoleUids) {
		// A null or empty uid set returns before any remote call, so the cards are left untouched.
		if (openRoleUids == null || openRoleUids.size() < 1) {
			return;
		}
		
		List<AccountDto> accounts = accountApiFacade.getAccountsByOpenRoleUids(openRoleUids);
		if (accounts != null) {
			Map<Integer, AccountDto> map = new HashMap<Integer, AccountDto>();
			for (AccountDto accountDto : accounts) {
				// Keyed by the current role's uid; when two accounts share a uid, the later one in
				// the list wins.
				map.put(accountDto.getCurrentRole().getOpenRoleUid(), accountDto);
			}
			for (CustomerCard customer : customerList) {
				// Cards with no matching account keep whatever follower name they already had.
				if (map.get(customer.getOpenRoleUid()) != null) {
					customer.setFollowerName(map.get(customer.getOpenRoleUid()).getDisplayName());
				}
			}
		}
		
	}

}
