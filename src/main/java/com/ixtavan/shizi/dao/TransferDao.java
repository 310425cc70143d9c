/*
 * Stores transfer approval items by id and lists them per mid, split into outgoing and incoming,
 * one page at a time. insert returns a long, while update and delete return int.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.transfer.TransferApprovalItem;

import java.util.List;

public interface TransferDao {

    public TransferApprovalItem getById(Long id);
    
    public int delete(Long id);

    public long insert(TransferApprovalItem item);

    public int update(TransferApprovalItem item);

    public long hasApproval(long id);

    List<TransferApprovalItem> listTransferOutApprovalItem(long mid, PageDto dto);

    List<TransferApprovalItem> listTransferInApprovalItem(long mid, PageDto dto);
}
