/*
 * Passes trade order queries straight to TradeOrderInfoDao, either by last sync time or by page
 * number and size, and returns the DAO's list unchanged.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.shizi.dao.mobile.TradeOrderInfoDao;
import com.ixtavan.shizi.po.mobile.TradeOrderInfo;
import com.ixtavan.shizi.service.mobile.TradeOrderInfoService;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TradeOrderInfoServiceImpl implements TradeOrderInfoService {

    @Autowired
    private TradeOrderInfoDao tradeOrderInfoDao;

    @Override
    public List<TradeOrderInfo> listTradeOrderInfoWithLastSyncTime(Date lastSyncTime) {
        return tradeOrderInfoDao.listTradeOrderInfoWithLastSyncTime(lastSyncTime);
    }

    @Override
    public List<TradeOrderInfo> listTradeOrderInfo(Integer pageNum, Integer pageSize) {
        return tradeOrderInfoDao.listTradeOrderInfo(pageNum, pageSize);
    }

}
