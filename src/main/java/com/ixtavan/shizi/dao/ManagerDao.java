/*
 * Declares data access for managers, their cas accounts and roles, extension records, regions and
 * sub-manager hierarchies. Most lookups come in a single-id form and a batch form taking a
 * Collection, and batch results are returned either as lists or as maps with Integer keys. Account
 * and role calls use the cas dto and request types, while the Sz-prefixed calls return this
 * project's own account and role dtos. Hierarchy queries take the upper manager either as a
 * Manager object or as an Integer id, and some also take an int depth.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.ManageMapDto;
import com.ixtavan.cas.ac.dto.RoleDto;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.cas.client.api.error.CasException;
import com.ixtavan.cas.client.web.SearchAcRequest;
import com.ixtavan.shizi.dto.manager.ManagerOfLevelsDto;
import com.ixtavan.shizi.dto.manager.SzAccountDto;
import com.ixtavan.shizi.dto.manager.SzRoleDto;
import com.ixtavan.shizi.dto.request.manager.ManagerSearchAcRequest;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;
import com.ixtavan.shizi.po.manager.ManagerRegion;
import com.ixtavan.shizi.po.manager.SzRoleHistory;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ManagerDao {

    /**
     * Takes a name and an int depth besides the id that getAllSubManagers takes;
     * getSubManagerIdsByDepth has the same parameters but returns Integer ids instead of Manager
     * entities.
     */
    List<Manager> getSubManagersByDepth(Integer mid, String name, int depth);

    List<Manager> getAllSubManagers(Integer mid);

    List<Integer> getSubManagerIdsByDepth(Integer mid, String name, int depth);

    List<Integer> getAllSubManagerIds(Integer mid);

    /**
     * Starts from a Manager object rather than an Integer id, and pairs it with a managerName and
     * an int depth.
     */
    List<Manager> getSubManagersByType(Manager manager, String managerName, int depth);

    /**
     * status is a primitive int, so callers must always supply a value, while type and ids are
     * reference types.
     */
    List<Manager> getManagersByType(String type, int status, Collection<Integer> ids);

    /**
     * Keys the result by Long teacher id, while the other batch lookups here use Integer keys.
     */
    Map<Long, Manager> getByTeachers(Collection<Long> teacherIds);

    Manager getById(Integer mid, boolean getAll);

    @Deprecated
    Manager getNoDeletedManagerById(Integer mid);

    List<Manager> getByIds(Collection<Integer> mids, boolean getAll);

    List<AccountDto> getAccountDtoByIds(Collection<Integer> mids, boolean getAll);


    /*
     * mid -> (mid, managerName, sup1, sup2, sup3)
     */
    Map<Integer, ManagerOfLevelsDto> getManagerOfLevelsByIds(Collection<Integer> mids);

    /**
     * Returns the same lookup as getByIds, but as a Map with Integer keys.
     */
    Map<Integer, Manager> getMapByIds(Collection<Integer> mids, boolean getAll);

    Map<Integer, String> getProductLineNameByMids(Collection<Integer> mids);

    List<RoleDto> getSubRole(int roleId);

    /**
     * Declared to throw the checked CasException, as modRole is, so every caller has to catch or
     * rethrow it.
     */
    AccountDto addRole(String roleName, String roleTag, Integer roleDesc, Map<String, String> roleExtClumsMap,
            List<String> pmns, List<String> menu, String owners, Map<String, List<Integer>> regionMap) throws CasException;

    RoleDto modRole(String roleName, Integer roleId, String roleDesc, List<String> pmns, List<String> menu) throws CasException;

    ManagerExt getManagerExtByMid(Integer mid);

    Map<Integer, ManagerExt> getManagerExtMapByMids(Collection<Integer> mids);

    void updateManagerExt(ManagerExt ext);

    void updateBusinessUnits(int mid, int businessUnitId);

    Map<Integer, String> getMidRegionMapByMids(Collection<Integer> mids);

    List<ManagerRegion> getManagerRegionListByMids(Collection<Integer> mids);

    /**
     * Every filter here is a boxed type, so null can be passed for any of them at the language
     * level.
     */
    List<ManagerExt> getManagerExts(Integer mid, Collection<Integer> mids, Integer mtype, Long branchOfficeId,
            Integer status, Long regionId, Integer depth, Integer deleted);

    ManagerExt getTempManagerExt(Integer mid);

    void editTempManagerExt(Integer mid, String idnumber, String name);

    boolean isMobileOk(String mobile);

    boolean isIdnumberOk(String idnumber);

    List<Long> getManagerRegionIds(Collection<Integer> mids, Integer mtype, Integer regionId,
            Integer managerId, Long branchOfficeId, Integer status);

    /**
     * Takes the same filters as getManagerRegionIds but groups the Long ids per Integer key into
     * Sets, so repeated ids under one key collapse into one.
     */
    Map<Integer, Set<Long>> getManagerRegionIdMap(Collection<Integer> mids, Integer mtype, Integer regionId,
            Integer managerId, Long branchOfficeId, Integer status);

    List<Long> getAllManagerRegionIds();

    /**
     * Both this and getMidByAreaIds return Map<Long, Integer>, but this one takes a collection of
     * Integer mids and the next a collection of Long area ids.
     */
    Map<Long, Integer> getMidByAreaId(Collection<Integer> mids);

    Map<Long, Integer> getMidByAreaIds(Collection<Long> areaIds);

    void addManagerExt(ManagerExt managerExt);

    void insertManagerRegion(ManagerRegion managerRegion);

    /**
     * The caller passes the new ManagerRegion records and a separate collection of existing Long
     * region ids together with the mid.
     */
    void editManagerRegion(Integer mid, Collection<ManagerRegion> regions, Collection<Long> existRegionIds);

    Manager getM2Manager(Manager manager);

    Manager getUpperManagerByType(int mid, int type);

    List<AccountDto> getSubAccountsBySearchDown(int relatedAccountId, int searchDown);

    /**
     * getSubAccounts and getAccount take the cas SearchAcRequest and return cas AccountDto values;
     * getSubSzAccounts and getSzAccount take ManagerSearchAcRequest and return SzAccountDto.
     */
    List<AccountDto> getSubAccounts(SearchAcRequest request);

    List<SzAccountDto> getSubSzAccounts(ManagerSearchAcRequest request);

    AccountDto getAccount(SearchAcRequest request);

    SzAccountDto getSzAccount(ManagerSearchAcRequest request);

    /**
     * Disabled is a boxed Boolean, so null is a possible third value besides true and false.
     */
    SzRoleDto getSzRole(Integer roleId, Boolean Disabled);

    /**
     * getSzAccountDtosByAccountDtos is the batch form, taking a Collection of AccountDto and the
     * same getAll flag.
     */
    SzAccountDto getSzAccountDtoByAccountDto(AccountDto account, boolean getAll);

    SzRoleDto getSzRoleDtoByAccountDto(AccountDto account);

    SzRoleDto getSzDQJLRoleDtoByAccountDto(AccountDto account);

    List<SzAccountDto> getSzAccountDtosByAccountDtos(Collection<AccountDto> accounts, boolean getAll);

    AccountDto handOverAccount(Integer mid, String parentAccountName);

    /**
     * Each of the three disable methods takes only a mid and returns nothing: one for the account,
     * one for the extension record and one for regions.
     */
    void disableAccountByMid(Integer mid);

    void disableManagerExtByMid(Integer mid);

    void disableManagerRegionByMid(Integer mid);

    Map<Integer, AccountDto> getAccountMapByAccountId(Collection<Integer> relatedAccountIds);

    /**
     * Unlike getAccountMapByAccountId, it also takes a primitive disabled flag.
     */
    Map<Integer, AccountDto> getAccountMapByOpenRoleUid(Collection<Integer> relatedUids, boolean disabled);

    List<Integer> getHistorySubManagers(Manager upperManager, Collection<Integer> DQJLIds, Date startTime, Date endTime);

    AccountDto getAccountByOpenRoleUid(int uid);

    SzRoleHistory getRecentlyRoleByMid(Integer mid);

    /**
     * Batch overload of the single-mid lookup above, returning a Map from Integer to
     * SzRoleHistory.
     */
    Map<Integer, SzRoleHistory> getRecentlyRoleByMid(Collection<Integer> mids);

    AccountDto getServiceAccount();

    Manager getServiceManager();

    Integer getBranchOfficeManager(Long branchOfficeId);

    /**
     * The single Long form returns one Integer; this Collection form returns a list and adds an
     * Integer type filter.
     */
    List<Integer> getBranchOfficeManager(Collection<Long> branchOfficeIds, Integer type);

    /**
     * Five overloads share this name: the upper manager is given as a Manager or an Integer id, an
     * int depth may be added, and one Manager form also takes a SystemType.
     */
    List<Integer> getSubManagerIdsByMtype(Manager upperManager, ManagerType mtype);

    List<Integer> getSubManagerIdsByMtype(Integer upperMid, ManagerType mtype);

    /**
     * Six map overloads mirror the id lists; a SystemType form exists for both a Manager and an
     * Integer upper id, unlike the id-list overloads.
     */
    Map<Integer, Manager> getSubManagerMapByMtype(Manager upperManager, ManagerType mtype);

    Map<Integer, Manager> getSubManagerMapByMtype(Integer upperMid, ManagerType mtype);

    List<Integer> getSubManagerIdsByMtype(Manager upperManager, ManagerType mtype, int depth);

    List<Integer> getSubManagerIdsByMtype(Manager upperManager, SystemType systemType, ManagerType mtype, int depth);

    List<Integer> getSubManagerIdsByMtype(Integer upperMid, ManagerType mtype, int depth);

    Map<Integer, Manager> getSubManagerMapByMtype(Manager upperManager, ManagerType mtype, int depth);

    Map<Integer, Manager> getSubManagerMapByMtype(Manager upperManager, SystemType systemType, ManagerType mtype, int depth);

    Map<Integer, Manager> getSubManagerMapByMtype(Integer upperMid, SystemType systemType, ManagerType mtype, int depth);

    Map<Integer, Manager> getSubManagerMapByMtype(Integer upperMid, ManagerType mtype, int depth);

    /**
     * Paging goes through the shizi PageDto, and every other argument is a boxed Integer or a
     * String.
     */
    List<ManageMapDto> getManageMap(Integer parentRoleId, Integer depth, Integer searchDown, String managerName,
            PageDto page);

    boolean checkPassword(String account, String newPass);

    RoleDto getRoleByTag(String roleTag);
}
