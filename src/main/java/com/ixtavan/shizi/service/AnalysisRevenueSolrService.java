/*
 * Declares revenue queries backed by Solr: paged summaries, revenue grouped by product line or by
 * M2, per-level charts, rankings, in-depth analysis and time or sub-level details.
 * getSummaryResponse has three overloads. One takes a single date. One takes a start and end date
 * plus varargs filter strings. The third adds a PageDto to the ranged form. Every method declares
 * SolrServerException and IOException, and those scoped by operating and target manager plus
 * product-line id also declare BusinessException.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.conf.AnalysisRevenueSolrConst;
import com.ixtavan.shizi.dao.conditions.RevenueQueryParam;
import com.ixtavan.shizi.dto.ListWithColumnDefsDto;
import com.ixtavan.shizi.dto.ListWithColumnExporter;
import com.ixtavan.shizi.dto.NestChartObj;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.RankDto;
import com.ixtavan.shizi.dto.services.RevenueResponse;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.QueryResponse;

/**
 * Extending AnalysisRevenueSolrConst makes any constants it declares reachable unqualified in
 * implementations.
 */
public interface AnalysisRevenueSolrService extends AnalysisRevenueSolrConst {

    /**
     * 获取数据 solr 的 SOLR_XUELIANG_REVENUE collection 核
     */
    ListWithColumnExporter getSummary(Manager opManager, Manager targetManager, Integer plId, Date date,
            Interval interval, PageDto page) throws SolrServerException, IOException, BusinessException;

    /**
     * 获取理科/文科/语言的流水数据
     */
    List<RevenueResponse> getRevenueByPL(Date date, Manager manager, Interval interval)
            throws SolrServerException, IOException;

    /**
     * 获取m1m2下的流水数据
     */
    List<RevenueResponse> getRevenueByM2(Date date, Interval interval) throws SolrServerException, IOException;

    /**
     * 获取指定时间流水查询结果
     */
    QueryResponse getSummaryResponse(Manager manager, Date date, Interval interval, Boolean movement)
            throws SolrServerException, IOException;

    /**
     * 获取流水查询结果
     */
    QueryResponse getSummaryResponse(Manager manager, Date start, Date end, Interval interval, Boolean movement,
            String... filters) throws SolrServerException, IOException;
    
    /**
     * 获取分页和流水查询结果
     */
    QueryResponse getSummaryResponse(Manager manager, Date start, Date end, Interval interval, Boolean movement,
                                         PageDto page, String... filters) throws SolrServerException, IOException;

    /**
     * 获取下级按时间统计的流水图表信息
     */
    List<NestChartObj> getSummaryByLevel(Manager currentManager, Manager manager, Integer plId, Date date,
            Interval interval) throws SolrServerException, IOException, BusinessException;

    /**
     * 获取流水排行榜信息
     */
    List<RankDto> getTopRank(Manager opManager, Manager targetManager, Integer plId, RevenueQueryParam queryParam)
            throws SolrServerException, IOException, BusinessException;

    /**
     * 获取当前用户排行情况
     */
    RankDto getMyRank(Manager opManager,
                             Manager targetManager,
                             Integer plId,
                             RevenueQueryParam queryParam)
                                                          throws SolrServerException,
                                                          IOException,
                                                          BusinessException;

    /**
     * 获取排行榜详情
     */
    ListWithColumnExporter getSubRankDetail(Manager opManager, Manager targetManager, Integer plId, RevenueQueryParam queryParam,
                                                 PageDto page) throws SolrServerException, IOException, BusinessException;
    
    /**
     * 流水深度分析
     */
    ListWithColumnDefsDto getAnalysis(Manager opManager,
                                      Manager targetManager,
                                      Integer plId,
            RevenueQueryParam queryParam)
                                                                throws SolrServerException, IOException,
            BusinessException;
    
    /**
     * Returns untyped rows as maps rather than a DTO; includeUnpaid is a primitive boolean, so
     * callers must always choose.
     */
    List<Map<String, Object>> getTimeDetail(Manager opManager, Manager targetManager, Integer plId, Date date, Interval interval,
                                            boolean includeUnpaid) throws SolrServerException, IOException, BusinessException;

    /**
     * Takes the same scope as getTimeDetail plus detailField, and returns column definitions with
     * the list instead of raw maps.
     */
    ListWithColumnDefsDto getSubDetail(Manager opManager, Manager targetManager, Integer plId, Integer detailField, Date date, Interval interval,
                                            boolean includeUnpaid) throws SolrServerException, IOException, BusinessException;
    
    /**
     * Has no detailField, unlike getSubDetail, and returns an exporter over the same scope.
     */
    ListWithColumnExporter getAllSubDetail(Manager opManager, Manager targetManager, Integer plId, Date date, Interval interval,
            boolean includeUnpaid) throws SolrServerException, IOException, BusinessException;


}
