/*
 * Declares contact type lookup by id, batch contact insertion, and phones grouped per customer id,
 * where each Set collapses repeated numbers.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.crm.Contact;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface CrmContactDao {

  Map<Long, Integer> getTypeById(Collection<Long> ids);

  void batchInsert(Collection<Contact> contacts);

  Map<Long, Set<String>> getPhonesByCustomerIds(Collection<Long> customerIds);

}
