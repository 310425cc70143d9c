/*
 * Declares statistics queries, each driven by a MobileStatisticsRequest: revenue sources, revenue
 * ratio sources, trend and summary, plus paged ratio, team detail and own detail lists.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.mobile.RevenueSourceDto;
import com.ixtavan.shizi.dto.mobile.request.MobileStatisticsRequest;
import com.ixtavan.shizi.dto.mobile.response.OwnDetailDto;
import com.ixtavan.shizi.dto.mobile.response.RevenueRatioDto;
import com.ixtavan.shizi.dto.mobile.response.RevenueSummaryDto;
import com.ixtavan.shizi.dto.mobile.response.RevenueTrendDto;
import com.ixtavan.shizi.dto.mobile.response.TeamDetailDto;

import java.util.List;

/**
 * 
 * 移动端统计分析
 */
public interface MobileStatisticsService {

    List<RevenueSourceDto> getSource(MobileStatisticsRequest request);

    List<RevenueSourceDto> getRevenueRatioSource(MobileStatisticsRequest request);

    RevenueTrendDto getRevenueTrend(MobileStatisticsRequest request);

    /**
     * This method and the two detail lists take a PageDto, so paging applies to them; the other
     * four take only the request.
     */
    List<RevenueRatioDto> getRevenueRatio(MobileStatisticsRequest request, PageDto page);

    RevenueSummaryDto getRevenueSummary(MobileStatisticsRequest request);

    List<TeamDetailDto> getTeamDetail(MobileStatisticsRequest request, PageDto page);

    List<OwnDetailDto> getOwnDetail(MobileStatisticsRequest request, PageDto page);
}
