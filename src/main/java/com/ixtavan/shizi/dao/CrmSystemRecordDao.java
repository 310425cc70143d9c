/*
 * Declares a single insert returning a Long and a batch insert returning a record collection.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.crm.SystemRecord;

import java.util.Collection;

public interface CrmSystemRecordDao {
  Long insert(SystemRecord systemRecord);

  Collection<SystemRecord> batchInsert(Collection<SystemRecord> systemRecords);
}
