/*
 * Declares a paged order id lookup and a finished order count for one customer.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;

import java.util.List;

public interface CrmCustomerOrderDao {
  /**
   * 根据客户ID和页码获取订单ID
   * @param customerId
   * @param page
   * @return
   */
  List<Long> getOrderIdsByCostomerId(Long customerId, PageDto page);

  Long getFinishOrderCount(Long customerId);
}
