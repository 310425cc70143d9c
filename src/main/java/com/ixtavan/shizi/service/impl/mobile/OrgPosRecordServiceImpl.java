/*
 * Links POS terminal numbers to organizations and looks up an organization's mobile info from a
 * POS number. The save and update methods write through the POS record DAO. The lookup goes from
 * POS number to stored org id, then to the org service. updateOrgPosNumber reads every stored
 * record, replaces its org id with the matching account's id and saves it back.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.shizi.dao.OrgAccountDao;
import com.ixtavan.shizi.dao.mobile.OrgPosRecordDao;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.mobile.MobileOrgInfoDto;
import com.ixtavan.shizi.po.mobile.OrgPosRecord;
import com.ixtavan.shizi.po.org.OrgAccount;
import com.ixtavan.shizi.service.mobile.OrgPosRecordService;
import com.ixtavan.shizi.service.mobile.ShiziOrgService;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgPosRecordServiceImpl implements OrgPosRecordService {
    private static final Logger logger = Logger.getLogger(OrgPosRecordServiceImpl.class);
    @Autowired
    private OrgPosRecordDao orgPosRecordDao;
    @Autowired
    private ShiziOrgService shiziOrgService;
    @Autowired
    private OrgAccountDao orgAccountDao;

    @Override
    public void saveOrgPosRecord(List<OrgPosRecord> orgPosRecords) {
        orgPosRecordDao.saveAll(orgPosRecords);
        
    }
    
    @Override
    public MobileOrgInfoDto findOrgInfoByPosNum(String posNum) {
        // Returns null when no record matches the POS number, so callers must handle a missing
        // terminal.
        OrgPosRecord record = orgPosRecordDao.findOrgPosRecordByPosNumber(posNum);
        if(record == null)
            return null;
        Long orgId = record.getOrgId();
        Response resp = shiziOrgService.getShiziOrgInfo(orgId);
        // The response data is returned only when it is a MobileOrgInfoDto; any other type, or
        // null, gives null.
        Object data = resp.getData();
        if(data instanceof MobileOrgInfoDto) {
            return (MobileOrgInfoDto) data;
        }
        return null;
    }

    @Override
    public void updateOrgPosRecord(Long orgId, String posNumber) {
        // The record is built with only orgId and posNumber set; no other field is filled in
        // before saving.
        OrgPosRecord record = new OrgPosRecord();
        record.setOrgId(orgId);
        record.setPosNumber(posNumber);
        orgPosRecordDao.saveOrUpdate(record);
    }

    @Override
    public void updateOrgPosNumber() {
        List<OrgPosRecord> records = orgPosRecordDao.getAll();
        for (OrgPosRecord record : records) {
            // Here the stored orgId is treated as an org number and narrowed to int for
            // findByNumber; when an account matches, its id replaces the number.
            OrgAccount account = orgAccountDao.findByNumber(record.getOrgId().intValue());
            if (account != null) {
                record.setOrgId(account.getId());
            } else {
                // With no matching account the record keeps its old value, but it is still saved
                // below.
                logger.warn("Org number is not exist.number = " + record.getOrgId());
            }
            orgPosRecordDao.saveOrUpdate(record);
        }
    }
    
}
