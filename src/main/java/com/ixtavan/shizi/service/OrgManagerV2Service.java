/*
 * Declares org allotment and transfer between managers. Orgs are allotted to expand or operate
 * either by an id collection or in batch by OrgQueryConditions. Orgs can also be returned, and
 * some or all of them transferred. The id-based forms return an int, the batch forms return
 * nothing, and most of these calls declare BusinessException.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dao.conditions.OrgQueryConditions;
import com.ixtavan.shizi.dto.manager.RelatedManagerDto;
import com.ixtavan.shizi.dto.teacher.AllotScheme;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;

import java.util.Collection;
import java.util.List;

public interface OrgManagerV2Service {
    
    RelatedManagerDto getRelatedManagers(Long orgId);
    
    /**
     * Takes the new owner and a candidate manager, with triggerType and source as boxed values
     * that may be null.
     */
    int allotExpand(Manager newOwner, Manager candidate, Collection<Long> orgIds, Integer triggerType, Integer source) throws BusinessException;
    
    int allotOperate(Manager newOwner, Manager candidate, Collection<Long> orgIds, Collection<AllotScheme> scheme, Integer triggerType)
            throws BusinessException;
    
    void allotExpandInBatch(Manager newOwner, Manager candidate, OrgQueryConditions conditions, Collection<AllotScheme> scheme)
            throws BusinessException;
    
    /**
     * Takes the scheme as a List, while allotExpandInBatch takes a Collection.
     */
    void allotOperateInBatch(Manager newOwner, Manager candidate, OrgQueryConditions conditions, List<AllotScheme> scheme) throws BusinessException;
    
    /**
     * Declares no BusinessException, unlike the other allot and transfer methods here.
     */
    int returnOrgs(Manager manager, Manager candidate, Collection<Long> orgIds);
    
    int transferOut(Manager originMgr, Manager directSubMgr, Collection<Long> orgIds, Integer triggerType) throws BusinessException;
    
    /**
     * Takes two managers and a from and to mid; the compiler does not catch the adjacent Integer
     * arguments given in the wrong order.
     */
    void transferAll(Manager subMgr1, Manager subMgr2, Integer fromMid, Integer toMid) throws BusinessException;
    
}
