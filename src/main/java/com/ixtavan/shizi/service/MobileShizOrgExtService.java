/*
 * Declares the same four signatures as MobileShizOrgExtDao: lookup by organization id, search by
 * key, organization-id query from a GetSellClueRequest, and batch lookup by ids.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.request.GetSellClueRequest;
import com.ixtavan.shizi.po.mobile.ExtOrgInfo;

import java.util.List;
import java.util.Set;

public interface MobileShizOrgExtService {
	
	public ExtOrgInfo findShiziOrgExtByOrgId(Long orgId);
	
	public List<ExtOrgInfo> searcherShizOrgExtsByKey(String key);
	
	public Set<Long> listByRangeForOrgIds(GetSellClueRequest request);
	
	
	public List<ExtOrgInfo> getOrgInfoByOrgIds(List<Long> orgIds);
}
