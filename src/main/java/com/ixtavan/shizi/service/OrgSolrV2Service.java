/*
 * Declares the org operations backed by Solr, adding to SolrService's generic update, add and
 * spatial search; every method may throw SolrServerException or IOException. Read methods take the
 * acting Manager, usually with OrgQueryConditions, and return a page of details, counts or lists
 * of org ids. Write methods take a collection of org ids plus a target: a UserManager, one or two
 * Managers, or an Integer number.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dao.conditions.OrgQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.TeaOrgCountsDto;
import com.ixtavan.shizi.dto.org.OrgDetailsDto;
import com.ixtavan.shizi.dto.request.GetCountRequest;
import com.ixtavan.shizi.po.common.UserManager;
import com.ixtavan.shizi.po.manager.Manager;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.apache.solr.client.solrj.SolrServerException;

public interface OrgSolrV2Service extends SolrService {

	public OrgDetailsDto search(Manager manager, OrgQueryConditions conditions, PageDto pageInfo) throws SolrServerException, IOException;

	public TeaOrgCountsDto getCounts(Manager manager, GetCountRequest request, boolean isDesert)throws SolrServerException, IOException;

	public int getToOperateCount(Manager manager, OrgQueryConditions conditions, Integer m) throws SolrServerException, IOException;

	public List<Long> getBelongOrgIds(Manager currentManager, OrgQueryConditions conditions)throws SolrServerException, IOException;

	public void updateMidByOrgId(Collection<Long> orgIds, UserManager um) throws SolrServerException, IOException;

	/**
	 * Takes two managers, the allotment target and the acting currentManager, unlike
	 * updateMidByOrgId, which takes a single UserManager.
	 */
	public void allotExpand(Collection<Long> orgIds, Manager manager, Manager currentManager)throws SolrServerException, IOException;

	public void returnOrgByM1(Collection<Long> orgIds, Integer num) throws SolrServerException, IOException;

	public void returnOrgByM2(Collection<Long> orgIds, Integer num) throws SolrServerException, IOException;

	public void transferOrg(Collection<Long> orgIds, Integer num) throws SolrServerException, IOException;

	public List<Long> getSelfOrgIds(Manager manager) throws SolrServerException, IOException;

	/**
	 * The argument order differs from allotExpand: here the acting manager comes first and the
	 * target second.
	 */
	public void transferAllOperate(Collection<Long> orgIds, Manager currentManager, Manager to)throws SolrServerException, IOException;

	public int getOrgCount(Manager manager, Boolean contains) throws SolrServerException, IOException;
	
}
