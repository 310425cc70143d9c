/*
 * Extends CommonDao over DmOrgAccount with Long keys, adding one lookup of a single account by a
 * mobile string.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.mobile.DmOrgAccount;

public interface DmOrgAccountDao extends CommonDao<DmOrgAccount, Long> {
	
	DmOrgAccount getAccountByMobile(String mobile);
	
}
