/*
 * Inserts leads in bulk, then writes one LEAD-type track record for each lead the insert returns.
 * Each track record copies the lead's creation time, id, ocean customer id and detail.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.CrmLeadDao;
import com.ixtavan.shizi.dao.CrmTrackRecordDao;
import com.ixtavan.shizi.enums.crm.TrackRecordOpType;
import com.ixtavan.shizi.po.crm.Lead;
import com.ixtavan.shizi.po.crm.TrackRecord;
import com.ixtavan.shizi.service.CrmLeadService;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CrmLeadServiceImpl implements CrmLeadService {

    @Autowired
    private CrmLeadDao crmLeadDao;
    @Autowired
    private CrmTrackRecordDao crmTrackRecordDao;

    @Override
    public void batchInsert(Collection<Lead> leads) {
        // Track records are built from the collection the insert returns, not from the input, and
        // relatedOpId is read from those returned leads.
        Collection<Lead> releads = crmLeadDao.insert(leads);

        // A null or empty result from the insert means no track records are written.
        if (CollectionUtils.isEmpty(releads)) {
            return;
        }

        List<TrackRecord> trackRecords = new LinkedList<>();
        for (Lead lead : releads) {
            TrackRecord trackRecord = new TrackRecord();
            trackRecord.setCreateTime(lead.getCreateTime());
            trackRecord.setRelatedOpId(lead.getId());
            trackRecord.setOceanCustomerId(lead.getOceanCustomerId());
            trackRecord.setDetails(lead.getDetail());
            trackRecord.setOpType(TrackRecordOpType.LEAD.getValue());
            trackRecords.add(trackRecord);
        }
        // All track records go in with one batch insert.
        crmTrackRecordDao.batchInsert(trackRecords);
    }
}
