/*
 * Declares POS trading sync, overloaded with no arguments and with a parameter map, plus a
 * per-merchant POS number update.
 */
package com.ixtavan.shizi.service.mobile;

import java.util.Map;

public interface SyncPosTradingService {
    /**
     * 第一次全量同步pos交易记录
     */
    void syncPosTradingToPushRecord();

    /**
     * 定时任务, 每一天同步一次pos交易记录
     */
    void syncPosTradingToPushRecord(Map<String, Object> params);

    void updatePosTradingRecord(Long merchantId, String posNumber);
}
