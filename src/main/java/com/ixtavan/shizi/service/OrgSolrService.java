/*
 * Declares org search and updates against a Solr index, as the SolrJ SolrServerException on most
 * methods shows. It covers condition-based search and counts for a manager, base info and
 * performance lookups, allotment, return and transfer of orgs, and direct record updates. It
 * extends OrgSolrConst, so any constants declared there are reachable through this type.
 * getOrgBaseByOrgId, getOrgBaseMapByOrgIds, completeData and getSolrOrgById declare no checked
 * exception.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.conf.OrgSolrConst;
import com.ixtavan.shizi.dao.conditions.OrgQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.TeaOrgCountsDto;
import com.ixtavan.shizi.dto.opportunity.KfDispatchRequest;
import com.ixtavan.shizi.dto.org.OrgBaseDto;
import com.ixtavan.shizi.dto.org.OrgDetailsDto;
import com.ixtavan.shizi.dto.org.OrgInfoDto;
import com.ixtavan.shizi.dto.org.OrgPerformanceDto;
import com.ixtavan.shizi.dto.request.GetCountRequest;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.po.common.UserManager;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.org.SolrOrg;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrServerException;

public interface OrgSolrService extends OrgSolrConst {

    /**
     * search returns an OrgDetailsDto, while searchOrgs returns a list of SolrOrg for the same
     * manager, conditions and page.
     */
    OrgDetailsDto search(Manager manager, OrgQueryConditions conditions, PageDto page) throws SolrServerException, IOException;

    List<SolrOrg> searchOrgs(Manager manager, OrgQueryConditions conditions, PageDto page) throws SolrServerException, IOException;

    OrgBaseDto getOrgBaseByOrgId(Long orgId);

    /**
     * Returns a map keyed by org id, so an id given twice in the collection yields one entry.
     */
    Map<Long, OrgBaseDto> getOrgBaseMapByOrgIds(Collection<Long> orgIds);

    List<OrgInfoDto> searchAllOrg(String param) throws SolrServerException, IOException;

    OrgInfoDto getDetailsById(Long orgId, String cycle, Date queryDate) throws SolrServerException, IOException;

    OrgPerformanceDto getPerformanceById(Long orgId, String cycle, Date queryDate) throws SolrServerException, IOException;

    Collection<OrgPerformanceDto> getPerformanceDetailById(Long orgId, String cycle, Date queryDate) throws SolrServerException, IOException;

    /**
     * Works on performance data already held in rawMap, keyed by Date, with a start date, end date
     * and Interval, and declares no checked exception.
     */
    Collection<OrgPerformanceDto> completeData(Calendar queryCal, Map<Date, OrgPerformanceDto> rawMap, Date startDate, Date endDate,
                                               Interval interval);

    /**
     * Returns a long count, while getOrgCount and getToOperateCount return int.
     */
    long getOrgCountByCondition(Manager operator, OrgQueryConditions conditions) throws SolrServerException,
            IOException;

    boolean isOrgExists(Long orgId) throws SolrServerException, IOException;

    TeaOrgCountsDto getCounts(Manager manager, GetCountRequest request, boolean isExpand) throws SolrServerException, IOException;

    /**
     * expectCount is a boxed Integer and may be null.
     */
    int getToOperateCount(Manager operator, OrgQueryConditions conditions, Integer expectCount) throws SolrServerException,
            IOException;

    List<Long> getBelongOrgIds(Manager manager, OrgQueryConditions conditions) throws SolrServerException, IOException;

    /**
     * allotTo is a UserManager rather than a Manager.
     */
    void updateMidByOrgId(Collection<Long> orgIds,UserManager allotTo) throws SolrServerException, IOException;

    /**
     * Takes the org ids and then four managers in a row, newOpManager, MasterManager, M2 and M1,
     * so the compiler does not catch two of them being swapped.
     */
    void allotExpand(Collection<Long> orgIds, Manager newOpManager, Manager MasterManager, Manager M2, Manager M1) throws SolrServerException,
            IOException;

    /**
     * returnOrgByM1 and returnOrgByM2 take the same ids and triggerType parameters.
     */
    void returnOrgByM1(Collection<Long> orgIds, Integer triggerType) throws SolrServerException, IOException;

    void returnOrgByM2(Collection<Long> orgIds, Integer triggerType) throws SolrServerException,
            IOException;

    void transferOrg(Collection<Long> orgIds, Integer toMid) throws SolrServerException,
            IOException;

    List<Long> getSelfOrgIds(Manager manager) throws SolrServerException, IOException;

    void transferAllOperate(Collection<Long> orgIds, Manager toExpand, Manager toOperate) throws SolrServerException, IOException;

    int getOrgCount(Manager manager, Boolean expand) throws SolrServerException, IOException;

    /**
     * isOnlyExists is a primitive boolean flag, and this lookup declares no checked exception.
     */
    List<SolrOrg> getSolrOrgById(Collection<Long> orgIds, boolean isOnlyExists);

    void updateOrg(List<SolrOrg> orgList) throws SolrServerException, IOException;

    void editOrgComment(Long orgId, String comment) throws SolrServerException, IOException;

    /**
     * The single isDeserted flag applies to every id in the collection.
     */
    void updateSolrDeserted(Collection<Long> orgIds, boolean isDeserted) throws SolrServerException,
            IOException;

    /**
     * expand and mid are boxed and may be null.
     */
    List<Long> searchOrgIdByKey(String key, Boolean expand, Integer mid) throws SolrServerException,
            IOException;

    List<Long> getRelatedOrgIds(Manager operator) throws SolrServerException, IOException;

    /**
     * Returns a boxed Integer count; getKfDispatchOrgs lists the SolrOrg records for the same
     * manager and request.
     */
    Integer getKfDispatchOrgCount(Manager manager, KfDispatchRequest request) throws SolrServerException,
            IOException;

    List<SolrOrg> getKfDispatchOrgs(Manager manager, KfDispatchRequest request) throws SolrServerException, IOException;
    
}
