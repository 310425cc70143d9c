/*
 * Declares the trade order reads: orders after a sync time, and one page chosen by number and
 * size.
 */
package com.ixtavan.shizi.dao.mobile;

import com.ixtavan.shizi.po.mobile.TradeOrderInfo;

import java.util.Date;
import java.util.List;

public interface TradeOrderInfoDao {

	public List<TradeOrderInfo> listTradeOrderInfoWithLastSyncTime(Date lastSyncTime); 
	
	public List<TradeOrderInfo> listTradeOrderInfo(Integer pageNum, Integer pageSize);
}
