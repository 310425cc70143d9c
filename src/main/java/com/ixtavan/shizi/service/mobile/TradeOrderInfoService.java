/*
 * Declares two trade order listings: one from a given last sync date, one by Integer currentIndex
 * and limit.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.po.mobile.TradeOrderInfo;

import java.util.Date;
import java.util.List;

public interface TradeOrderInfoService {
    List<TradeOrderInfo> listTradeOrderInfoWithLastSyncTime(Date lastOneSyncDate);

    List<TradeOrderInfo> listTradeOrderInfo(Integer currentIndex, Integer limit);
}
