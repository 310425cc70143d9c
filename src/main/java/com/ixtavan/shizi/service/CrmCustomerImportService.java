/*
 * Receives batches of CustomerTX built from change rows by CustomerEventListener.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.po.crm.CustomerTX;

import java.util.List;

public interface CrmCustomerImportService {

    void importCustomers(List<CustomerTX> customers);

}
