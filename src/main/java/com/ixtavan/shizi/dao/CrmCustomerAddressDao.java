/*
 * Declares batch insertion of customer addresses and paged reads by customer id, either as full
 * entities or as address strings.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.crm.CustomerAddress;

import java.util.Collection;
import java.util.List;

public interface CrmCustomerAddressDao {

  void batchInsert(Collection<CustomerAddress> addresses);

  List<CustomerAddress> getByCustomerId(Long customerId, PageDto page);

  List<String> getAddressByCustomerId(Long customerId, PageDto page);
}
