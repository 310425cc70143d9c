/*
 * Declares statistics queries over manager ids and areas, plus read and update access to
 * questionable orders. Most manager statistics come in a common and a distinct flavour, each
 * offered for one mid, as a list for a collection of mids, and as a map keyed by SzStatistics.
 * Time-series variants take integer type codes with a start and end date, and area variants take
 * collections of area ids. The questionable-order methods receive the requesting Manager alongside
 * their filters.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dao.conditions.QuestionableOrderQueryConditions;
import com.ixtavan.shizi.dao.conditions.StatisticsQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.AssessmentData;
import com.ixtavan.shizi.po.statistics.QuestionableOrder;
import com.ixtavan.shizi.po.statistics.SzStatistics;
import com.ixtavan.shizi.po.statistics.SzStatisticsAllItems;
import com.ixtavan.shizi.po.statistics.SzStatisticsDistinctItems;
import com.ixtavan.shizi.po.statistics.SzStatisticsItems;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface AnalysisV2Dao {
  /**
   * Single-manager form; the overload below takes a collection of mids and returns a list, and
   * getCommonStatisticsMap returns the same item type keyed by SzStatistics.
   */
  SzStatisticsItems getCommonStatistics(Integer mid, StatisticsQueryConditions
      conditions);

  List<SzStatisticsItems> getCommonStatistics(Collection<Integer> mids,
                                              StatisticsQueryConditions conditions);

  Map<SzStatistics, SzStatisticsItems> getCommonStatisticsMap(Collection<Integer> mids,
                                                              StatisticsQueryConditions conditions);


  /**
   * Distinct counterpart of the common statistics trio, with the same single, list and map shapes.
   */
  SzStatisticsDistinctItems getDistinctStatistics(Integer mid, StatisticsQueryConditions
      conditions);

  List<SzStatisticsDistinctItems> getDistinctStatistics(Collection<Integer> mids, StatisticsQueryConditions
      conditions);

  Map<SzStatistics, SzStatisticsDistinctItems> getDistinctStatisticsMap(Collection<Integer> mids,
                                                                        StatisticsQueryConditions conditions);

  /**
   * The day and month variants share the same three int codes and date range, so the caller picks
   * the granularity by choosing the method.
   */
  List<SzStatisticsItems> getCommonStatisticsByDay(int type, int subType, int itemType, Date startTime,
                                                   Date endTime);

  List<SzStatisticsItems> getCommonStatisticsByMonth(int type, int subType, int itemType, Date startTime,
                                                     Date endTime);

  /**
   * Granularity comes in as a String interval here, not as a separate method per unit.
   */
  List<SzStatisticsDistinctItems> getDistinctStatisticsByInterval(int type, int subType, int itemType,
                                                                  Date startTime, Date endTime, String interval);
  /**
   * The summary and detail subject queries share parameters and return type, so swapping one for
   * the other still compiles.
   */
  List<SzStatisticsAllItems> getSummarySubjectByTime(int type, Collection<Long> areaIds,
                                                     int subType, Date startTime, Date endTime);

  List<SzStatisticsAllItems> getDetailSubjectByTime(int type, Collection<Long> areaIds,
                                                    int subType, Date startTime, Date endTime);

  /**
   * Returns one aggregate for all given areas, while the map form below returns one entry per area
   * id.
   */
  SzStatisticsItems getSummaryCityByTime(Collection<Long> areaIds, int subType, Date startTime, Date endTime);

  /**
   * isAllDay is passed along with the range; the distinct map form below takes a single byTime
   * plus a String interval instead.
   */
  Map<Long, SzStatisticsItems> getCitySummaryMapByArea(Collection<Long> areaIds, int subType, Date startTime,
                                                       Date endTime, boolean isAllDay);

  Map<Long, SzStatisticsDistinctItems> getCityDistinctSummaryMapByArea(Collection<Long> areaIds, int subType,
                                                                       Date byTime, String interval, boolean isAllDay);

  SzStatisticsDistinctItems getDistinctSummaryCityByTime(Collection<Long> cityIds, int subType, Date time,
                                                         String interval);

  /**
   * The assessment queries take mids as Long, unlike the Integer mids of the statistics methods
   * above, so Integer ids must be widened first.
   */
  List<AssessmentData> getNewPaidTeachers(Collection<Long> mids, Date date);

  List<AssessmentData> getNewPaidStudents(Collection<Long> mids, Date date);

  List<AssessmentData> getOnlineActiveTeachers(Collection<Long> mids, Date date);

  /**
   * Paged query that receives the Manager together with the conditions and the PageDto.
   */
  List<QuestionableOrder> getQuestionableOrders(Manager manager,
                                                QuestionableOrderQueryConditions conditions, PageDto page);

  /**
   * Updates the memo of one order, identified by purchase id, and returns an int result.
   */
  int updateQuestionableOrderMemo(Long purchaseId, String memo);

  List<Long> getBelongQuestionablePurchaseIds(Manager manager, Integer mid, Collection<Long> purchaseIds);

  /**
   * Returns the mids for one purchase id as an Integer array rather than a list.
   */
  Integer[] getQuestionableOrderMid(Long purchaseId);

}
