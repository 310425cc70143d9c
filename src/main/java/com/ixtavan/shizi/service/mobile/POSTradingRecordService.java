/*
 * Declares two POS trading queries: a card list for a PosRecordRequest, and the stored records for
 * one terminal number.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.appPush.PosRecordRequest;
import com.ixtavan.shizi.dto.mobile.response.POSTradingRecordCard;
import com.ixtavan.shizi.po.mobile.POSTradingRecord;

import java.util.List;

public interface POSTradingRecordService {
    /**
     * 获取列表
     * @return
     */
    List<? extends POSTradingRecordCard> listPOSTradingRecord(PosRecordRequest reqParam);

    List<POSTradingRecord> listPosTradingByPosNumber(String terminalNo);
}
