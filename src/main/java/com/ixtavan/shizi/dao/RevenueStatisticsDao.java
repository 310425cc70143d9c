/*
 * Declares revenue reads for the company or a produce line over a date range, a daily analysis
 * query, and helpers that take lists of RevenueAnalysisByDay instead of query arguments. The
 * helpers sum by revenue source or sub source, group by manager or month, and accumulate by month
 * or day; the month-level sum and accumulate both take the Integer-keyed map that groupByMonth
 * returns.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.services.RevenueResponse;
import com.ixtavan.shizi.dto.statistics.SubManagerRevenueDto;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.enums.statistics.SubRevenueSource;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisByDay;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface RevenueStatisticsDao {

    List<RevenueResponse> getRevenueOfCompany(Date startTime, Date endTime);

    List<RevenueResponse> getRevenueOfProduceLine(Date startTime, Date endTime);

    List<RevenueAnalysisByDay> query(RevenueAnalysisQuery bean);

    List<SubManagerRevenueDto.RevenueSubDetail> convertToRevenueSubDetail(List<RevenueAnalysisByDay> revenues);

    Map<SubRevenueSource, Long> sumBySubRevenueSource(List<RevenueAnalysisByDay> revenues);

    Map<RevenueSource, Long> sumByRevenueSource(List<RevenueAnalysisByDay> revenues);

    /**
     * Groups under Long keys, while groupByMonth uses Integer keys.
     */
    Map<Long, List<RevenueAnalysisByDay>> groupByManager(List<RevenueAnalysisByDay> revenues);

    Map<Integer, List<RevenueAnalysisByDay>> groupByMonth(List<RevenueAnalysisByDay> revenues);

    Map<Integer, Long> sumRevenueByMonth(Map<Integer, List<RevenueAnalysisByDay>> revenuesByMonth);

    Map<Integer, Long> accumulateRevenueByMonth(Map<Integer, List<RevenueAnalysisByDay>> revenuesByMonth);

    List<RevenueAnalysisByDay> accumulateRevenueByDay(List<RevenueAnalysisByDay> revenues);

    /**
     * Besides the upper Manager it takes an includeSelf flag, a ManagerType for sub managers, the
     * nested RevenueAnalysisQuery.RevenueType and a start and end Date, and returns Integer ids.
     */
    List<Integer> querySubManagerInRevenueStatistics(Manager manager, boolean includeSelf, ManagerType subSearch,
            RevenueAnalysisQuery.RevenueType type, Date startTime, Date endTime);

}
