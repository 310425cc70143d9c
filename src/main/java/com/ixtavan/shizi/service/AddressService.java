/*
 * Declares address operations: updating user and organization addresses, listing all organization
 * addresses, and querying AddressInfo around a coordinate. It also returns a string derived from a
 * latitude and longitude.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.po.AddressInfo;
import com.ixtavan.shizi.po.mobile.DmOrgAddress;
import com.ixtavan.shizi.po.mobile.DmUserAddress;

import java.util.List;

public interface AddressService {

	public void updateUserAddr(DmUserAddress address);

	public List<DmOrgAddress> getOrgAll();

	public void updateOrgAddr(DmOrgAddress address);

	/**
	 * ignoreSelf is a boolean flag passed along with the coordinates, offset and limit.
	 */
	public List<AddressInfo> queryAddressInfoList(double lat, double lon, int offset, int limit, boolean ignoreSelf);
	
	public String getGeoHashString(String latitude, String longitude);

}
