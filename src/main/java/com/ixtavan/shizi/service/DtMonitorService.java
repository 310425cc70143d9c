/*
 * Declares monitor operations: checking a monitor id, creating and modifying monitors with their
 * URL lists, disabling and reusing batches of monitors, and reading statistics, per-user data,
 * monitor info and custom items. Creation is keyed by manager id while modification is keyed by
 * monitor id; both return an Integer and may throw BusinessException.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.ResultDto;
import com.ixtavan.shizi.dto.dt_monitor.DtMonitorInfoDto;
import com.ixtavan.shizi.dto.dt_monitor.DtMonitorStatisticsDto;
import com.ixtavan.shizi.dto.dt_monitor.DtMonitorUrlDto;
import com.ixtavan.shizi.dto.dt_monitor.DtMonitorUserInfoDto;
import com.ixtavan.shizi.exception.BusinessException;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface DtMonitorService {

	/**
	 * Takes the monitor id as a String, while modifyMonitor takes it as a Long.
	 */
	Boolean isAvailableMonitorId(String monitorId);

	Integer modifyMonitor(Long monitorId, String name, String remark, List<DtMonitorUrlDto> urls) throws BusinessException;
	
	Integer createMonitor(Integer managerId, String name, String remark, List<DtMonitorUrlDto> urls) throws BusinessException;
	
	/**
	 * 停用监控
	 * @param managerId
	 * @param examinationIds
	 * @return
	 */
	ResultDto<String> desertMonitors(Integer managerId, Collection<String> examinationIds);
	
	/**
	 * 复用监控
	 * @param managerId
	 * @param examinationIds
	 * @return
	 */
	ResultDto<String> reuseMonitors(Integer managerId, Collection<String> examinationIds);
	
	/**
	 * Only this method declares the broad Exception; the other throwing methods declare
	 * BusinessException.
	 */
	List<DtMonitorStatisticsDto> searchMonitors(Date startTime, Date endTime, Integer authManagerId, Integer sortType, Integer influece, String sortRule, PageDto pager) throws Exception;
	
	/**
	 * Narrows one String monitor id by Integer codes for business type, has-data and has-effect,
	 * plus a source name.
	 */
	DtMonitorStatisticsDto getStatistics(Date startDate, Date endDate, String monitorId, Integer businessType, Integer hasData, Integer hasEffect, String sourceName) throws BusinessException;
	
	List<DtMonitorStatisticsDto> getMonitorData(Date startDate, Date endDate, String statisticsItem, PageDto pager) throws BusinessException;
	
	List<DtMonitorUserInfoDto> getMonitorUserInfos(String monitorId, Date statisticsDate) throws BusinessException;

	DtMonitorInfoDto getMonitorInfo(String monitorId);

	/**
	 * Unlike CustomItemService.editCustomItems, it returns nothing and takes no item list or
	 * CustomItemBusiness.
	 */
	void editCustomItems(Integer managerId, List<String> roles);

	List<String> getCustomItems(Integer managerId);
}
