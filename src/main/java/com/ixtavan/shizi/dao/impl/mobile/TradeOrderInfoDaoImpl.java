/*
 * Reads trade orders from pay.trade_order_info with pay_type 70 and status 1. It returns either
 * every order paid after a given time or one page in id order. Both queries run through the
 * injected NamedParameterJdbcTemplate and share toTradeOrderInfo, so every returned object carries
 * the same six columns.
 */
package com.ixtavan.shizi.dao.impl.mobile;

import com.ixtavan.shizi.dao.mobile.TradeOrderInfoDao;
import com.ixtavan.shizi.po.mobile.TradeOrderInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class TradeOrderInfoDaoImpl implements TradeOrderInfoDao{

	@Autowired
	@Qualifier(value = "namedParameterJdbcTemplateProd")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	@Override
	public List<TradeOrderInfo> listTradeOrderInfoWithLastSyncTime(Date lastSyncTime) {
		
		String sql = null;
		
		// Orders come newest first by id. The strict > means an order paid exactly at lastSyncTime
		// is not returned again.
		sql = "select * from pay.trade_order_info where pay_type = 70 and status = 1 "
				+ "and  pay_time > :lastSyncTime  order by id desc";
		
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("lastSyncTime", lastSyncTime);
		return namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<List<TradeOrderInfo>>() {
			@Override
			public List<TradeOrderInfo> extractData(ResultSet rs)
					throws SQLException, DataAccessException {
				
				List<TradeOrderInfo> tradeInfos = new ArrayList<TradeOrderInfo>();
				// The extractor walks every row itself and yields an empty list when none match.
				while(rs.next()){
					
					TradeOrderInfo tradeOrderInfo = toTradeOrderInfo(rs);
					
					tradeInfos.add(tradeOrderInfo);
				}
				
				return tradeInfos;
			}
		});
	}

	@Override
	public List<TradeOrderInfo> listTradeOrderInfo(Integer pageNum, Integer pageSize) {
		
		// pageNum is 1-based: pageNum 3 with pageSize 20 gives firstIndex 40, so the limit clause
		// returns rows 41 to 60 in ascending id order. A null argument throws NullPointerException
		// on unboxing.
		Integer firstIndex = (pageNum - 1) * pageSize;
		
		String sql = "select * from pay.trade_order_info where pay_type = 70 and "
				+ "status = 1 order by id asc limit :firstIndex,:pageSize ";
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("firstIndex", firstIndex);
		paramMap.put("pageSize", pageSize);
		return namedParameterJdbcTemplate.query(sql, paramMap, new ResultSetExtractor<List<TradeOrderInfo>>() {
			@Override
			public List<TradeOrderInfo> extractData(ResultSet rs)
					throws SQLException, DataAccessException {
				List<TradeOrderInfo> retList = new ArrayList<TradeOrderInfo>();
				while(rs.next()){
					
					TradeOrderInfo tradeOrderInfo = toTradeOrderInfo(rs);
					
					retList.add(tradeOrderInfo);
				}
				return retList;
			}
		});
	}
	
	/**
	 * Copies six columns. A SQL NULL pay_money becomes the text "null" through concatenation, and
	 * a NULL platform_trade_no or status reads as 0.
	 */
	private TradeOrderInfo toTradeOrderInfo(ResultSet rs) throws SQLException{
		TradeOrderInfo tradeOrderInfo = new TradeOrderInfo();
		tradeOrderInfo.setId(rs.getLong("id"));
		tradeOrderInfo.setTradeInfo(rs.getString("trade_info"));
		tradeOrderInfo.setPayMoney(rs.getObject("pay_money") + "");
		tradeOrderInfo.setPayTime(rs.getTimestamp("pay_time"));
		tradeOrderInfo.setPlatformTradeNo(rs.getLong("platform_trade_no"));
		tradeOrderInfo.setStatus(rs.getInt("status"));
		
		return tradeOrderInfo;
	}
}
