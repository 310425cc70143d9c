package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.request.crm.CustomerDetailRequest;
import com.ixtavan.shizi.dto.request.crm.CustomerRequest;
import com.ixtavan.shizi.po.crm.Customer;
import com.ixtavan.shizi.po.manager.Manager;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Private customers are inserted one at a time through insert. Public ones go in as a batch
 * through insertForTx.
 */
public interface CrmCustomerDao {
  /**
   * 添加私海客户
   * @param customer
   * @return
   */
  Long insert(Customer customer);

  /**
   * 添加公海客户
   * 
   * @param customers
   * @return
   */
  Map<Long, String> insertForTx(List<Customer> customers);

  /**
   * 根据电话号码查询机构客户
   *
   * @param phones
   * @return
   */
  List<Customer> getOrgCustomerByPhones(Collection<String> phones);

  /**
   * 根据id查询客户名称
   * @param customerId
   * @return
   */
  String getNameById(Long customerId);

  /**
   * 根据权限查询客户信息列表
   * 
   * @param request
   * @param manager
   * @return
   */
  List<Customer> getCustomerList(CustomerRequest request, Manager manager);

  /**
   * 根据用户查询客户详情
   * 
   * @param request
   * @return
   */
  Customer getCustomerDetail(CustomerDetailRequest request);

  /**
   * 根据私海客户ID列表查询客户当前状态
   *
   * @param customerIds
   * @return
   */
  List<Customer> getCustomerStatuses(List<Long> customerIds);

  /**
   * 修改私海客户状态
   *
   * @param customer
   * @return
   */
  Integer modStatus(Customer customer);

  /**
   * 查询销售实际可访问的所有有效的（status=10）客户id
   * @param manager
   * @return
   */
  List<Long> getSubCustomerIds(Manager manager);

  /**
   * 查询销售实际可访问的所有有效的（status=10）分组id
   * @param manager
   * @return
   */
  Set<Integer> getSubManagerM2ids(Manager manager);

  /**
   * 根据电话号码查机构客户(非公海规则)
   * 
   * @param phones
   * @return
   */
  List<String> getExistPhonesFromOrgCustomer(Collection<String> phones);

  /**
   * Counts for a single m2id, while getFinishCustomerCount aggregates over several m2ids.
   */
  Long getPrivateCustomerCount(Integer m2id);

  Long getFinishCustomerCount(Collection<Long> m2ids);
}
