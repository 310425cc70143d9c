/*
 * Declares a single insert returning a Long and a batch insert with no result.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.crm.TrackRecord;

import java.util.Collection;

public interface CrmTrackRecordDao {
  Long insert(TrackRecord trackRecord);

  void batchInsert(Collection<TrackRecord> records);
}
