/*
 * Declares persistence for product lines, their sub product lines, per-sub-line rules and divides,
 * and divide rule sequences with their history. Reads cover single ids, parent ids with paging,
 * and batch id collections returned as lists or maps; writes come as insert, update and delete per
 * entity. Most inserts return an Integer, insertProductLine a Long, insertDivideRuleHistory a
 * primitive int and insertSubProductlineDivide nothing.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.revenue_productline.DivideRuleDto;
import com.ixtavan.shizi.po.productline.DivideRule;
import com.ixtavan.shizi.po.productline.DivideRuleHistory;
import com.ixtavan.shizi.po.productline.ProductLine;
import com.ixtavan.shizi.po.productline.RevenueProductline;
import com.ixtavan.shizi.po.productline.RevenueSubProductline;
import com.ixtavan.shizi.po.productline.RevenueSubProductlineDivide;
import com.ixtavan.shizi.po.productline.RevenueSubProductlineRule;
import com.ixtavan.shizi.po.productline.SubProductlineDivideUnit;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface RevenueProductlineDao {

    List<ProductLine> getProductLine(Integer productLineId);

    List<ProductLine> listProductLine(String name, PageDto pageDto);

    /**
     * The insert check takes abbre and name, while the update check below takes the product line
     * id and name.
     */
    boolean isValidPlToInsert(String abbre, String name);

    boolean isValidPlToUpdate(Integer productlineId, String name);

    boolean isValidSubPlToInsert(String name);

    List<RevenueSubProductline> getSubProductlinesByParent(Integer parentId, PageDto pageDto);

    Map<Integer, RevenueSubProductlineRule> getLatestSubPlsRuleMap(Collection<Integer> idList); //获得子产品线当前的规则 不过期的那个

    RevenueSubProductline getSubProductline(Integer id);

    List<Integer> getSublineIds(Integer parentId);

    List<RevenueSubProductlineDivide> getSubProductlinesDivides(Collection<Integer> ids);

    Long insertProductLine(RevenueProductline bean);

    Integer insertSubProductline(RevenueSubProductline bean);

    Integer insertSubProductlineRule(RevenueSubProductlineRule bean);

    void insertSubProductlineDivide(List<RevenueSubProductlineDivide> beans);

    void updateProductLine(RevenueProductline bean);

    void updateSubProductline(RevenueSubProductline bean);

    void updateSubProductlineRule(RevenueSubProductlineRule bean);

    void updateSubProductlineDivide(RevenueSubProductlineDivide bean);

    void deleteProducline(Integer isUsing);

    void deleteSubProductlineByParent(Integer parentId);

    void deleteSubProductline(Integer parentId);

    /**
     * Overloaded with the single-Integer form above; this one takes a Collection of Integer ids.
     */
    void deleteSubProductline(Collection<Integer> deleteIds);

    /**
     * Takes Long ids, while the other sub product line deletes take Integer ids.
     */
    void deleteSubProductlineDivide(Collection<Long> deleteIds); //参考shizi_revenue_subProductline_rule.id

    List<SubProductlineDivideUnit> getSubProductlineDivideUnits(Integer ruleId);

    /**
     * Takes no arguments and returns a Map with Integer keys, unlike getSubProductlineDivideUnits,
     * which lists units for one rule id.
     */
    Map<Integer, SubProductlineDivideUnit> getSubProductlineDivideUnitMap();

    List<DivideRuleHistory> getDivideRuleHistoryBySeqId(Integer divideRuleSeqId, PageDto pageDto);

    /**
     * Takes a sub product line id, a second Integer, mayBeDivideRuleSeqId, and paging;
     * getDivideRuleHistoryBySeqId uses only the sequence id.
     */
    List<DivideRuleHistory> getDivideRuleHistoryBySubIdAndMaySeqId(Integer subProductlineId, Integer mayBeDivideRuleSeqId,
            PageDto page);

    int insertDivideRuleHistory(DivideRuleHistory bean);

    Integer insertDivideRuleSeq(Integer subProductlineId);

    /**
     * Expects a seqId of the Integer type that insertDivideRuleSeq returns.
     */
    Integer insertDivideRule(Integer seqId);

    Integer insertDivide(DivideRule bean);

    void updateDivide(DivideRule bean);

    void deleteDivide(Integer id);

    void deleteDivideRuleByRuleId(Integer ruleId);

    DivideRuleDto getDivideRuleDtoByRuleId(Integer ruleId);

    List<DivideRuleDto> listDivideRuleDtoBySubId(Integer subproductlineId, PageDto pageDto);

    /**
     * Batch form over rule ids, grouping DivideRule lists under Integer keys;
     * getDivideRuleDtoByRuleId is the single-id form returning a dto.
     */
    Map<Integer, List<DivideRule>> getDivideRuleByRuleId(Collection<Integer> ruleIds);

    int updateEndDateOfLastDivideRule(Integer subId);

}
