/*
 * Implements resource transfer between managers, either immediately or through an approval record
 * that moves from SUBMITTED to CANCELLED, REJECTED or COMPLETED. submitTransferResource compares
 * the M2 managers of source and target: when they match, transferResource runs the teacher,
 * organization and invite-code transfers at once; otherwise an approval item is stored and later
 * settled by cancelTransferOut, rejectTransferIn or acceptTransferIn. acceptTransferIn rebuilds
 * the request from the stored item and runs the same transferResource path. The two list methods
 * enrich DAO rows through setExtInfo with display text for managers, status and resource types.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.TransferDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.request.TransferRequest;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.transfer.TransferApprovalItem;
import com.ixtavan.shizi.service.InviteCodeService;
import com.ixtavan.shizi.service.OrganizationTransferService;
import com.ixtavan.shizi.service.TeacherTransferService;
import com.ixtavan.shizi.service.TransferService;
import com.firefly.utils.ConvertUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TransferServiceImpl implements TransferService {

    private final Logger log = LoggerFactory.getLogger(TransferServiceImpl.class);

    @Autowired
    private TransferDao transferDao;
    @Autowired
    private ManagerDao managerDao;
    @Autowired
    private TeacherTransferService teacherTransferService;
    @Autowired
    private OrganizationTransferService organizationTransferService;
    @Autowired
    private InviteCodeService inviteCodeService;

    @Override
    public TransferApprovalItem getById(Long id) {
        return transferDao.getById(id);
    }

    @Override
    public int delete(Long id) {
        return transferDao.delete(id);
    }

    @Override
    public long insert(TransferApprovalItem item) {
        return transferDao.insert(item);
    }

    @Override
    public int update(TransferApprovalItem item) {
        return transferDao.update(item);
    }

    @Override
    public List<TransferApprovalItem> listTransferOutApprovalItem(long operator, PageDto page) {
        // The DAO result may be null; both the log line and setExtInfo tolerate that and the null
        // is passed back unchanged.
        List<TransferApprovalItem> ret = transferDao.listTransferOutApprovalItem(operator, page);
        log.info("list transfer out, operator -> {}, ret size ->{}", operator, ret == null ? "null" : ret.size());
        setExtInfo(ret);
        return ret;
    }

    @Override
    public List<TransferApprovalItem> listTransferInApprovalItem(long operator, PageDto page) {
        List<TransferApprovalItem> ret = transferDao.listTransferInApprovalItem(operator, page);
        log.info("list transfer in, operator -> {}, ret size ->{}", operator, ret == null ? "null" : ret.size());
        setExtInfo(ret);
        return ret;
    }

    /**
     * Fills display-only fields in place, using one batch manager lookup for the whole page rather
     * than one per item. Each item collects three ids, so two items give six ids, repeats
     * included.
     */
    private void setExtInfo(List<TransferApprovalItem> ret) {
        if (ret != null && !ret.isEmpty()) {
            List<Integer> mids = new ArrayList<>();
            for (TransferApprovalItem item : ret) {
                mids.add(item.getSrcMid().intValue());
                mids.add(item.getToMid().intValue());
                mids.add(item.getOperator().intValue());
            }
            Map<Integer, Manager> managerById = managerDao.getMapByIds(mids, true);
            // When the lookup returns null, every item keeps its display fields unset.
            if (managerById != null) {
                for (TransferApprovalItem item : ret) {
                    // The per-item catch keeps one bad row, such as a null mid or an unparseable
                    // status, from leaving the rest of the page without names.
                    try {
                        item.setSrcManagerName(getDescByManager(managerById.get(item.getSrcMid().intValue())));
                        item.setToManagerName(getDescByManager(managerById.get(item.getToMid().intValue())));
                        item.setOperatorName(getDescByManager(managerById.get(item.getOperator().intValue())));
                        item.setStatusName(TransferApprovalItem.Status.from(item.getStatus()).getDesc());
                        // The stored type is a comma-joined list such as "1,3"; each piece is
                        // converted with -1 as the fallback and mapped to its description, then
                        // re-joined with commas.
                        String[] r = StringUtils.split(item.getResourceType(), ',');
                        List<String> list = new ArrayList<>();
                        for (String s : r) {
                            list.add(TransferApprovalItem.ResourceType
                                    .from(ConvertUtils.convert(s, Integer.valueOf(-1))).getDesc());
                        }
                        item.setResourceDesc(StringUtils.join(list.toArray(), ','));
                    } catch (Throwable t) {
                        log.error("set ext info of TransferApprovalItem exception", t);
                    }
                }
            }
        }
    }

    /**
     * Builds "name. 角色:role. 职位:title", dropping each suffix whose source is null or empty; a
     * missing manager yields an empty string, so the item still gets a value.
     */
    private String getDescByManager(Manager manager) {
        if (manager == null) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        s.append(manager.getDisplayName());
        if (manager.getRole() != null && StringUtils.isNotEmpty(manager.getRole().getName())) {
            s.append(". 角色:").append(manager.getRole().getName());
        }
        if (manager.getAccount() != null && StringUtils.isNotEmpty(manager.getAccount().getTitle())) {
            s.append(". 职位:").append(manager.getAccount().getTitle());
        }
        return s.toString();
    }

    @Override
    public long submitTransferResource(Manager opManager, Manager loginManager, TransferRequest request)
            throws BusinessException {

        // A null or empty type list is rejected before any lookup, so neither branch below runs
        // without something to transfer.
        if (request.getResourceType() == null || request.getResourceType().isEmpty()) {
            throw new IllegalArgumentException("the resource type is empty");
        }

        Map<Integer, Manager> managerById = managerDao
                .getMapByIds(Arrays.asList(request.getSrcMid().intValue(), request.getToMid().intValue()), true);

        Manager srcManager = managerById.get(request.getSrcMid().intValue());
        Manager toManager = managerById.get(request.getToMid().intValue());

        Manager srcM2Manager = managerDao.getM2Manager(srcManager);
        Manager toM2Manager = managerDao.getM2Manager(toManager);

        // Returns the new approval item id on this path, while the direct path below returns 0,
        // which lets callers tell the two outcomes apart.
        if (srcM2Manager.getId() != toM2Manager.getId()) {//M2 不同，进入审批流程
            long itemId = submitApproval(opManager, loginManager, request);
            return itemId;
        }
        //M2 相同， 不走审批流程 直接转移
        transferResource(srcManager, toManager, srcM2Manager, toM2Manager,
                TransferApprovalItem.Range.from(request.getRange()), request.getResourceType());
        return 0;
    }

    /**
     * Matching request properties are copied onto a new item, then the fields the request must not
     * decide are overwritten.
     */
    private long submitApproval(Manager opManager, Manager loginManager, TransferRequest request) {
        TransferApprovalItem item = new TransferApprovalItem();
        try {
            BeanUtils.copyProperties(item, request);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // A copy failure is only logged; the item is still inserted with whatever was copied
            // plus the fields set below.
            log.error("submit transfer resource, bean copying error", e);
        }
        // The operator is always the logged-in manager, replacing any operator copied from the
        // request.
        item.setOperator((long) loginManager.getId());
        item.setStatus(TransferApprovalItem.Status.SUBMITTED.getValue());
        // The type list is stored as one comma-joined string, so [1, 3] becomes "1,3", the format
        // that setExtInfo and acceptTransferIn split again.
        item.setResourceType(StringUtils.join(request.getResourceType().toArray(), ','));
        log.info("the item -> {}", item);
        return transferDao.insert(item);
    }

    /**
     * Runs the transfers in list order and sends each type code to its own service; a repeated
     * code runs its transfer again, and a code that is none of the three cases does nothing.
     */
    private void transferResource(Manager srcManager, Manager toManager, Manager srcM2Manager, Manager toM2Manager,
            TransferApprovalItem.Range range, List<Integer> resourceType) throws BusinessException {
        for (Integer t : resourceType) {
            switch (TransferApprovalItem.ResourceType.from(t)) {
                case TEACHER:
                    teacherTransferService.transferByRange(srcManager, toManager, srcM2Manager, toM2Manager, range);
                    break;
                case ORGANIZATION:
                    organizationTransferService.transferByRange(srcManager, toManager, srcM2Manager, toM2Manager, range);
                    break;
                case INVITED_CODE:
                    // Invite codes move as a whole, so the range that limits the teacher and
                    // organization transfers is not passed here.
                    inviteCodeService.transferAllInviteCode(srcManager.getId(), toManager.getId());
                    break;
            }
        }
    }

    @Override
    public long hasApproval(long operator) {
        return transferDao.hasApproval(operator);
    }

    @Override
    public void cancelTransferOut(Manager opManager, Manager loginManager, TransferRequest request) {
        TransferApprovalItem item = getById(request.getId());
        // Only a SUBMITTED item may change state, so an item already cancelled, rejected or
        // completed cannot be settled twice.
        if (TransferApprovalItem.Status.from(item.getStatus()) != TransferApprovalItem.Status.SUBMITTED) {
            throw new IllegalStateException("the approval status is not submitted");
        }
        item.setStatus(TransferApprovalItem.Status.CANCELLED.getValue());
        update(item);
    }

    @Override
    public void rejectTransferIn(Manager opManager, Manager loginManager, TransferRequest request) {
        TransferApprovalItem item = getById(request.getId());
        if (TransferApprovalItem.Status.from(item.getStatus()) != TransferApprovalItem.Status.SUBMITTED) {
            throw new IllegalStateException("the approval status is not submitted");
        }
        item.setStatus(TransferApprovalItem.Status.REJECTED.getValue());
        update(item);
    }

    @Override
    public void acceptTransferIn(Manager opManager, Manager loginManager, TransferRequest request)
            throws BusinessException {
        // The same SUBMITTED check as cancel and reject applies here before any resources move.
        TransferApprovalItem item = getById(request.getId());
        if (TransferApprovalItem.Status.from(item.getStatus()) != TransferApprovalItem.Status.SUBMITTED) {
            throw new IllegalStateException("the approval status is not submitted");
        }
        Map<Integer, Manager> managerById = managerDao
                .getMapByIds(Arrays.asList(item.getSrcMid().intValue(), item.getToMid().intValue()), true);
        Manager srcManager = managerById.get(item.getSrcMid().intValue());
        Manager toManager = managerById.get(item.getToMid().intValue());
        String[] r = StringUtils.split(item.getResourceType(), ',');
        List<Integer> list = new ArrayList<>();
        for (String s : r) {
            // Pieces that do not convert fall back to -1 and are skipped, so a stored value like
            // "1,x" transfers only type 1.
            int t = ConvertUtils.convert(s, -1);
            if (t != -1) { //忽略 error resource type
                list.add(t);
            }
        }
        Manager srcM2Manager = managerDao.getM2Manager(srcManager);
        Manager toM2Manager = managerDao.getM2Manager(toManager);

        transferResource(srcManager, toManager, srcM2Manager, toM2Manager,
                TransferApprovalItem.Range.from(item.getRange()), list);

        // The status becomes COMPLETED only after every transfer returns; if one throws, the item
        // stays SUBMITTED.
        item.setStatus(TransferApprovalItem.Status.COMPLETED.getValue());
        update(item);
    }
}
