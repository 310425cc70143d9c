/*
 * Declares fetching IndexStatistics for a session token, role id, TimeType and a Long lastTime.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.response.IndexStatistics;
import com.ixtavan.shizi.enums.TimeType;

public interface ShiziApiService {
    IndexStatistics getKpiStatisticsInfo(String bdSessionToken, int bdRoleId,TimeType timeType, Long lastTime);
}
