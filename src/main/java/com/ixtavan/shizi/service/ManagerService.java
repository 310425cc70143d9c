/*
 * Declares manager account operations. These cover lookups by id, username, email or mobile, and
 * creating and editing ordinary, temporary and view accounts. They also cover region allotment,
 * hand-over, disabling and transfer, and permission, role and business-unit queries. Many lookups
 * come in single and batch forms, where the batch form takes a Collection of ids and returns a
 * list or an id-keyed map. Many changing operations declare BusinessException and take an operator
 * Manager beside the target, so the acting account is always passed in explicitly.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.ManageMapDto;
import com.ixtavan.cas.ac.dto.RoleDto;
import com.ixtavan.cas.client.web.SearchAcRequest;
import com.ixtavan.shizi.dto.AccountOpRecordDto;
import com.ixtavan.shizi.dto.IdNameDto;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.manager.BizUnitsPermissionDto;
import com.ixtavan.shizi.dto.manager.ExtPermissionDto;
import com.ixtavan.shizi.dto.manager.ManagerDto;
import com.ixtavan.shizi.dto.manager.ManagersQueryDto;
import com.ixtavan.shizi.dto.region.RegionDto;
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
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ManagerService {
    SzAuthenticationDto getAuth();

    /**
     * Takes a primitive int, so passing a null Integer variable fails with a NullPointerException
     * on unboxing before the call; getAccountDtoById takes a boxed Integer instead.
     */
    Manager getById(int id);

    Manager getByIdWithPermission(int id);

    /**
     * The withPermission flag is chosen per call; the overload below applies it to a whole
     * collection of ids and returns a list.
     */
    AccountDto getAccountDtoById(Integer id, boolean withPermission);

    List<AccountDto> getAccountDtoById(Collection<Integer> ids, boolean withPermission);

    /**
     * Returns a map with Integer keys, so an id listed twice in the collection can appear only
     * once as a key.
     */
    Map<Integer, Manager> getByIds(Collection<Integer> mids);

    /**
     * Takes a search key and a depth limit along with the starting mid.
     */
    List<ManagerDto> searchSubManagers(int mid, String key, int depth);

    /**
     * Takes both the operator and the target manager, a boxed status that may be null, and a start
     * and end date.
     */
    List<ManagerDto> searchHisSubManagers(Manager operator, Manager target, Integer status, Date start, Date end);

    List<RoleDto> getCreateRoles(int opId, Manager op) throws BusinessException;

    /**
     * Overloaded with the single-argument addManager(Manager) at the end of this interface; this
     * form returns an AccountDto and may throw BusinessException, while that one returns nothing
     * and declares none.
     */
    AccountDto addManager(ManagerAddRoleRequest request, Manager operator) throws BusinessException;

    // 添加分公司异地查看角色
    Response addTempManager(ManagerAddRoleRequest request, Manager operator) throws BusinessException;

    //添加试听角色
    Response addViewManager(ManagerAddRoleRequest request, Manager operator) throws BusinessException;

    RoleDto modManager(Manager manager, ManagerRequest request) throws BusinessException;

    ManagersQueryDto getSubAccountsBySearchDown(int mid);

    List<RegionDto> getAllotedRegion(ManagerAllotedRegionRequest request) throws BusinessException;

    List<RegionDto> getRegionAllotInfo(Integer mid, Long scene);

    List<RegionDto> getAreaManagerRegions(ManagerAllotedRegionRequest request) throws BusinessException;

    List<Long> getAllRegionIds(Collection<Integer> mids);

    List<SzAccountDto> getSubAccounts(ManagerSearchAcRequest request, Manager operator);

    List<SzAccountDto> getAccountsAllowToTransfer(ManagerAllowToTransferRequest request);

    /**
     * isHis and role are boxed, so callers may pass null for either.
     */
    SzRoleDto getManager(Integer mid, Boolean isHis, Integer role);

    ManagerExt getTempManagerExt(Integer tmpMid);

    /**
     * 获取母子账号对象信息
     *
     * @param mid
     */
    ManagerExt getManagerExtByMid(Integer mid);

    /**
     * Takes each editable field as its own String parameter beside sourceMid; the compiler does
     * not catch adjacent String arguments given in the wrong order.
     */
    void editTempManager(String desc, Manager operator, Integer sourceMid, String contactPeople, String phone, String location) throws BusinessException;

    List<ManagerExt> getManagerExts();

    AccountDto getUpperAccountByType(int mid, int type);

    /**
     * These boolean checks take a Manager for teachers and orgs but an Integer mid for sub
     * accounts, leads and private ocean.
     */
    boolean hasTeacher(Manager manager);

    boolean hasOrg(Manager manager);

    boolean hasSubAccount(Integer mid);

    boolean hasLeads(Integer mid);

    boolean hasPrivateOcean(Integer mid);

    /**
     * handOverAccount may throw BusinessException; disableAccount below declares no checked
     * exception even though it also takes an operator.
     */
    void handOverAccount(Manager manager, String desc, String remark) throws BusinessException;

    void disableAccount(Manager manager, String desc, Manager operator);

    void editManagerRegion(Manager manager, EditManagerRegionRequest request) throws BusinessException;

    /**
     * Reports through a returned Response and may also throw BusinessException, so a caller has
     * both to handle.
     */
    Response transferManager(Manager operator, TransferManagerRequest request) throws BusinessException;

    List<AccountOpRecordDto> getAccountHistory(Integer mid, PageDto pageDto);

    List<SzAccountDto> getDisabledSubAccounts(PageDto pageDto);

    List<AccountDto> getManagerByArea(SearchAcRequest request);

    /**
     * Takes and returns nothing; getProductLines and getProducetLineNameByMid read product lines
     * by status or by mid.
     */
    void updateProductLineCache();

    List<IdNameDto> getProductLines(Integer status);

    String getProducetLineNameByMid(Integer mid);

    /**
     * searchType, type and keyWord are reference values that may be null, with a PageDto for
     * paging.
     */
    List<ManageMapDto> getManageMap(Integer mid, Integer searchType, Integer type, String keyWord,
            PageDto pageDto);

    /**
     * Returns a boolean yet may also throw BusinessException.
     */
    boolean validateExtPermission(Manager manager, Integer mid, ExtPermissionDto permission) throws BusinessException;

    List<SzExtPermissionDto> getExtPermission(Manager operator, Manager manager, Integer extType) throws BusinessException;

    /**
     * Takes separate added and removed id lists plus a desc string for one mid.
     */
    void modViewManagerPermission(Manager operator, Integer mid, Integer type, List<Integer> added, List<Integer> removed, String desc) throws BusinessException;

    Set<String> getExtPermissionTags(Manager op, Manager manager, Integer extType) throws BusinessException;

    Set<String> getPermissionTags(Manager op, Manager manager) throws BusinessException;

    /**
     * The useLocalTag flag is the only input.
     */
    List<SzExtPermissionTreeDto> getExtPermissionTree(boolean useLocalTag);

    SzManageMapDto getManageMapDto(Manager op, Integer mid, Integer pid) throws BusinessException;

    RoleDto getRoleByTag(String tag);

    List<BusinessUnit> getBusinessUnitByMid(Integer mid);

    Map<Integer, List<BusinessUnit>> getBusinessUnitMapByMids(Collection<Integer> mids);

    SzBusinessUnitInfoDto getBusinessUnits(Integer type);

    /**
     * Overloaded with a (String, String, String) form below, so a call passing a null literal as
     * the second argument is ambiguous and does not compile without a cast.
     */
    BizUnitsPermissionDto getBizUnitsPermission(String key, Integer value, String tag);

    BizUnitsPermissionDto getBizUnitsPermission(String organization, String roles, String tags);

    /**
     * alterUpperM1anger returns a Response and declares no checked exception.
     */
    Response alterUpperM1anger(AlterUpperRequest request);

    /**
     * Each of these three lookups takes one identifying string and returns a single Manager.
     */
    Manager getManagerByUsername(String username);

    Manager getManagerByEmail(String email);

    Manager getManagerByMobile(String mobile);

    /**
     * Writes the manager's account details (names, email, mobile, password hash) to its account.
     */
    void updateManager(Manager manager);

    /**
     * Adds the manager as a sub manager of the login manager, with the role tag of its type.
     */
    void addManager(Manager manager);

    /**
     * Allots the teachers to the manager mid, when the operator may act on it.
     */
    void allot(Manager operator, Set<Long> tids, long mid);
}
