/*
 * Interface for sales groups. Groups are created and updated from a name plus a list of Integer
 * sale ids. Every method that creates, changes or deletes a group or a group record declares
 * BusinessException.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.productline.SalesGroup;
import com.ixtavan.shizi.po.productline.SalesGroupRecord;

import java.util.List;
import java.util.Map;

public interface SalesGroupService {
    public List<SalesGroup> getSalerGroupByNameOrId(String nameOrId, PageDto page);

    /**
     * Returns a List even though it takes a single Integer id.
     */
    public List<SalesGroup> getSalerGroupById(Integer id);

    public void insertSalesGroup(String name, List<Integer> saleIds) throws BusinessException;

    public void updateSalesGroup(Integer id, String name, List<Integer> saleIds) throws BusinessException;

    public void deleteSalesGroup(Integer id) throws BusinessException;

    public void insertSalesGroupRecord(SalesGroupRecord record) throws BusinessException;

    /**
     * History search takes a free-text key and a PageDto, and returns an untyped String-to-Object
     * map.
     */
    public Map<String, Object> getSalesGroupHistory(String searchKey, PageDto page) throws BusinessException;
}
