/*
 * Declares bulk saving of POS records, org lookup by POS number, updating one record's number and
 * a no-argument bulk number update.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.MobileOrgInfoDto;
import com.ixtavan.shizi.po.mobile.OrgPosRecord;

import java.util.List;

public interface OrgPosRecordService {
    void saveOrgPosRecord(List<OrgPosRecord> orgPosRecords);

    MobileOrgInfoDto findOrgInfoByPosNum(String posNum);

    void updateOrgPosRecord(Long orgPosRecId, String posNum);

    void updateOrgPosNumber();
}
