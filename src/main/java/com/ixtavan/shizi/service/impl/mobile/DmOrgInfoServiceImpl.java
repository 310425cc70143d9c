/*
 * Serves organisation records as a Spring service by handing each call, arguments unchanged, to
 * the injected DmOrgInfoDao and returning its result as is. Lookups cover single and batch ids,
 * exact and partial names, leader phone, paging and request-driven id ranges. The service adds no
 * checks, caching or state of its own, so all query behaviour lives in the DAO.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.shizi.dao.DmOrgInfoDao;
import com.ixtavan.shizi.dto.request.GetSellClueRequest;
import com.ixtavan.shizi.po.mobile.DmOrgInfo;
import com.ixtavan.shizi.service.mobile.DmOrgInfoService;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DmOrgInfoServiceImpl implements DmOrgInfoService {

    /**
     * Field injection; the DAO is the only collaborator and is shared by every method.
     */
    @Autowired
    private DmOrgInfoDao dmOrgInfoDao;

    @Override
    public DmOrgInfo getOrgInfoByOrgId(Long orgId) {
        return dmOrgInfoDao.getOrgInfoByOrgId(orgId);
    }

    @Override
    public List<DmOrgInfo> getOrgInfoByOrgIds(List<Long> orgIds) {
        return dmOrgInfoDao.getOrgInfoByOrgIds(orgIds);
    }

    @Override
    public List<DmOrgInfo> getOrgInfoLikeName(String realname) {
        return dmOrgInfoDao.getOrgInfoLikeName(realname);
    }

    @Override
    public List<DmOrgInfo> getLimitOrgAfterId(long id, int sourceType, int size) {
        return dmOrgInfoDao.getLimitOrgAfterId(id, sourceType, size);
    }

    @Override
    public DmOrgInfo getOrgInfoByName(String realname) {
        return dmOrgInfoDao.getOrgInfoByName(realname);
    }

    @Override
    public DmOrgInfo getOrgInfoByShortName(String shortName) {
        return dmOrgInfoDao.getOrgInfoByShortName(shortName);
    }

    @Override
    public List<DmOrgInfo> getOrgInfoByLeaderPhone(String phone) {
        return dmOrgInfoDao.getOrgInfoByLeaderPhone(phone);
    }

    @Override
    public List<DmOrgInfo> getOrgInfoByPage(int pageNum, int size) {
        return dmOrgInfoDao.getOrgInfoByPage(pageNum, size);
    }

	/**
	 * Both range queries take the same request object and return a Set, so any repeated ids
	 * collapse to one entry.
	 */
	@Override
	public Set<Long> listByRangeForIds(GetSellClueRequest getSellClueRequest) {
		return dmOrgInfoDao.listByRangeForIds(getSellClueRequest);
	}

	@Override
	public Set<Long> listByRangeForOrgIds(GetSellClueRequest getSellClueRequest) {
		return dmOrgInfoDao.listByRangeForOrgIds(getSellClueRequest);
	}
    
}
