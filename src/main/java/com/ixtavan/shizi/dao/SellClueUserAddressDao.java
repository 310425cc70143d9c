/*
 * Declares DmUserAddress reads by uid, by a set of user ids or by id, plus merge and delete of one
 * address.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.mobile.DmUserAddress;

import java.util.List;
import java.util.Set;

public interface SellClueUserAddressDao{

	List<DmUserAddress> getAddressListByUid(long uid);
	
	List<DmUserAddress> getByUserIds(Set<Long> userIds);
	
	DmUserAddress getById(Long id);
	
	void merge(DmUserAddress dmUserAddress);

	void del(DmUserAddress dmUserAddress);

}
