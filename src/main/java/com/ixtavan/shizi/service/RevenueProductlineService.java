/*
 * Declares product line and revenue divide rule management. It covers paged lists of product lines
 * and rules, creating, updating and deleting each, the business units tied to a product line, and
 * the change history. Most create, update and delete calls declare BusinessException, but
 * deleteDivideRuleByRuleId and insertDivideRuleHistory do not.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.manager.UserRole;
import com.ixtavan.shizi.dto.request.manager.ManagerSearchAcRequest;
import com.ixtavan.shizi.dto.revenue_productline.DivideRuleDto;
import com.ixtavan.shizi.dto.revenue_productline.DivideRuleHistoryDto;
import com.ixtavan.shizi.dto.revenue_productline.DivideRuleViewDto;
import com.ixtavan.shizi.dto.revenue_productline.DivideUnitDto;
import com.ixtavan.shizi.dto.revenue_productline.ProductLineDetailDto;
import com.ixtavan.shizi.dto.revenue_productline.ProductLineDto;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.productline.DivideRuleHistory;

import java.util.List;

public interface RevenueProductlineService {
    // 获取分成规则消息列表
    DivideRuleViewDto listDivideRule(Integer productLineId, PageDto page);

    // 根据产品线id获取产品线详细信息
    ProductLineDetailDto getProductLine(Integer productLineId);

    // 获取产品线列表
    ProductLineDto listProductLine(String keyword, PageDto page);

    // 新增产品线
    void insertProductLine(ProductLineDetailDto product) throws BusinessException;

    // 修改产品线
    void updateProductLine(ProductLineDetailDto product) throws BusinessException;

    // 获取一条分成规则信息
    DivideRuleDto getDivideRuleDtoByRuleId(Integer divideRuleId) throws BusinessException;

    // 新增分成规则
    void insertDivideRules(DivideRuleDto rules) throws BusinessException;

    // 修改分成规则
    void updateDivideRules(DivideRuleDto rules) throws BusinessException;

    // 删除分成规则
    void deleteDivideRuleByRuleId(Integer divideRuleId);

    // 删除产品线
    void deleteProductLine(Integer productLineId) throws BusinessException;

    // 删除子产品线
    void deleteSubProductLine(Integer subProductLineId) throws BusinessException;

    // 获取产品线关联的事业部
    List<DivideUnitDto> getDivideUnit(Integer productLineId);

    // 获取待新增分成规则的事业部列表
    List<DivideUnitDto> getNewDivideUnit(Integer productLineId);

    // 根据类型获取历史变更记录
    DivideRuleHistoryDto getDivideRuleHistory(Integer productType, Integer divideRuleId, PageDto pageDto);

    /**
     * Takes a DivideRuleHistory record directly, while getDivideRuleHistory reads history by
     * product type and rule id.
     */
    void insertDivideRuleHistory(DivideRuleHistory build);

    /**
     * Takes the same ManagerSearchAcRequest type as ManagerService.getSubAccounts and returns
     * UserRole entries.
     */
    List<UserRole> getUserRoles(ManagerSearchAcRequest request);
}
