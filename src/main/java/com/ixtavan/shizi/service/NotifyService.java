/*
 * Declares notification storage and reading. Statistics, paged summaries and details are read per
 * manager or receiving mid, and summary status is updated by id. Notifications are inserted from
 * Notify objects or from per-mid lists of field maps. getDetail and updateSummaryStatus declare
 * BusinessException.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.notify.NotifyDetailDto;
import com.ixtavan.shizi.dto.notify.NotifyStatisticsDto;
import com.ixtavan.shizi.dto.notify.NotifySummaryDto;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.notify.Notify;
import com.ixtavan.shizi.po.notify.NotifySummary;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface NotifyService {

	List<NotifyStatisticsDto> getStatistics(Manager manager, int statType);

	/**
	 * status is a boxed Integer here and may be null, while getSummaryCount takes a primitive int
	 * status that cannot be null.
	 */
	List<NotifySummaryDto> getSummary(int statType, int receiveMid, Integer status, PageDto page);

	NotifyDetailDto getDetail(long summaryId, Manager manager, PageDto page) throws BusinessException;

	int getSummaryCount(int statType, int status, int receiveMid);

	/**
	 * Takes both the acting manager and a mid, with the summary ids as a Collection.
	 */
	void updateSummaryStatus(Manager manager, int mid, Collection<Long> ids, int status) throws BusinessException;

	void insertNotify(Collection<Notify> notifies);

	/**
	 * Each map entry holds an Integer key with a list of field maps for that key.
	 */
	void insertNotify(Map<Integer, List<Map<String, Object>>> detailMapByMid,
			int mode, int status, int type,Date time,String opName,String msg);

	/**
	 * Same as the overload above with status set to unread. The int parameters sit side by side,
	 * so a swap is not caught by the compiler.
	 */
	void insertNotify(
			Map<Integer, List<Map<String, Object>>> detailMapByMid,
			int mode, int type, Date time,String opName,String msg);
	
	/**
	 * Returns summaries in a map with Integer keys, the same key type as the mids passed in.
	 */
	Map<Integer, NotifySummary> insertDailySummary(Collection<Integer> mids, int mode, int type, Date time, String opName);
	
	/**
	 * Keyed by Long, unlike the Integer-keyed maps taken by insertNotify.
	 */
	void insertDetail(Map<Long, List<Map<String, Object>>> dateMap);
}
