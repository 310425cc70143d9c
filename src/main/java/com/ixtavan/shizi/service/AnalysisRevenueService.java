/*
 * Declares revenue-summary operations: a customer-source map, the tab display state for a
 * RevenueSource, paged detail and deposit-detail lists, a single detail record and an export. Most
 * methods are scoped by the operating manager, a target manager and a product-line id. All of them
 * except getTabStatus and exportAllDetail declare BusinessException.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dao.conditions.RevenueQueryParam;
import com.ixtavan.shizi.dto.ListWithColumnExporter;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.statistics.RevenueDetailDto;
import com.ixtavan.shizi.dto.statistics.RevenueRelatedTabStatusDto;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;

import java.util.Map;

/**
 * exportAllDetail takes the same scope as getDetails but no PageDto and returns nothing.
 */
public interface AnalysisRevenueService {

    /**
     * 获取流水汇总明细表中的客户来源
     */
    Map<String, String> getSourceMap(Manager opManager, Manager targetManager, Integer plId) throws BusinessException;

    /**
     * 获取流水相关tab的展示情况
     */
    RevenueRelatedTabStatusDto getTabStatus(RevenueSource source);

    /**
     * 获取所有流水汇总明细详情
     * 
     * @throws BusinessException 
     */
    ListWithColumnExporter getDetails(Manager opManager, Manager targetManager, Integer plId, RevenueQueryParam param,
            PageDto page) throws BusinessException;

    /**
     * 获取充值部分流水明细详情
     * 
     * @throws BusinessException 
     */
    ListWithColumnExporter getDepositDetails(Manager opManager, Manager targetManager, Integer plId,
            RevenueQueryParam param, PageDto page) throws BusinessException;

    /**
     * 获取详细信息明细
     */
    RevenueDetailDto getAllDetail(Manager opManager, RevenueQueryParam param) throws BusinessException;

    /**
     * 导出明细
     */
    void exportAllDetail(Manager opManager, Manager targetManager, Integer plId, RevenueQueryParam param);
}
