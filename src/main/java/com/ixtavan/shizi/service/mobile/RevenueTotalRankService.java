/*
 * Declares one paged ranking query that takes a statistics request and a PageDto and may throw
 * BusinessException.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.mobile.RevenueTotalRankDto;
import com.ixtavan.shizi.dto.mobile.request.MobileStatisticsRequest;
import com.ixtavan.shizi.exception.BusinessException;

import java.util.List;

public interface RevenueTotalRankService {

    public List<RevenueTotalRankDto> getRevenueTotalRank(MobileStatisticsRequest request, PageDto page) throws BusinessException;

}
