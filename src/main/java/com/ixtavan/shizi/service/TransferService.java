/*
 * Declares transfer handling that pairs a Manager operator with a target or receiver and a
 * TransferRequest. It also declares lookup, insert, update, delete and paged listing of
 * TransferApprovalItem records.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.request.TransferRequest;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.transfer.TransferApprovalItem;

import java.util.List;

public interface TransferService {

	void cancelTransferOut(Manager operator, Manager target, TransferRequest req);
	void rejectTransferIn(Manager operator, Manager target, TransferRequest req);
	void acceptTransferIn(Manager operator, Manager target, TransferRequest req) throws BusinessException;
	/**
	 * Returns a long, as insert does. Of the TransferRequest methods, only this one and
	 * acceptTransferIn declare BusinessException.
	 */
	long submitTransferResource(Manager operator, Manager receivor, TransferRequest req) throws BusinessException;
	long hasApproval(long userId);
	
    public TransferApprovalItem getById(Long id);

    public int delete(Long id);

    public long insert(TransferApprovalItem transferApprovalItem);

    public int update(TransferApprovalItem transferApprovalItem) ;

    /**
     * Both list methods page through PageDto and take a primitive long userId, so a null id cannot
     * be passed.
     */
    public List<TransferApprovalItem> listTransferOutApprovalItem(long userId, PageDto page);

    public List<TransferApprovalItem> listTransferInApprovalItem(long userId, PageDto page);
}
