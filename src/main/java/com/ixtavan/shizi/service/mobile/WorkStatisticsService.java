/*
 * Declares work statistics for visible role ids: cached index figures per TimeType, figures
 * computed over role ids and a date range, and refreshing or adding cache entries.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.response.WorkStatisticsResponse;
import com.ixtavan.shizi.enums.TimeType;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

public interface WorkStatisticsService {

	public Set<Integer> getSubAccountOpenRoleIds(Integer uid);

	public WorkStatisticsResponse getIndexStatisticsFromCache(Integer visibleRoleId,
			TimeType timeType);

	/**
	 * Takes a Collection of role ids yet returns one response.
	 */
	public WorkStatisticsResponse getWorkStatisticsResponse(
			Collection<Integer> visibleRoleIds,Integer roleType, TimeType timeType,
			Date startTimeStamp, Date endTimeStamp);

	public void freshCache(Integer visibleRoleId);

	public void addCache(Integer visibleRoleId);
	
}
