package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.mobile.DmUser;

/**
 * Extends CommonDao over DmUser with a single-user lookup by a mobile string.
 */
public interface DmUserDao extends CommonDao<DmUser, Long> {
	
	DmUser getUserByMobile(String mobile);
    
}
