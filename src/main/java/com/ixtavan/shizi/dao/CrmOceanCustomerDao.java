/*
 * Declares ocean customer inserts, single or as a batch returning a Long-to-Long map, plus an id
 * lookup, a map-based update, and reads by customer ids or phones.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.crm.Customer;
import com.ixtavan.shizi.po.crm.OceanCustomer;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface CrmOceanCustomerDao {
  /**
   * 添加机构客户
   *
   * @param customer
   * @return
   */
  Long insert(OceanCustomer customer);

  Map<Long, Long> insertForTx(List<OceanCustomer> customers);

  Long getId(Long customerId);

  /**
   * Parameters arrive as an untyped String-keyed map, so the compiler cannot check the key names.
   */
  Integer update(Map<String, Object> params);

  /**
   * 根据id列表查ocean_type
   *
   * @param customerIds
   * @return
   */
  List<Customer> getOceanType(List<Long> customerIds);

  List<Customer> getBizUnit(List<Long> customerIds);

  List<Customer> getCustomerByPhones(Collection<String> phones);
}
