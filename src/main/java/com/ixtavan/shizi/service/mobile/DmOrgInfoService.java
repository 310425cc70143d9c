/*
 * Declares reads of DmOrgInfo org records by id, id list, name pattern, exact name, short name or
 * leader phone, plus paged reads and two range queries that answer a GetSellClueRequest with a set
 * of ids. The set form means duplicate ids collapse.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.request.GetSellClueRequest;
import com.ixtavan.shizi.po.mobile.DmOrgInfo;

import java.util.List;
import java.util.Set;

public interface DmOrgInfoService {

	DmOrgInfo getOrgInfoByOrgId(Long id);

	List<DmOrgInfo> getOrgInfoByOrgIds(List<Long> ids);

	List<DmOrgInfo> getOrgInfoLikeName(String name);
	
	/**
	 * Pages with both a last-seen id and an offset, alongside a page size.
	 */
	List<DmOrgInfo> getLimitOrgAfterId(long lastId,int offset,int size);

	DmOrgInfo getOrgInfoByName(String name);

	DmOrgInfo getOrgInfoByShortName(String shortName);

	List<DmOrgInfo> getOrgInfoByLeaderPhone(String phone);

	List<DmOrgInfo> getOrgInfoByPage(int offset, int size);
	
	/**
	 * 返回符合规则的所有 orgInfo Id Set
	 * @param request
	 * @return
	 */
	Set<Long> listByRangeForIds(GetSellClueRequest request);
	
	/**
	 * 返回符合规则的所有 orgId Set
	 * @param request
	 * @return
	 */
	Set<Long> listByRangeForOrgIds(GetSellClueRequest request);
}
