/*
 * Inserts a batch of system records, then writes one track record for each record the insert
 * returned, tagged with the given operation type, so each tracked action links back to its system
 * record.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.CrmSystemRecordDao;
import com.ixtavan.shizi.dao.CrmTrackRecordDao;
import com.ixtavan.shizi.enums.crm.TrackRecordOpType;
import com.ixtavan.shizi.po.crm.SystemRecord;
import com.ixtavan.shizi.po.crm.TrackRecord;
import com.ixtavan.shizi.service.CrmSystemRecordService;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CrmSystemRecordServiceImpl implements CrmSystemRecordService {

    @Autowired
    private CrmSystemRecordDao crmSystemRecordDao;
    @Autowired
    private CrmTrackRecordDao crmTrackRecordDao;

    /**
     * Track records are built from the records the insert returns, each pointing at its system
     * record through relatedOpId. A null or empty return writes no track records.
     */
    @Override
    public void batchInsert(Collection<SystemRecord> records, TrackRecordOpType opType) {
        // The returned records, not the argument, feed the track records below, because their
        // getId() becomes relatedOpId.
        Collection<SystemRecord> inserted = crmSystemRecordDao.batchInsert(records);
        if (CollectionUtils.isEmpty(inserted)) {
            return;
        }
        List<TrackRecord> trackRecords = new LinkedList<>();
        for (SystemRecord record : inserted) {
            TrackRecord trackRecord = new TrackRecord();
            trackRecord.setCreateTime(record.getCreateTime());
            trackRecord.setRelatedOpId(record.getId());
            trackRecord.setOceanCustomerId(record.getOceanCustomerId());
            trackRecord.setDetails(record.getDetail());
            // All track records of one call share opType; it is first read here, so a null opType
            // fails only when something was inserted.
            trackRecord.setOpType(opType.getValue());
            trackRecord.setMid(record.getMid());
            trackRecords.add(trackRecord);
        }
        // Runs only after the system-record insert has finished; nothing in this method undoes
        // that insert if this one fails.
        crmTrackRecordDao.batchInsert(trackRecords);
    }
}
