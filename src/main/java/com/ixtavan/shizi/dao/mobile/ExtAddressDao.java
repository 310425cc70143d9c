/*
 * Extends CommonDao for ExtAddress records with three more operations: listing by organization id
 * and an int type, a paged query around a latitude and longitude, and an update that takes only an
 * organization id.
 */
package com.ixtavan.shizi.dao.mobile;

import com.ixtavan.shizi.dao.CommonDao;
import com.ixtavan.shizi.po.mobile.ExtAddress;

import java.util.List;

public interface ExtAddressDao extends CommonDao<ExtAddress, Long> {
	
	public List<ExtAddress> selectExtAddressList(Long orgId , int type);
	
	public List<ExtAddress> selectAroundExtAddress(double lat,double lon,int offset,int start,int limit);
	
	public void updateAllAddressIsNotHeader(Long orgId);
}
