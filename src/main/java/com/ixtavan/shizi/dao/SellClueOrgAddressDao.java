/*
 * Looks up organization addresses by one oid or by many org ids, and clears the header flag on one
 * oid's addresses.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.mobile.DmOrgAddress;

import java.util.Collection;
import java.util.List;

public interface SellClueOrgAddressDao extends CommonDao<DmOrgAddress, Long>{

	List<DmOrgAddress> getMobileOrgAddressList(Long oid);
	
	void updateAllAdressIsNotHeader(Long oid);

	List<DmOrgAddress> getByOrgIds(Collection<Long> orgIds);

}
