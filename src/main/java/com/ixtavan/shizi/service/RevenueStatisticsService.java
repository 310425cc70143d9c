/*
 * Interface for revenue statistics. Most of its methods take a RevenueInfoRequest and return one
 * DTO or list for a single view. The second getCurveGraph overload and both mobile methods take a
 * RevenueAnalysisQuery instead. Two methods take only a start and end Date and return lists of
 * RevenueResponse. hasPermission works on two Integer ids alone.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.mobile.response.RevenueStatisticsResponse;
import com.ixtavan.shizi.dto.mobile.response.RevenueTrendResponse;
import com.ixtavan.shizi.dto.request.RevenueInfoRequest;
import com.ixtavan.shizi.dto.services.RevenueResponse;
import com.ixtavan.shizi.dto.statistics.BasicRevenueDetailDto;
import com.ixtavan.shizi.dto.statistics.MyRankDto;
import com.ixtavan.shizi.dto.statistics.RevenueCurveGraphDto;
import com.ixtavan.shizi.dto.statistics.RevenueDto;
import com.ixtavan.shizi.dto.statistics.RevenueM0RankDetailDto;
import com.ixtavan.shizi.dto.statistics.RevenueRankSubDetailDto;
import com.ixtavan.shizi.dto.statistics.RevenueRankTopDto;
import com.ixtavan.shizi.dto.statistics.RevenueRatioDetailDto;
import com.ixtavan.shizi.dto.statistics.RevenueRatioDto;
import com.ixtavan.shizi.dto.statistics.RevenueSubManagerDto;
import com.ixtavan.shizi.dto.statistics.SubManagerRevenueDto;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface RevenueStatisticsService {
    RevenueDto getRevenue(RevenueInfoRequest requestDto);

    List<RevenueCurveGraphDto> getCurveGraph(RevenueInfoRequest requestDto);

    /**
     * Unlike the other overload, this one is driven by a RevenueAnalysisQuery. The caller must
     * also supply the parting flag and an analysisCycleType string, which the RevenueInfoRequest
     * overload does not accept.
     */
    List<RevenueCurveGraphDto> getCurveGraph(RevenueAnalysisQuery requestDto, boolean parting, String analysisCycleType);

    SubManagerRevenueDto getSubManagerRevenueGroupByRevenueSource(RevenueInfoRequest requestDto);

    SubManagerRevenueDto getAllSubManagerRevenueGroupByRevenueSource(RevenueInfoRequest requestDto);

    List<RevenueSubManagerDto> getSubManager(RevenueInfoRequest requestDto);

    List<RevenueRatioDto> getRevenueRatioGraph(RevenueInfoRequest request);

    RevenueRatioDetailDto getRevenueRatioDetail(RevenueInfoRequest requestDto);

    List<Map<String, String>> getAnalysis(RevenueInfoRequest requestDto);

    List<RevenueRankTopDto> getRevenueRankTopGraph(RevenueInfoRequest requestDto);

    RevenueRankSubDetailDto getRevenueRankSubDetail(RevenueInfoRequest requestDto);

    MyRankDto getMyRank(RevenueInfoRequest requestDto);

    RevenueM0RankDetailDto getRevenueM0RankDetail(RevenueInfoRequest requestDto);

    /**
     * Paged query: a PageDto goes alongside the request. getDetails has the same parameter and
     * return types, so the signature alone does not tell the two apart.
     */
    BasicRevenueDetailDto getBasicRevenueDetail(RevenueInfoRequest requestDto, PageDto page);

    BasicRevenueDetailDto getDetails(RevenueInfoRequest requestDto, PageDto page);

    /**
     * Both export methods return a java.io.File rather than a DTO, and take only the request, with
     * no PageDto.
     */
    File exportAllDetails(RevenueInfoRequest requestDto);

    File exportAndMergeAllDetails(RevenueInfoRequest requestDto);

    RevenueStatisticsResponse getMobileRevenueStatistics(RevenueAnalysisQuery requestDto);

    RevenueTrendResponse getMobileRevenueTrend(RevenueAnalysisQuery requestDto);

    /**
     * Both ids are boxed Integers, so a caller can pass null for either.
     */
    boolean hasPermission(Integer currentUserId, Integer input);
    
    List<RevenueResponse> getRevenueOfCompany(Date startDate, Date endDate);
    
    /**
     * The final modifiers here do not bind implementations. Java ignores final on interface
     * parameters when it matches overrides.
     */
    List<RevenueResponse> getRevenueOfProduceLine(final Date startDate, final Date endDate) ;
}
