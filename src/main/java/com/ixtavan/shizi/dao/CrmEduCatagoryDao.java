/*
 * Declares reads of education categories: a paged full list, names per customer either singly or
 * as a batch map, and a name by id.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.crm.EduCatagory;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface CrmEduCatagoryDao {

  List<EduCatagory> getAllEduCatagory(PageDto page);

  Map<Long, String> getByCustomerIds(Collection<Long> customerIds);

  String getByCustomerId(Long customerId);

  String getNameById(Long subject);
}
