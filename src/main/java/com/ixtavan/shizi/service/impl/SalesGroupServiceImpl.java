/*
 * Manages sales groups, which are named lists of manager ids, and writes an audit record for each
 * insert, update and delete done through this service. Insert, update and delete first validate
 * their input, then change the group through the DAO and call saveSalesGroupHistory. That method
 * reads the logged-in manager from ThreadLocalHelper, renders the member lists as text and stores
 * a SalesGroupRecord. Lookups pass the DAO rows through getSalesGroupBySalesGroups, which parses
 * each group's comma-separated member ids and batch-loads managers, their extensions and product
 * business names to build display strings and account DTOs. History queries wrap stored records in
 * DTOs and add column definitions for a table view.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.SalesGroupDao;
import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.revenue_productline.DivideUnitDto;
import com.ixtavan.shizi.dto.revenue_productline.SalesGroupAccountDto;
import com.ixtavan.shizi.dto.revenue_productline.SalesGroupHistoryDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.DealTemplate;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;
import com.ixtavan.shizi.po.productline.SalesGroup;
import com.ixtavan.shizi.po.productline.SalesGroupInf;
import com.ixtavan.shizi.po.productline.SalesGroupRecord;
import com.ixtavan.shizi.service.RevenueProductlineService;
import com.ixtavan.shizi.service.SalesGroupService;
import com.ixtavan.shizi.util.ManagerUtil;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class SalesGroupServiceImpl implements SalesGroupService {

    private final Logger log = LoggerFactory.getLogger(SalesGroupServiceImpl.class);

    @Autowired
    private SalesGroupDao salesGroupDao;

    /**
     * Injected with required=false, so the Spring context can start without a ManagerDao bean.
     */
    @Autowired(required = false)
    private ManagerDao managerDao;

    @Autowired
    private RevenueProductlineService revenueProductlineService;

    /**
     * Maximum length of a group name on insert: a 64-character name passes and a 65-character name
     * is rejected.
     */
    private static final int NAME_SIZE = 64;
    private static final Logger LOG = LoggerFactory.getLogger(SalesGroupServiceImpl.class);

    @Override
    public void insertSalesGroup(String name, List<Integer> members) throws BusinessException {
        // Blank or over-long names are rejected before any DAO call is made.
        if(StringUtils.isBlank(name)|| name.length() > NAME_SIZE)
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "销售分组名称长度不合法"));
        // The DAO decides whether the name is free, so a duplicate name fails here before the
        // insert.
        if(!salesGroupDao.isValidSGToInsert(name))
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "销售分组名称已存在"));
        if(members==null)
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "产品业务方不能为空"));
        // The DAO returns the generated sequence id as a Long, which is narrowed to int for the
        // history record. Passing null as the before-members makes the record an add, op type 1.
        Long seq_id = salesGroupDao.insertSalesGroup( new SalesGroup(name,members));
        saveSalesGroupHistory(seq_id.intValue(),name,null, members);
    }

    @Override
    public void updateSalesGroup(Integer id, String name, List<Integer> members) throws BusinessException {
        if(members==null)
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "产品业务方不能为空"));
        // A group that is in use cannot be edited. This check runs before the existence lookup.
        if(salesGroupDao.isUsing(id))
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "该销售分组正在使用中，不能编辑"));
        // The current members are read through the enriched lookup before the update, so the
        // history can show the old list next to the new one.
        List<SalesGroup> list = getSalerGroupById(id);
        if(list.isEmpty())
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "销售分组不存在"));
        List<Integer> beforeMembers = list.get(0).getMembers();
        salesGroupDao.updateSalesGroup(new SalesGroup(id,name,members));
        saveSalesGroupHistory(id, name, beforeMembers, members);
    }

    /**
     * Derives the op type from which lists are null. Null before and non-null after gives 1. Both
     * non-null gives 2. Non-null before and null after gives 3. Both null throws
     * IllegalArgumentException. It needs a logged-in manager in ThreadLocalHelper for the operator
     * id and name.
     */
    private void saveSalesGroupHistory(Integer id,String name,List<Integer> beforeMembers,List<Integer> afterMembers) throws BusinessException {
        Manager loginManager = ThreadLocalHelper.getLoginUser();
        SalesGroupRecord sgr = new SalesGroupRecord();
        sgr.setSeqId(id);
        sgr.setSeqName(name);
        sgr.setOpTime(new Date());
        sgr.setOpId(loginManager.getId());
        sgr.setOpName(loginManager.getDisplayName());
        // operation type: 1 add, 2 update, 3 delete
        sgr.setOpType(2);
        if(beforeMembers==null && afterMembers!= null){
            sgr.setOpType(1);
        }else if(beforeMembers!= null&& afterMembers!= null){
            sgr.setOpType(2);
        }else if(beforeMembers!= null && afterMembers== null){
            sgr.setOpType(3);
        }else {
            throw new IllegalArgumentException("the operation is not add, update or delete");
        }
        if(beforeMembers!= null){
            // Each member found is rendered as display name, role name and role nickname, ending
            // with ";\r\n". The order follows the returned map's iteration. Ids that getMapByIds
            // does not return do not appear.
            Map<Integer,Manager> beforeMap = managerDao.getMapByIds(beforeMembers, true);
            StringBuilder beforeModify = new StringBuilder();
            Set<Map.Entry<Integer, Manager>> beforeSets = beforeMap.entrySet();
            for(Map.Entry<Integer,Manager> entry: beforeSets){
                beforeModify.append(entry.getValue().getAccount().getDisplayName())
                        .append(" 角色:").append(entry.getValue().getRole().getName()).append(" 职位:").append(entry.getValue().getRole().getNickName());
                beforeModify.append(";\r\n");
            }
            LOG.debug("before modify: {}", beforeModify.toString());
            sgr.setBeforeModify(beforeModify.toString());
        }else{
            // "无" marks the absent side, the before text of an add or the after text of a delete.
            sgr.setBeforeModify("无");
        }
        if(afterMembers!= null){
            Map<Integer,Manager> afterMap = managerDao.getMapByIds(afterMembers, true);
            StringBuilder afterModify = new StringBuilder();
            Set<Map.Entry<Integer, Manager>> afterSets = afterMap.entrySet();
            for(Map.Entry<Integer,Manager> entry: afterSets){
                afterModify.append(entry.getValue().getAccount().getDisplayName())
                        .append(" 角色:").append(entry.getValue().getRole().getName()).append(" 职位:").append(entry.getValue().getRole().getNickName());
                afterModify.append(";\r\n");
            }
            LOG.debug("after modify: {}", afterModify.toString());
            sgr.setAfterModify(afterModify.toString());
        }else{
            sgr.setAfterModify("无");
        }
        // For insert and update this runs after the group has changed. A failed write surfaces as
        // a BusinessException from insertSalesGroupRecord.
        insertSalesGroupRecord(sgr);
    }

    @Override
    public void deleteSalesGroup(Integer id) throws BusinessException {
        // The in-use check comes first and receives the id before the null check below.
        if(salesGroupDao.isUsing(id))
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "该销售分组正在使用中，不能删除"));
        if(id==null)
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "销售分组id不能为空"));
        List<SalesGroup> list = getSalerGroupById(id);
        if(list.isEmpty())
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "销售分组不存在"));
        List<Integer> beforeMembers = list.get(0).getMembers();
        // History is written before the delete, while the name and members are still readable. If
        // recording throws, the delete is not reached.
        saveSalesGroupHistory(id, list.get(0).getName(), beforeMembers, null);
        salesGroupDao.deleteSalesGroup(new SalesGroup(id));
    }

    @Override
    public List<SalesGroup> getSalerGroupByNameOrId(String key, PageDto pageDto) {
        // The DAO applies the key filter and paging to the group rows, so enrichment runs only on
        // the returned page.
        return getSalesGroupBySalesGroups(salesGroupDao.getSalerGroupByNameOrId(key, pageDto));
    }

    @Override
    public List<SalesGroup> getSalerGroupById(Integer id) {
        // A null id gives an empty list, which callers treat as "group does not exist".
        if(id==null)
            return Collections.emptyList();
        return getSalesGroupBySalesGroups(salesGroupDao.getSalerGroupById(id));
    }

    /**
     * Enriches the raw groups with their members. An empty or null input returns an immutable
     * empty list.
     */
    private List<SalesGroup> getSalesGroupBySalesGroups(List<SalesGroup> salesGroups) {
        if(salesGroups==null||salesGroups.size()==0)
            return Collections.emptyList();
        Map<Integer,SalesGroup> seqIdtoSalesGroup = Maps.newHashMapWithExpectedSize(salesGroups.size());
        for (SalesGroup s : salesGroups) {
            seqIdtoSalesGroup.put(s.getId(), s);
        }
        // One batch query fetches the member rows for all groups at once, keyed by the group ids.
        List<SalesGroupInf> salesGroupInfs = salesGroupDao.getSalerGroupInfByIds(seqIdtoSalesGroup.keySet());
        Map<Integer,List<Integer>> seqIdtoMids = Maps.newHashMapWithExpectedSize(salesGroups.size());
        Set<Integer> Allmids = new HashSet<Integer>();
        for(SalesGroupInf s:salesGroupInfs){
            // Only the first member row per sequence id is used. Any later rows for the same id
            // are skipped.
            if(seqIdtoMids.containsKey(s.getSeqId()))
                continue;
            String mids =  s.getMids();
            List<Integer> list = new LinkedList<Integer>();
            // For example, "3,17,42" becomes [3, 17, 42], and each id is also added to the
            // combined set. A non-numeric token is logged with the group id and raw string, then
            // rethrown, which aborts the whole lookup. A null or empty string gives an empty
            // member list.
            if(mids!=null&&!mids.equals("")){
                String[] ss = mids.split(",");
                for(String str: ss){
                    try{
                        int temp = Integer.parseInt(str);
                        Allmids.add(temp);
                        list.add(temp);
                    }catch(NumberFormatException e){
                        log.error("there is a number error in 'mids' of sz_sales_group table,the worng 'seq_id'-'mids' is:"+s.getSeqId()+"-"+mids,e);
                        throw e;
                    }
                }   
                seqIdtoMids.put(s.getSeqId(), list);
                continue;
            }else{
                seqIdtoMids.put(s.getSeqId(), list);
                continue;
            }
        }
        // Managers and their extensions are loaded in one batch each over the union of all member
        // ids, rather than once per group.
        Map<Integer, Manager> midToManager = managerDao.getMapByIds(Allmids, true);
        Map<Integer, ManagerExt> midToManagerExt = managerDao.getManagerExtMapByMids(Allmids);
        // Product business units come from getNewDivideUnit(null). A null result leaves the
        // id-to-name map empty, so product names stay null.
        List<DivideUnitDto> divideUnitDtos = revenueProductlineService.getNewDivideUnit(null);
        Map<Integer, String> productBusinessIdToName = Collections.emptyMap();
        if(divideUnitDtos != null){
            productBusinessIdToName = new HashMap<>(divideUnitDtos.size());
            for (DivideUnitDto d : divideUnitDtos) {
                productBusinessIdToName.put(d.getId(), d.getName());
            }
        }
        List<SalesGroup> salesGroupDtos = new LinkedList<>();
        List<SalesGroupAccountDto> accounts;
        // The output keeps the input order of the groups.
        for(SalesGroup s:salesGroups){
            List<Integer> midsTemp = seqIdtoMids.get(s.getId());
            StringBuilder re = new StringBuilder(); 
            accounts = new LinkedList<>();
            // For each member id, a known manager supplies the account DTO, role tag and info
            // string, and an unknown one appends "--". An extension, when present, adds the
            // product business id and name. Entries are joined with commas, so ids [3, 99] with 99
            // unknown give "<info of 3>,--". One account DTO is added per id, found or not.
            if(midsTemp!=null&&midsTemp.size()!=0){
                Iterator<Integer> it = midsTemp.iterator();
                while(it.hasNext()){
                    Integer midTemp = it.next();
                    Manager managerTemp = midToManager.get(midTemp);
                    SalesGroupAccountDto  salesGroupAccountDtoTemp = new SalesGroupAccountDto();
                    if(managerTemp != null){
                        AccountDto accountDtoTemp = managerTemp.getAccount();
                        salesGroupAccountDtoTemp.setAccountDto(accountDtoTemp);
                        salesGroupAccountDtoTemp.setRoleTag(accountDtoTemp.getCurrentRole().getTag());
                        re.append(ManagerUtil.managerInfoStr(managerTemp));
                    }else{
                        re.append("--");
                    }
                    ManagerExt managerExtTemp = midToManagerExt.get(midTemp);
                    if(managerExtTemp != null){
                        Integer productBusinessId = managerExtTemp.getProductlineId();
                        salesGroupAccountDtoTemp.setProductBusinessId(productBusinessId);
                        salesGroupAccountDtoTemp.setProductBusinessName(productBusinessIdToName.get(productBusinessId));
                    }
                    accounts.add(salesGroupAccountDtoTemp);
                    if(it.hasNext())
                        re.append(",");
                }
            }
            // A group with no member row gets null members, an empty display string and an empty
            // account list.
            salesGroupDtos.add(new SalesGroup(s.getId(), s.getName(), midsTemp,re.toString(),accounts));
        }
        return  salesGroupDtos;
    }

    @Override
    public void insertSalesGroupRecord(SalesGroupRecord sgr) throws BusinessException {
        // The DAO result is taken as the inserted row count. Zero raises a parameter error. A
        // DataAccessException is logged and rethrown as a BusinessException asking for a retry.
        Integer subId = 0;
        try {
            subId = salesGroupDao.insertSalesGroupRecord(sgr);
        } catch (DataAccessException e) {
            LOG.error("insertSalesGroupRecord exception",e);
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "插入失败请重试"));
        }
        if (subId == 0) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数异常"));
        }
    }
    @Override
    public Map<String, Object> getSalesGroupHistory(String key, PageDto page) throws BusinessException {
        List<SalesGroupRecord> salesGRlist =salesGroupDao.getSalesGroupHistory(key,page);
        // No matching records raises a BusinessException instead of returning an empty table.
        if(salesGRlist==null||salesGRlist.isEmpty()){
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "不存在对应销售方分组历史记录"));
        }
        List<SalesGroupHistoryDto> salesGHDlist = new LinkedList<SalesGroupHistoryDto>();
        for(SalesGroupRecord sgr:salesGRlist){
            salesGHDlist.add(new SalesGroupHistoryDto(sgr));
        }
        Map<String, Object> ret = new HashMap<String, Object>();
        ret.put("data", salesGHDlist);
        // "data" holds one DTO per record in DAO order. "columnDefs" lists six columns: the time
        // and operation type columns use ColumnType transforms, and the before and after columns
        // use the CAN_OP template with no width given.
        ret.put("columnDefs", Arrays.asList(
                new ColumnDefineDto("opTime", "操作时间", ColumnType.DATETIME_TRANS, 150),
                new ColumnDefineDto("opName", "操作人", 100),
                new ColumnDefineDto("object", "修改对象", 100),
                new ColumnDefineDto("opType", "操作类型", ColumnType.OPERATE_TRANS, 100),
                new ColumnDefineDto("beforeModify", "修改前", DealTemplate.CAN_OP),
                new ColumnDefineDto("afterModify", "修改后", DealTemplate.CAN_OP)));
        return ret;
    }

}
