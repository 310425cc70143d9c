/*
 * Batch-inserts SystemRecord entries together with a single TrackRecordOpType for the whole call.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.enums.crm.TrackRecordOpType;
import com.ixtavan.shizi.po.crm.SystemRecord;

import java.util.Collection;

public interface CrmSystemRecordService {

    void batchInsert(Collection<SystemRecord> records, TrackRecordOpType opType);
}
