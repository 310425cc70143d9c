/*
 * Manages manager accounts on top of the CAS account service. It reads and writes roles through
 * ManagerDao and AccountApiFacade, and keeps a local extension row per account holding type,
 * system type, product line, area and a business-unit bitmask. Creation runs through addManager:
 * role and area checks, the CAS role call, then the extension row, region rows, extension
 * permissions and an optional sub-account in the panama service; temp and view accounts reuse this
 * path. Areas are long ids whose levels are cut by shifting out low bits by a level offset.
 * Business units are stored as bits whose positions come from BUSINESS_UNITS. Permission edits are
 * applied by diffing the wanted set against the stored rows. Failed checks either throw
 * BusinessException or return a Response carrying an error code.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.AuthenticationDto;
import com.ixtavan.cas.ac.dto.ManageMapDto;
import com.ixtavan.cas.ac.dto.PermissionDto;
import com.ixtavan.cas.ac.dto.RoleDto;
import com.ixtavan.cas.client.api.error.CasException;
import com.ixtavan.cas.client.api.facade.AccountApiFacade;
import com.ixtavan.cas.client.controller.AccessControlController;
import com.ixtavan.cas.client.web.SearchAcRequest;
import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.AccountOpRecordDao;
import com.ixtavan.shizi.dao.AreaDao;
import com.ixtavan.shizi.dao.InviteCodeDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.ManagerPermissionDao;
import com.ixtavan.shizi.dao.OceanCustomerDao;
import com.ixtavan.shizi.dao.PerformanceDao;
import com.ixtavan.shizi.dao.PermissionCache;
import com.ixtavan.shizi.dao.RoleProductLineDao;
import com.ixtavan.shizi.dao.SellClueInfoDao;
import com.ixtavan.shizi.dao.TeacherManagerMapDao;
import com.ixtavan.shizi.dao.UserManagerDao;
import com.ixtavan.shizi.dto.AccountOpRecordDto;
import com.ixtavan.shizi.dto.IdNameDto;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.manager.BizUnitsPermissionDto;
import com.ixtavan.shizi.dto.manager.ExtPermissionDto;
import com.ixtavan.shizi.dto.manager.ManagerDto;
import com.ixtavan.shizi.dto.manager.ManagersQueryDto;
import com.ixtavan.shizi.dto.region.RegionDto;
import com.ixtavan.shizi.dto.manager.RoleQueryDto;
import com.ixtavan.shizi.dto.manager.SzAccountDto;
import com.ixtavan.shizi.dto.manager.SzAuthenticationDto;
import com.ixtavan.shizi.dto.manager.SzBusinessUnitInfoDto;
import com.ixtavan.shizi.dto.manager.SzExtPermissionDto;
import com.ixtavan.shizi.dto.manager.SzExtPermissionTreeDto;
import com.ixtavan.shizi.dto.manager.SzManageMapDto;
import com.ixtavan.shizi.dto.manager.SzRoleDto;
import com.ixtavan.shizi.dto.request.EditManagerRegionRequest;
import com.ixtavan.shizi.dto.request.manager.AlterUpperRequest;
import com.ixtavan.shizi.dto.request.manager.ManagerAddRoleRequest;
import com.ixtavan.shizi.dto.request.manager.ManagerAllotedRegionRequest;
import com.ixtavan.shizi.dto.request.manager.ManagerAllowToTransferRequest;
import com.ixtavan.shizi.dto.request.manager.ManagerRequest;
import com.ixtavan.shizi.dto.request.manager.ManagerSearchAcRequest;
import com.ixtavan.shizi.dto.request.manager.TransferManagerRequest;
import com.ixtavan.shizi.enums.crm.BusinessUnit;
import com.ixtavan.shizi.enums.crm.OceanType;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.NormalTempType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.AccountOpRecord;
import com.ixtavan.shizi.po.Mail;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;
import com.ixtavan.shizi.po.manager.ManagerExtPermission;
import com.ixtavan.shizi.po.manager.ManagerRegion;
import com.ixtavan.shizi.po.manager.RoleProductLine;
import com.ixtavan.shizi.po.manager.ViewManagerExtPermission;
import com.ixtavan.shizi.service.CrmService;
import com.ixtavan.shizi.service.MailBoxService;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.PanamaService;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.AreaUtils.AreaLevel;
import com.ixtavan.shizi.util.AuthUtils;
import com.ixtavan.shizi.util.CollectionTemplate;
import com.ixtavan.shizi.util.ManagerUtil;
import com.ixtavan.shizi.util.OneParaActionWithReturn;
import com.ixtavan.shizi.util.PasswordUtil;
import com.ixtavan.shizi.util.PermissionsUtil;
import com.ixtavan.shizi.util.ResourcesUtil;
import com.ixtavan.shizi.util.SMSUtils;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import com.firefly.utils.VerifyUtils;
import com.firefly.utils.json.Json;
import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.mashape.unirest.http.exceptions.UnirestException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ManagerServiceImpl implements ManagerService {
    private static final Logger log = LoggerFactory.getLogger(ManagerServiceImpl.class);

    /**
     * Maps each business unit name to its bit position in the stored integer mask. The insertion
     * order must match the values 0, 1, 2, because getBizUnitsFromBitSet walks the keys in order
     * with its own counter rather than reading the values. Example: the names of TIAN_XIAO and
     * SHANG_XUE_YUAN set bits 1 and 2, which getBizUintsDecimal stores as 6.
     */
    private static final LinkedHashMap<String, Integer> BUSINESS_UNITS = new LinkedHashMap<String, Integer>() {
        {
            put(BusinessUnit.GEN_SHUI_XUE.getName(), 0);
            put(BusinessUnit.TIAN_XIAO.getName(), 1);
            put(BusinessUnit.SHANG_XUE_YUAN.getName(), 2);
        }
    };

    /**
     * Direct CAS account API, used here for lookups by username, mail and mobile, for search-down
     * and free-text search, and for account transfer and update; role creation and editing go
     * through managerDao instead.
     */
    @Autowired
    private AccountApiFacade accountApiFacade;
    @Autowired
    private ManagerDao managerDao;
    @Autowired
    private InviteCodeDao inviteCodeDao;
    @Autowired
    private PerformanceDao performanceDao;
    @Autowired
    private SellClueInfoDao sellClueInfoDao;
    @Autowired
    private AccountOpRecordDao accountOpRecordDao;
    @Autowired
    private MailBoxService mailBoxService;
    @Autowired
    private UserManagerDao userManagerDao;
    @Autowired
    private AreaDao areaDao;
    @Autowired
    private PanamaService panamaService;
    @Autowired
    private OceanCustomerDao oceanCustomerDao;

    @Resource
    private RoleProductLineDao roleProductLineDao;
    @Resource
    private ManagerPermissionDao managerPermissionDao;
    /**
     * Holds permission definitions by id, plus the full extension-permission list and tree used
     * when building permission views.
     */
    @Resource
    private PermissionCache permissionCache;
    /**
     * Read only by getAuth, which calls it with null request and response to obtain the current
     * CAS authentication.
     */
    @Resource
    private AccessControlController accessControlController;
    @Resource
    private PermissionsUtil permissionsUtil;
    @Autowired
    private CrmService crmService;
    @Autowired
    private TeacherManagerMapDao teacherManagerMapDao;

    /**
     * Builds the current session's auth view: the CAS authentication is wrapped, enriched with
     * product line id and name from the current role's extension row when one exists, and given
     * the permission tags the role may actually use.
     */
    @Override
    public SzAuthenticationDto getAuth() {
        // The result data is cast to AuthenticationDto, so the controller's response must carry
        // that type or a ClassCastException follows.
        AuthenticationDto casDto = (AuthenticationDto) accessControlController.getAuth(null, null).getData();
        SzAuthenticationDto authDto = new SzAuthenticationDto(casDto);
        ManagerExt ext = managerDao.getManagerExtByMid(authDto.getCurrentRole().getOpenRoleUid());
        if (ext != null) {
            authDto.setProductLineId(ext.getProductlineId());
            authDto.setProductLineName(roleProductLineDao.getPlNameById(ext.getProductlineId()));
        }
        // 查看账号的权限为其拓展权限与当前角色权限的交集
        Set<String> permissions;
        // The view rule applies only when there is a login account and its current role's tag
        // parses to VIEW. Its set is the extension permissions the login role holds over the
        // current role, intersected with the current role's own CAS permissions. Either side empty
        // gives an empty set.
        if (authDto.getLoginAccount() != null
                && NormalTempType.VIEW == NormalTempType.getByWholeTag(authDto.getLoginAccount().getCurrentRole().getTag())) {
            // Guava's Sets.intersection returns an unmodifiable view backed by both sets, not a
            // separate copy.
            permissions = Sets.intersection(
                    transPermissionToTag(getRoleExtPermission(authDto.getLoginAccount().getCurrentRole()
                            .getOpenRoleUid(), authDto.getCurrentRole().getOpenRoleUid())),
                    transCasPermissionToTag(authDto.getCurrentRole().getHasPermissions()));
        } else {
            permissions = transCasPermissionToTag(authDto.getCurrentRole().getHasPermissions());
        }
        authDto.setPermissionTags(permissions);
        return authDto;
    }

    /**
     * 通过userId得到manager实体
     *
     * @param mid manager id
     * @return Manager实体
     */
    @Override
    public Manager getById(int mid) {
        // Loads with the true flag, then adds area and extension data. If the manager has several
        // regions, only the first id the DAO returns is kept, and the offset is always set to the
        // CITY level regardless of that region's real level.
        Manager manager = managerDao.getById(mid, true);
        if (manager == null) {
            return null;
        }
        List<Long> regionIds = managerDao.getManagerRegionIds(Arrays.asList(mid), null, null, null, null, null);
        if (regionIds != null && !regionIds.isEmpty()) {
            manager.setAreaId(regionIds.get(0));
            manager.setAreaOffset(AreaLevel.CITY.getOffset());
        }
        // Without an extension row, product line and business units stay as loaded by the DAO.
        ManagerExt ext = managerDao.getManagerExtByMid(mid);
        if (ext != null) {
            manager.setProductLineId(ext.getProductlineId());
            manager.setBusinessUnits(getBizUnits(ext.getBusinessUnits()));
        }
        return manager;
    }

    @Override
    public AccountDto getAccountDtoById(Integer mid, boolean returnDeletedRoles) {
        // A null id returns null without a DAO call. Otherwise the first AccountDto the DAO
        // returns is used, or null when the list is empty.
        if (mid == null) {
            return null;
        }
        List<AccountDto> result = managerDao.getAccountDtoByIds(Arrays.asList(mid), returnDeletedRoles);
        if (CollectionUtils.isNotEmpty(result)) {
            return result.get(0);
        }
        return null;
    }

    @Override
    public List<AccountDto> getAccountDtoById(Collection<Integer> mids, boolean returnDeletedRoles) {
        // A null or empty collection gives an immutable empty list without a DAO call.
        if (CollectionUtils.isEmpty(mids)) {
            return Collections.emptyList();
        }
        return managerDao.getAccountDtoByIds(mids, returnDeletedRoles);
    }

    /**
     * 同managerDao.getById, 求带权限的对象
     */
    @Override
    public Manager getByIdWithPermission(int mid) {
        // Same area filling as getById but loaded with the false flag and without reading the
        // extension row, so product line and business units are not set here. The region query
        // runs before the existence check, so it is issued even for unknown ids.
        List<Long> regionIds = managerDao.getManagerRegionIds(Arrays.asList(mid), null, null, null, null, null);
        Manager manager = managerDao.getById(mid, false);
        if (manager == null) {
            return null;
        }
        if (regionIds != null && !regionIds.isEmpty()) {
            manager.setAreaId(regionIds.get(0));
            manager.setAreaOffset(AreaLevel.CITY.getOffset());
        }
        return manager;
    }

    @Override
    public List<ManagerDto> searchSubManagers(int mid, String key, int depth) {
        // Sub-managers up to depth levels below mid, optionally matched by key, are copied into
        // ManagerDtos in the DAO's order.
        List<Manager> managers = managerDao.getSubManagersByDepth(mid, key, depth);
        List<ManagerDto> result = new LinkedList<>();
        copyProperties(managers, result);
        return result;
    }

    private void copyProperties(List<Manager> managers, List<ManagerDto> result) {
        // Appends one ManagerDto per Manager via CollectionTemplate.batchAdd, copying same-named
        // properties with Spring BeanUtils. If copying throws, the stack trace is printed and the
        // dto is still added with whatever was copied before the failure.
        CollectionTemplate.batchAdd(result, managers, new OneParaActionWithReturn<ManagerDto, Manager>() {
            @Override
            public ManagerDto doAction(Manager src) {
                ManagerDto dst = new ManagerDto();
                try {
                    BeanUtils.copyProperties(src, dst);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return dst;
            }
        });
    }

    @Override
    public List<ManagerDto> searchHisSubManagers(Manager loginManager, Manager manager, Integer type, Date start,
            Date end) {
        // Sub-manager ids come from performance records of the given manager, type and period, so
        // the result reflects historic reporting lines rather than the current tree; the ids are
        // then loaded and copied like searchSubManagers.
        List<Integer> subManagerIds = performanceDao.getHisSubManagers(manager, type, start, end);
        List<Manager> subManagers = managerDao.getByIds(subManagerIds, true);
        List<ManagerDto> result = new ArrayList<>(subManagers.size());
        copyProperties(subManagers, result);
        return result;
    }

    @Override
    public Map<Integer, Manager> getByIds(Collection<Integer> mids) {
        // Null or empty input, or no managers found, yields an immutable empty map.
        if (mids == null || mids.isEmpty()) {
            return Collections.emptyMap();
        }
        List<Manager> managers = managerDao.getByIds(mids, true);
        if (managers == null || managers.isEmpty()) {
            return Collections.emptyMap();
        }

        // Regions and extension rows are fetched once for all requested ids, instead of one query
        // per manager inside the loop.
        Map<Integer, Set<Long>> regionMap = managerDao.getManagerRegionIdMap(mids, null, null, null, null, null);
        Map<Integer, ManagerExt> extById = managerDao.getManagerExtMapByMids(mids);

        Map<Integer, Manager> result = new HashMap<>(managers.size());
        for (Manager mgr : managers) {
            if (mgr == null) {
                continue;
            }
            result.put(mgr.getId(), mgr);
            // As in getById, only the first region of the set is used and the offset is fixed to
            // CITY.
            Set<Long> regions = regionMap.get(mgr.getId());
            if (regions != null && !regions.isEmpty()) {
                // 只取第一个地区
                mgr.setAreaId(regions.iterator().next());
                mgr.setAreaOffset(AreaLevel.CITY.getOffset());
            }

            ManagerExt ext = extById.get(mgr.getId());
            if (ext != null) {
                mgr.setProductLineId(ext.getProductlineId());
                mgr.setBusinessUnits(getBizUnits(ext.getBusinessUnits()));
            }
        }
        return result;
    }

    /**
     * 获取某个角色可以用于创建子账号的角色
     */
    @Override
    public List<RoleDto> getCreateRoles(int roleId, Manager loginManager) throws BusinessException {
        // Returns the sub roles of roleId that the login manager may hand out. Any sub role whose
        // ManagerType code is not below the login manager's type code aborts the whole call with
        // NO_PERMISSION instead of being filtered, so the login must outrank every sub role of
        // roleId.
        int loginType = loginManager.getType();
        List<RoleDto> roles = managerDao.getSubRole(roleId);
        List<Integer> delRoleIndexs = new LinkedList<>();
        // The loop runs from the last index down, so delRoleIndexs collects indices in descending
        // order. Removing in that order keeps the lower indices valid: for indices [4, 1],
        // removing 4 then 1 drops the intended roles, while 1 then 4 would hit a shifted element.
        for (int i = roles.size() - 1; i >= 0; i--) {
            RoleDto role = roles.get(i);
            ManagerType managerType = ManagerType.getByWholeTag(role.getTag());
            if (managerType.getCode() >= loginType) {
                throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有权限"));
            }

            // M5 sub roles are always dropped; M4 sub roles survive only in the YUNYING system.
            if (managerType == ManagerType.M5) {
                delRoleIndexs.add(i);
            } else if (managerType == ManagerType.M4) {
                // M4只保留运营体系
                SystemType systemType = SystemType.getByWholeTag(role.getTag());
                if (systemType != SystemType.YUNYING) {
                    delRoleIndexs.add(i);
                }
            } else if (managerType == ManagerType.M3) {
                SystemType systemType = SystemType.getByWholeTag(role.getTag());
                // M3 and M2 sub roles in the SERVICE, ORG_SERVICE, KEFU, COMMON or ORGANIZATION
                // systems are dropped; any other system type is kept.
                switch (systemType) {
                    case SERVICE:
                    case ORG_SERVICE:
                    case KEFU:
                    case COMMON:
                    case ORGANIZATION:
                        delRoleIndexs.add(i);
                        break;
                    default:
                        break;
                }
            } else if (managerType == ManagerType.M2) {
                SystemType systemType = SystemType.getByWholeTag(role.getTag());
                switch (systemType) {
                    case SERVICE:
                    case ORG_SERVICE:
                    case KEFU:
                    case COMMON:
                    case ORGANIZATION:
                        delRoleIndexs.add(i);
                        break;
                    default:
                        break;
                }
            }
        }
        // 从后往前移除list中角色
        for (Integer index : delRoleIndexs) {
            // intValue() selects List.remove(int) by position; passing the Integer would call
            // remove(Object) and look for an equal element instead.
            roles.remove(index.intValue());
        }
        return roles;
    }

    /**
     * 调用cas接口添加账号
     */
    @Override
    public AccountDto addManager(ManagerAddRoleRequest requestPara, Manager loginManager) throws BusinessException {
        // 添加manager

        List<RoleDto> roles;
        Manager parent;
        // When the requested parent is the login manager, roles are derived from the login's own
        // role; otherwise the named parent must exist and its role supplies the candidate roles,
        // while the type ceiling in getCreateRoles still comes from the login manager.
        if (requestPara.getParentOpenRoleUid().intValue() == loginManager.getId()) {
            roles = getCreateRoles(loginManager.getRole().getId(), loginManager);
            parent = loginManager;
        } else {
            parent = getById(requestPara.getParentOpenRoleUid());
            if (parent == null) {
                throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "汇报上级不存在"));
            }
            roles = getCreateRoles(parent.getRole().getId(), loginManager);
        }
        boolean hasPermission = false;
        // The requested role tag must equal one of the permitted role tags exactly; prefixes or
        // case variants are rejected.
        for (RoleDto role : roles) {
            if (role.getTag().equals(requestPara.getRoleTag())) {
                hasPermission = true;
                break;
            }
        }
        if (!hasPermission) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有权限创建该角色"));
        }
        // 管辖范围
        Integer areaOffsetPara = null;
        Long areaIdPara = null;
        Collection<Long> regionIds = requestPara.getAreaIds();
        Long areaId = requestPara.getAreaId();
        Integer areaLevel = requestPara.getAreaLevel();
        String accountName = requestPara.getAccountName();
        Integer parentOpenRoleUid = requestPara.getParentOpenRoleUid();

        // 运营体系查找
        Integer plId = parent.getProductLineId();
        switch (parent.getTypeEnum()) {
            case M5:
                String plName = requestPara.getProductLineName();
                if (StringUtils.isBlank(plName)) {
                    throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "未设置运营体系"));
                }
                if (!roleProductLineDao.isValidPlName(plName)) {
                    throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "运营体系名称已存在"));
                }
                plId = roleProductLineDao.insertProductLine(new RoleProductLine(requestPara.getProductLineName()));
                break;
            case M4:
                switch (parent.getSystemTypeEnum()) {
                    case YUNYING:
                        break;
                    case FENGONGSI:
                    case QUDAO:
                        // 检查区域
                        // 分公司管辖区域已经被分配
                        List<Long> allotedRegionIds = managerDao.getManagerRegionIds(null, ManagerType.M3.getCode(), null, null, null, BizConf.TRUE);
                        if (!CollectionUtils.intersection(regionIds, allotedRegionIds).isEmpty()) {
                            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "部分区域已被分配，请刷新页面重新选择"));
                        }
                        break;
                    default:
                        throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有权限4"));
                }
                break;
            case M3:
                List<Integer> systemTypes = null;
                switch (parent.getSystemTypeEnum()) {
                    case YUNYING:
                        break;
                    case FENGONGSI:
                    case QUDAO:
                        // systemTypes is always null on entry here, so the list of FENGONGSI and
                        // QUDAO ordinals is built each time; it limits the later conflict search
                        // to those two systems.
                        if (systemTypes == null) {
                            systemTypes = Lists.newArrayListWithExpectedSize(2);
                            systemTypes.add(SystemType.FENGONGSI.ordinal());
                            systemTypes.add(SystemType.QUDAO.ordinal());
                        }

                        // 检查分公司管辖的地区
                        if (areaLevel == null || areaId == null || areaLevel < 0) {
                            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "地域参数错误"));
                        } else {
                            List<Integer> mids = Collections.singletonList(parent.getId());
                            Collection<Long> areaIds = getAllRegionIds(mids);
                            if (!areaIds.contains(areaId)) {
                                throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "无效的管辖范围"));
                            }
                            // 检查新增的管辖的地区不在已分配的地区
                            while (areaLevel >= 0) {
                                AreaLevel areaLevelTmp = AreaLevel.valueOf(areaLevel);
                                if (areaLevelTmp == null) {
                                    throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误5"));
                                }
                                // 获取偏移量offset
                                if (areaOffsetPara == null) {
                                    areaOffsetPara = areaLevelTmp.getOffset();
                                }
                                // 获取areaId
                                Long areaIdTmp = (areaId >> areaLevelTmp.getOffset() << areaLevelTmp.getOffset());
                                if (areaIdPara == null) {
                                    areaIdPara = areaIdTmp;
                                }
                                List<ManagerExt> managerExts = managerDao.getManagerExts(ManagerType.M2.getCode(),
                                        systemTypes, null, null, areaLevelTmp.getOffset(), areaIdTmp, null, BizConf.TRUE);
                                if (managerExts != null && !managerExts.isEmpty()) {
                                    throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "管辖范围已设置"));
                                }
                                areaLevel--;
                            }
                        }
                        break;
                    default:
                        throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有权限5"));

                }
                break;
            case M2:
            case M1:
                // 管辖范围和上级一致
                areaOffsetPara = parent.getAreaOffset();
                areaIdPara = parent.getAreaId();
                break;
            default:
                throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有权限6"));
        }

        // Reached with a null product line when a non-M5 parent has none in its extension row; the
        // account is then not created in CAS.
        if (plId == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "未获取到运营体系"));
        }

        Integer mid = null;
        AccountDto data = null;
        try {
            // Creates the role in CAS with the requested nick names and permission tag changes.
            // getAddRole picks the role flagged as updated in the reply as the new account's mid;
            // a CAS error becomes a PARAM_ERROR BusinessException carrying its message.
            data = managerDao.addRole(requestPara.getCredentials(), accountName, parentOpenRoleUid,
                    requestPara.getRoleNickNames(), requestPara.getExAddPermissionTags(),
                    requestPara.getExRemovedPermissionTags(), requestPara.getRoleTag(), null);
            mid = getAddRole(data);
        } catch (CasException ce) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, ce.getMessage()));
        }
        if (mid == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR, "添加账号失败"));
        }
        // 添加managerExt
        try {
            ManagerExt ext = new ManagerExt();
            // Type and system type are parsed from the role tag; a tag either enum cannot parse
            // fails inside this try and is only logged.
            ManagerType type = ManagerType.getByWholeTag(requestPara.getRoleTag());
            SystemType systemType = SystemType.getByWholeTag(requestPara.getRoleTag());
            ext.setMid(mid);
            ext.setType(type.getCode());
            ext.setSystemType(systemType.getStatus());
            ext.setProductlineId(plId);
            // An M4 parent's child gets one region row per requested region and no area on its
            // extension row; other children inherit the single area on both the extension row and
            // one region row.
            if (parent.getTypeEnum() == ManagerType.M4) {
                if (regionIds != null && !regionIds.isEmpty()) {
                    // 分公司负责人的管辖区域添加管辖区域
                    Collection<ManagerRegion> addRegions = new ArrayList<>(regionIds.size());
                    for (Long areaIdTmp : regionIds) {
                        addRegions.add(new ManagerRegion(mid, type.getCode(), areaIdTmp));
                    }
                    managerDao.editManagerRegion(mid, addRegions, null);
                }
            } else if (areaOffsetPara != null && areaIdPara != null) {
                // 添加其他非负责人账号管辖区域继承上级管辖区域
                ext.setAreaOffset(areaOffsetPara);
                ext.setAreaId(areaIdPara);
                ManagerRegion region = new ManagerRegion();
                region.setMid(mid);
                region.setType(type.getCode());
                region.setAreaId(areaIdPara);
                managerDao.insertManagerRegion(region);
            }
            // 添加事业部
            List<String> bizUnitsPermissions = requestPara.getBizUnitsPermissions();
            // Unknown business unit names are dropped with a warning, and an empty or null list
            // stores 0.
            ext.setBusinessUnits(getBizUintsDecimal(bizUnitsPermissions));
            managerDao.addManagerExt(ext);
            // 扩增权限
            modExtPermission(mid, requestPara.getExtPermissions(), false);
        } catch (Exception e) {
            log.error("Warning!! the account has been created by CAS, make EXT synchronize with it, openRoleUid:" + mid, e);
        }

        try {
            // Only children of M2 or M1 parents get a panama sub-account here; a failure is logged
            // and the created account is still returned.
            if (parent.getTypeEnum() == ManagerType.M2 || parent.getTypeEnum() == ManagerType.M1) {
                addLmSubAccount(parent, mid, data);
            }
        } catch (Exception e) {
            log.error("Error while addLmSubAccount", e);
        }

        return data;
    }

    /**
     * Joins nick name and display name with a hyphen, e.g. "nick" and "display" give
     * "nick-display"; StringUtils.join writes a null element as an empty string.
     */
    private String generateAccountName(Manager manager) {
        return StringUtils.join(new Object[] { manager.getNickName(), manager.getDisplayName() }, "-");
    }

    /**
     * Creates a panama sub-account for a new role. It takes the new role from subAccount, uses the
     * parent itself as the M2 when the parent is M2 and the parent's parent otherwise, and looks
     * up that M2's panama account. A missing or blank entry only logs and returns; any other
     * failure becomes a SYSTEM_ERROR BusinessException.
     */
    private void addLmSubAccount(Manager parent, Integer mid1, AccountDto subAccount) throws BusinessException {
        // 构建子账号信息，写入lm
        RoleDto subRole = getAddRoleDto(subAccount);
        Integer mid = subRole.getOpenRoleUid();
        Manager subManager = new Manager(subAccount, subRole);

        Integer m2Id = parent.getTypeEnum() == ManagerType.M2 ? parent.getId() : parent.getParentId();

        log.debug("add Lm subAccount m2id:{},mid{}", m2Id, mid);

        Map<Integer, String> accountByMid = Maps.newHashMapWithExpectedSize(1);
        try {
            accountByMid = panamaService.getLmAccountByMid(Arrays.asList(m2Id));
            if (accountByMid == null || accountByMid.isEmpty() || StringUtils.isBlank(accountByMid.get(m2Id))) {
                log.warn("Mid {} doesn't have lm account.", m2Id);
                return;
            }

            // The sub-account is named with generateAccountName and tagged with the new role's
            // tag, under the M2's panama account.
            panamaService.createSubAccount(accountByMid.get(m2Id), mid, generateAccountName(subManager),
                    subManager.getTag());

        } catch (Exception e) {
            log.error("Error while try to add lm sub account with account :{}, mid :{}, error:{}",
                    new Object[] { accountByMid.get(mid), mid, Throwables.getStackTraceAsString(e) });

            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR,
                    "无法创建联盟子账号：" + e.getMessage()));
        }
    }

    private Integer getAddRole(AccountDto data) {
        RoleDto role = getAddRoleDto(data);
        return role == null ? null : role.getOpenRoleUid();
    }

    /**
     * Returns the first role in the account whose updated flag equals BizConf.TRUE, which the
     * creating flows take as the newly added role; null when no role carries the flag.
     */
    private RoleDto getAddRoleDto(AccountDto data) {
        for (RoleDto role : data.getHasRoles()) {
            if (BizConf.TRUE.equals(role.getUpdated())) {
                return role;
            }
        }
        return null;
    }

    /**
     * 临时帐号开通
     */
    @Override
    public Response addTempManager(ManagerAddRoleRequest requestPara, Manager loginManager) throws BusinessException {
        // Creates a temporary account. Mobile uniqueness and id number are validated first and
        // reported as an error Response; failures inside addManager are thrown instead. The mobile
        // becomes the account name, and a generated password is hashed into the extension row and
        // also sent by mail and SMS.
        String mobile = requestPara.getMobile();
        if (!managerDao.isMobileOk(mobile)) {
            return new Response(Response.ResponseStatus.BUSINESS_ERROR, null, new Response.ResponseError(
                    Response.ErrorCode.PARAM_ERROR, "手机号已存在"));
        }

        // Only the length of 18 is checked, and a null id number throws here; uniqueness is
        // checked by the DAO afterwards.
        if (requestPara.getIdnumber().length() != 18) {
            return new Response(Response.ResponseStatus.BUSINESS_ERROR, null, new Response.ResponseError(
                    Response.ErrorCode.PARAM_ERROR, "身份证号不合法"));
        } else if (!managerDao.isIdnumberOk(requestPara.getIdnumber())) {
            return new Response(Response.ResponseStatus.BUSINESS_ERROR, null, new Response.ResponseError(
                    Response.ErrorCode.PARAM_ERROR, "身份证号已存在"));
        }

        requestPara.setAccountName(mobile);
        AccountDto data = addManager(requestPara, loginManager);
        Integer mid = getAddRole(data);
        String accountName = requestPara.getMobile();
        String password = genRandomPass();

        String encryptPassword;

        // Reloads the extension row that addManager wrote. If that write failed and was only
        // logged, the row is null and setting the password throws.
        ManagerExt ext = managerDao.getManagerExtByMid(mid);
        try {
            encryptPassword = PasswordUtil.createHash(password);
            ext.setPassword(encryptPassword);
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            log.warn("Error from passwordUtil createHash :", e);
            return new Response(Response.ResponseStatus.BUSINESS_ERROR, null, new Response.ResponseError(
                    Response.ErrorCode.PARAM_ERROR, "生成密码出错"));
        }
        ext.setMid(mid);
        ext.setMobile(requestPara.getMobile());
        ext.setIdnumber(requestPara.getIdnumber());
        ext.setName(requestPara.getName());

        ManagerType type = ManagerType.getByWholeTag(requestPara.getRoleTag());
        SystemType systemType = SystemType.getByWholeTag(requestPara.getRoleTag());
        // Type and system type are checked only after the CAS account exists, so this error
        // response leaves the account in place.
        if (type == null || systemType == null) {
            return new Response(Response.ResponseStatus.BUSINESS_ERROR, null, new Response.ResponseError(
                    Response.ErrorCode.PARAM_ERROR, "参数错误"));
        }
        ext.setType(type.getCode());
        ext.setSystemType(systemType.getStatus());
        managerDao.updateManagerExt(ext);

        Manager parentManager = managerDao.getById(requestPara.getParentOpenRoleUid(), true);

        addToMailBox(parentManager.getAccount().getName(), loginManager.getAccount().getName(), accountName, password);

        // An SMS failure returns an error after the account, extension row and mail already exist;
        // the error text points the operator to the mail.
        if (!SMSUtils.sendTempAccountPass(accountName, accountName, password)) {
            return new Response(Response.ResponseStatus.BUSINESS_ERROR, null, new Response.ResponseError(
                    Response.ErrorCode.PARAM_ERROR, "短信发送失败,请您通知对方账号密码,详见邮件"));
        }

        // The panama sub-account is created here only for parents that are neither M2 nor M1,
        // since addManager already handles those two. Unlike in addManager, a failure here
        // propagates as BusinessException.
        if (parentManager.getTypeEnum() != ManagerType.M2 && parentManager.getTypeEnum() != ManagerType.M1) {
            addLmSubAccount(parentManager, mid, data);
        }

        return new Response(Response.ResponseStatus.OK, data);
    }

    /**
     * Produces six characters: one from the lowercase pool, then five from the digit pool, giving
     * a shape like k40721.
     */
    private String genRandomPass() {
        StringBuilder pass = new StringBuilder();
        // 首位为 小写
        pass.append(PasswordUtil.randomStr(1, BizConf.PASS_LOW_CHAR_POOL));
        // 后五位为 数字
        pass.append(PasswordUtil.randomStr(5, BizConf.PASS_NUM_POOL));
        return pass.toString();
    }

    /**
     * Queues a mail through mailBoxService instead of sending it directly. Each account name gets
     * a fixed mail domain appended, and the two recipients are joined with a comma.
     */
    private void addToMailBox(String toAccount, String toAccount2, String accountName, String password) {
        Mail mail = new Mail();
        mail.setToAccounts(toAccount + "@corp.example," + toAccount2 + "@corp.example");
        mail.setSubject("师资系统临时账号已开通");
        String content = "如下师资系统临时账号已开通，请关注。 用户名：" + accountName + "，密码：" + password + "。";
        mail.setContent(content);

        mailBoxService.addMailToBox(mail);
    }

    /**
     * 添加某个用户的查看者账号
     */
    @Override
    public Response addViewManager(ManagerAddRoleRequest requestPara, Manager loginManager) throws BusinessException {

        // Creates a view account over other accounts. Target mids are read from the manage map
        // under the view role key, and every target must be a NORMAL account. CAS receives the
        // manage map but no parent id, and permissions are then saved for the first target only.
        Map<String, List<Integer>> manageMaps = requestPara.getManageMaps();

        List<Integer> mids = manageMaps.get("yunying_shizi_view_");

        if (CollectionUtils.isEmpty(mids)) {
            return new Response(Response.ResponseStatus.BUSINESS_ERROR, null, new Response.ResponseError(
                    Response.ErrorCode.PARAM_ERROR, "参数错误1"));
        }

        List<Manager> managers = managerDao.getByIds(mids, true);
        // Any target whose type is unset or not NORMAL rejects the whole request, even if the
        // other targets qualify.
        for (Manager m : managers) {
            if (m.getNormalTempTypeEnum() != null && m.getNormalTempTypeEnum() == NormalTempType.NORMAL) {
                continue;
            } else {
                return new Response(Response.ResponseStatus.BUSINESS_ERROR, null, new Response.ResponseError(
                        Response.ErrorCode.PARAM_ERROR, "无法添加对该师资的查看账号"));
            }
        }

        AccountDto result;
        try {
            result = managerDao.addRole(requestPara.getCredentials(), requestPara.getAccountName(), null,
                    requestPara.getRoleNickNames(), requestPara.getExAddPermissionTags(), null, requestPara.getRoleTag(),
                    manageMaps);
        } catch (CasException ce) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, ce.getMessage()));
        }
        // Uses the five-argument overload, which checks the manage map but not a password.
        modViewManagerPermission(loginManager, getAddRole(result), mids.get(0), requestPara.getPermissionIds(),
                requestPara.getExtPermissionIds());
        return new Response(Response.ResponseStatus.OK, result);
    }

    /**
     * Replaces the stored business-unit bitmask with one built from names. A null list fails fast
     * through Preconditions, and a null or negative mid throws; zero passes. Unknown names are
     * skipped, so a list of only unknown names stores 0.
     */
    private void modBusinessUnits(Integer mid, List<String> businessUnits) throws BusinessException {
        Preconditions.checkNotNull(businessUnits);
        if (mid == null || mid < 0) {
            throw new BusinessException("mid 参数不合法");
        }
        int bizUnitsDecimal = getBizUintsDecimal(businessUnits);
        managerDao.updateBusinessUnits(mid, bizUnitsDecimal);
    }

    /**
     * 修改某个子账号信息
     *
     * @param loginManager
     *            : 当前登录用户
     */
    @Override
    public RoleDto modManager(Manager loginManager, ManagerRequest managerRequest) throws BusinessException {
        // Edits an account below the login manager in this order: business units, regions, M4
        // product line name, then the CAS role and extension permissions. The local changes are
        // written before CAS, so a CasException at the end leaves them in place.
        Integer openRoleUid = managerRequest.getOpenRoleUid();
        String roleNickName = managerRequest.getRoleNickName();
        List<String> exAddPermissions = managerRequest.getExAddPermissionTags();
        List<String> exRemovedPermissions = managerRequest.getExRemovedPermissionTags();
        Collection<Long> areaIds = managerRequest.getAreaIds();
        String productLineName = managerRequest.getProductLineName();
        List<ExtPermissionDto> extPermissions = managerRequest.getExtPermissions();
        String optAccountCredentials = managerRequest.getCredentials();
        List<String> bizUnitsPermissions = managerRequest.getBizUnitsPermissions();
        Manager manager = getById(openRoleUid);
        if (manager == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "角色不存在"));
        }

        if (!ResourcesUtil.isSubAccount(loginManager, manager)) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "您没有操作该角色的权限"));
        }

        List<String> prevBizUnits = BusinessUnit.getNames(manager.getBusinessUnits());
        // mod business units
        if (bizUnitsPermissions != null && (!bizUnitsPermissions.containsAll(prevBizUnits) ||
                !prevBizUnits.containsAll(bizUnitsPermissions))) {
            // Min and max counts and the selectable units come from getBizUnitsPermission for the
            // account's tag, product line and department.
            BizUnitsPermissionDto permissionDto = getBizUnitsPermission(manager.getTag(),
                    manager.getProductLineId(), manager.getDepartment());
            if (bizUnitsPermissions.size() > permissionDto.getMaxCount()) {
                throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR,
                        "事业部个数超过添加的事业部个数的最大限制"));
            }
            if (bizUnitsPermissions.size() < permissionDto.getMinCount()) {
                throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR,
                        "事业部个数不允许小于" + permissionDto.getMinCount()));
            }
            // M0 and M1 accounts that already have units cannot change them; an account without
            // units may set them once.
            if (isChangeBizUnitForbidden(manager.getTag())) {
                if (CollectionUtils.isNotEmpty(prevBizUnits)) {
                    throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR,
                            "不允许修改事业部, 请关闭此账号后新建对应事业部的账号."));
                }
            }
            for (String bizUnitName : bizUnitsPermissions) {
                // Each requested unit must be selectable; the error shows the unit's label from
                // bizUnitMap, falling back to the raw name when it has none.
                if (!permissionDto.getSelectableBizUnits().contains(bizUnitName)) {
                    permissionDto.getBizUnitMap().containsKey(bizUnitName);
                    throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR,
                            "不允许添加事业部: " + MoreObjects.firstNonNull(permissionDto.getBizUnitMap().get(bizUnitName), bizUnitName)));
                }
            }
            modBusinessUnits(openRoleUid, bizUnitsPermissions);
        }

        // 修改管理范围
        if (CollectionUtils.isNotEmpty(areaIds)) {
            EditManagerRegionRequest para = new EditManagerRegionRequest();
            para.setCredentials(optAccountCredentials);
            para.setMid(openRoleUid);
            para.setAreaIds(areaIds);
            editManagerRegion(loginManager, para);
        }

        try {
            if (ManagerType.M4 == manager.getTypeEnum()) {
                // Only M4 accounts carry a product line name that can be renamed here; other types
                // ignore productLineName.
                roleProductLineDao.updateProductLineName(new RoleProductLine(manager.getProductLineId(), productLineName));
            }
            RoleDto result = managerDao.modRole(optAccountCredentials, openRoleUid, roleNickName, exAddPermissions,
                    exRemovedPermissions);
            // Extension permissions are replaced with the request list; a null list removes all of
            // them.
            modExtPermission(openRoleUid, extPermissions, false);
            return result;
        } catch (CasException e) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, e.getMessage()));
        }
    }

    /**
     * 得到临时账号信息
     */
    @Override
    public ManagerExt getTempManagerExt(Integer mid) {
        // Null id returns null without a DAO call.
        if (mid == null) {
            return null;
        }

        return managerDao.getTempManagerExt(mid);
    }

    /**
     * 得到完整账号信息
     */
    @Override
    public ManagerExt getManagerExtByMid(Integer mid) {
        // Null id returns null without a DAO call.
        if (mid == null) {
            return null;
        }

        return managerDao.getManagerExtByMid(mid);
    }

    /**
     * 修改临时帐号的信息
     */
    @Override
    public void editTempManager(String credentials, Manager opManager, Integer openRoleUid, String idnumber,
            String name, String roleNickName) throws BusinessException {
        // CAS is updated first; the local id number and name are written only when CAS accepts the
        // nick name change.
        try {
            managerDao.modRole(credentials, openRoleUid, roleNickName, null, null);
        } catch (CasException e) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, e.getMessage()));
        }
        managerDao.editTempManagerExt(openRoleUid, idnumber, name);
    }

    @Override
    public ManagersQueryDto getSubAccountsBySearchDown(int mid) {
        // Sorts the accounts under mid, excluding mid itself, into the query slots by tag
        // substring. Check order matters: a tag containing "daqujingli" also contains "jingli", so
        // it is tested first. Tags matching none fall into the last slot, and a later account of
        // the same kind overwrites an earlier one.
        List<AccountDto> accounts = accountApiFacade.getSubAccountsBySearchDown(mid);
        ManagersQueryDto managers = new ManagersQueryDto();
        // 给RoleQuery对象赋值
        for (AccountDto account : accounts) {
            if (account.getCurrentRole().getOpenRoleUid() == mid) {
                continue;
            }
            RoleQueryDto role = new RoleQueryDto();
            role.setOpenRoleUid(account.getCurrentRole().getOpenRoleUid());
            role.setName(account.getCurrentRole().getName());
            role.setDisplayName(account.getDisplayName());
            role.setNickName(account.getCurrentRole().getNickName());
            role.setTag(account.getCurrentRole().getTag());

            if (role.getTag().contains("zongjian")) {
                managers.setZongjian(role);
            } else if (role.getTag().contains("daqujingli")) {
                managers.setDaqujingli(role);
            } else if (role.getTag().contains("jingli")) {
                managers.setJingli(role);
            } else {
                managers.setZhuguan(role);
            }
        }

        return managers;
    }

    @Override
    public List<RegionDto> getAllotedRegion(ManagerAllotedRegionRequest requestPara) throws BusinessException {

        // The upper manager must exist, and both the search level and the level just below it must
        // be valid AreaLevel values; a search at the deepest level fails because no level exists
        // below it.
        Manager upperManager = managerDao.getById(requestPara.getMid(), false);
        if (upperManager == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
        }

        AreaLevel areaLevel = AreaLevel.valueOf(requestPara.getSearchAreaLevel());
        if (areaLevel == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
        }
        AreaLevel lowerAreaLevel = AreaLevel.valueOf(requestPara.getSearchAreaLevel() + 1);
        if (lowerAreaLevel == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
        }

        // 分公司负责人查询已分配的城市
        if (upperManager.getType().intValue() == ManagerType.M4.getCode()) {
            List<Long> regionIds = managerDao.getManagerRegionIds(null, ManagerType.M3.getCode(),
                    lowerAreaLevel.getOffset(), areaLevel.getOffset(), requestPara.getAreaId(), BizConf.TRUE);
            List<RegionDto> result = new ArrayList<RegionDto>(regionIds.size());
            for (Long areaId : regionIds) {
                RegionDto regionDto = new RegionDto();
                regionDto.setId(areaId);
                regionDto.setName(AreaUtils.getAreaNameByCode(areaId, null));
                result.add(regionDto);
            }
            return result;
        } else {
            // For other upper managers, returns the areas of valid M2 extensions in the requested
            // systems, filtered by the two level offsets and the request area, one entry per
            // extension.
            List<ManagerExt> managerExts = managerDao.getManagerExts(ManagerType.M2.getCode(),
                    requestPara.getSystemTypeNums(), areaLevel.getOffset(), requestPara.getAreaId(),
                    lowerAreaLevel.getOffset(), null, null, BizConf.TRUE);
            if (managerExts == null || managerExts.isEmpty()) {
                return Collections.emptyList();
            }

            List<RegionDto> result = new ArrayList<RegionDto>(managerExts.size());
            RegionDto regionDto = null;
            for (ManagerExt ext : managerExts) {
                regionDto = new RegionDto();
                regionDto.setId(ext.getAreaId());
                regionDto.setName(AreaUtils.getAreaNameByCode(ext.getAreaId(), null));
                result.add(regionDto);
            }
            return result;
        }
    }

    @Override
    public List<RegionDto> getRegionAllotInfo(Integer searchAreaLevel, Long areaId) {
        if (searchAreaLevel == null) {
            return Collections.emptyList();
        }

        List<RegionDto> result = new ArrayList<RegionDto>();
        RegionDto regionDto = null;
        // 查询省份
        if (areaId == null) {
            // searchAreaLevel错误
            if (searchAreaLevel != AreaUtils.AreaLevel.PROVINCE.ordinal()) {
                return Collections.emptyList();
            }
            // 查询已分配的城市
            List<Long> allotCityIds = managerDao.getManagerRegionIds(null, ManagerType.M3.getCode(), null, null, null,
                    BizConf.TRUE);

            // 统计成每个省分配的城市
            Map<Long, Collection<Long>> allotProCityMap = new HashMap<Long, Collection<Long>>();
            for (Long cityId : allotCityIds) {
                // Truncates each assigned city to its province id by clearing the bits below the
                // province offset, so cities group under their province.
                Long provinceId = (cityId >> AreaUtils.AreaLevel.PROVINCE.getOffset()
                        << AreaUtils.AreaLevel.PROVINCE.getOffset());

                if (allotProCityMap.containsKey(provinceId)) {
                    allotProCityMap.get(provinceId).add(cityId);
                } else {
                    List<Long> cityIds = new ArrayList<Long>();
                    cityIds.add(cityId);
                    allotProCityMap.put(provinceId, cityIds);
                }
            }

            // provinceCityIdMap lists every city per province. A province with no assigned city is
            // NOALLOT, one whose assigned count equals its city count is ALLOT, and anything
            // between is PARTSALLOT. Example: 10 cities with 10 assigned gives ALLOT, and 4 gives
            // PARTSALLOT.
            Map<Long, List<Long>> allRegionMap = AreaUtils.provinceCityIdMap;
            Set<Long> allProvinceIds = allRegionMap.keySet();
            for (Long provinceId : allProvinceIds) {
                regionDto = new RegionDto();
                regionDto.setId(provinceId);
                regionDto.setName(AreaUtils.getAreaNameByCode(provinceId, null));
                // 当前省份城市未分配
                if (allotProCityMap.get(provinceId) == null) {
                    regionDto.setAllotInfo(RegionDto.NOALLOT);
                }
                // 当前省份城市全部已分配
                else if (allRegionMap.get(provinceId).size() == allotProCityMap.get(provinceId).size()) {
                    regionDto.setAllotInfo(RegionDto.ALLOT);
                } else {
                    regionDto.setAllotInfo(RegionDto.PARTSALLOT);
                }
                result.add(regionDto);
            }

        } else {
            // 查询某个省份的城市
            if (searchAreaLevel.intValue() == AreaUtils.AreaLevel.CITY.ordinal()) {
                // 查询省份已分配的城市
                List<Long> allotCityIds = managerDao.getManagerRegionIds(null, ManagerType.M3.getCode(),
                        AreaUtils.AreaLevel.CITY.getOffset(), AreaUtils.AreaLevel.PROVINCE.getOffset(), areaId, BizConf.TRUE);
                // 查询省份下所有的城市
                Collection<Long> allCityIds = AreaUtils.provinceCityIdMap.get(areaId);
                // A province id unknown to the static map yields an empty list instead of an
                // error.
                if (allCityIds == null || allCityIds.isEmpty()) {
                    return Collections.emptyList();
                }

                for (Long cityId : allCityIds) {
                    regionDto = new RegionDto();
                    regionDto.setId(cityId);
                    regionDto.setName(AreaUtils.getAreaNameByCode(cityId, null));
                    // 已经分配
                    if (allotCityIds.contains(cityId)) {
                        regionDto.setAllotInfo(RegionDto.ALLOT);
                    } else {
                        regionDto.setAllotInfo(RegionDto.NOALLOT);
                    }
                    result.add(regionDto);
                }

            } else {
                regionDto = new RegionDto();
                regionDto.setId(areaId);
                regionDto.setName(AreaUtils.getAreaNameByCode(areaId, null));
                // Non-city levels are marked ALLOT when any valid M3 region row falls under the
                // area, otherwise NOALLOT.
                List<Long> allotCityIds = managerDao.getManagerRegionIds(null, ManagerType.M3.getCode(), null,
                        AreaUtils.AreaLevel.CITY.getOffset(), areaId, BizConf.TRUE);
                if (allotCityIds != null && !allotCityIds.isEmpty()) {
                    regionDto.setAllotInfo(RegionDto.ALLOT);
                } else {
                    regionDto.setAllotInfo(RegionDto.NOALLOT);
                }
                result.add(regionDto);
            }
        }
        return result;
    }

    /**
     * 获取某个分公司负责人管理的区域
     */
    @Override
    public List<RegionDto> getAreaManagerRegions(ManagerAllotedRegionRequest requestPara) throws BusinessException {
        // Lists the areas an account manages at the search level. An invalid level or null mid
        // returns null, not an empty list, and accounts outside FENGONGSI and QUDAO get an empty
        // list.
        AreaLevel searchAreaLevel = AreaLevel.valueOf(requestPara.getSearchAreaLevel());
        Integer mid = requestPara.getMid();
        if (searchAreaLevel == null || mid == null) {
            return null;
        }

        Manager manager = managerDao.getById(mid, true);
        SystemType st = manager.getSystemTypeEnum();
        if (SystemType.FENGONGSI != st && SystemType.QUDAO != st) {
            return Collections.emptyList();
        }

        // 检查权限
        if (manager.isNotAdmin() && manager.getType() < ManagerType.M2.getCode()) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "指定账号没有权限1"));
        }

        Integer areaOffset = searchAreaLevel.getOffset();
        Integer upperAreaOffset = null;
        // The level above the search level is used only when an area id narrows the search; at the
        // top level with an area id this returns null.
        if (requestPara.getAreaId() != null) {
            AreaLevel upperAreaLevel = AreaLevel.valueOf(requestPara.getSearchAreaLevel() - 1);
            if (upperAreaLevel == null) {
                return null;
            }
            upperAreaOffset = upperAreaLevel.getOffset();
        }

        List<Integer> mids = null;
        Collection<Long> regionIds = null;
        // Admins and M5 see the static province/city map; M4 sees the union of its direct
        // subordinates' regions; others see their own regions.
        if (manager.isAdmin() || ManagerType.M5 == manager.getTypeEnum()) {
            if (searchAreaLevel == AreaLevel.PROVINCE) {
                regionIds = AreaUtils.provinceCityIdMap.keySet();
            } else {
                regionIds = AreaUtils.provinceCityIdMap.get(requestPara.getAreaId());
            }
        } else if (manager.getTypeEnum() == ManagerType.M4) {
            List<Manager> managers = managerDao.getSubManagersByDepth(mid, null, 1);
            mids = new ArrayList<Integer>(managers.size());
            for (Manager m : managers) {
                mids.add(m.getId());
            }
            regionIds = managerDao.getManagerRegionIds(mids, null, areaOffset, upperAreaOffset, requestPara.getAreaId(),
                    BizConf.TRUE);
        } else {
            mids = new ArrayList<Integer>(1);
            mids.add(mid);
            regionIds = managerDao.getManagerRegionIds(mids, null, areaOffset, upperAreaOffset, requestPara.getAreaId(),
                    BizConf.TRUE);
        }

        if (regionIds == null || regionIds.isEmpty()) {
            return Collections.emptyList();
        }
        List<RegionDto> result = new ArrayList<RegionDto>(regionIds.size());
        // 查询省级时，返回各省的分配情况
        if (areaOffset.intValue() == AreaLevel.PROVINCE.getOffset().intValue()
                && manager.getTypeEnum() != ManagerType.M5) {
            // 负责人下级管理的城市
            Collection<Long> regionCityIds = getAllRegionIds(mids);

            for (Long areaId : regionIds) {
                RegionDto regionDto = new RegionDto();
                regionDto.setId(areaId);
                regionDto.setName(AreaUtils.getAreaNameByCode(areaId, null));
                if (regionCityIds.containsAll(AreaUtils.provinceCityIdMap.get(areaId))) {
                    regionDto.setAllotInfo(RegionDto.ALLOT);
                } else {
                    regionDto.setAllotInfo(RegionDto.PARTSALLOT);
                }

                result.add(regionDto);
            }
        } else {
            for (Long areaId : regionIds) {
                RegionDto regionDto = new RegionDto();
                regionDto.setId(areaId);
                regionDto.setName(AreaUtils.getAreaNameByCode(areaId, null));
                result.add(regionDto);
            }
        }
        return result;
    }

    @Override
    public List<Long> getAllRegionIds(Collection<Integer> mids) {
        // Returns the city-level region ids of the given managers, limited to rows with the valid
        // flag.
        return managerDao.getManagerRegionIds(mids, null, AreaLevel.CITY.getOffset(), null, null, BizConf.TRUE);
    }

    @Override
    public void editManagerRegion(Manager loginManager, EditManagerRegionRequest para) throws BusinessException {
        // Replaces an account's city regions with the request list after a password check and a
        // sub-account check. A null mid returns silently.
        Integer mid = para.getMid();
        if (mid == null) {
            return;
        }

        // 检查登录密码
        if (!managerDao.checkPassword(loginManager.getName(), para.getCredentials())) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "用户名或密码错误"));
        }

        // 账户管理关系检查
        Manager manager = managerDao.getById(mid, true);
        if (!ResourcesUtil.isSubAccount(loginManager, manager)) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有权限[2]"));
        }

        // 比较新老管辖范围
        Collection<Long> newAreaIds = para.getAreaIds();
        List<Integer> mids = new ArrayList<Integer>(1);
        mids.add(mid);
        Collection<Long> oldAreaIds = getAllRegionIds(mids);
        // CollectionUtils.subtract gives new minus old as ids to insert and, below, old minus new
        // as ids to delete. Example: old [1, 2] and new [2, 3] insert [3] and delete [1].
        Collection<Long> insertAreaIds = CollectionUtils.subtract(newAreaIds, oldAreaIds);
        // 检查insertAreaIds是否不在已分配的城市中
        List<Long> allotedRegionIds = managerDao.getManagerRegionIds(null, ManagerType.M3.getCode(), null, null, null,
                BizConf.TRUE);

        // Only added ids are checked against regions held by M3 accounts, so an M3 keeping its own
        // existing cities does not trip the check.
        if (!CollectionUtils.intersection(insertAreaIds, allotedRegionIds).isEmpty()) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "部分区域已被分配，请刷新页面重新选择"));
        }
        Collection<Long> deleteRegionIds = CollectionUtils.subtract(oldAreaIds, newAreaIds);
        Collection<ManagerRegion> insertRegions = new ArrayList<ManagerRegion>(insertAreaIds.size());
        // The inserted rows take the manager's type from a fresh load.
        Integer type = managerDao.getById(mid, true).getType();
        for (Long areaId : insertAreaIds) {
            insertRegions.add(new ManagerRegion(para.getMid(), type, areaId));
        }
        managerDao.editManagerRegion(mid, insertRegions, deleteRegionIds);
    }

    @Override
    public List<SzAccountDto> getAccountsAllowToTransfer(ManagerAllowToTransferRequest request) {
        log.info("getAccountsAllowToTransfer, the transfer type is {}", request.getTransferType());
        // Transfer type 0 searches internal targets and 1 external ones; any other value throws
        // IllegalArgumentException.
        switch (request.getTransferType()) {
        case 0:
            return getInternalAccounts(request);
        case 1:
            return getExternalAccounts(request);
        default:
            throw new IllegalArgumentException("the transfer type must be 0 or 1");
        }
    }

    /**
     * Turns a free-text CAS account search into Managers built from each account's current role. A
     * blank key or a null facade result returns null; callers treat null as no candidates.
     */
    private List<Manager> findAccounts(String searchKey) {
        // 调用外部接口查找账号
        if (VerifyUtils.isEmpty(searchKey)) {
            return null;
        }
        List<AccountDto> list = accountApiFacade.findAccounts(searchKey, null, false);
        if (list == null) {
            log.info("getAccoutsAllowToTransfer, query account by search key, the result is null");
            return null;
        }

        List<Manager> managerList = new ArrayList<Manager>();
        for (AccountDto account : list) {
            Manager manager = new Manager(account, account.getCurrentRole());
            managerList.add(manager);
        }
        return managerList;
    }

    /**
     * Internal transfer targets: the source must pass checkInternalManager, and each search hit
     * must differ from the source, pass the same check, match the source's duty group and, when
     * both have one, share its M2 ancestor. A null return means nothing to offer.
     */
    private List<SzAccountDto> getInternalAccounts(ManagerAllowToTransferRequest request) {
        Manager srcManager = managerDao.getById(request.getSrcMid(), true);
        if (!checkInternalManager(srcManager)) {
            return null;
        }

        // 获取账号
        List<Manager> managerList = findAccounts(request.getSearchKey());
        if (managerList == null) {
            return null;
        }

        Manager srcM2Manager = managerDao.getM2Manager(srcManager);
        if (srcM2Manager != null) {
            log.info("getAccoutsAllowToTransfer, src m2 manager {}, {}, {}", new Object[] { srcM2Manager.getName(),
                    srcM2Manager.getDutyTypeEnum(), srcM2Manager.getTypeEnum() });
        }

        // 过滤账号
        Iterator<Manager> iterator = managerList.iterator();
        while (iterator.hasNext()) {
            Manager manager = iterator.next();
            if (manager.getId() == srcManager.getId()) {
                // 过滤原帐号
                iterator.remove();
                continue;
            }

            // 过滤规格型号
            if (!checkInternalManager(manager)) {
                iterator.remove();
                continue;
            }

            // 过滤岗位
            if (srcManager.getDutyTypeEnum() == null || srcManager.getDutyTypeEnum() == DutyType.TUOZHAN) {
                if (manager.getDutyTypeEnum() != null && manager.getDutyTypeEnum() != DutyType.TUOZHAN) {
                    iterator.remove();
                    continue;
                }
            } else if (srcManager.getDutyTypeEnum() == DutyType.YUNYING) {
                if (manager.getDutyTypeEnum() != DutyType.YUNYING) {
                    iterator.remove();
                    continue;
                }
            }

            // 过滤管辖范围
            Manager toM2Manager = managerDao.getM2Manager(manager);

            // Candidates under a different M2 are removed; if either side has no M2 the candidate
            // stays.
            if (srcM2Manager != null && toM2Manager != null) {
                if (srcM2Manager.getId() != toM2Manager.getId()) {
                    iterator.remove();
                }
            }
        }
        if (managerList.isEmpty()) {
            log.info("getAccoutsAllowToTransfer, filtered manager list is empty");
            return null;
        }
        List<AccountDto> filteredList = new ArrayList<AccountDto>();
        for (Manager manager : managerList) {
            filteredList.add(manager.getAccount());
        }
        log.info("getAccoutsAllowToTransfer, the filtered list size is {}", filteredList.size());
        List<SzAccountDto> ret = managerDao.getSzAccountDtosByAccountDtos(filteredList, true);
        log.info("getAccoutsAllowToTransfer, the ret size is {}", ret == null ? "null" : ret.size());
        return ret;
    }

    /**
     * Internal-transfer rule: accounts with no duty or TUOZHAN pass when M0, M1 or M2; YUNYING
     * accounts pass only when M0 or M1; any other duty or a null manager fails.
     */
    private boolean checkInternalManager(Manager manager) {
        if (manager == null) {
            log.info("getAccoutsAllowToTransfer, the manager is null");
            return false;
        }

        log.info("getAccoutsAllowToTransfer, check manager {}, {}, {}", new Object[] { manager.getName(),
                manager.getDutyTypeEnum(), manager.getTypeEnum() });
        /**
         * 内部转移
         * 拓展岗位 规格型号限M0/M1/M2
         * 运营岗位 规格型号限M0/M1
         * 其他岗位不允许
         */
        if (manager.getDutyTypeEnum() == null || manager.getDutyTypeEnum() == DutyType.TUOZHAN) {
            if (manager.getTypeEnum() != ManagerType.M0 && manager.getTypeEnum() != ManagerType.M1
                    && manager.getTypeEnum() != ManagerType.M2) {
                log.info("getAccoutsAllowToTransfer, the development {} is not M0 or M1 or M2", manager.getName());
                return false;
            }
        } else {
            if (manager.getDutyTypeEnum() != DutyType.YUNYING) {
                return false;
            }
            if (manager.getTypeEnum() != ManagerType.M0 && manager.getTypeEnum() != ManagerType.M1) {
                log.info("getAccoutsAllowToTransfer, the opertion {} is not M0 or M1 or M2", manager.getName());
                return false;
            }
        }

        return true;
    }

    /**
     * Same flow as getInternalAccounts with checkExternalManager as the filter and no duty
     * matching; candidates are removed when they share the source's M2, so only accounts in other
     * M2 groups remain.
     */
    private List<SzAccountDto> getExternalAccounts(ManagerAllowToTransferRequest request) {
        Manager srcManager = managerDao.getById(request.getSrcMid(), true);
        if (!checkExternalManager(srcManager)) {
            return null;
        }

        // 获取账号
        List<Manager> managerList = findAccounts(request.getSearchKey());
        if (managerList == null) {
            return null;
        }

        Manager srcM2Manager = managerDao.getM2Manager(srcManager);
        if (srcM2Manager != null) {
            log.info("getAccoutsAllowToTransfer, src m2 manager {}, {}, {}", new Object[] { srcM2Manager.getName(),
                    srcM2Manager.getDutyTypeEnum(), srcM2Manager.getTypeEnum() });
        }

        // 过滤账号
        Iterator<Manager> iterator = managerList.iterator();
        while (iterator.hasNext()) {
            Manager manager = iterator.next();
            if (manager.getId() == srcManager.getId()) {
                // 过滤原帐号
                iterator.remove();
                continue;
            }

            // 过滤规格型号
            if (!checkExternalManager(manager)) {
                iterator.remove();
                continue;
            }

            // 过滤管辖范围
            Manager toM2Manager = managerDao.getM2Manager(manager);
            if (srcM2Manager != null && toM2Manager != null) {
                if (srcM2Manager.getId() == toM2Manager.getId()) {
                    iterator.remove();
                }
            }
        }
        if (managerList.isEmpty()) {
            log.info("getAccoutsAllowToTransfer, filtered manager list is empty");
            return null;
        }
        List<AccountDto> filteredList = new ArrayList<AccountDto>();
        for (Manager manager : managerList) {
            filteredList.add(manager.getAccount());
        }
        log.info("getAccoutsAllowToTransfer, the filtered list size is {}", filteredList.size());
        List<SzAccountDto> ret = managerDao.getSzAccountDtosByAccountDtos(filteredList, true);
        log.info("getAccoutsAllowToTransfer, the ret size is {}", ret == null ? "null" : ret.size());
        return ret;
    }

    /**
     * External-transfer rule: only accounts with no duty or TUOZHAN duty and type M0, M1 or M2
     * pass; a null manager fails.
     */
    private boolean checkExternalManager(Manager manager) {
        if (manager == null) {
            log.info("getAccoutsAllowToTransfer, the manager is null");
            return false;
        }

        log.info("getAccoutsAllowToTransfer, check manager {}, {}, {}", new Object[] { manager.getName(),
                manager.getDutyTypeEnum(), manager.getTypeEnum() });
        /**
         * 外部转移
         * 只允许拓展岗位
         * 规格型号限M0/M1/M2
         */
        if (manager.getDutyTypeEnum() == null || manager.getDutyTypeEnum() == DutyType.TUOZHAN) {
            if (manager.getTypeEnum() != ManagerType.M0 && manager.getTypeEnum() != ManagerType.M1
                    && manager.getTypeEnum() != ManagerType.M2) {
                log.info("getAccoutsAllowToTransfer, the manager {} is not M0 or M1 or M2", manager.getName());
                return false;
            }
        } else {
            log.info("getAccoutsAllowToTransfer, the manager {} is not development", manager.getName());
            return false;
        }

        return true;
    }

    @Override
    public List<SzAccountDto> getSubAccounts(ManagerSearchAcRequest request, Manager loginManager) {

        if (loginManager != null) {
            // A missing root id defaults to the login's processed id. Root 0 is treated as M99,
            // and any other root is loaded to get its type and product line.
            request.setOpenRoleUid(MoreObjects.firstNonNull(request.getOpenRoleUid(), loginManager.getProcessedId()));
        }
        ManagerType parentType;
        Integer originalParentMid = request.getOpenRoleUid();
        Integer parentPlLineId = null;
        if (originalParentMid.equals(loginManager.getProcessedId())) {
            parentType = loginManager.getTypeEnum();
            parentPlLineId = loginManager.getProductLineId();
        } else if (originalParentMid.intValue() == 0) {
            parentType = ManagerType.M99;
        } else {
            Manager parentManager = getById(originalParentMid);
            parentType = parentManager.getTypeEnum();
            parentPlLineId = parentManager.getProductLineId();
        }
        Integer parentMidByPl = null;
        // For an M99 or M5 root, the requested product line picks the first valid M4 extension
        // with that product line, and that M4 becomes the search root; none found gives an empty
        // list. For other roots, a product line different from the root's also gives an empty
        // list.
        if (request.getProductLineId() != null) {
            // M5 or parentType == M99
            if (ManagerType.M99 == parentType || ManagerType.M5 == parentType) {
                List<ManagerExt> managerExts = managerDao.getManagerExts(ManagerType.M4.getCode(), null, null, null,
                        null, null, request.getProductLineId(), BizConf.TRUE);
                if (CollectionUtils.isEmpty(managerExts)) {
                    return Collections.emptyList();
                }
                parentMidByPl = managerExts.get(0).getMid();
                request.setOpenRoleUid(parentMidByPl);
            } else if (!request.getProductLineId().equals(parentPlLineId)) {
                return Collections.emptyList();
            }
        }
        String roleTag = request.getRoleTag();
        ManagerType searchType = ManagerType.getByWholeTag(roleTag);
        // With a role tag and searchLevel 1, the level becomes the root type's enum position minus
        // the searched type's, with M4 as the root type when it was replaced. Example: positions 4
        // and 1 give a search 3 levels down.
        if (searchType != null && request.getSearchLevel().intValue() == 1) {
            if (parentMidByPl != null) {
                parentType = ManagerType.M4;
            }
            int searchLevel = parentType.ordinal() - searchType.ordinal();
            request.setSearchLevel(searchLevel);
        }
        log.debug("ManagerSearchRequest : {}", request);

        LinkedList<SzAccountDto> result = Lists.newLinkedList(managerDao.getSubSzAccounts(request));
        // The substituted M4 root is not among its own sub-accounts, so it is prepended on the
        // first page, or when unpaged, if it passes isRightManager. The page count grows by one on
        // every page so that totals include it.
        if (parentMidByPl != null) {
            log.debug("add a szAccountDto. and parentMidByPl is {}", parentMidByPl);
            Manager manager = managerDao.getById(parentMidByPl, true);
            SzAccountDto account = managerDao.getSzAccountDtoByAccountDto(manager == null ? null : manager.getAccount(),
                    true);
            boolean isRightManager = isRightManager(account, request);
            if ((request.getPageDto() == null || request.getPageDto().getPageNum() == 1) && isRightManager) {
                result.addFirst(account);
            }
            if (request.getPageDto() != null && isRightManager) {
                request.getPageDto().setCount(request.getPageDto().getCount() + 1);
            }
        }

        if(CollectionUtils.isEmpty(result)){
            return result;
        }

        // Keeps accounts sharing at least one unit with the requested defaults; accounts without
        // units are dropped. Names BusinessUnit.from cannot parse are ignored, and if none parse
        // no unit filtering happens.
        if (!CollectionUtils.isEmpty(request.getDefaultBizUnits())) {
            List<BusinessUnit> units = new LinkedList<>();
            for (String s : request.getDefaultBizUnits()) {
                BusinessUnit b = BusinessUnit.from(s);
                if (b != null) {
                    units.add(b);
                }
            }
            log.debug("units={}", Json.toJson(units));
            if (!CollectionUtils.isEmpty(units)) {
                Set<Integer> mids = new HashSet<>();
                for (SzAccountDto e : result) {
                    mids.add(e.getCurrentRole().getOpenRoleUid());
                }
                Map<Integer, List<BusinessUnit>> map = getBusinessUnitMapByMids(mids);

                log.debug("size={},mids={}", mids.size(), Json.toJson(mids));
                log.debug("size={},units={}", map.size(), Json.toJson(map));

                if (map != null) {
                    LinkedList<SzAccountDto> re = new LinkedList<>();
                    for (SzAccountDto e : result) {
                        List<BusinessUnit> businessUnits = map.get(e.getCurrentRole().getOpenRoleUid());
                        if (!CollectionUtils.isEmpty(businessUnits)) {
                            // retainAll edits the list built for this call by
                            // getBusinessUnitMapByMids, so stored data is not touched.
                            businessUnits.retainAll(units);
                            if (businessUnits.size() > 0) {
                                re.add(e);
                            }
                        }
                    }
                    result = re;
                }
            }

        }
        log.debug("result={}", Json.toJson(result));
        // Excluded mids are removed after paging, so a page can come back shorter than its size.
        if (request.getExcludeMids() != null) {
            LinkedList<SzAccountDto> re = new LinkedList<>();
            for (SzAccountDto e : result) {
                if (!request.getExcludeMids().contains(e.getCurrentRole().getOpenRoleUid())) {
                    re.add(e);
                }
            }
            result = re;
        }

        return result;

    }

    /**
     * Applies the request's filters to the prepended root account: its tag must start with the
     * role tag, its status must match unless status is null or 2, and the search key must appear
     * in the name, display name or mobile.
     */
    private boolean isRightManager(SzAccountDto account, ManagerSearchAcRequest request) {
        if (account == null) {
            return false;
        }
        if (request.getRoleTag() != null && !account.getCurrentRole().getTag().startsWith(request.getRoleTag())) {
            return false;
        }

        if (request.getStatus() != null && request.getStatus() != 2 &&
                account.getCurrentRole().getStatus() != request.getStatus()) {
            return false;
        }

        if (StringUtils.isNotBlank(request.getSearchKey())) {
            if (!account.getName().contains(request.getSearchKey())
                    && !account.getDisplayName().contains(request.getSearchKey())
                    && !account.getMobile().contains(request.getSearchKey())) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取manager信息
     * 返回SzRoleDto，包含额外的permission信息
     */
    @Override
    public SzRoleDto getManager(Integer mid, Boolean withDeleteRole, Integer permissionType) {
        SzRoleDto result = managerDao.getSzRole(mid, withDeleteRole);
        if (result == null) {
            return null;
        }
        // When CAS gives no manager name, the parent's display name is filled in.
        if (StringUtils.isBlank(result.getAccountDto().getManager())) {
            Integer parentOpenRoleUid = result.getAccountDto().getCurrentRole().getParentOpenRoleUid();
            result.getAccountDto().setManager(managerDao.getById(parentOpenRoleUid, true).getDisplayName());
        }
        ManagerExt ext = managerDao.getManagerExtByMid(mid);
        if (ext != null) {
            result.setProductLineId(ext.getProductlineId());
            result.setProductLineName(roleProductLineDao.getPlNameById(ext.getProductlineId()));
        }

        List<ManagerExtPermission> origExtPermissions = managerPermissionDao
                .getManagerExtPermission(mid, null, null);
        // All of the account's own extension ids are passed as the marked set, so every held
        // extension permission gets type FALSE.
        Set<Integer> extPermissionIds = Sets.newHashSetWithExpectedSize(origExtPermissions.size());
        for (ManagerExtPermission managerExtPermission : origExtPermissions) {
            extPermissionIds.add(managerExtPermission.getId());
        }
        List<SzExtPermissionDto> extPermissions = transExtPermission2Dto(origExtPermissions,
                extPermissionIds);
        Set<Integer> permissionIds = Sets.newHashSetWithExpectedSize(extPermissions.size());
        // With no held extension permissions the full cached list is shown as is; otherwise cached
        // entries not already held are appended with type TRUE. FALSE thus marks held entries and
        // TRUE available ones.
        if (extPermissions.isEmpty()) {
            extPermissions = permissionCache.getExtPermissions(true);
        } else {
            for (SzExtPermissionDto szExtPermissionDto : extPermissions) {
                permissionIds.add(szExtPermissionDto.getId());
            }
            List<SzExtPermissionDto> allExtPermissions = permissionCache.getExtPermissions(true);
            for (SzExtPermissionDto obj : allExtPermissions) {
                if (permissionIds.contains(obj.getId())) {
                    continue;
                }
                obj.setType(BizConf.TRUE);
                extPermissions.add(obj);
            }
        }
        result.setExtPermissionTree(PermissionsUtil.groupingExtPermission(extPermissions, permissionType));
        // The set is reused for role permission ids; if the role has no permissions it is replaced
        // by an immutable empty set, so every template permission becomes TRUE.
        permissionIds.clear();

        if (result.getAccountDto().getCurrentRole().getHasPermissions() == null) {
            permissionIds = Collections.emptySet();
        } else {
            for (PermissionDto permissionDto : result.getAccountDto().getCurrentRole().getHasPermissions()) {
                permissionIds.add(permissionDto.getId());
            }
        }
        // The role template from the tag lists all permissions of that role kind; each is marked
        // FALSE when this account holds it and TRUE when it does not.
        RoleDto role = managerDao.getRoleByTag(result.getAccountDto().getCurrentRole().getTag());
        for (PermissionDto permissionDto : role.getHasPermissions()) {
            if (permissionIds.contains(permissionDto.getId())) {
                permissionDto.setType(BizConf.FALSE);
            } else {
                permissionDto.setType(BizConf.TRUE);
            }
        }
        result.setPermissionTree(PermissionsUtil.groupingPermission(role.getHasPermissions(), permissionType));
        // 事业部
        BizUnitsPermissionDto bizUnitsPermissionDto = getBizUnitsPermission(result.getTag(),
                result.getProductLineId(), result.getAccountDto().getDepartment());
        // Default units are replaced by the units actually stored for the account. For M0 and M1
        // accounts with stored units, the selectable list is narrowed to those same units,
        // matching the edit restriction in modManager.
        bizUnitsPermissionDto.setDefaultBizUnits(Lists.transform(getBusinessUnitByMid(result.getId()),
                new Function<BusinessUnit, String>() {
                    @Override
                    public String apply(BusinessUnit input) {
                        return input.getName();
                    }
                }));

        if (isChangeBizUnitForbidden(result.getTag())) {
            if (CollectionUtils.isNotEmpty(bizUnitsPermissionDto.getDefaultBizUnits())) {
                bizUnitsPermissionDto.setSelectableBizUnits(bizUnitsPermissionDto.getDefaultBizUnits());
            }
        }
        result.setBizUnitsPermission(bizUnitsPermissionDto);
        return result;
    }

    /**
     * True only for M0 and M1; a tag that parses to no type gives false.
     */
    private static boolean isChangeBizUnitForbidden(String tag) {
        ManagerType mType = ManagerType.getByWholeTag(tag);
        if (ManagerType.M0.equals(mType) || ManagerType.M1.equals(mType)) {
            return true;
        }
        return false;
    }

    /**
     * Status codes of the COMMON, ORGANIZATION, SERVICE and ORG_SERVICE systems, used to find M2
     * extensions in those systems.
     */
    private static final List<Integer> OLD_SYSTEM_TYPE_LIST = new ArrayList<Integer>(4);
    static {
        OLD_SYSTEM_TYPE_LIST.add(SystemType.COMMON.getStatus());
        OLD_SYSTEM_TYPE_LIST.add(SystemType.ORGANIZATION.getStatus());
        OLD_SYSTEM_TYPE_LIST.add(SystemType.SERVICE.getStatus());
        OLD_SYSTEM_TYPE_LIST.add(SystemType.ORG_SERVICE.getStatus());
    }

    /**
     * 查询登录的分公司负责人管辖范围内旧体系的负责人
     */
    @Override
    public List<ManagerExt> getManagerExts() {
        // Works only for an M2 login with an area set; anyone else gets an empty list. It returns
        // valid M2 extensions in the OLD_SYSTEM_TYPE_LIST systems under the login's area offset
        // and area id.
        Manager loginManager = ThreadLocalHelper.getLoginUser();
        // 当前登录的不是分公司负责人，返回空
        if (loginManager.getType() != ManagerType.M2.getCode()) {
            List<Integer> result = new ArrayList<Integer>(1);
            result.add(loginManager.getId());
            return Collections.emptyList();
        }

        // 分公司负责人未设置管辖范围error
        if (loginManager.getAreaId() == null || loginManager.getAreaOffset() == null) {
            return Collections.emptyList();
        }

        // 查询需要管辖范围，管辖系统的负责人
        List<ManagerExt> result = managerDao.getManagerExts(ManagerType.M2.getCode(),
                OLD_SYSTEM_TYPE_LIST,
                null, null,
                loginManager.getAreaOffset(),
                loginManager.getAreaId(),
                null,
                BizConf.TRUE);

        if (result == null || result.isEmpty()) {
            return Collections.emptyList();
        }

        return result;
    }

    @Override
    public AccountDto getUpperAccountByType(int mid, int type) {
        // Loads the accounts the DAO returns for root 0 and target mid, and gives back the first
        // whose current role parses to a type with the given code; accounts without a role or with
        // unknown tags are skipped.
        List<AccountDto> accounts = managerDao.getSubAccountsBySearchDown(0, mid);
        log.debug("getUpperAccountByType,mid:{},type:{},accounts:{}", new Object[] { mid, type, accounts });
        if (accounts == null || accounts.isEmpty()) {
            return null;
        }
        RoleDto role = null;
        ManagerType typeEnum = null;
        for (AccountDto account : accounts) {
            role = account.getCurrentRole();
            if (role == null) {
                continue;
            }
            typeEnum = ManagerType.getByWholeTag(role.getTag());
            if (typeEnum != null && typeEnum.getCode() == type) {
                return account;
            }
        }
        return null;
    }

    @Override
    public boolean hasTeacher(Manager manager) {
        // Counts teachers related to the manager within its M2 group; getM2id returns null for
        // types other than M0 and M1.
        return userManagerDao.getRelatedTeacherCount(manager, getM2id(manager)) > 0;
    }

    @Override
    public boolean hasOrg(Manager manager) {
        return userManagerDao.getRelatedOrgCount(manager, getM2id(manager)) > 0;
    }

    /**
     * Return the m2id.
     * @return null if manager is not M0 or M1
     */
    private Integer getM2id(Manager manager) {
        // Finds the M2 above an M0 or M1: an M0's M2 is its grandparent and an M1's is its parent;
        // other types give null.
        if (manager.getTypeEnum() == ManagerType.M0) {
            return managerDao.getById(manager.getParentId(), true).getParentId();
        } else if (manager.getTypeEnum() == ManagerType.M1) {
            return manager.getParentId();
        } else {
            return null;
        }
    }

    /**
     * 查询账号下面是否有子账号
     */
    @Override
    public boolean hasSubAccount(Integer mid) {
        // Checks direct children only (depth 1).
        return !managerDao.getSubManagersByDepth(mid, null, 1).isEmpty();
    }

    @Override
    public boolean hasLeads(Integer mid) {
        // True when the DAO counts at least one sales clue record with status 2 for the manager.
        return sellClueInfoDao.getInfoCountByStatus(mid, 2) > 0;
    }

    @Override
    public boolean hasPrivateOcean(Integer mid) {
        return oceanCustomerDao.hasOceanCustomer(mid, OceanType.PRIVATE);
    }

    @Override
    public List<AccountOpRecordDto> getAccountHistory(Integer mid, PageDto pageDto) {
        // Builds the history page from op records, resolving names with one batch query for
        // managers and one for accounts. When a lookup misses, the matching name field is left
        // null.
        List<AccountOpRecord> records = accountOpRecordDao.getByMid(mid, pageDto);
        if (records.isEmpty()) {
            return Collections.emptyList();
        }

        Set<Integer> mids = new HashSet<>();
        Set<Integer> aids = new HashSet<>();
        for (AccountOpRecord record : records) {
            mids.add(record.getMid());
            mids.add(record.getOpMid());
            aids.add(record.getFromAccountId());
            aids.add(record.getToAccountId());
        }

        Map<Integer, Manager> managerMap = managerDao.getMapByIds(mids, true);
        Map<Integer, AccountDto> accountMap = managerDao.getAccountMapByAccountId(aids);
        List<AccountOpRecordDto> result = new ArrayList<>(records.size());

        AccountDto account;
        Manager manager;

        for (AccountOpRecord record : records) {
            AccountOpRecordDto obj = new AccountOpRecordDto();
            account = accountMap.get(record.getFromAccountId());
            if (account != null) {
                obj.setFromName(account.getName());
            }
            account = accountMap.get(record.getToAccountId());
            if (account != null) {
                obj.setToName(account.getName());
            }

            manager = managerMap.get(record.getOpMid());
            if (manager != null) {
                obj.setOptName(manager.getName());
            }

            obj.setOptType(record.getOpType());
            obj.setOptTime(record.getOpTime());
            obj.setDetail(record.getDetail());
            result.add(obj);
        }
        return result;
    }

    /**
     * 帐号状态变更为离职
     */
    @Override
    public void disableAccount(Manager manager, String detail, Manager loginManager) {
        // 帐号邀请码失效
        inviteCodeDao.disableByMid(manager.getId());
        managerDao.disableManagerExtByMid(manager.getId());

        managerDao.disableManagerRegionByMid(manager.getId());

        // M4离职直接让对应运营体系不可用
        if (ManagerType.M4 == manager.getTypeEnum()) {
            roleProductLineDao.updateProductLineStatus(manager.getProductLineId(), BizConf.FALSE);
        }

        AccountOpRecord rec = new AccountOpRecord();
        rec.setMid(manager.getId());
        rec.setFromAccountId(manager.getAccount().getId());
        rec.setToAccountId(manager.getAccount().getId());
        rec.setOpTime(new Date());
        rec.setOpMid(loginManager.getId());
        rec.setOpType(1);
        rec.setDetail(detail);
        accountOpRecordDao.insertAccountOpRecord(rec);

        managerDao.disableAccountByMid(manager.getId());
    }

    /**
     * 帐号转交给新账号
     */
    @Override
    public void handOverAccount(Manager manager, String accountName, String detail) throws BusinessException {
        // Moves the role to another CAS account and records op type 0 from the old account id to
        // the new one. The manager is reloaded so the panama sub-account gets the new names, and a
        // panama failure throws after CAS and the record are already written.
        if (manager == null) {
            return;
        }
        AccountDto result = managerDao.handOverAccount(manager.getId(), accountName);
        Manager loginManager = ThreadLocalHelper.getLoginUser();

        AccountOpRecord rec = new AccountOpRecord();
        rec.setMid(manager.getId());
        rec.setFromAccountId(manager.getAccount().getId());
        rec.setToAccountId(result.getId());
        rec.setOpTime(new Date());
        rec.setOpMid(loginManager.getId());
        rec.setOpType(0);
        rec.setDetail(detail);
        accountOpRecordDao.insertAccountOpRecord(rec);

        // 更新lm子账号信息
        manager = managerDao.getById(manager.getId(), true);
        try {
            panamaService.updateSubAccount(manager.getId(), generateAccountName(manager), manager.getRole().getTag());
        } catch (UnirestException | JSONException e) {
            log.error("Error while update lm sub account info ", e);
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR, "Can't update lm subAccount:"
                    + e.getMessage()));
        }
    }

    /**
     * 帐号转到现有大区
     *
     * @param para
     *            TransferManagerRequest, credentials为操作帐号密码
     */
    @Override
    public Response transferManager(Manager loginManager, TransferManagerRequest para) throws BusinessException {
        // 检查当前登录密码是否正确
        if (!managerDao.checkPassword(loginManager.getName(), para.getCredentials())) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "用户名或密码错误"));
        }

        Integer mid = para.getMid();
        Integer areaMid = para.getAreaManagerId();
        if (mid == null || areaMid == null) {
            return new Response(Response.ResponseStatus.BUSINESS_ERROR, null, new Response.ResponseError(
                    Response.ErrorCode.NO_PERMISSION, "缺少参数"));
        }
        Manager subManager = getById(mid);
        Manager areaManager = getById(areaMid);

        if (subManager == null || areaManager == null) {
            return new Response(Response.ResponseStatus.BUSINESS_ERROR, null, new Response.ResponseError(
                    Response.ErrorCode.NO_PERMISSION, "师资ID错误"));
        }
        SystemType fromSysType = subManager.getSystemTypeEnum();
        SystemType targetSysType = areaManager.getSystemTypeEnum();
        if (subManager.getSystemTypeEnum() != areaManager.getSystemTypeEnum()
                || !Objects.equals(subManager.getProductLineId(), areaManager.getProductLineId())) {
            return new Response(Response.ResponseStatus.BUSINESS_ERROR, null, new Response.ResponseError(
                    Response.ErrorCode.NO_PERMISSION, "禁止跨运营体系变动大区"));
        }

        // 被转分公司管辖区域必须包含子账号管辖的城市
        Collection<Long> areaIds = getAllRegionIds(Arrays.asList(mid));
        Collection<Long> dqAreaIds = getAllRegionIds(Arrays.asList(areaMid));
        // A target with no city regions skips the coverage check.
        if (CollectionUtils.isNotEmpty(dqAreaIds) && !dqAreaIds.containsAll(areaIds)) {
            return new Response(Response.ResponseStatus.BUSINESS_ERROR, null, new Response.ResponseError(
                    Response.ErrorCode.NO_PERMISSION, "管辖区域不符"));
        }
        // 构建角色tag转换map, 按源体系和目标体系转换M2/M1/M0的角色
        Map<String, String> roleTagMappings = new HashMap<String, String>();
        // Source and target system types are equal after the check above, so each of the three
        // mappings maps an M2, M1 or M0 tag to itself.
        roleTagMappings.put(ManagerUtil.genNormalRoleTag(ManagerType.M2.getCode(), fromSysType.getStatus()),
                ManagerUtil.genNormalRoleTag(ManagerType.M2.getCode(), targetSysType.getStatus()));
        roleTagMappings.put(ManagerUtil.genNormalRoleTag(ManagerType.M1.getCode(), fromSysType.getStatus()),
                ManagerUtil.genNormalRoleTag(ManagerType.M1.getCode(), targetSysType.getStatus()));
        roleTagMappings.put(ManagerUtil.genNormalRoleTag(ManagerType.M0.getCode(), fromSysType.getStatus()),
                ManagerUtil.genNormalRoleTag(ManagerType.M0.getCode(), targetSysType.getStatus()));

        accountApiFacade.transferAccount(mid, areaMid, roleTagMappings);
        return new Response();
    }

    @Override
    public List<SzAccountDto> getDisabledSubAccounts(PageDto pageDto) {
        // Lists the accounts this login disabled, using the type-1 records written by
        // disableAccount. Paging applies to records, and repeated mids collapse in the set, so a
        // page may yield fewer accounts than records.
        Manager loginManager = ThreadLocalHelper.getLoginUser();
        List<AccountOpRecord> records = accountOpRecordDao.getByOp(loginManager.getId(), 1, pageDto);
        if (records == null || records.isEmpty()) {
            return Collections.emptyList();
        }

        List<SzAccountDto> result = new ArrayList<>(records.size());
        Set<Integer> mids = new HashSet<>(records.size());
        for (AccountOpRecord record : records) {
            mids.add(record.getMid());
        }

        result = managerDao.getSzAccountDtosByAccountDtos(managerDao.getAccountDtoByIds(mids, true), true);
        return result;
    }

    @Override
    public List<AccountDto> getManagerByArea(SearchAcRequest requestPara) {

        // An empty key lists accounts from root 0 down four levels without roles. Otherwise city
        // ids matching the name select the M2 branch managers over those cities; no city or no
        // manager gives an empty list.
        String cityName = requestPara.getSearchKey();
        if (StringUtils.isEmpty(cityName)) {
            requestPara.setOpenRoleUid(0);
            requestPara.setSearchLevel(4);
            requestPara.setReturnAllOnSearhPath(false);
            requestPara.setReturnRoles(false);
            return managerDao.getSubAccounts(requestPara);
        }
        List<Long> areaIds = areaDao.getAreaIdsByName(cityName, AreaLevel.CITY.ordinal());

        if (CollectionUtils.isEmpty(areaIds)) {
            return Collections.emptyList();
        }

        List<Integer> mids = managerDao.getBranchOfficeManager(areaIds, ManagerType.M2.getCode());

        if (CollectionUtils.isEmpty(mids)) {
            return Collections.emptyList();
        }

        return managerDao.getAccountDtoByIds(mids, true);

    }

    @Override
    public void updateProductLineCache() {
        roleProductLineDao.loadPlCache();
    }

    @Override
    public List<IdNameDto> getProductLines(Integer valid) {
        // A null valid returns every product line; otherwise only lines whose valid value equals
        // it.
        List<RoleProductLine> pls = roleProductLineDao.getAllProductLines();
        if (CollectionUtils.isEmpty(pls)) {
            return Collections.emptyList();
        }
        List<IdNameDto> result = Lists.newArrayListWithCapacity(pls.size());
        for (RoleProductLine pl : pls) {
            if (valid != null && valid != pl.getValid()) {
                continue;
            }
            result.add(new IdNameDto(pl.getId(), pl.getName()));
        }
        return result;
    }

    @Override
    public String getProducetLineNameByMid(Integer mid) {
        // Null when the account has no extension row or no product line.
        ManagerExt managerExt = getManagerExtByMid(mid);
        if (managerExt != null && managerExt.getProductlineId() != null) {
            return roleProductLineDao.getPlNameById(managerExt.getProductlineId());
        }
        return null;
    }

    @Override
    public List<ManageMapDto> getManageMap(Integer authorizerId, Integer managerId, Integer targetId, String searchKey,
            PageDto pageDto) {
        return managerDao.getManageMap(authorizerId, managerId, targetId, searchKey, pageDto);
    }

    /**
     * 校验拓展权限的目标账号是否拥有该权限
     */
    @Override
    public boolean validateExtPermission(Manager loginManager, Integer mid, ExtPermissionDto extPermission)
            throws BusinessException {
        // Validates that the extension grant's target account holds the permission's tag. All
        // three arguments must be non-null, and the login must be the grant's owner or above it.
        // When mid is positive, the login must also be above mid; 0 or a negative mid skips that
        // check.
        if (loginManager == null || mid == null || extPermission == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误0"));
        }

        if (mid > 0 && !ResourcesUtil.isSubAccount(loginManager.getProcessedId(), mid)) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有权限1"));
        }

        if (loginManager.getProcessedId() != extPermission.getMid() && !ResourcesUtil.isSubAccount(loginManager.getProcessedId(), extPermission.getMid())) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有权限2"));
        }

        Manager destManager = managerDao.getById(extPermission.getMid(), false);
        if (destManager == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误{1}"));
        }

        PermissionDto permission = permissionCache.getPermissionById(extPermission.getPermissionId());
        if (permission == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误{2}"));
        }
        return PermissionsUtil.hasPermissionTag(destManager, permission.getTag());
    }

    /**
     * 查询manager的拓展权限
     * 查看账号只返回其被授予的拓展权限
     * @param superAdmin 请求者
     * @param mid     查看某个帐号的拓展权限
     */
    @Override
    public List<SzExtPermissionDto> getExtPermission(Manager superAdmin, Manager loginManager, Integer mid) throws BusinessException {
        if (loginManager == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
        }

        // A null mid means the login's own extension permissions; any other mid must be the login
        // itself or below it.
        if (mid == null) {
            mid = loginManager.getId();
        } else if (!mid.equals(loginManager.getId()) && !ResourcesUtil.isSubAccount(loginManager.getProcessedId(), mid)) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有权限"));
        }

        List<ManagerExtPermission> extPermissions = managerPermissionDao.getManagerExtPermission(mid, null, null);
        if (CollectionUtils.isEmpty(extPermissions)) {
            return Collections.emptyList();
        }

        // For a view-account requester, only extension permissions it was granted through view
        // rows over mid are kept.
        if (superAdmin.isViewManager()) {
            Set<Integer> extPermissionIds = Sets.newHashSet(getViewRoleExtPermission(superAdmin.getId(), mid));
            Iterator<ManagerExtPermission> ite = extPermissions.iterator();
            while (ite.hasNext()) {
                ManagerExtPermission managerExtPermission = ite.next();
                if (extPermissionIds.contains(managerExtPermission.getId())) {
                    continue;
                }
                ite.remove();
            }
        }
        return transExtPermission2Dto(extPermissions);
    }

    /**
     * Marks nothing as managed, so every converted permission gets type TRUE.
     */
    private List<SzExtPermissionDto> transExtPermission2Dto(final List<ManagerExtPermission> extPermissions) {
        return transExtPermission2Dto(extPermissions, Collections.<Integer>emptySet());
    }

    /**
     * Loads each distinct extMid account once. It then drops entries whose permission is not in
     * the cache, whose extMid account is missing, or whose extMid account lacks the permission
     * tag. Entries whose id is in manageExtPermissionIds get type FALSE, the rest TRUE.
     */
    private List<SzExtPermissionDto> transExtPermission2Dto(final List<ManagerExtPermission> extPermissions, Set<Integer> manageExtPermissionIds) {
        if (CollectionUtils.isEmpty(extPermissions)) {
            return Collections.emptyList();
        }
        List<SzExtPermissionDto> result = Lists.newArrayListWithExpectedSize(extPermissions.size());
        Set<Integer> mids = Sets.newHashSet();
        for (ManagerExtPermission managerExtPermission : extPermissions) {
            mids.add(managerExtPermission.getExtMid());
        }
        Map<Integer, Manager> accountMap = Maps.newHashMapWithExpectedSize(mids.size());
        for (Integer integer : mids) {
            Manager accountDto = managerDao.getById(integer, false);
            if (accountDto == null) {
                continue;
            }
            accountMap.put(integer, accountDto);
        }
        for (ManagerExtPermission managerExtPermission : extPermissions) {
            PermissionDto permission = permissionCache.getPermissionById(managerExtPermission.getPermissionId());
            if (permission == null) {
                log.warn("can't find permission[{}]", managerExtPermission);
                continue;
            }
            Manager accountDto = accountMap.get(managerExtPermission.getExtMid());
            if (accountDto == null) {
                continue;
            }
            // 拓展账号本身没有该权限时跳过
            if (permissionsUtil.notHasPermissionTag(accountDto, accountDto, permission.getTag())) {
                continue;
            }
            if (manageExtPermissionIds.contains(managerExtPermission.getId())) {
                permission.setType(BizConf.FALSE);
            } else {
                permission.setType(BizConf.TRUE);
            }
            SzExtPermissionDto getPermission = new SzExtPermissionDto(permission);
            getPermission.setExtId(managerExtPermission.getId());
            getPermission.setManager(accountDto.getAccount());
            result.add(getPermission);
        }
        return result;
    }

    /**
     * 获取mid对destMid拥有的拓展权限
     */
    private List<PermissionDto> getRoleExtPermission(int mid, int destMid) {
        return getRoleExtPermission(mid, Collections.singletonList(destMid));
    }

    /**
     * 获取mid对destMids拥有的拓展权限
     */
    private List<PermissionDto> getRoleExtPermission(int mid, Collection<Integer> destMids) {
        // Only entries that pass transExtPermission2Dto's filters reach the permission list.
        return trans2PermissionDto(transExtPermission2Dto(
                managerPermissionDao.getManagerExtPermission(mid, destMids, null)));
    }

    private List<PermissionDto> trans2PermissionDto(final List<SzExtPermissionDto> extPermissions) {
        if (CollectionUtils.isEmpty(extPermissions)) {
            return Collections.emptyList();
        }
        List<PermissionDto> result = Lists.newArrayListWithExpectedSize(extPermissions.size());
        for (SzExtPermissionDto managerExtPermission : extPermissions) {
            result.add(managerExtPermission.getPermission());
        }
        return result;
    }

    /**
     * 获取查看账号对应的拓展权限id
     */
    private List<Integer> getViewRoleExtPermission(Integer mid, Integer destMid) {
        List<ViewManagerExtPermission> viewExtPermissions = managerPermissionDao.getViewManagerExtPermission(mid, destMid);
        // Lists.transform returns a lazy view; the function runs on each element access rather
        // than once.
        return Lists.transform(viewExtPermissions, new Function<ViewManagerExtPermission, Integer>() {
            @Override
            public Integer apply(ViewManagerExtPermission obj) {
                return obj.getExtPermissionId();
            }
        });
    }

    /**
     * 更新拓展权限
     * @param mid mid
     * @param extPermissions 预设更新权限
     */
    private void modExtPermission(Integer mid, List<ExtPermissionDto> extPermissions, boolean isView) {
        // Syncs the account's extension permissions to the given list by diffing against stored
        // rows. Set membership relies on ManagerExtPermission.equals, and the rows built here
        // carry mid, extMid and permission id but no id. Deleted rows also remove view grants that
        // point at them.
        if (extPermissions == null) {
            extPermissions = Collections.emptyList();
        }
        Set<Integer> extMids = null;
        if (isView) {
            extMids = Sets.newHashSetWithExpectedSize(extPermissions.size());
            for (ExtPermissionDto obj : extPermissions) {
                extMids.add(obj.getMid());
            }
        }
        Set<ManagerExtPermission> origExtPermissions = Sets.newHashSet(
                managerPermissionDao.getManagerExtPermission(mid, null, null));
        Set<ManagerExtPermission> newExtPermissions = Sets.newHashSetWithExpectedSize(extPermissions.size());
        List<ManagerExtPermission> insPermissions = Lists.newArrayListWithExpectedSize(
                extPermissions.size());
        for (ExtPermissionDto extPermissionDto : extPermissions) {
            ManagerExtPermission permission = new ManagerExtPermission();
            permission.setMid(mid);
            permission.setExtMid(extPermissionDto.getMid());
            permission.setPermissionId(extPermissionDto.getPermissionId());
            newExtPermissions.add(permission);
            if (origExtPermissions.contains(permission)) {
                continue;
            }
            insPermissions.add(permission);
        }
        Set<Integer> delIds = Sets.newHashSetWithExpectedSize(origExtPermissions.size());
        for (ManagerExtPermission obj : origExtPermissions) {
            if (newExtPermissions.contains(obj)) {
                continue;
            }
            delIds.add(obj.getId());
        }
        // 删除
        managerPermissionDao.delManagerExtPermissionById(delIds);
        managerPermissionDao.delViewManagerExtPermissionByExtPermissionId(delIds);
        // 新增
        managerPermissionDao.addManagerExtPermission(insPermissions);
    }

    /**
     * 查看账号权限设置
     *
     * @param credentials 登录账号密码
     * @param loginManager login account
     * @param mid         查看账号id
     * @param destMid     可查看的账号ID
     * @param permissionIds  查看账号可以查看destMid的权限
     */
    @Override
    public void modViewManagerPermission(Manager loginManager, Integer mid, Integer destMid,
            List<Integer> permissionIds, List<Integer> extPermissionIds, String credentials) throws BusinessException {
        // Requires non-null credentials matching the login password, and destMid must be a target
        // in the view account's manage map; the five-argument overload then applies the changes.
        if (credentials == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
        }
        if (!managerDao.checkPassword(loginManager.getName(), credentials)) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "用户名或密码错误"));
        }
        List<ManageMapDto> manageMaps = getManageMap(null, mid, null, null, null);
        boolean hasView = false;
        for (ManageMapDto obj : manageMaps) {
            if (obj.getTargetAccount().getCurrentRole().getOpenRoleUid() != destMid.intValue()) {
                continue;
            }
            hasView = true;
            break;
        }
        if (!hasView) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有查看该账号权限"));
        }
        modViewManagerPermission(loginManager, mid, destMid, permissionIds, extPermissionIds);
    }

    /**
     * 保存查看账号的权限
     *
     * @param mid            查看账号id
     * @param destMid        查看账号可查看其权限的账号
     * @param permissionIds  对应查看账号的权限
     * @param extPermissionIds 对应查看账号的拓展权限
     */
    public void modViewManagerPermission(Manager loginManager, Integer mid, Integer destMid, List<Integer> permissionIds, List<Integer> extPermissionIds) throws BusinessException {

        // The login must be the authorizer of a manage map from mid to destMid. Two diffs follow:
        // role permission ids are stored as extension rows of mid over destMid, and extension
        // permission ids as view rows. Example: stored {1, 2} with request [2, 3] deletes the row
        // for 1 and inserts 3.
        if (loginManager == null || mid == null || destMid == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
        }
        if (permissionIds == null) {
            permissionIds = Collections.emptyList();
        }

        if (extPermissionIds == null) {
            extPermissionIds = Collections.emptyList();
        }

        List<ManageMapDto> manageMaps = managerDao.getManageMap(loginManager.getId(), mid, destMid, null, null);
        if (manageMaps.isEmpty()) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限"));
        }
        // 原有权限
        List<ManagerExtPermission> origExtPermissions = managerPermissionDao.getManagerExtPermission(
                mid, Collections.singletonList(destMid), null);
        Set<Integer> origPermissionIds = Sets.newHashSetWithExpectedSize(origExtPermissions.size());
        Set<Integer> newPermissionIds = Sets.newHashSet(permissionIds);
        List<Integer> delIds = Lists.newArrayListWithExpectedSize(permissionIds.size());
        for (ManagerExtPermission obj : origExtPermissions) {
            origPermissionIds.add(obj.getPermissionId());
            if (newPermissionIds.contains(obj.getPermissionId())) {
                continue;
            }
            // 需要删除的
            delIds.add(obj.getId());
        }
        managerPermissionDao.delManagerExtPermissionById(delIds);
        // 需要新增的
        Set<ManagerExtPermission> insPermissions =
                Sets.newHashSetWithExpectedSize(permissionIds.size());
        for (Integer permissionId : permissionIds) {
            if (origPermissionIds.contains(permissionId)) {
                continue;
            }
            ManagerExtPermission permission = new ManagerExtPermission();
            permission.setMid(mid);
            permission.setExtMid(destMid);
            permission.setPermissionId(permissionId);
            insPermissions.add(permission);
        }
        managerPermissionDao.addManagerExtPermission(insPermissions);

        // 拓展权限
        List<ViewManagerExtPermission> origPermissions = managerPermissionDao.getViewManagerExtPermission(mid, destMid);
        Set<Integer> origPermissionIds1 = Sets.newHashSetWithExpectedSize(origPermissions.size());
        Set<Integer> newPermissionIds1 = Sets.newHashSet(extPermissionIds);
        List<Integer> delIds1 = Lists.newArrayListWithExpectedSize(origPermissionIds1.size());
        for (ViewManagerExtPermission obj : origPermissions) {
            origPermissionIds1.add(obj.getExtPermissionId());
            if (newPermissionIds1.contains(obj.getExtPermissionId())) {
                continue;
            }
            // 需要删除的
            delIds1.add(obj.getId());
        }
        managerPermissionDao.delViewManagerExtPermissionById(delIds1);
        // 需要新增的
        List<ViewManagerExtPermission> insPermissions1 = Lists.newArrayListWithExpectedSize(extPermissionIds.size());
        for (Integer permissionId : extPermissionIds) {
            if (origPermissionIds1.contains(permissionId)) {
                continue;
            }
            ViewManagerExtPermission permission = new ViewManagerExtPermission();
            permission.setMid(mid);
            permission.setExtMid(destMid);
            permission.setExtPermissionId(permissionId);
            insPermissions1.add(permission);
        }
        managerPermissionDao.addViewManagerExtPermission(insPermissions1);
    }

    /**
     * 获取登录用户对目标账号的extMid的拓展权限
     * @param superAdmin 请求者
     * @param loginManager 查看者
     * @param extMid 被查看者
     */
    @Override
    public Set<String> getExtPermissionTags(Manager superAdmin, Manager loginManager, Integer extMid) throws BusinessException {
        // The requester's tag must parse to a NormalTempType. A VIEW requester gets the tags of
        // extension permissions it was granted through view rows over the login account, limited
        // to extMid and intersected with the login's own extension tags over extMid. Any other
        // type gets the login's own extension tags.
        if (loginManager == null
                || superAdmin == null
                || extMid == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
        }
        NormalTempType type = NormalTempType.getByWholeTag(superAdmin.getTag());
        if (type == null) {
            log.warn("unknown superAdmin NormalTempType:{}", superAdmin);
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "未知的账号类型"));
        }
        switch (type) {
        case VIEW:
            List<ViewManagerExtPermission> viewManagerExtPermissions = managerPermissionDao.getViewManagerExtPermission(superAdmin.getId(), loginManager.getId());
            List<Integer> extPermissionIds = Lists.transform(viewManagerExtPermissions, new Function<ViewManagerExtPermission, Integer>() {
                @Override
                public Integer apply(ViewManagerExtPermission obj) {
                    return obj.getExtPermissionId();
                }
            });
            return Sets.intersection(transPermissionToTag(
                    trans2PermissionDto(transExtPermission2Dto(
                            managerPermissionDao.getManagerExtPermissionById(
                                    extPermissionIds,
                                    Collections.singletonList(extMid)
                            )
                    ))),
                    transPermissionToTag(getRoleExtPermission(loginManager.getId(), Collections.singletonList(extMid))));
        default:
            return transPermissionToTag(getRoleExtPermission(loginManager.getId(), Collections.singletonList(extMid)));
        }
    }

    /**
     * 获取登录用户的权限
     * @param superAdmin 请求者
     * @param loginManager 被查看用户
     */
    @Override
    public Set<String> getPermissionTags(Manager superAdmin, Manager loginManager) throws BusinessException {
        // Same split as getAuth: a VIEW requester gets its extension tags over the login account
        // intersected with the login's CAS permissions; others get the CAS permissions unchanged.
        if (loginManager == null || superAdmin == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
        }
        NormalTempType type = NormalTempType.getByWholeTag(superAdmin.getTag());
        if (type == null) {
            log.warn("unknown superAdmin NormalTempType:{}", superAdmin);
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "未知的账号类型"));
        }
        switch (type) {
        case VIEW:
            return Sets.intersection(transPermissionToTag(getRoleExtPermission(superAdmin.getId(), loginManager.getId())),
                    transCasPermissionToTag(loginManager.getPermissions()));
        default:
            return transCasPermissionToTag(loginManager.getPermissions());
        }
    }

    /**
     * Collects permission tags into a set, so duplicates collapse; null or empty input gives an
     * immutable empty set.
     */
    private Set<String> transCasPermissionToTag(List<PermissionDto> permissions) {
        if (CollectionUtils.isEmpty(permissions)) {
            return Collections.emptySet();
        }
        Set<String> result = Sets.newHashSetWithExpectedSize(permissions.size());
        for (PermissionDto permission : permissions) {
            result.add(permission.getTag());
        }
        return result;
    }

    /**
     * Same conversion as transCasPermissionToTag, applied to permissions derived from extension
     * rows.
     */
    private Set<String> transPermissionToTag(List<PermissionDto> permissions) {
        if (CollectionUtils.isEmpty(permissions)) {
            return Collections.emptySet();
        }
        Set<String> result = Sets.newHashSetWithExpectedSize(permissions.size());
        for (PermissionDto permission : permissions) {
            result.add(permission.getTag());
        }
        return result;
    }

    /**
     * 获取扩展权限树结构
     * @param returnClone 是否返回拷贝
     */
    @Override
    public List<SzExtPermissionTreeDto> getExtPermissionTree(boolean returnClone) {
        return permissionCache.getExtPermissionTree(returnClone);
    }

    /**
     * 获取查看账号对被查看账号的权限
     * @param loginManager 登录账号
     * @param manageId  查看账号
     * @param targetId  要查看账号
     */
    @Override
    public SzManageMapDto getManageMapDto(Manager loginManager, Integer manageId, Integer targetId) throws BusinessException {

        // Shows what a view account may see of a target. The login must authorize a manage map
        // between them. The target's role permissions are marked FALSE when granted to the viewer
        // and TRUE otherwise, and the target's extension permissions are marked by the viewer's
        // view grants.
        List<ManageMapDto> manageMap = managerDao.getManageMap(loginManager.getId(), manageId, targetId, null, null);
        if (CollectionUtils.isEmpty(manageMap)) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
        }
        SzManageMapDto result = new SzManageMapDto(manageMap.get(0));
        Manager targetManager = managerDao.getById(targetId, false);
        if (targetManager == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "被查看账号不存在"));
        }
        List<PermissionDto> targetPermissions = targetManager.getPermissions();
        List<ManagerExtPermission> managePermissions = managerPermissionDao.getManagerExtPermission(manageId, Collections.singletonList(targetId), null);
        Set<Integer> managePermissionIds = Sets.newHashSetWithExpectedSize(managePermissions.size());
        for (ManagerExtPermission managerExtPermission : managePermissions) {
            managePermissionIds.add(managerExtPermission.getPermissionId());
        }
        managePermissions.clear();
        for (PermissionDto permissionDto : targetPermissions) {
            if (managePermissionIds.contains(permissionDto.getId())) {
                permissionDto.setType(BizConf.FALSE);
            } else {
                permissionDto.setType(BizConf.TRUE);
            }
        }
        managePermissionIds.clear();
        result.setPermissionTree(PermissionsUtil.groupingPermission(targetPermissions, null));
        targetPermissions.clear();
        List<ManagerExtPermission> targetExtPermissions = managerPermissionDao.getManagerExtPermission(targetId, null, null);
        List<ViewManagerExtPermission> manageExtPermissions = managerPermissionDao.getViewManagerExtPermission(manageId, targetId);
        Set<Integer> manageExtPermissionIds = Sets.newHashSetWithExpectedSize(manageExtPermissions.size());
        for (ViewManagerExtPermission viewManagerExtPermission : manageExtPermissions) {
            manageExtPermissionIds.add(viewManagerExtPermission.getExtPermissionId());
        }
        manageExtPermissions.clear();
        result.setExtPermissionTree(PermissionsUtil.groupingExtPermission(
                transExtPermission2Dto(targetExtPermissions, manageExtPermissionIds), null));
        return result;
    }

    @Override
    public RoleDto getRoleByTag(String roleTag) {
        return managerDao.getRoleByTag(roleTag);
    }

    private static List<BusinessUnit> getBizUnitsFromBitSet(BitSet bitSet) {
        // A BitSet built from one long reports size() 64, which exceeds the three units; the check
        // only guards smaller sets.
        Preconditions.checkArgument(bitSet.size() > BUSINESS_UNITS.size(),
                "business units bitset's size can not lower than BUSINESS");

        List<BusinessUnit> businessUnits = new ArrayList<>();

        // Bit i maps to the i-th key of BUSINESS_UNITS. Example: mask 5 has bits 0 and 2, giving
        // GEN_SHUI_XUE and SHANG_XUE_YUAN.
        int i = 0;
        for (String businessUnitName : BUSINESS_UNITS.keySet()) {
            if (bitSet.get(i)) {
                businessUnits.add(BusinessUnit.from(businessUnitName));
            }
            i++;
        }
        return businessUnits;
    }

    private static List<BusinessUnit> getBizUnits(Integer bizUnits) {
        // Null, zero or negative masks give an empty list.
        if (bizUnits != null && bizUnits > 0) {
            BitSet bitSet = BitSet.valueOf(new long[] { bizUnits });
            return getBizUnitsFromBitSet(bitSet);
        }
        return Collections.emptyList();
    }

    private static BitSet getBitsetByBizUnitNameList(List<String> names) {
        // Sets bit BUSINESS_UNITS.get(name) for each known name; duplicates set the same bit once.
        BitSet bitSet = new BitSet(32);

        if (CollectionUtils.isNotEmpty(names)) {
            for (String name : names) {
                if (BUSINESS_UNITS.containsKey(name)) {
                    bitSet.set(BUSINESS_UNITS.get(name), true);
                } else {
                    log.warn("business unit name: {} is not recognizable.", name);
                }
            }
        }

        return bitSet;
    }

    private static int getBizUintsDecimal(List<String> names) {
        BitSet bitSet = getBitsetByBizUnitNameList(names);
        if ((bitSet == null) || bitSet.isEmpty()) {
            return 0;
        }
        // Only bits 0 to 2 can be set, so the lowest long always fits an int, ranging 0 to 7.
        // Example: the names of GEN_SHUI_XUE and TIAN_XIAO give 3.
        return new Long(bitSet.toLongArray()[0]).intValue();
    }

    private static List<BusinessUnit> getBusinessUnitsFromManagerExt(ManagerExt managerExt) {
        // A missing extension row or a mask of 0 gives an empty list.
        if (managerExt != null) {
            Integer businessUnits = managerExt.getBusinessUnits();
            if ((businessUnits == null) || (businessUnits == 0)) {
                return Collections.emptyList();
            }
            BitSet bitSet = BitSet.valueOf(new long[] { businessUnits });
            return getBizUnitsFromBitSet(bitSet);
        }
        return Collections.emptyList();
    }

    @Override
    public List<BusinessUnit> getBusinessUnitByMid(Integer mid) {
        // Null or non-positive ids throw IllegalArgumentException rather than returning empty.
        Preconditions.checkArgument((mid != null && mid > 0), "mid:" + mid + " is not valid.");

        ManagerExt managerExt = managerDao.getManagerExtByMid(mid);
        return getBusinessUnitsFromManagerExt(managerExt);
    }

    @Override
    public Map<Integer, List<BusinessUnit>> getBusinessUnitMapByMids(Collection<Integer> mids) {
        if (CollectionUtils.isEmpty(mids)) {
            return Collections.emptyMap();
        }
        Map<Integer, List<BusinessUnit>> result = Maps.newHashMapWithExpectedSize(mids.size());

        // Every requested mid gets an entry; mids without an extension row map to an empty list.
        Map<Integer, ManagerExt> managerExtMap = managerDao.getManagerExtMapByMids(mids);
        for (Integer mid : mids) {
            result.put(mid, getBusinessUnitsFromManagerExt(managerExtMap.get(mid)));
        }

        return result;
    }

    @Override
    public SzBusinessUnitInfoDto getBusinessUnits(Integer mid) {

        // Returns the stored unit names together with the full unit label map, so callers can show
        // every unit and mark the chosen ones.
        List<BusinessUnit> businessUnits = getBusinessUnitByMid(mid);
        SzBusinessUnitInfoDto businessUnitInfoDto = new SzBusinessUnitInfoDto();
        businessUnitInfoDto.setMid(mid);

        businessUnitInfoDto.setBusinessUnitMap(BusinessUnit.getBizUnitInfoMap());
        businessUnitInfoDto.setBusinessUnits(Lists.transform(businessUnits, new Function<BusinessUnit, String>() {
            @Override
            public String apply(BusinessUnit input) {
                return input.getName();
            }
        }));

        return businessUnitInfoDto;
    }

    /**
     * 事业部的可选、默认及最大个数
     */
    @Override
    public BizUnitsPermissionDto getBizUnitsPermission(String roleTag, String roleProductLineName, String department) {

        // The last hyphen-separated part of the department names the default unit. Example:
        // "a-b-c" gives "c", which BusinessUnit.fromDescription then resolves.
        String opUnitDescription = null;
        if (StringUtils.isNotBlank(department)) {
            String[] s = department.split("-");
            if (s.length > 0) {
                opUnitDescription = s[s.length - 1];
            }
        }
        BusinessUnit defaultBizUnit;
        BizUnitsPermissionDto bizUnitsPermissionDto = new BizUnitsPermissionDto();
        bizUnitsPermissionDto.setBizUnitMap(BusinessUnit.getBizUnitInfoMap());
        // 默认事业部
        bizUnitsPermissionDto.setDefaultBizUnits(Collections.<String> emptyList());
        // 可选事业部
        bizUnitsPermissionDto.setSelectableBizUnits(Collections.<String> emptyList());
        // Defaults start as empty lists. The max count is set only in the branches below and the
        // min count not at all, so both keep the dto's own defaults otherwise.
        if (roleTag != null) {

            SystemType systemType = SystemType.getByWholeTag(roleTag);
            ManagerType managerType = ManagerType.getByWholeTag(roleTag);

            if ((systemType != null) && (managerType != null)) {
                // 分公司系统统一考虑
                if (systemType == SystemType.FENGONGSI) {
                    bizUnitsPermissionDto.setSelectableBizUnits(new ArrayList<>(bizUnitsPermissionDto.getBizUnitMap()
                            .keySet()));
                    if ((managerType.getCode() >= ManagerType.M0.getCode())
                            && (managerType.getCode() <= ManagerType.M1.getCode())) {
                        DutyType dutyType = DutyType.getByWholeTag(roleTag);
                        if ((dutyType == null) || (dutyType == DutyType.TUOZHAN)) {
                            defaultBizUnit = BusinessUnit.fromDescription(opUnitDescription);
                            if (defaultBizUnit != null) {
                                bizUnitsPermissionDto.setDefaultBizUnits(Collections.singletonList(defaultBizUnit
                                        .getName()));
                            }
                            bizUnitsPermissionDto.setMaxCount(1);
                        } else {
                            bizUnitsPermissionDto.setMaxCount(0);
                        }

                    } else if (managerType.getCode() >= ManagerType.M2.getCode()) {
                        bizUnitsPermissionDto.setDefaultBizUnits(new ArrayList<>(bizUnitsPermissionDto.getBizUnitMap()
                                .keySet()));
                        bizUnitsPermissionDto.setMaxCount(bizUnitsPermissionDto.getBizUnitMap().size());
                    }
                } else {

                    // In YUNYING, the one product line named here allows only TIAN_XIAO, with a
                    // max of 1; every other case allows and defaults to all units.
                    if ((systemType == SystemType.YUNYING) && (roleProductLineName != null)) {
                        if ("百家云图".equals(roleProductLineName)) {
                            bizUnitsPermissionDto.setMaxCount(1);
                            bizUnitsPermissionDto.setSelectableBizUnits(Collections.singletonList(BusinessUnit.TIAN_XIAO
                                    .getName()));
                            bizUnitsPermissionDto.setDefaultBizUnits(Collections.singletonList(BusinessUnit.TIAN_XIAO
                                    .getName()));
                        } else {
                            bizUnitsPermissionDto.setMaxCount(bizUnitsPermissionDto.getBizUnitMap().size());
                            bizUnitsPermissionDto.setSelectableBizUnits(new ArrayList<>(bizUnitsPermissionDto
                                    .getBizUnitMap().keySet()));
                            bizUnitsPermissionDto.setDefaultBizUnits(new ArrayList<>(bizUnitsPermissionDto
                                    .getBizUnitMap().keySet()));
                        }
                    } else {
                        bizUnitsPermissionDto.setMaxCount(bizUnitsPermissionDto.getBizUnitMap().size());
                        bizUnitsPermissionDto.setSelectableBizUnits(new ArrayList<>(bizUnitsPermissionDto
                                .getBizUnitMap().keySet()));
                        bizUnitsPermissionDto.setDefaultBizUnits(new ArrayList<>(bizUnitsPermissionDto
                                .getBizUnitMap().keySet()));
                    }

                }
            }
        }

        return bizUnitsPermissionDto;
    }

    @Override
    public BizUnitsPermissionDto getBizUnitsPermission(String roleTag, Integer roleProductLineId, String department) {

        // Resolves the product line name by id, then applies the name-based rules.
        return getBizUnitsPermission(roleTag, roleProductLineDao.getPlNameById(roleProductLineId), department);
    }

    @Override
    public Response alterUpperM1anger(AlterUpperRequest request) {
        Response response = new Response();
        if (request.getMid() == null
                || request.getCurrentSuperMid() == null
                || request.getNewSuperMid() == null) {
            return paramErrorResponse(response, "参数不能为空");
        }
        Manager manager = this.getById(request.getMid());
        if (manager == null) {
            return paramErrorResponse(response, "参数错误，找不到该专员");
        }
        // && binds tighter than ||, so the first tag passes on its own, while the second tag also
        // needs the product line id to equal the one from crmService.
        if (manager.getTag().equals("yunying_shizi_normal_zhuanyuan_fengongsitixi_tuozhan_")
                || manager.getTag().equals("yunying_shizi_normal_zhuanyuan_gaoxiao_")
                && manager.getProductLineId() == crmService.getBjytPlId()) {
            // good
        } else {
            return paramErrorResponse(response, "只能更换分公司拓展专员和百家云图运营专员的上级");
        }

        Manager loginManager = ThreadLocalHelper.getLoginUser();
        log.debug("loginManager={}", Json.toJson(loginManager));
        // 是否超级管理员
        if (loginManager.getTypeEnum() != ManagerType.M99) {
            // 是否是分公司负责人或者运营负责人， 且其体系和运营体系是否相同对应
            if (loginManager.getSystemTypeEnum() != manager.getSystemTypeEnum()
                || loginManager.getProductLineId().intValue() != manager.getProductLineId().intValue()) {
                return permissionErrorResponse(response, null);
            }
            if (loginManager.getTypeEnum() != ManagerType.M2 &&
                loginManager.getTypeEnum() != ManagerType.M4) {
                return permissionErrorResponse(response, null);
            }
        }

        if (manager.getParentId() == request.getNewSuperMid().intValue()
                || request.getCurrentSuperMid().equals(request.getNewSuperMid())) {
            return paramErrorResponse(response, "新上级与原上级相同");
        }
        Manager m1Manager = this.getById(request.getNewSuperMid());
        if (m1Manager == null || m1Manager.getTypeEnum() != ManagerType.M1) {
            return paramErrorResponse(response, "新上级参数错误");
        }
        // 是否是同一个事业部
        if (CollectionUtils.isEmpty(manager.getBusinessUnits())) {
            return paramErrorResponse(response, "该专员没有事业部");
        }
        if (CollectionUtils.isEmpty(m1Manager.getBusinessUnits())) {
            return paramErrorResponse(response, "目标主管没有事业部");
        }
        if (!m1Manager.getBusinessUnits().contains(manager.getBusinessUnits().get(0))) {
            return paramErrorResponse(response, "不是同一个事业部");
        }
        // 切换
        AccountDto accountDto = accountApiFacade.transferAccount(request.getMid(), request.getNewSuperMid(), null);
        response.setData(accountDto);
        return response;
    }

    /**
     * Turns the given response into a PARAM_ERROR business error, with a default message when
     * errMsg is null.
     */
    public Response paramErrorResponse(Response response, String errMsg) {
        String msg = errMsg == null ? "参数错误" : errMsg;
        response.setStatus(Response.ResponseStatus.BUSINESS_ERROR);
        response.setError(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, msg));
        return response;
    }

    /**
     * Turns the given response into a NO_PERMISSION business error, with a default message when
     * errMsg is null.
     */
    public Response permissionErrorResponse(Response response, String errMsg) {
        String msg = errMsg == null ? "没有操作权限" : errMsg;
        response.setStatus(Response.ResponseStatus.BUSINESS_ERROR);
        response.setError(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, msg));
        return response;
    }

    @Override
    public Manager getManagerByUsername(String username) {
        return toManager(accountApiFacade.getAccount(username));
    }

    @Override
    public Manager getManagerByEmail(String email) {
        return toManager(accountApiFacade.getAccountByMail(email));
    }

    @Override
    public Manager getManagerByMobile(String mobile) {
        return toManager(accountApiFacade.getAccountByMobile(mobile));
    }

    private Manager toManager(AccountDto account) {
        // Null when no account is found or the account has no current role; otherwise the Manager
        // is built from that role.
        return account == null || account.getCurrentRole() == null ? null : new Manager(account, account.getCurrentRole());
    }

    @Override
    public void updateManager(Manager manager) {
        // The CAS account id is looked up by open role uid and overwrites the one on the manager
        // before the update.
        manager.getAccount().setId(managerDao.getAccountByOpenRoleUid(manager.getId()).getId());
        accountApiFacade.updateAccount(manager.getAccount());
    }

    @Override
    public void addManager(Manager manager) {
        // Creates a child of the login manager with no credentials; its role tag is built from the
        // manager's type and the parent's system type. BusinessException is thrown without a
        // throws clause, so it is unchecked.
        Manager parent = ThreadLocalHelper.getLoginUser();
        try {
            AccountDto account = managerDao.addRole(null, manager.getUsername(), parent.getId(), null, null, null,
                    ManagerUtil.genNormalRoleTag(manager.getType(), parent.getSystemType()), null);
            manager.getAccount().setId(account.getId());
            accountApiFacade.updateAccount(manager.getAccount());
        } catch (CasException e) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, e.getMessage()));
        }
    }

    @Override
    public void allot(Manager operator, Set<Long> tids, long mid) {
        // Teachers are reassigned only when AuthUtils.canOpt allows the operator on the target;
        // otherwise nothing happens and no error is raised. The long mid is narrowed to int.
        if (AuthUtils.canOpt(operator, getById((int) mid))) {
            teacherManagerMapDao.updateMid(tids, (int) mid);
        }
    }
}
