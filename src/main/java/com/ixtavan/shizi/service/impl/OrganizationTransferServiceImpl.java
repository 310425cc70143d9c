/*
 * Hands organisations from one manager to another: either a given list of org ids or, by range,
 * every org the search index holds for the source manager and, optionally, all its sub-managers.
 * transfer() picks its updates by the source manager's duty type and writes the database before
 * the index. transferByRange() collects ids manager by manager and feeds each list to transfer().
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.OrgManagerDao;
import com.ixtavan.shizi.dao.UserManagerDao;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.transfer.TransferApprovalItem;
import com.ixtavan.shizi.service.OrgSolrService;
import com.ixtavan.shizi.service.OrganizationTransferService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.solr.client.solrj.SolrServerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Moves a manager's organisations to another manager, the organisation side of a resource transfer
 * (TransferServiceImpl): by development duty (or none) the orgs change hands, by operation duty the
 * operating managers change; the database first, then the org index.
 */
@Service
public class OrganizationTransferServiceImpl implements OrganizationTransferService {

    private final Logger log = LoggerFactory.getLogger(OrganizationTransferServiceImpl.class);

    @Autowired
    private OrgSolrService orgSolrService;
    @Autowired
    private UserManagerDao userManagerDao;
    @Autowired
    private OrgManagerDao orgManagerDao;
    @Autowired
    private ManagerDao managerDao;

    @Override
    public void transfer(Manager srcManager, Manager toManager, Manager originSrcM2, Manager originToM2,
            List<Long> orgIds, List<Long> teacherIds) throws BusinessException {
        // A null or empty list changes nothing, which also covers a manager with no orgs in
        // transferByRange.
        if (orgIds == null || orgIds.isEmpty()) {
            return;
        }
        if (srcManager.getDutyTypeEnum() == null || srcManager.getDutyTypeEnum() == DutyType.TUOZHAN) {
            userManagerDao.updateOrgManagerByExpand(orgIds, srcManager, toManager, originSrcM2, originToM2);
            // Only this branch calls transferOrg to reassign the orgs themselves; the operation
            // branch makes no such call.
            orgManagerDao.transferOrg(orgIds, toManager.getId());
            try {
                orgSolrService.allotExpand(orgIds, srcManager, toManager, originSrcM2, originToM2);
            } catch (SolrServerException | IOException e) {
                // An index failure is only logged, so the database change stands and the index
                // lags behind until it is updated some other way.
                log.error("Error while update solr[org], transfer, waiting for timed task excute update.", e);
            }
        } else if (srcManager.getDutyTypeEnum() == DutyType.YUNYING) {
            userManagerDao.updateOrgByTransferOperate(orgIds, srcManager, toManager);
            try {
                orgSolrService.transferAllOperate(orgIds, srcManager, toManager);
            } catch (SolrServerException | IOException e) {
                log.error("Error while update solr[org], transfer, waiting for timed task excute update.", e);
            }
        } else {
            // Any other duty type is refused before anything is written.
            throw new IllegalArgumentException("the src manager must be development or operation");
        }
    }

    @Override
    public void transferByRange(Manager srcManager, Manager toManager, Manager originSrcM2, Manager originToM2,
            TransferApprovalItem.Range range) throws BusinessException {
        List<Manager> sources = new ArrayList<>();
        sources.add(srcManager);
        // With ALL, the source manager's sub-managers join the list; any other range moves only
        // the source manager's own orgs.
        if (range == TransferApprovalItem.Range.ALL) {
            List<Manager> subManagers = managerDao.getAllSubManagers(srcManager.getId());
            if (subManagers != null) {
                sources.addAll(subManagers);
            }
        }
        for (Manager source : sources) {
            List<Long> orgIds;
            try {
                // Org ids come from the search index rather than the database, so orgs missing
                // from the index are not moved.
                orgIds = orgSolrService.getSelfOrgIds(source);
            } catch (SolrServerException | IOException e) {
                log.error("Error while search orgId from solr[org], transferByRange:", e);
                // A search failure stops the whole run, while orgs of managers handled earlier in
                // the loop have already been moved.
                throw new BusinessException(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR, "一键转移失败，请稍候重试"));
            }
            log.info("transfer the orgs of {} to {}, range {}: {}", source.getId(), toManager.getId(), range, orgIds);
            // Every list is passed with srcManager as the source, so srcManager's duty type
            // decides the branch even for a sub-manager's orgs.
            transfer(srcManager, toManager, originSrcM2, originToM2, orgIds, null);
        }
    }
}
