/*
 * Manages revenue product lines, their sub product lines with dated price rules, and the divide
 * rules that split a sub product line's revenue among managers or sales groups. Writes to divide
 * rules go through checkDivides, which validates the entries, then checkSalesGroup, which compares
 * them against the sub line's other stored rules, before the DAO writes. Each divide rule write
 * then calls saveDivideRuleHistory, which formats the before and after states with the sub line's
 * latest cost unit. Product line and price rule changes take effect from the start of the next
 * day: a rule that is already in force is ended there and a new one begins. History writes need a
 * login user bound to the current thread through ThreadLocalHelper.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.RevenueProductlineDao;
import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.dto.IdNameDto;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.Response.ErrorCode;
import com.ixtavan.shizi.dto.Response.ResponseError;
import com.ixtavan.shizi.dto.manager.UserRole;
import com.ixtavan.shizi.dto.request.manager.ManagerSearchAcRequest;
import com.ixtavan.shizi.dto.revenue_productline.DivideRuleDto;
import com.ixtavan.shizi.dto.revenue_productline.DivideRuleHistoryDto;
import com.ixtavan.shizi.dto.revenue_productline.DivideRuleViewDto;
import com.ixtavan.shizi.dto.revenue_productline.DivideUnitDto;
import com.ixtavan.shizi.dto.revenue_productline.ProductLineDetailDto;
import com.ixtavan.shizi.dto.revenue_productline.ProductLineDetailDto.SubProductlineDetailDto;
import com.ixtavan.shizi.dto.revenue_productline.ProductLineDto;
import com.ixtavan.shizi.dto.revenue_productline.SalesGroupAccountDto;
import com.ixtavan.shizi.enums.DealTemplate;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.enums.revenue_productline.CostUnit;
import com.ixtavan.shizi.enums.revenue_productline.DivideType;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;
import com.ixtavan.shizi.po.productline.DivideRule;
import com.ixtavan.shizi.po.productline.DivideRule.DivideRole;
import com.ixtavan.shizi.po.productline.DivideRuleHistory;
import com.ixtavan.shizi.po.productline.ProductLine;
import com.ixtavan.shizi.po.productline.RevenueProductline;
import com.ixtavan.shizi.po.productline.RevenueSubProductline;
import com.ixtavan.shizi.po.productline.RevenueSubProductlineRule;
import com.ixtavan.shizi.po.productline.SalesGroup;
import com.ixtavan.shizi.po.productline.SubProductlineDivideUnit;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.RevenueProductlineService;
import com.ixtavan.shizi.service.SalesGroupService;
import com.ixtavan.shizi.util.DateUtils;
import com.ixtavan.shizi.util.RevenueFormatUtils;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import com.firefly.utils.json.Json;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

/**
 * Spring service bean; its collaborators are injected fields and it keeps no other mutable state,
 * so concurrent calls share only the DAOs and services.
 */
@Service
public class RevenueProductlineServiceImpl implements RevenueProductlineService {
    /**
     * Used for debug traces of lookups and conflict checks, and for one error log when a system
     * type has no role mapping.
     */
    private final Logger log = LoggerFactory.getLogger(RevenueProductlineServiceImpl.class);
    
    /**
     * Persists product lines, sub product lines, price rules, divide rule sequences, rules,
     * entries and history; every public method reaches it.
     */
    @Autowired
    private RevenueProductlineDao revenueProductlineDao;
    
    /**
     * Injected only when such a bean exists; getDivideUnit with a null parentId and
     * getNewDivideUnit call it to list product lines, so those paths need it present.
     */
    @Autowired(required = false)
    private ManagerService managerService;
    
    /**
     * Injected only when such a bean exists; used to load managers for rule display, history text,
     * the sales group conflict check, divide units and user roles.
     */
    @Autowired(required = false)
    private ManagerDao managerDao;
    
    /**
     * Resolves a sales group id to a list, of which this class only ever reads the first element.
     */
    @Autowired
    private SalesGroupService salesGroupService;
    
    /**
     * Maximum length of a product line name on update.
     */
    private static final int NAME_SIZE = 40;
    
    /**
     * Maximum number of divider entries in one rule.
     */
    private static final int DIVIDE_NUM_MAX = 10;
    
    /**
     * Deletes one divide rule and records the deletion in history. The rule must exist and hold at
     * least one entry, because its subId and its first entry's seqId are read.
     */
    @Override
    public void deleteDivideRuleByRuleId(Integer ruleId) {
        // Snapshot taken before any write, since after the delete the rule can no longer be read
        // for the history text.
        DivideRuleDto oldRule = revenueProductlineDao.getDivideRuleDtoByRuleId(ruleId);
        CostUnit costUnit = getCostUnitBySubId(oldRule.getSubId());
        // The end date is set on the rule before its rows are removed.
        revenueProductlineDao.updateEndDateOfLastDivideRule(oldRule.getRuleId());
        revenueProductlineDao.deleteDivideRuleByRuleId(ruleId);
        // Passing only the before side makes saveDivideRuleHistory record opType 3.
        saveDivideRuleHistory(oldRule.getRules().get(0).getSeqId(), oldRule, null, costUnit);
    }

    /**
     * Falls back to unit type 1 when the sub product line has no price rule yet.
     */
    private CostUnit getCostUnitBySubId(Integer subId) {
        // The DAO returns the latest price rule per sub id; only this one id is asked for.
        Map<Integer, RevenueSubProductlineRule> rule = revenueProductlineDao
                .getLatestSubPlsRuleMap(Arrays.asList(subId));
        // A stored unit of 2 gives CostUnit.fromType(2); with no rule for the sub line the type 1
        // fallback is used.
        CostUnit unit = CostUnit.fromType(rule.get(subId) != null ? rule.get(subId).getUnit() : 1);
        return unit;
    }

    /**
     * Builds a table view of one sub line's divide rules: each row map holds "id" and one "ruleN"
     * key per entry holding the DivideRule object, and each column name such as "rule1.name"
     * addresses a property of that object.
     */
    @Override
    public DivideRuleViewDto listDivideRule(Integer subId, PageDto pageDto) {
        DivideRuleViewDto ret = new DivideRuleViewDto();
        // Paging is passed straight to the DAO, so the column count below reflects only the rules
        // on this page.
        List<DivideRuleDto> list = revenueProductlineDao.listDivideRuleDtoBySubId(subId, pageDto);
        
        // The sub line's cost unit is needed to format each entry's amount text.
        CostUnit unit = getCostUnitBySubId(subId);
        
        // With no rules, only the header for one divider pair is returned and data stays unset.
        if ((list == null) || list.isEmpty()) {
            // Same leading operate column as the filled case, but without the "id" column.
            List<ColumnDefineDto> columnDefs = new ArrayList<>();
            ret.setColumnDefs(columnDefs);
            
            ColumnDefineDto c = new ColumnDefineDto();
            c.setName("operate");
            c.setDisplay("操作");
            c.setDealTemplate(DealTemplate.CAN_OP.getTag());
            columnDefs.add(c);

            c = new ColumnDefineDto();
            c.setName("rule0.name");
            c.setDisplay("分成方1");
            columnDefs.add(c);
            
            c = new ColumnDefineDto();
            c.setName("rule0.divideNumDesc");
            c.setDisplay("分成比例1");
            columnDefs.add(c);
            return ret;
        }
        
        // Data is attached only on this path; the empty case leaves it unset.
        List<Map<String, Object>> data = new ArrayList<>();
        ret.setData(data);

        List<ColumnDefineDto> columnDefs = new ArrayList<>();
        ret.setColumnDefs(columnDefs);

        ColumnDefineDto c = new ColumnDefineDto();
        c.setName("operate");
        c.setDisplay("操作");
        c.setDealTemplate(DealTemplate.CAN_OP.getTag());
        columnDefs.add(c);

        c = new ColumnDefineDto();
        c.setName("id");
        c.setDisplay("分成规则序号");
        columnDefs.add(c);
        
        // A sorted set so that last() yields the largest entry count among the rules.
        TreeSet<Integer> maxSize = new TreeSet<Integer>();
        for (DivideRuleDto d : list) {
            Map<String, Object> row = new HashMap<>();
            row.put("id", d.getRuleId());
            // A rule with no entries still yields a row holding only its id, and adds nothing to
            // the column count.
            if ((d.getRules() != null) && !d.getRules().isEmpty()) {
                maxSize.add(d.getRules().size());
                for (int i = 0; i < d.getRules().size(); i++) {
                    DivideRule r = d.getRules().get(i);
                    // The formatted text is written onto the entity itself, which is what the
                    // "ruleN.divideNumDesc" column reads.
                    r.setDivideNumDesc(divideNumberToStr(r, unit));
                    row.put("rule" + i, r);
                }
            }
            data.add(row);
        }

        // The column count is the largest entry count among the listed rules. Rows with fewer
        // entries simply lack the higher "ruleN" keys. For example, rules with 2 and 3 entries
        // give 3 column pairs.
        int columnCount = maxSize.last();
        for (int i = 0; i < columnCount; i++) {
            c = new ColumnDefineDto();
            c.setName("rule" + i + ".name");
            c.setDisplay("分成方" + (i + 1));
            columnDefs.add(c);
            
            c = new ColumnDefineDto();
            c.setName("rule" + i + ".divideNumDesc");
            c.setDisplay("分成比例" + (i + 1));
            columnDefs.add(c);
        }
        
        return ret;
    }
    
    /**
     * Loads a rule and attaches member details to each entry, a manager or a sales group,
     * depending on its role. A null rule or one without entries is returned unchanged.
     */
    @Override
    public DivideRuleDto getDivideRuleDtoByRuleId(Integer ruleId) throws BusinessException {
        DivideRuleDto ret = revenueProductlineDao.getDivideRuleDtoByRuleId(ruleId);
        if ((ret == null) || (ret.getRules() == null) || ret.getRules().isEmpty()) {
            return ret;
        }
        for (DivideRule rule : ret.getRules()) {
            // Only SINGLE loads a manager; any other role, including a missing one, is treated as
            // a sales group id.
            if ((rule.getDivideRole() != null) && (DivideRole.from(rule.getDivideRole()) == DivideRole.SINGLE)) {
                // The member id of a SINGLE entry is a manager id.
                rule.setManager(managerDao.getById(rule.getMid(), true));
            } else {
                // For non-SINGLE entries the member id is looked up as a sales group; if nothing
                // is found the entry gets no group.
                List<SalesGroup> list = salesGroupService.getSalerGroupById(rule.getMid());
                if ((list != null) && (!list.isEmpty())) {
                    rule.setSalesGroup(list.get(0));
                }
            }
        }
        return ret;
    }
    
    /**
     * Creates a new divide rule sequence for a sub line. Validation runs in a fixed order:
     * argument checks, entry checks, then conflicts with other rules. Only after all three pass
     * does anything get written.
     */
    @Override
    public void insertDivideRules(DivideRuleDto divideRuleDto) throws BusinessException {
        // subId must be positive and the rules non-empty; these fail with IllegalArgumentException
        // rather than BusinessException.
        if ((divideRuleDto.getSubId() == null) || (divideRuleDto.getSubId() <= 0)) {
            throw new IllegalArgumentException("the sub id is null");
        }
        if ((divideRuleDto.getRules() == null) || divideRuleDto.getRules().isEmpty()) {
            throw new IllegalArgumentException("the rules is empty");
        }
        
        checkDivides(divideRuleDto.getRules());
        
        checkSalesGroup(divideRuleDto);
        // A new sequence is created first, and the rule and its entries hang off it. Later updates
        // reuse this seqId, so the history stays grouped per sequence.
        Integer seqId = revenueProductlineDao.insertDivideRuleSeq(divideRuleDto.getSubId());
        Integer ruleId = revenueProductlineDao.insertDivideRule(seqId);
        for (DivideRule rule : divideRuleDto.getRules()) {
            // The caller's entry objects are mutated: each is stamped with the sub id and the new
            // rule id before insertion.
            rule.setSubId(divideRuleDto.getSubId());
            rule.setRuleId(ruleId);
            revenueProductlineDao.insertDivide(rule);
        }
        // Read after the writes; with before null the history entry gets opType 1.
        CostUnit unit = getCostUnitBySubId(divideRuleDto.getSubId());
        saveDivideRuleHistory(seqId, null, divideRuleDto, unit);
    }
    
    /**
     * opType follows from which side is present: 1 means only after (add), 2 means both (update),
     * 3 means only before (delete). Neither side present is rejected. A login user must be bound
     * to the thread.
     */
    private void saveDivideRuleHistory(Integer seqId, DivideRuleDto before, DivideRuleDto after, CostUnit cost) {
        // The login user must be present, since its display name and id are copied into the
        // record.
        Manager loginManager = ThreadLocalHelper.getLoginUser();
        DivideRuleHistory h = new DivideRuleHistory();
        h.setOpName(loginManager.getDisplayName());
        h.setOpTime(new Date());
        if ((before == null) && (after != null)) {
            h.setOpType(1);
        } else if ((before != null) && (after != null)) {
            h.setOpType(2);
        } else if ((before != null) && (after == null)) {
            h.setOpType(3);
        } else {
            throw new IllegalArgumentException("the operation is not add, update or delete");
        }
        h.setOpId(loginManager.getId());
        // The sequence is stored both as text and as an integer, so seqId must be non-null.
        h.setSeq(seqId.toString());
        h.setSeqId(seqId);
        // An absent side is recorded as the literal "无" rather than an empty string.
        h.setBeforeModify(before != null ? ruleToString(before, cost) : "无");
        h.setAfterModify(after != null ? ruleToString(after, cost) : "无");
        revenueProductlineDao.insertDivideRuleHistory(h);
    }
    
    /**
     * Renders each entry as "分成方N: unit - member - amount". Entries whose kind is not among the
     * divide units, or whose manager or group cannot be found, are left out of the text.
     */
    private String ruleToString(DivideRuleDto rule, CostUnit costUnit) {
        // Text for one history side, built from the rule's entries in list order.
        StringBuilder s = new StringBuilder();
        // With a null parentId this lists the product lines plus the divide units under parent 0,
        // and entry kinds are matched against those ids. The list is rebuilt on every call.
        List<DivideUnitDto> unit = getDivideUnit(null);
        Map<Integer, DivideUnitDto> map = new HashMap<>();
        if ((unit != null) && (!unit.isEmpty())) {
            for (DivideUnitDto d : unit) {
                map.put(d.getId(), d);
            }
        }
        for (int i = 0; i < rule.getRules().size(); i++) {
            DivideRule r = rule.getRules().get(i);
            DivideUnitDto d = map.get(r.getKind());
            if (d != null) {
                s.append("分成方").append(i + 1).append(": ").append(d.getName()).append(" - ");
                // SINGLE entries are shown by the manager's role nickname; every other role is
                // shown as a sales group name.
                if (DivideRole.from(r.getDivideRole()) == DivideRole.SINGLE) {
                    Manager manager = managerDao.getById(r.getMid(), true);
                    log.debug("the rule to string -> {}, {}", r.getMid(), manager != null ? manager.getName() : "null");
                    if (manager != null) {
                        // An entry whose manager is not found leaves only its "分成方N: unit - "
                        // prefix in the text.
                        s.append(manager.getRole().getNickName()).append(" - ").append(divideNumberToStr(r, costUnit))
                                .append(";\r\n");
                    }
                } else {
                    List<SalesGroup> g = salesGroupService.getSalerGroupById(r.getMid());
                    if ((g != null) && (!g.isEmpty())) {
                        s.append("销售方分组").append(g.get(0).getName()).append(" - ")
                                .append(divideNumberToStr(r, costUnit)).append(";\r\n");
                    }
                }
            }
        }
        return s.toString();
    }
    
    /**
     * For example, PERCENT 30 gives "30%/" plus the unit text, and CONSTANT formats divideNum as a
     * whole number followed by "元/" and the unit text. REMAIN ignores divideNum.
     */
    private String divideNumberToStr(DivideRule r, CostUnit unit) {
        // The amount text depends on the entry's divide type, and every type except REMAIN
        // includes the cost unit description.
        switch (DivideType.fromType(r.getDivideType())) {
            case PERCENT:
                return r.getDivideNum() + "%/" + unit.getDesc();
            case CONSTANT:
                // divideNum is truncated to an int before formatting, so 499.9 is shown as 499.
                return RevenueFormatUtils.format(Long.valueOf(r.getDivideNum().intValue())) + "元" + "/" + unit.getDesc();
            case REMAIN:
                return "剩余分成金额";
            default:
                // Types outside the three cases render the raw number with no unit.
                return r.getDivideNum().toString();
        }
    }
    
    /**
     * Updates a divide rule, either by replacing it with a new rule in the same sequence or by
     * editing it in place, depending on whether it is already in effect, and then records the
     * change.
     */
    @Override
    public void updateDivideRules(DivideRuleDto requestDivideRule) throws BusinessException {
        if (requestDivideRule.getRuleId() == null) {
            throw new IllegalArgumentException("the rule id is null");
        }
        // Entries are validated before the stored rule is loaded, so invalid input never touches
        // the database.
        checkDivides(requestDivideRule.getRules());
        // This also loads member details for the old entries. The history "before" text, however,
        // is rebuilt from ids.
        DivideRuleDto oldRuleDto = getDivideRuleDtoByRuleId(requestDivideRule.getRuleId());
        
        if ((oldRuleDto == null) || (oldRuleDto.getRules() == null) || oldRuleDto.getRules().isEmpty()) {
            throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR, "产品线规则为空"));
        }
        
        // The request may not carry subId, so it is taken from the stored rule before
        // checkSalesGroup needs it.
        requestDivideRule.setSubId(oldRuleDto.getSubId());
        checkSalesGroup(requestDivideRule);
        
        Map<Integer, DivideRule> oldRuleMap = new HashMap<>();
        for (DivideRule r : oldRuleDto.getRules()) {
            oldRuleMap.put(r.getId(), r);
        }
        
        // Collects the ids of request entries that update stored ones; it is only used in the
        // in-place path.
        Set<Integer> newSet = new HashSet<>();
        if ((requestDivideRule.getRules() == null) || requestDivideRule.getRules().isEmpty()) {
            throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR, "产品线规则为空"));
        }

        Integer ruleId = oldRuleDto.getRuleId();
        // The first entry's seqId and validDate stand for the whole rule.
        Integer seqId = oldRuleDto.getRules().get(0).getSeqId(); //规则的序列编号
        Date oldValidDate = oldRuleDto.getRules().get(0).getValidDate();
        Date nextDay = DateUtils.getNextDateWithoutTime();
        
        // A rule valid from today or earlier is already in force, so it is ended and a new rule
        // starts. For example, a rule valid since today gets replaced, while one valid from
        // tomorrow is edited in place.
        if (oldValidDate.before(nextDay)) {  //需要插入新的规则
            revenueProductlineDao.updateEndDateOfLastDivideRule(ruleId);  //修改当前规则的结束日期
            Integer newRuleId = revenueProductlineDao.insertDivideRule(seqId);  //插入新的规则
            for (DivideRule r : requestDivideRule.getRules()) {
                // All request entries go under the new rule id, whether or not they carry an id.
                r.setRuleId(newRuleId);
                revenueProductlineDao.insertDivide(r);
            }
        } else {
            // In-place edit: entries without an id are new, entries with an id are updated, and
            // stored entries left out of the request are deleted.
            for (DivideRule r : requestDivideRule.getRules()) {
                r.setRuleId(ruleId);
                if (r.getId() == null) {
                    revenueProductlineDao.insertDivide(r);
                } else {
                    newSet.add(r.getId());
                    revenueProductlineDao.updateDivide(r);
                }
            }
            // Stored entries whose id the request no longer names are removed.
            for (DivideRule r : oldRuleDto.getRules()) {
                if (! newSet.contains(r.getId())) {
                    revenueProductlineDao.deleteDivide(r.getId());
                }
            }
        }
        // The cost unit comes from the sub id copied from the stored rule.
        CostUnit costUnit = getCostUnitBySubId(requestDivideRule.getSubId());
        // The history records the stored rule as "before" and the request as "after", so opType is
        // update.
        saveDivideRuleHistory(seqId, oldRuleDto, requestDivideRule, costUnit);
    }
    
    /**
     * Builds one product line's detail from the DAO rows, one row per sub line, and attaches each
     * sub line's latest price rule. With no rows an empty detail with null subs is returned.
     */
    @Override
    public ProductLineDetailDto getProductLine(Integer id) {
        List<ProductLine> list = revenueProductlineDao.getProductLine(id);
        ProductLineDetailDto ret = new ProductLineDetailDto();
        if ((list != null) && (! list.isEmpty())) {
            Set<Integer> subIds = new HashSet<>();
            for (ProductLine p : list) {
                // Every row repeats the same parent code and name, so overwriting them on each row
                // leaves one value.
                ret.setCode(p.getCode());
                ret.setName(p.getName());
                
                if (ret.getSubs() == null) {
                    ret.setSubs(new ArrayList<>());
                }
                SubProductlineDetailDto sub = new SubProductlineDetailDto();
                sub.setCode(p.getSubCode());
                sub.setId(p.getSubId());
                sub.setName(p.getSubName());
                ret.getSubs().add(sub);
                subIds.add(p.getSubId());
            }
            // One batched lookup covers every sub line of the product line.
            Map<Integer, RevenueSubProductlineRule> rule = revenueProductlineDao.getLatestSubPlsRuleMap(subIds);
            if ((rule != null) && (ret.getSubs() != null)) {
                for (SubProductlineDetailDto sub : ret.getSubs()) {
                    RevenueSubProductlineRule r = rule.get(sub.getId());
                    if (r != null) {
                        // Sub lines without a latest rule keep unit, cost, validDate and rule id
                        // unset.
                        sub.setUnit(r.getUnit());
                        sub.setCost(r.getCost());
                        sub.setValidDate(r.getValidDate());
                        sub.setSubProductlineRuleId(r.getId());
                    }
                }
            }
        }
        return ret;
    }
    
    /**
     * Creates a valid sub product line under productLineId plus its first price rule, effective
     * from tomorrow. The name and code must be acceptable and the code unused. A database error or
     * a missing generated id is reported as a BusinessException.
     */
    private void insertSubProductlineDetailDto(SubProductlineDetailDto d, int productLineId) throws BusinessException {
        RevenueSubProductline sub = new RevenueSubProductline();
        sub.setCode(d.getCode());
        sub.setName(d.getName());
        sub.setParentId(productLineId);
        sub.setValid(1);
        
        // The entity's own check comes first, then the shared code format used for product lines.
        if (sub.isNotValidToInsert() || isNotValidPlCode(sub.getCode())) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "子产品线名称或编码不合法"));
        }
        // The code must not already be used by another sub line.
        if (! revenueProductlineDao.isValidSubPlToInsert(sub.getCode())) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "编码已存在"));
        }
        Integer subId = null;
        try {
            subId = revenueProductlineDao.insertSubProductline(sub);
        } catch (DataAccessException e) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "字产品线插入失败"));
        }
        if (subId == null) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "子产品线插入失败"));
        }
        // The first price rule takes cost and unit from the request.
        RevenueSubProductlineRule rule = new RevenueSubProductlineRule();
        rule.setSubId(subId);
        rule.setCost(d.getCost());
        rule.setUnit(d.getUnit());
        rule.setValid(1);
        rule.setValidDate(DateUtils.getNextDateWithoutTime());
        Integer ruleId = revenueProductlineDao.insertSubProductlineRule(rule);
        if (ruleId == null) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "子产品线规则插入失败"));
        }
    }

    /**
     * Creates a product line and then each of its sub lines in request order. A malformed code
     * fails with IllegalArgumentException, while a duplicate or a failed insert fails with
     * BusinessException.
     */
    @Override
    public void insertProductLine(ProductLineDetailDto productLine) throws BusinessException {
        if (isNotValidPlCode(productLine.getCode())) {
            throw new IllegalArgumentException("the product line code is illegal");
        }
        // Name and code are checked together for an existing product line before inserting.
        if (! revenueProductlineDao.isValidPlToInsert(productLine.getCode(), productLine.getName())) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "产品线名称或编码已存在"));
        }
        Long productLineId = null;
        try {
            productLineId = revenueProductlineDao
                    .insertProductLine(new RevenueProductline(productLine.getName(), productLine.getCode()));
        } catch (DataAccessException e) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "产品线插入失败"));
        }
        log.info("insert product line -> {}", productLineId);
        if (productLineId == null) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "产品线插入失败"));
        }
        
        // A null sub list creates a product line with no sub lines. The first sub line that fails
        // stops the loop.
        if (productLine.getSubs() != null) {
            for (SubProductlineDetailDto d : productLine.getSubs()) {
                // The generated Long id is narrowed to int for the sub line's parent id.
                insertSubProductlineDetailDto(d, productLineId.intValue());
            }
        }
    }
    
    /**
     * Renames a product line and reconciles its sub lines with the request. Requested subs without
     * an id are created, those with an id are renamed and repriced, and stored subs missing from
     * the request are deleted.
     */
    @Override
    public void updateProductLine(ProductLineDetailDto productLine) throws BusinessException {
        // The name must be non-empty and at most NAME_SIZE characters; 41 characters is rejected.
        if ((productLine.getId() == null) || StringUtils.isEmpty(productLine.getName())
                || (productLine.getName().length() > NAME_SIZE)) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "参数不合法"));
        }
        // The new name must not clash with another product line.
        if (! revenueProductlineDao.isValidPlToUpdate(productLine.getId(), productLine.getName())) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "与其他产品线重名"));
        }
        
        // Loaded before any change, so the deletion pass below compares against the subs that
        // existed before this request.
        ProductLineDetailDto oldDetail = getProductLine(productLine.getId());
        Set<Integer> newSubId = new HashSet<>();
        // The product line's code is never changed here; only its name is written.
        revenueProductlineDao.updateProductLine(new RevenueProductline(productLine.getId(), productLine.getName()));
        if ((productLine.getSubs() != null) && (! productLine.getSubs().isEmpty())) {
            // Computed once for the in-force comparison, while validDate and endDate call
            // DateUtils again.
            Date nextDay = DateUtils.getNextDateWithoutTime();
            for (SubProductlineDetailDto d : productLine.getSubs()) {
                Integer subId = d.getId();
                // A sub without an id is created along with a price rule starting tomorrow. It is
                // also absent from oldDetail, so the deletion pass leaves it alone.
                if (subId == null) {
                    insertSubProductlineDetailDto(d, productLine.getId());
                } else {
                    newSubId.add(subId);
                    // Only id and name are set, so an existing sub line's code is left as stored.
                    RevenueSubProductline sp = new RevenueSubProductline();
                    sp.setId(d.getId());
                    sp.setName(d.getName());
                    revenueProductlineDao.updateSubProductline(sp);
                    // Each kept sub line fetches its own latest price rule, one lookup per sub
                    // line.
                    Map<Integer, RevenueSubProductlineRule> ruleBySubId = revenueProductlineDao
                            .getLatestSubPlsRuleMap(Arrays.asList(subId));
                    RevenueSubProductlineRule oldRule = ruleBySubId.get(subId);
                    // The replacement price rule always starts tomorrow, whichever branch uses it.
                    RevenueSubProductlineRule newRule = new RevenueSubProductlineRule();
                    newRule.setSubId(subId);
                    newRule.setCost(d.getCost());
                    newRule.setUnit(d.getUnit());
                    newRule.setValid(1);
                    newRule.setValidDate(DateUtils.getNextDateWithoutTime());
                    if (oldRule != null) {
                        // The current price rule already took effect. It is ended at tomorrow and
                        // a new one starts tomorrow, so the switch happens at the day boundary and
                        // today's figures keep the old cost.
                        if (oldRule.getValidDate().before(nextDay)) {  //需要插入新的规则
                            // For example, with a rule valid since last month and an edit made
                            // today, the old rule ends tomorrow and the new one is valid from
                            // tomorrow.
                            oldRule.setEndDate(DateUtils.getNextDateWithoutTime());  //需要把之前的规则结束掉
                            revenueProductlineDao.updateSubProductlineRule(oldRule);
                            Integer ruleId = revenueProductlineDao.insertSubProductlineRule(newRule);
                            if (ruleId == null) {
                                throw new BusinessException(
                                        new ResponseError(ErrorCode.PARAM_ERROR, "子产品线规则插入失败"));
                            }
                        } else {
                            // The latest rule only starts tomorrow or later, so it is overwritten
                            // in place instead of stacking a second pending rule.
                            Integer ruleId = oldRule.getId();
                            // Reusing the pending rule's id turns the write into an overwrite of
                            // that row.
                            newRule.setId(ruleId);
                            revenueProductlineDao.updateSubProductlineRule(newRule);
                        }
                    } else {  //先前没有规则，需要直接插入
                        // A sub line that never had a price rule gets one starting tomorrow.
                        Integer ruleId = revenueProductlineDao.insertSubProductlineRule(newRule);
                        if (ruleId == null) {
                            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "子产品线规则插入失败"));
                        }
                    }
                }
            }
            if (oldDetail.getSubs() != null) {
                if (log.isDebugEnabled()) {
                    log.debug("the old product line detail -> {} | {}", Json.toJson(oldDetail.getSubs()),
                            Json.toJson(newSubId));
                }
                // Stored subs left out of the request are deleted.
                for (SubProductlineDetailDto d : oldDetail.getSubs()) {
                    if (! newSubId.contains(d.getId())) {
                        // For example, if subs 5 and 6 are stored and the request names only 5,
                        // sub 6 is deleted.
                        revenueProductlineDao.deleteSubProductline(d.getId());
                    }
                }
            }
        } else {
            // A null or empty sub list deletes every sub of this product line.
            if (oldDetail.getSubs() != null) {
                for (SubProductlineDetailDto d : oldDetail.getSubs()) {
                    revenueProductlineDao.deleteSubProductline(d.getId());
                }
            }
        }
    }
    
    /**
     * Lists product line rows matching key, one row per sub line, and fills in cost and unit from
     * each sub line's latest price rule.
     */
    @Override
    public ProductLineDto listProductLine(String key, PageDto pageDto) {
        // Rows without a subId are skipped when collecting rule lookups. Cost and unit are filled
        // only where a latest rule exists.
        List<ProductLine> data = revenueProductlineDao.listProductLine(key, pageDto);
        if ((data != null) && (! data.isEmpty())) {
            Set<Integer> subIds = new HashSet<>();
            for (ProductLine p : data) {
                if (p.getSubId() != null) {
                    subIds.add(p.getSubId());
                }
            }
            if (log.isDebugEnabled()) {
                log.debug("list product line subIds -> {}", subIds);
            }
            // One batched rule lookup for all sub ids on the page.
            Map<Integer, RevenueSubProductlineRule> rule = revenueProductlineDao.getLatestSubPlsRuleMap(subIds);
            if (log.isDebugEnabled()) {
                log.debug("list product line, the latest subline product line rule -> {} ", Json.toJson(rule));
            }
            if (rule != null) {
                for (ProductLine d : data) {
                    if (d.getId() != null) {
                        // Rows are matched to rules by subId; rows whose sub line has no rule keep
                        // cost and unit unset.
                        RevenueSubProductlineRule r = rule.get(d.getSubId());
                        if (r != null) {
                            d.setUnit(r.getUnit());
                            d.setCost(r.getCost());
                        }
                    }
                }
            }
        }
        // The DAO result is returned as is, including a null or empty list.
        ProductLineDto ret = new ProductLineDto();
        ret.setData(data);
        return ret;
    }
    
    /**
     * Anchored at both ends, so find() matches only the whole code: 4 to 30 letters, digits or
     * underscores. For example "ab_1" passes, while "abc" and "ab-cd" fail.
     */
    private static final Pattern PL_CODE_REGEX = Pattern.compile("^[_a-zA-Z0-9]{4,30}$");
    
    /**
     * Blank codes are invalid. Otherwise the whole code must match PL_CODE_REGEX.
     */
    private boolean isNotValidPlCode(String code) {
        if (StringUtils.isBlank(code)) {
            return true;
        }
        Matcher matcher = PL_CODE_REGEX.matcher(code);
        if (! matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Sub lines are deleted through their parent id before the product line itself.
     */
    @Override
    public void deleteProductLine(Integer id) throws BusinessException {
        if (id == null) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "参数不合法"));
        }
        revenueProductlineDao.deleteSubProductlineByParent(id);
        revenueProductlineDao.deleteProducline(id);
    }
    
    @Override
    public void deleteSubProductLine(Integer id) throws BusinessException {
        // A null id is rejected before the DAO is called.
        if (id == null) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "没有子产品线"));
        }
        revenueProductlineDao.deleteSubProductline(id);
    }
    
    //检查同一个子产品线下，不同的规则中不可以包含：角色相同，成员相同，管理关系相同的人
    private void checkSalesGroup(DivideRuleDto divideRuleDto) throws BusinessException {
        // One page of up to 10000 rules is what this check compares against.
        PageDto pageDto = new PageDto();  //获得所有的
        pageDto.setPageNum(1);
        pageDto.setPageSize(10000);
        //获取当前产品线下的所有的分成规则
        List<DivideRuleDto> list = revenueProductlineDao.listDivideRuleDtoBySubId(divideRuleDto.getSubId(), pageDto);
        if ((list == null) || list.isEmpty()) {
            return;
        }
        //修改的时候
        for (DivideRuleDto otherRuleDto : list) {
            // During an update the rule being edited is skipped, so it cannot conflict with
            // itself. On insert ruleId is not set, so every existing rule is compared.
            if (divideRuleDto.getRuleId() != null && otherRuleDto.getRuleId() != null && divideRuleDto.getRuleId().equals(otherRuleDto.getRuleId())) {  //忽略修改的当前规则
                continue;
            }
            // Stored rules without entries cannot conflict.
            if ((otherRuleDto.getRules() == null) || otherRuleDto.getRules().isEmpty()) {
                continue;
            }
            
            //遍历其他规则中的销售方分组
            for (DivideRule other : otherRuleDto.getRules()) {
                if (other.getDivideRole() != null && DivideRole.from(other.getDivideRole()) == DivideRole.GROUP) {
                    //遍历要检测的分成规则的各个分成方
                    for (DivideRule current : divideRuleDto.getRules()) {
                        //成员
                        if (current.getDivideRole() == null || DivideRole.from(current.getDivideRole()) != DivideRole.GROUP) {
                            continue;
                        }
                        if (other.getMid() != null) {
                            //两条规则使用了同一个销售方分组
                            if (other.getMid().equals(current.getMid())) {
                                // The group name is only for the message; if the group is not
                                // found the message names an empty group.
                                String groupName = "";
                                List<SalesGroup> currentSalesGroup = salesGroupService.getSalerGroupById(current.getMid());
                                if (log.isDebugEnabled()) {
                                    log.debug("check sales group, current group -> {}", Json.toJson(currentSalesGroup));
                                }
                                if ((currentSalesGroup != null) && (!currentSalesGroup.isEmpty())) {
                                    groupName = currentSalesGroup.get(0).getName();
                                }
                                throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, 
                                        "销售方分组[" + groupName + "]已经在该子产品线分成规则[" + otherRuleDto.getRuleId() + "]下其他规则中使用"));
                            } else {  //查看两个销售方分组是否有重合的用户
                                // Different group ids can still share users, so both groups are
                                // resolved and their accounts compared.
                                List<SalesGroup> otherSalesGroup = salesGroupService.getSalerGroupById(other.getMid());
                                List<SalesGroup> currentSalesGroup = salesGroupService.getSalerGroupById(current.getMid());
                                // Both groups must resolve; a group id that finds nothing rejects
                                // the whole request.
                                if ((otherSalesGroup == null) || (currentSalesGroup == null) 
                                        || otherSalesGroup.isEmpty() || currentSalesGroup.isEmpty()) {
                                    throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, 
                                            "找不到销售方分组" + other.getMid()));
                                }
                                SalesGroup cgroup = currentSalesGroup.get(0);
                                SalesGroup ogroup = otherSalesGroup.get(0);
                                // If either group has no account list, this pair of groups is not
                                // compared further.
                                if (cgroup.getAccounts() == null || ogroup.getAccounts() == null) {
                                    continue;
                                }
                                // Every account pair across the two groups is compared, so groups
                                // of 3 and 4 accounts give 12 comparisons, each of which may load
                                // two managers.
                                for (SalesGroupAccountDto cmid : cgroup.getAccounts()) {
                                    for (SalesGroupAccountDto omid : ogroup.getAccounts()) {
                                        // Accounts are identified by the open role uid of their
                                        // current role.
                                        if (cmid.getAccountDto().getCurrentRole().getOpenRoleUid() == omid.getAccountDto().getCurrentRole().getOpenRoleUid()) {
                                            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, 
                                                    "销售方用户[" + cmid.getAccountDto().getCurrentRole().getNickName() + "]已经在该子产品线分成规则[" + otherRuleDto.getRuleId() + "]下其他规则中使用"));
                                        } else {  //计算两个用户的上下级关系
                                            // The uids are loaded as managers so their type codes
                                            // and upper chains can be compared; either one missing
                                            // rejects the request.
                                            Manager cmanager = managerDao.getById(cmid.getAccountDto().getCurrentRole().getOpenRoleUid(), true);
                                            Manager omanager = managerDao.getById(omid.getAccountDto().getCurrentRole().getOpenRoleUid(), true);
                                            if ((cmanager == null) || (omanager == null)) {
                                                throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "分组中的用户不存在"));
                                            }
                                            log.debug("the current manager type -> {}, other manager type -> {}", 
                                                    cmanager.getTypeEnum(), omanager.getTypeEnum());
                                            // When the two users sit at different type codes, the
                                            // one with the smaller code has its upper manager
                                            // looked up at the other's type code. If that upper
                                            // manager is the other user, the two would be counted
                                            // in a chain, so the rule is rejected. Equal type
                                            // codes are not checked.
                                            if (cmanager.getTypeEnum().getCode() > omanager.getTypeEnum().getCode()) {
                                                // For example, with type codes 3 and 1, the upper
                                                // manager of the code-1 user at code 3 is fetched
                                                // and compared with the code-3 user.
                                                Manager oUpper = managerDao.getUpperManagerByType(omanager.getId(), cmanager.getTypeEnum().getCode());
                                                log.debug("the upper manager is -> {}", oUpper != null ? oUpper.getId() : "null");
                                                if (oUpper != null && cmanager.getId() == oUpper.getId()) {
                                                    throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, 
                                                            "销售方用户[" + cmid.getAccountDto().getCurrentRole().getNickName() + "]已经在该子产品线分成规则[" + otherRuleDto.getRuleId() + "]下的用户[" + omid.getAccountDto().getCurrentRole().getNickName() + "]存在职级冲突"));
                                                }
                                            } else if (cmanager.getTypeEnum().getCode() < omanager.getTypeEnum().getCode()) {
                                                // The mirror case, with the candidate's user at the
                                                // smaller code.
                                                Manager cUpper = managerDao.getUpperManagerByType(cmanager.getId(), omanager.getTypeEnum().getCode());
                                                log.debug("the upper manager is -> {}", cUpper != null ? cUpper.getId() : "null");
                                                if (cUpper != null && omanager.getId() == cUpper.getId()) {
                                                    throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, 
                                                            "销售方用户[" + cmid.getAccountDto().getCurrentRole().getNickName() + "]已经在该子产品线分成规则[" + otherRuleDto.getRuleId() + "]下的用户[" + omid.getAccountDto().getCurrentRole().getNickName() + "]存在职级冲突"));
                                                }
                                            }  //职级是一样，无所谓
                                        }
                                    }
                                }
                            }
                        } else {
                            // A GROUP entry in a stored rule with no mid rejects the request as
                            // well.
                            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "师资id为空"));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Validates the entries of one divide rule before anything is written. The list must hold 1 to
     * DIVIDE_NUM_MAX entries. At most one entry may use REMAIN and at most one entry may be a
     * sales group. PERCENT and CONSTANT may not be mixed, CONSTANT needs a REMAIN entry, and
     * PERCENT must total exactly 100 unless a REMAIN entry takes the rest.
     */
    private void checkDivides(List<DivideRule> details) throws BusinessException {
        // An empty or null list is rejected here with BusinessException, unlike
        // insertDivideRules's earlier IllegalArgumentException for the same case.
        if(CollectionUtils.isEmpty(details)) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "未设置分成方"));
        }
        // For example, 11 entries fail here, while 10 pass.
        if(details.size()>DIVIDE_NUM_MAX) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "最多设置" + DIVIDE_NUM_MAX +"个分成方"));
        }

        // Running totals indexed by the divide type value itself, so every type used must fall
        // within these four slots. The REMAIN slot counts entries; the other slots sum divideNum
        // truncated to int. For example, PERCENT 60 plus PERCENT 40 gives 100 and passes, and
        // PERCENT 60 plus one REMAIN also passes.
        Double[] values = new Double[]{(double) 0,(double) 0,(double) 0,(double) 0};
        for (DivideRule d : details) {
            Integer divideType = d.getDivideType();
            
            if (d.getKind() == null) {
                throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "未选择分成方"));
            } else if ((d.getKind() < 1000) && (d.getMid() == null)) {
                throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "未选择分成方"));
            }
            
            // A REMAIN entry needs no divideNum and only adds one to its counter. Every other type
            // must carry a number.
            if (DivideType.REMAIN.getType()==divideType) {
                // The divide type value is used directly as an index into values.
                values[divideType]+=1;
            } else if (d.getDivideNum() == null) {
                throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "未设置分成数值"));
            } else {
                // Fractional amounts are truncated before summing, so PERCENT 33.5 counts as 33.
                values[divideType]+=d.getDivideNum().intValue();
            }
            
            //一条分成规则里，最多只能有一项销售方分组
            int countRule = 0;
            // Counts GROUP entries across the whole list, so a second sales group anywhere in the
            // rule is rejected.
            for (DivideRule r : details) {
                // DivideRole.from is called without a null check here, on every entry.
                if (DivideRole.from(r.getDivideRole()) == DivideRole.GROUP) {
                    countRule++;
                    if (countRule >= 2) {
                        throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "一条分成规则中最多选择一个销售方"));
                    }
                }
            }
        }

        // For example, two REMAIN entries give a count of 2 and fail.
        if(values[DivideType.REMAIN.getType()]>1) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "最多一个分成方选择剩余分成金额"));
        }
        
        // For example, PERCENT 50 together with CONSTANT 200 fails.
        if ((values[DivideType.PERCENT.getType()] > 0) && (values[DivideType.CONSTANT.getType()] > 0)) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "只能选择一种分成方式，即仅可选择按固定金额分配，或按百分比分配，不可混合进行配置"));
        }
        
        // For example, CONSTANT 500 on its own fails here, while CONSTANT 500 plus one REMAIN
        // entry passes.
        if ((values[DivideType.CONSTANT.getType()] > 0) && (values[DivideType.REMAIN.getType()] == 0)) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "固定金额须和剩余分成金额一起使用"));
        }
                
        // For example, PERCENT 60 plus PERCENT 50 totals 110 and fails.
        if(values[DivideType.PERCENT.getType()]>100){
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "百分比超过100"));
        }
        
        // A percentage total below 100 is allowed only when a REMAIN entry takes the rest. For
        // example, 70 alone fails, but 70 plus REMAIN passes.
        if((values[DivideType.PERCENT.getType()]!=100)
                &&values[DivideType.PERCENT.getType()]>0
                &&values[DivideType.REMAIN.getType()]==0) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "百分比不足100"));
        }
        
        // Rejects a rule whose totals are all zero, such as only PERCENT or CONSTANT entries of 0.
        if((values[DivideType.PERCENT.getType()]==0)
                &&values[DivideType.CONSTANT.getType()]==0
                &&values[DivideType.REMAIN.getType()]==0) {
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "未设置分成方式或分成数值错误"));
        }
    }
    
    /**
     * Lists the choices for a divide entry's kind. With a null parentId, product lines come first,
     * followed by the units under parent 0. Otherwise only the units under the given parent are
     * listed.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<DivideUnitDto> getDivideUnit(Integer parentId) {
        List<DivideUnitDto> dtos = Lists.newArrayList();
        
        if(parentId==null){
            List<IdNameDto> pls=managerService.getProductLines(BizConf.TRUE);
            for (IdNameDto re : pls) {
                dtos.add(DivideUnitDto.getInstanceByProductline(re));
            }
            // After adding the product lines, parent 0 is used for the unit lookup.
            parentId=0;
        }
        List<SubProductlineDivideUnit> divideUnits=revenueProductlineDao.getSubProductlineDivideUnits(parentId);
        // With no units, the result is the product line list alone, or empty when a parentId was
        // given.
        if(CollectionUtils.isEmpty(divideUnits)){
            return dtos;
        }
        // Manager ids are gathered so that all unit managers load in one batch.
        Set<Integer> mids=Sets.newHashSet(divideUnits.size());
        for (SubProductlineDivideUnit du : divideUnits) {
            mids.add(du.getMid());
        }
        // Null and 0 ids are dropped before the batch lookup; units carrying them then find no
        // manager in the map.
        mids.remove(null);
        mids.remove(0);
        Map<Integer, Manager> managerById=managerDao.getMapByIds(mids, true);
        for (SubProductlineDivideUnit du : divideUnits) {
            dtos.add(DivideUnitDto.getInstanceByPo(du, managerById));
        }
        return dtos;
    }
    
    /**
     * Pages the history of one sub line; seqId is passed through as given, possibly null.
     */
    @Override
    public DivideRuleHistoryDto getDivideRuleHistory(Integer subId,Integer seqId,PageDto pageDto){
        if(subId==null){
            throw new IllegalArgumentException("缺少子产品线id参数：subId");
        }
        return new DivideRuleHistoryDto(revenueProductlineDao.getDivideRuleHistoryBySubIdAndMaySeqId(subId,seqId,pageDto));
    }
    
    /**
     * Stores the record exactly as given; unlike saveDivideRuleHistory it fills in no operator,
     * time or operation type.
     */
    @Override
    public void insertDivideRuleHistory(DivideRuleHistory divideRuleHistory){
        revenueProductlineDao.insertDivideRuleHistory(divideRuleHistory);
    }
    
    /**
     * Returns only the product line units; parentId is not used.
     */
    @Override
    public List<DivideUnitDto> getNewDivideUnit(Integer parentId) {
        List<DivideUnitDto> dtos = Lists.newArrayList();
        
        List<IdNameDto> pls=managerService.getProductLines(BizConf.TRUE);
        for (IdNameDto re : pls) {
            dtos.add(DivideUnitDto.getInstanceByProductline(re));
        }
        
        return dtos;
    }

    /**
     * Chooses three role entries from the system type of the first M4 manager extension found for
     * the requested product line. The lookup must return at least one extension, and its manager
     * must exist.
     */
    @Override
    public List<UserRole> getUserRoles(ManagerSearchAcRequest requestPara) {
        List<UserRole> list = new ArrayList<UserRole>();
        
        // Only the type code, product line id and the BizConf.TRUE flag are set; the other filters
        // are passed as null.
        List<ManagerExt> managerExts = managerDao.getManagerExts(ManagerType.M4.getCode(), null, null, null, null, null, requestPara.getProductLineId(), BizConf.TRUE);
        Integer parentMidByPl = managerExts.get(0).getMid();
        Manager manager = managerDao.getById(parentMidByPl, true);
        
        // The system type picks both the PRODUCT prefix and the role tag array.
        SystemType sType = manager.getSystemTypeEnum();
        
        switch (sType) {
            case FENGONGSI:
                // Index i pairs ROLES[i] with the i-th tag of the chosen array, so the three
                // entries come out in ROLES order.
                for (int i = 0; i < 3; i++) {
                    UserRole ur = new UserRole();
                    ur.setName(PRODUCT[0] + ROLES[i]);
                    ur.setRoleTag(FENGONGSI[i]);
                    list.add(ur);
                }
                break;
            case QUDAO:
                for (int i = 0; i < 3; i++) {
                    UserRole ur = new UserRole();
                    ur.setName(PRODUCT[1] + ROLES[i]);
                    ur.setRoleTag(QUDAO[i]);
                    list.add(ur);
                }
                break;
            case KEFU:
                for (int i = 0; i < 3; i++) {
                    UserRole ur = new UserRole();
                    ur.setName(PRODUCT[2] + ROLES[i]);
                    ur.setRoleTag(KEFU[i]);
                    list.add(ur);
                }
                break;
            case YUNYING:
                for (int i = 0; i < 3; i++) {
                    UserRole ur = new UserRole();
                    ur.setName(PRODUCT[3] + ROLES[i]);
                    ur.setRoleTag(YUNYING[i]);
                    list.add(ur);
                }
                break;
            // Any other system type returns an empty list after logging.
            default :
                log.error("Error while getUserRoles !");
                break;
        }
        return list;
    }

    /**
     * Role tags for FENGONGSI, index-aligned with ROLES.
     */
    private static final String[] FENGONGSI = {"yunying_shizi_normal_zongjian_fengongsitixi_", 
        "yunying_shizi_normal_daqujingli_fengongsitixi_", 
        "yunying_shizi_normal_jingli_fengongsitixi_tuozhan_"};
    
    private static final String[] QUDAO = {"yunying_shizi_normal_zongjian_qudaotixi_", 
        "yunying_shizi_normal_daqujingli_qudaotixi_", 
        "yunying_shizi_normal_jingli_qudaotixi_"};
    
    private static final String[] KEFU = {"yunying_shizi_normal_zongjian_kefutixi_", 
        "yunying_shizi_normal_daqujingli_kefutixi_", 
        "yunying_shizi_normal_jingli_kefutixi_"};
        
    private static final String[] YUNYING = {"yunying_shizi_normal_zongjian_gaoxiao_", 
        "yunying_shizi_normal_daqujingli_gaoxiao_", 
        "yunying_shizi_normal_jingli_gaoxiao_"};
    
    /**
     * Display suffixes, aligned by index with every role tag array.
     */
    private static final String[] ROLES = {"总监", "大区经理", "经理"};
    
    /**
     * Display prefixes in switch order: index 0 for FENGONGSI, 1 for QUDAO, 2 for KEFU and 3 for
     * YUNYING.
     */
    private static final String[] PRODUCT = {"分公司", "渠道", "客服", "总部运营"};
}
