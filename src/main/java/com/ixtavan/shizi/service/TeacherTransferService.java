/*
 * Declares two transfer operations that take the same four Manager roles. One takes explicit
 * teacher ids, and the other takes a TransferApprovalItem.Range and may throw BusinessException.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.transfer.TransferApprovalItem;

import java.util.List;

public interface TeacherTransferService {

	void transfer(Manager operator, Manager initiator, Manager src, Manager target, List<Long> teacherIds);
	void transferByRange(Manager operator, Manager initiator, Manager src, Manager target, TransferApprovalItem.Range range) throws BusinessException;

}
