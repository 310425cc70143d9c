/*
 * Declares two ways to move orgs between managers: transfer takes explicit org and teacher id
 * lists, while transferByRange takes a TransferApprovalItem.Range and an approver. Both declare
 * BusinessException.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.transfer.TransferApprovalItem;

import java.util.List;

public interface OrganizationTransferService {

    /**
     * Takes four managers in a row, operator, otherSide, from and to, so the compiler does not
     * catch a swap between them.
     */
    public abstract void transfer(Manager operator, Manager otherSide, Manager from, Manager to, List<Long> orgIds, List<Long> teacherIds) throws BusinessException;

    /**
     * Has no operator parameter and takes an approver instead.
     */
    public abstract void transferByRange(Manager otherSide, Manager from, Manager to,
            Manager approver, TransferApprovalItem.Range range) throws BusinessException;

}
