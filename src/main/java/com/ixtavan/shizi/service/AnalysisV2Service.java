/*
 * Declares the second version of statistics analysis. It covers summaries and per-manager,
 * per-subject and per-city details, optionally compared with another period. It also covers
 * per-manager custom display items, KPI and assessment data, questionable orders with memo editing
 * and related managers, and detailed data by city or manager. Most methods take an
 * AnalysisRequest. getKpiStatisticsInfo and getAssessmentData take explicit dates and managerId
 * instead.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dao.conditions.QuestionableOrderQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.manager.RelatedManagerDto;
import com.ixtavan.shizi.dto.request.AnalysisRequest;
import com.ixtavan.shizi.dto.statistics.AssessmentDataDto;
import com.ixtavan.shizi.dto.statistics.DataDetailsWithTimeDto;
import com.ixtavan.shizi.dto.statistics.QuestionableOrderDto;
import com.ixtavan.shizi.dto.statistics.StatisticsCityDetailDto;
import com.ixtavan.shizi.dto.statistics.StatisticsDataDetailsDto;
import com.ixtavan.shizi.dto.statistics.StatisticsDetailDto;
import com.ixtavan.shizi.dto.statistics.StatisticsSummaryDto;
import com.ixtavan.shizi.dto.statistics.SubjectStatisticsDto;
import com.ixtavan.shizi.enums.TimeType;
import com.ixtavan.shizi.enums.common.CustomItemBusiness;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface AnalysisV2Service {

    StatisticsSummaryDto getStatisticsSummary(AnalysisRequest request) throws BusinessException;

    StatisticsDetailDto getDetail(Manager manager, AnalysisRequest request) throws BusinessException;

    /**
     * Declares no BusinessException, unlike getSubManagerDetails and getAllManagerDetails, which
     * take the same arguments.
     */
    Collection<StatisticsDetailDto> getDetails(Manager subM5, AnalysisRequest request, Boolean compare);

    Collection<StatisticsDetailDto> getSubManagerDetails(Manager subM5, AnalysisRequest request, Boolean compare)
            throws BusinessException;

    /**
     * Returns an ordered List, whereas the two preceding detail methods return a plain Collection.
     */
    List<StatisticsDetailDto> getAllManagerDetails(Manager subM5, AnalysisRequest request, Boolean compare)
            throws BusinessException;

    List<SubjectStatisticsDto> getDetailsBySubject(Manager manager, AnalysisRequest request);

    Collection<StatisticsDetailDto> getSubSubjectDetails(AnalysisRequest request);

    StatisticsCityDetailDto getCitySummary(AnalysisRequest request);

    /**
     * compare is a primitive boolean here but a nullable Boolean in the manager-detail methods.
     */
    List<StatisticsCityDetailDto> getCityDetails(AnalysisRequest request, boolean compare);

    /**
     * Custom items are stored per manager id and per CustomItemBusiness, and getCustomItems reads
     * them back with the same pair.
     */
    void editCustomItems(Integer managerId, List<String> customItems, CustomItemBusiness business);

    List<String> getCustomItems(Integer managerId, CustomItemBusiness business);

    StatisticsDetailDto getKpiStatisticsInfo(Date startTime, Date endTime, Integer managerId, TimeType timeType);

    List<AssessmentDataDto> getAssessmentData(Integer managerId, Date date, int dateType);

    List<QuestionableOrderDto> getQuestionableOrders(Manager manager, QuestionableOrderQueryConditions conditions,
            PageDto page);

    /**
     * Returns an int instead of void, unlike editCustomItems.
     */
    int editQuestionableOrderMemo(Manager manager, Long orderId, String memo) throws BusinessException;

    RelatedManagerDto getQuestionableOrderRelatedManagers(Manager manager, Long orderId) throws BusinessException;

    DataDetailsWithTimeDto getDetailedDataByCity(Manager manager, Integer city, AnalysisRequest request, PageDto page);

    List<StatisticsDataDetailsDto> getSingleDetailedDataByManager(Manager manager, Integer type, AnalysisRequest request, PageDto page) throws BusinessException;

    /**
     * Takes the same arguments as getSingleDetailedDataByManager but returns a single
     * DataDetailsWithTimeDto instead of a list.
     */
    DataDetailsWithTimeDto getAdditionDetailedDataByManager(Manager manager, Integer type, AnalysisRequest request, PageDto page) throws BusinessException;
}
