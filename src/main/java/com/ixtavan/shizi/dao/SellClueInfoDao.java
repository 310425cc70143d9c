/*
 * Declares the data-access operations for sell clue records, on top of CommonDao for SellClueInfo.
 * It covers list queries filtered by lists of clue types, statuses and sources, and counts by
 * status, by sync window or for today. It also covers lookups by owner object id, mobile or name,
 * and batch writes of operation and last follow-up times.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.mobile.request.CustomerListQueryParam;
import com.ixtavan.shizi.dto.request.GetSellClueRequest;
import com.ixtavan.shizi.po.AddressInfo;
import com.ixtavan.shizi.po.SellClueInfo;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface SellClueInfoDao extends CommonDao<SellClueInfo, Long> {

	List<SellClueInfo> getClueInfoList(GetSellClueRequest query, List<Integer> clueTypeList, List<Integer> sellTypeList,
			Long cityId, List<Integer> statusList, List<Integer> sourceTypeList, List<Long> identities);

	/**
	 * Two overloads share this name: one takes an int mid and an int status, the other a Date, a
	 * String and an Integer status; only the second can receive a null status.
	 */
	int getInfoCountByStatus(int mid, int status);

	int getInfoCountBySyncTime(Date lastSyncTime, Date newSyncTime, Collection<Integer> statusList);

	int getInfoCountByStatus(Date beforeDate, String name, Integer status);

	long getTodayCountByStatus(Integer status, int mid);

	List<SellClueInfo> receiveClueInfo(int status, int createtype, Long objId, List<Integer> clueTypeList);

	int getMaxSellCullId(int clueType, int objId);

	SellClueInfo getSellClueByObjId(long ownerId, int clueStatus);

	List<SellClueInfo> getInfoByStatus(int status);

	List<SellClueInfo> getInfoByMobile(String mobile);

	/**
	 * The compiler does not check the keys of this map, so callers and the implementation must
	 * agree on key names and value types.
	 */
	List<SellClueInfo> selectSellClueInfoList(Map<String, Object> params);

	/**
	 * Status and the three id filters arrive as plain Strings rather than collections, so their
	 * format is fixed by the implementation.
	 */
	List<SellClueInfo> getClueInfoByQuery(CustomerListQueryParam param, String statusStr, String clueIds, String objectIds, String userIds);

	List<SellClueInfo> selectSellClueInfoListByUpdateTime(Date date, Date date1);

	List<SellClueInfo> searchMobileClue(String keyword, Long cityId, int clueType, Collection<Integer> statusList, Collection<Integer> clueLevelList, Collection<Integer> statusSourceList);

	SellClueInfo updateClueTime(Long ownerId);

	long getUserTodayStatisticByArea(long userId, Integer type, String addtimeColName);

	List<AddressInfo> getRoundClueAddr(String area, int limit, boolean isRandom);

	List<SellClueInfo> getSellClueByObjIds(List<Long> objList, int clueType);
	
	List<SellClueInfo> getDueClueInfo(String name, int mid, PageDto page);

	int getDueClueCount(String name);

	List<SellClueInfo> getExpiredClueList();
	
	List<SellClueInfo> getInfoByMobileOrName(String matchInfo, String remark, String wechat);

	/**
	 * Overloaded: one form takes the clue list to update, the other a mid, a Date and a nullable
	 * Integer type.
	 */
	void updateClueOpTime(List<SellClueInfo> clueInfoList);
	
	void updateClueOpTime(long mid, Date date, Integer type);

	List<SellClueInfo> getSellClueByIds(List<Long> notForbiddenOwnerIds);

	/**
	 * 更新线索最近跟进时间
	 * @param clueInfoList
	 */
	void updateClueLastFollowTime(List<SellClueInfo> clueInfoList);
}
