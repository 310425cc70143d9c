/*
 * Declares organization lookups that return ExtOrgInfo by a single id, by a search key, or by a
 * list of ids, plus a query built from a GetSellClueRequest that returns only organization ids.
 */
package com.ixtavan.shizi.dao.mobile;

import com.ixtavan.shizi.dto.request.GetSellClueRequest;
import com.ixtavan.shizi.po.mobile.ExtOrgInfo;

import java.util.List;
import java.util.Set;

public interface MobileShizOrgExtDao {
	
	/**
	 * 通过机构ID得到机构对象
	 * @param orgId
	 * @return
	 */
	public ExtOrgInfo findShiziOrgExtByOrgId(Long orgId);
	
	/**
	 * 搜索用户机构名称
	 * @param key
	 * @return
	 */
	public List<ExtOrgInfo> searcherShizOrgExtsByKey(String key);
	
	public List<ExtOrgInfo> getOrgInfoByOrgIds(List<Long> orgIds);
	
	/**
	 * The ids come back as a Set, so each organization id appears at most once.
	 */
	public Set<Long> listByRangeForOrgIds(GetSellClueRequest getSellClueRequest);
}
