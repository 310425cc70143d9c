/*
 * Declares searches, a name validity check, insert, update and delete for sales groups, plus
 * SalesGroupRecord history and an isUsing check by group id. Keyword and history searches page
 * through the shizi PageDto.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.productline.SalesGroup;
import com.ixtavan.shizi.po.productline.SalesGroupInf;
import com.ixtavan.shizi.po.productline.SalesGroupRecord;

import java.util.Collection;
import java.util.List;

public interface SalesGroupDao {

    List<SalesGroup> getSalerGroupByNameOrId(String keyword, PageDto pageDto);

    List<SalesGroup> getSalerGroupById(Integer groupId);

    List<SalesGroupInf> getSalerGroupInfByIds(Collection<Integer> groupIds);

    boolean isValidSGToInsert(String groupName);

    /**
     * Returns a primitive long, while insertSalesGroupRecord returns a boxed Integer.
     */
    long insertSalesGroup(SalesGroup salesGroup);

    void updateSalesGroup(SalesGroup salesGroup);

    void deleteSalesGroup(SalesGroup salesGroup);

    Integer insertSalesGroupRecord(SalesGroupRecord record);

    List<SalesGroupRecord> getSalesGroupHistory(String name, PageDto pageDto);

    boolean isUsing(Integer groupId);

}
