/*
 * Looks up the OrderInf records belonging to one customer id.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.po.crm.OrderInf;

import java.util.List;

public interface CrmCustomerOrderService {

    List<OrderInf> getOrderInfByCustomerId(Long customerId);
}
