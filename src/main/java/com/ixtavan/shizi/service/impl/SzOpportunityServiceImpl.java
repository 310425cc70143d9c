/*
 * Manages per-type opportunity configurations: reading them for display, applying them to incoming
 * requests, saving them, and counting the matches they produce. Each entry point turns an int code
 * into an SzOpportunityType, rejects codes that do not resolve, and passes config JSON to that
 * type's processor, which builds the condition data or the IOpportunityRequest. get, getRequest
 * and count read the saved config keyed by the open role uid of the login manager's upper M2
 * account, while set saves and list reads by manager ids. Match counts come from
 * teacherSolrService and are produced only for T_VIP.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.SzOpportunityDao;
import com.ixtavan.shizi.dao.conditions.TeacherQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.opportunity.IOpportunityRequest;
import com.ixtavan.shizi.dto.opportunity.view.OpportunityDto;
import com.ixtavan.shizi.dto.opportunity.view.OpportunityListDto;
import com.ixtavan.shizi.dto.opportunity.view.OpportunityManagerDto;
import com.ixtavan.shizi.dto.request.teacher.TeacherInfoRequest;
import com.ixtavan.shizi.enums.SzOpportunityType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.SzOpportunityService;
import com.ixtavan.shizi.service.TeacherSolrService;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SzOpportunityServiceImpl implements SzOpportunityService {

    @Autowired
    private SzOpportunityDao szOpportunityDao;

    @Autowired
    private ManagerDao managerDao;

    @Resource
    private TeacherSolrService teacherSolrService;

    @Resource
    private ManagerService managerService;

    /**
     * One Gson instance is shared by all calls, which is fine because Gson is thread-safe. set
     * uses it to store the processor-normalized request, and count uses it to turn the config list
     * back into a JSON string.
     */
    private Gson gson = new Gson();
    protected Logger log = LoggerFactory.getLogger(getClass());

    /**
     * 获取商机请求条件 后台商机配置.
     */
    @Override
    public OpportunityDto get(Manager loginManager, Collection<Integer> mids, int type) throws BusinessException {
        // A code with no matching type comes back null here and is rejected as a parameter error
        // before any manager or config lookup.
        SzOpportunityType szOpportunityType = SzOpportunityType.valueOf(type);
        if (szOpportunityType == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "不支持的商机类型"));
        }
        List<Manager> managers;
        // With no mids, the response describes only the login manager. Otherwise the ids are
        // loaded, and if none resolve to a manager the call fails rather than returning an empty
        // list.
        if (CollectionUtils.isEmpty(mids)) {
            managers = Collections.singletonList(loginManager);
        } else {
            managers = managerDao.getByIds(mids, true);
            if (CollectionUtils.isEmpty(managers)) {
                throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
            }
        }

        List<OpportunityManagerDto> managerList = Lists.newArrayListWithExpectedSize(managers.size());
        for (Manager manager : managers) {
            managerList.add(new OpportunityManagerDto(manager.getId(), manager.getDisplayName(), manager.getNickName(), manager.getRole().getName()));
        }

        OpportunityDto result = new OpportunityDto();
        result.setManagers(managerList);

        String opportunity = null;
        Integer mid = null;
        // A saved config is looked up only when exactly one manager resolved. For two or more
        // managers, opportunity stays null and initCond builds the data from null.
        if (managers.size() == 1) {
            mid = managers.get(0).getId();
            AccountDto account = managerService.getUpperAccountByType(mid, ManagerType.M2.getCode());
            if (account != null) {
                Map<Integer, String> opportunityMap = szOpportunityDao.get(account.getCurrentRole().getOpenRoleUid(), Lists.newArrayList(type));
                opportunity = opportunityMap.get(type);
            }
        }

        result.setData(szOpportunityType.getProcessor().initCond(opportunity));
        return result;
    }

    @Override
    public IOpportunityRequest getRequest(Manager loginManager, IOpportunityRequest request, SzOpportunityType type) throws BusinessException {
        // The precedence is: a non-blank config string in the request wins; otherwise a
        // useOpportunity equal to BizConf.FALSE returns the request as passed; otherwise the saved
        // config of the login manager's upper M2 account is applied.
        if (StringUtils.isNotBlank(request.getConfig())) {
            // 使用传入的商机配置
            return type.getProcessor().initRequest(request.getConfig(), request);
        } else if (request.getUseOpportunity() == BizConf.FALSE.intValue()) {
            // 不使用配置信息
            return request;
        } else {
            // 使用保存的商机
            AccountDto account = managerService.getUpperAccountByType(loginManager.getId(), ManagerType.M2.getCode());
            // Without an upper M2 account there is no saved config to apply, so the request is
            // returned unchanged.
            if (account == null) {
                return request;
            }
            // config is null when nothing is saved for this type, and that null goes to
            // initRequestFromJson together with the original request.
            String config = szOpportunityDao.get(account.getCurrentRole().getOpenRoleUid(),
                    Collections.singletonList(type.getCode())).get(type.getCode());
            return type.getProcessor().initRequestFromJson(config, request);
        }
    }

    @Override
    public void set(Manager loginManager, List<Integer> mids, int type, String config) throws BusinessException {
        // Only the local reference is replaced, so the caller's list is untouched. An empty list
        // means the config is saved for the login manager alone.
        if (CollectionUtils.isEmpty(mids)) {
            mids = Collections.singletonList(loginManager.getId());
        }

        SzOpportunityType szOpportunityType = SzOpportunityType.valueOf(type);
        if (szOpportunityType == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "不支持的商机类型"));
        }

        // The config is parsed by the processor with no base request and then re-serialized, so
        // the stored JSON is the processor's normalized request, not the raw input string. The
        // same JSON is saved for each mid under this one type code.
        IOpportunityRequest request = szOpportunityType.getProcessor().initRequest(config, null);
        szOpportunityDao.save(mids, Collections.singletonMap(type, gson.toJson(request)));
    }

    /**
     * 传入商机配置条件，获取新鲜事数目
     * 传入null值，获取已配置的商机数目
     */
    @Override
    public Map<Integer, Integer> count(Manager loginManager, List<Integer> mids, int type, List<Object> configList)
            throws BusinessException {
        if (CollectionUtils.isEmpty(mids)) {
            mids = Collections.singletonList(loginManager.getId());
        }

        Map<Integer, Integer> result = Maps.newHashMapWithExpectedSize(mids.size());
        SzOpportunityType szOpportunityType = SzOpportunityType.valueOf(type);
        if (szOpportunityType == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "不支持的商机类型"));
        }
        IOpportunityRequest request;
        // A non-empty configList is serialized back to JSON and parsed exactly like a config
        // string. Otherwise the saved config of the upper M2 account is used, and with no such
        // account the result is an immutable empty map.
        if (CollectionUtils.isNotEmpty(configList)) {
            request = szOpportunityType.getProcessor().initRequest(gson.toJson(configList), null);
        } else {
            AccountDto account = managerService.getUpperAccountByType(loginManager.getId(), ManagerType.M2.getCode());
            if (account == null) {
                return Collections.emptyMap();
            }
            String config = szOpportunityDao.get(account.getCurrentRole().getOpenRoleUid(),
                    Collections.singletonList(type)).get(type);
            request = szOpportunityType.getProcessor().initRequestFromJson(config, null);
        }


        // Only T_VIP produces counts, and its request is cast to TeacherInfoRequest. Any other
        // type returns the empty result map.
        switch (szOpportunityType) {
            case T_VIP:
                Collection<TeacherQueryConditions> conditions = Collections.singletonList(
                        TeacherQueryConditions.createCondition((TeacherInfoRequest) request, false));

                // Every manager is counted against the same single condition, so counts.get(0) is
                // that condition's total. Managers with no counts are left out of the map, and the
                // first failing count aborts the whole call wrapped in a RuntimeException.
                for (Manager manager : managerDao.getByIds(mids, true)) {
                    try {
                        List<Integer> counts = teacherSolrService.getCounts(manager, conditions);
                        if (CollectionUtils.isEmpty(counts)) {
                            continue;
                        }
                        result.put(manager.getId(), counts.get(0));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }

                break;
            default:
                break;
        }
        return result;
    }

    /**
     * This template maps every type code to null, and list copies it per manager so each known
     * type is visited even when nothing is saved for it. It is filled once in the static block and
     * only read afterwards.
     */
    private static final Map<Integer, String> DEF_TYPE_MAP;
    static {
        DEF_TYPE_MAP = Maps.newHashMapWithExpectedSize(SzOpportunityType.values().length);
        for (SzOpportunityType type : SzOpportunityType.values()) {
            DEF_TYPE_MAP.put(type.getCode(), null);
        }
    }

    @Override
    public OpportunityListDto list(Manager loginManager, String query, PageDto pageDto) throws BusinessException {
        OpportunityListDto result = new OpportunityListDto();
        List<Manager> managers;
        // Admins get every M2-type manager matching the query; any other manager sees only its own
        // row.
        if (loginManager.isAdmin()) {
            managers = managerDao.getManagersByType(query, ManagerType.M2.getCode(), null);
        } else {
            managers = Collections.singletonList(loginManager);
        }
        if (CollectionUtils.isEmpty(managers)) {
            return result;
        }

        // The total is set before validate so that firstNum and lastNum stay within it, and
        // subList is a view over the loaded list. Without a pageDto, every manager is processed.
        if (pageDto != null) {
            pageDto.setCount(managers.size());
            pageDto.validate();
            managers = managers.subList(pageDto.firstNum(), pageDto.lastNum());
        }
        List<OpportunityManagerDto> dataList = Lists.newArrayListWithExpectedSize(managers.size());

        List<Integer> mids = Lists.transform(managers, new Function<Manager, Integer>() {
            @Override
            public Integer apply(Manager input) {
                return input.getId();
            }
        });

        List<Integer> types = Lists.transform(Lists.newArrayList(SzOpportunityType.values()), new Function<SzOpportunityType, Integer>() {
            @Override
            public Integer apply(SzOpportunityType input) {
                return input.getCode();
            }
        });

        // Configs for the whole page come from one batch fetch, keyed by manager id and then by
        // type code, with config JSON as the value.
        Map<Integer, Map<Integer, String>> confMap = szOpportunityDao.get(mids, types);
        for (Manager manager : managers) {
            OpportunityManagerDto dto = new OpportunityManagerDto(manager.getId(), manager.getDisplayName(),
                    manager.getNickName(), manager.getRole().getName());
            dataList.add(dto);
            // Overlaying the saved configs on the template gives every type a key. Example: if
            // manager 7 saved only a T_VIP config, typeMap holds all type codes, with T_VIP mapped
            // to its JSON and the others to null.
            Map<Integer, String> typeMap = Maps.newHashMap(DEF_TYPE_MAP);
            Map<Integer, String> tempMap = confMap.get(dto.getMid());
            if (tempMap != null) {
                typeMap.putAll(tempMap);
            }

            for (Map.Entry<Integer, String> entry : typeMap.entrySet()) {
                SzOpportunityType type = SzOpportunityType.valueOf(entry.getKey().intValue());
                if (type == null) {
                    continue;
                }

                // Each config, possibly null, is parsed onto a fresh TeacherInfoRequest as the
                // base request, which the T_VIP branch casts back.
                IOpportunityRequest request = type.getProcessor().initRequestFromJson(entry.getValue(), new TeacherInfoRequest());
                switch (type) {
                    case T_VIP:
                        Collection<TeacherQueryConditions> conditions = Collections.singletonList(
                                TeacherQueryConditions.createCondition((TeacherInfoRequest) request, false));
                        List<Integer> counts;
                        try {
                            counts = teacherSolrService.getCounts(manager, conditions);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        // With no counts, tvipNum stays unset for this manager; a failing count
                        // aborts the whole listing.
                        if (CollectionUtils.isEmpty(counts)) {
                            continue;
                        }
                        dto.setTvipNum(counts.get(0));
                        break;
                    // Types other than T_VIP have no count to fill, so they are skipped.
                    default:
                        continue;
                }
            }
        }

        result.setData(dataList);
        return result;
    }
}
