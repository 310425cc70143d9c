/*
 * Manager data access that joins two sources: account and role data fetched through
 * AccountApiFacade, and ext, region and history rows in yunying tables reached through a
 * positional JdbcTemplate and a NamedParameterJdbcTemplate. Account lookups return AccountDto
 * lists, which private converters turn into Manager lists, lists of openRoleUids (mids), or maps
 * keyed by openRoleUid. Ext-table SQL is generated once from EXT_TABLE_NAME, EXT_KEY_FIELDS and
 * EXT_FIELDS, so the positional readers and binders must follow the same column order. Optional
 * filters are chained through appendCause. The Sz* builders merge account data with ext rows,
 * region names and product-line names. The instance fields hold only injected collaborators, and
 * the static fields hold constant SQL.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.ManageMapDto;
import com.ixtavan.cas.ac.dto.RoleDto;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.cas.client.api.error.CasException;
import com.ixtavan.cas.client.api.facade.AccountApiFacade;
import com.ixtavan.cas.client.util.AccessControlContext;
import com.ixtavan.cas.client.web.SearchAcRequest;
import com.ixtavan.shizi.api.BusinessUtil;
import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.RoleProductLineDao;
import com.ixtavan.shizi.dto.manager.ManagerOfLevelsDto;
import com.ixtavan.shizi.dto.manager.SzAccountDto;
import com.ixtavan.shizi.dto.manager.SzRoleDto;
import com.ixtavan.shizi.dto.request.manager.ManagerSearchAcRequest;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.NormalTempType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;
import com.ixtavan.shizi.po.manager.ManagerRegion;
import com.ixtavan.shizi.po.manager.SzRoleHistory;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.JdbcUtil;
import com.ixtavan.shizi.util.ManagerUtil;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Manager data access. Accounts and roles come from the CAS account service, while ext, region and
 * history rows are read from yunying tables through JDBC.
 */
@Repository
public class ManagerDaoImpl implements ManagerDao {

    /**
     * Used only by getM2Manager, to log an M0 manager whose parent lookup returned null.
     */
    private static final Logger log = LoggerFactory.getLogger(ManagerDaoImpl.class);

    /**
     * Handles every account and role read or write in this class. Each Manager built here comes
     * from an AccountDto and its current role returned by this facade.
     */
    @Autowired
    private AccountApiFacade accountApiFacade;
    /**
     * Runs the statements written with positional '?' markers: ext by mid, ext insert and update,
     * single region insert, the disable updates, the single-mid history lookup and the single-area
     * branch office lookup.
     */
    @Autowired
    @Qualifier("jdbcTemplateService")
    private JdbcTemplate jdbcTemplate;
    /**
     * Runs the statements with ':name' markers. Collection values such as :mids, :tids or :areaIds
     * are expanded into IN lists by the named-parameter template.
     */
    @Autowired
    @Qualifier("namedParameterJdbcTemplateService")
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    /**
     * Resolves product-line ids to names, either one id at a time or as a whole id-to-name map.
     */
    @Autowired
    private RoleProductLineDao roleProductLineDao;

    /**
     * Used by the generated ext SQL and by several hand-written queries. Some statements spell the
     * table name out literally instead, so changing this constant does not reach those.
     */
    private static final String EXT_TABLE_NAME = "yunying.sz_role_ext";

    /**
     * The single key column. getManagerExt reads it first, setExtKeyFields binds exactly one
     * parameter for it, and the generated select, insert and update statements are built around
     * it.
     */
    private static final String[] EXT_KEY_FIELDS = {"mid"};

    /**
     * The eleven non-key columns in the order getManagerExt reads them and setExtFields binds
     * them. Adding, removing or reordering an entry requires the same change in both methods, or
     * values land in the wrong columns.
     */
    private static final String[] EXT_FIELDS = {"type", "system_type", "area_offset",
        "area_id", "valid", "mobile", "login_password", "idnumber",
        "name", "productline_id", "business_units" };

    /**
     * Depth limit for the sub-account searches filtered by role type.
     */
    public static final int MAX_LEVEL = 10;

    /**
     * Selects mid first and uid second. getByTeachers reads these columns by position, so swapping
     * them would swap the map's keys and values.
     */
    private static final String MID_BY_TID_SQL = "select mid,uid from cdb.user_manager_map where uid in (:tids)";

    /******************************   get all sub managers   ********************************/

    @Override
    public List<Manager> getSubManagersByDepth(Integer parentId, String key, int depth) {
        // A null parent gives an empty list without calling the account service.
        if (parentId == null) {
            return Collections.emptyList();
        }
        // A negative depth means no depth limit, so -1 returns the whole subtree.
        if (depth < 0) {
            depth = Integer.MAX_VALUE;
        }
        // Uses the eight-argument overload with no role-tag prefix and status 0, the same status
        // the ByMtype overloads pass when they are called without one.
        List<AccountDto> accounts = accountApiFacade.getSubAccounts(parentId, key, null, depth, false, true, 0, null);
        // A null or empty list from the facade becomes an empty list. Otherwise there is one
        // Manager per account, in the facade's order.
        return convertAccountsToManagers(accounts);
    }

    /**
     * -1 goes through the negative-depth branch of getSubManagersByDepth and becomes
     * Integer.MAX_VALUE, so the whole subtree under parentId is returned without a key filter.
     */
    @Override
    public List<Manager> getAllSubManagers(Integer parentId) {
        return getSubManagersByDepth(parentId, null, -1);
    }

    /**
     * Makes the same account-service call as getSubManagersByDepth, with the same null-parent and
     * negative-depth handling. Only each account's current openRoleUid is kept, so no Manager
     * objects are built.
     */
    @Override
    public List<Integer> getSubManagerIdsByDepth(Integer parentId, String key, int depth) {
        if (parentId == null) {
            return Collections.emptyList();
        }
        if (depth < 0) {
            depth = Integer.MAX_VALUE;
        }

        List<AccountDto> accounts = accountApiFacade.getSubAccounts(parentId, key, null, depth, false, true, 0, null);

        return convertAccountsToMids(accounts);
    }

    @Override
    public List<Integer> getAllSubManagerIds(Integer parentId) {
        // The -1 depth removes the depth limit, as in getAllSubManagers.
        return getSubManagerIdsByDepth(parentId, null, -1);
    }

    /**
     * Resolves teacher ids to Managers in two round trips. First the uids are mapped to mids
     * through user_manager_map, then those mids are looked up as openRoleUids in the account
     * service, and the two results are joined in memory.
     */
    @Override
    public Map<Long, Manager> getByTeachers(Collection<Long> tids) {
        if (tids == null || tids.isEmpty()) {
            return Collections.emptyMap();
        }
        // The whole tids collection is bound to :tids, so the query returns every mapping row for
        // those uids in one statement.
        Map<String, Object> params = new HashMap<>(1);
        params.put("tids", tids);

        // Filled as a side effect of the row mapper below, which is why it is final. If a uid has
        // several mapping rows, the last row read decides its mid.
        final Map<Long, Integer> midByTid = new HashMap<Long, Integer>();

        // Each row records tid→mid in midByTid while returning the mid for the account lookup.
        // Column 1 is mid, and column 2 is the uid that the tids are matched against.
        List<Integer> openRoleUids = this.namedParameterJdbcTemplate.query(MID_BY_TID_SQL, params, new RowMapper<Integer>() {

            @Override
            public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
                midByTid.put(JdbcUtil.getLong(rs, 2), JdbcUtil.getInt(rs, 1));
                return JdbcUtil.getInt(rs, 1);
            }
        });

        // No mapping rows means no mids to look up, so the account service is not called.
        if (openRoleUids == null || openRoleUids.isEmpty()) {
            return Collections.emptyMap();
        }

        // Unlike getAccountDtoByIds, this single-argument overload passes neither the context app
        // id nor a deleted-role flag.
        List<AccountDto> accounts = accountApiFacade.getAccountsByOpenRoleUids(openRoleUids);
        if (accounts == null || accounts.isEmpty()) {
            return Collections.emptyMap();
        }

        // Sized to the account count. An account whose openRoleUid repeats an earlier one replaces
        // it.
        Map<Integer, Manager> managerMap = new HashMap<Integer, Manager>(accounts.size());
        for (AccountDto account : accounts) {
            if (account == null) {
                continue;
            }
            // Keyed by openRoleUid so the tid→mid map can be joined against it. Null accounts are
            // skipped.
            managerMap.put(account.getCurrentRole().getOpenRoleUid(),
                    new Manager(account, account.getCurrentRole()));
        }

        // Only tids that appear in the input and resolve through both maps get entries. Example:
        // tid 11 maps to mid 7 and mid 7 has an account, so the entry is 11 to that Manager. A tid
        // whose mid had no account is absent.
        Map<Long, Manager> result = new HashMap<Long, Manager>();
        // Teachers without a mapping row, or whose mid has no account, are left out of the result
        // rather than mapped to null.
        for (Long tid : tids) {
            if (midByTid.containsKey(tid) && managerMap.containsKey(midByTid.get(tid))) {
                result.put(tid, managerMap.get(midByTid.get(tid)));
            }
        }
        return result;
    }

    @Override
    public List<Manager> getManagersByType(String key, int type, Collection<Integer> systemTypes) {
        // Without system types, a single role tag for type alone is used. A null tag means no
        // matching role, so the result is empty.
        if (systemTypes == null || systemTypes.isEmpty()) {
            String roleTag = ManagerUtil.genNormalRoleTag(type, null);
            if (roleTag == null) {
                return Collections.emptyList();
            }
            return convertAccountsToManagers(accountApiFacade.findAccounts(key, roleTag, false));
        }
        // Collects accounts across system types before a single conversion, so the result keeps
        // the order in which the system types are iterated.
        List<AccountDto> accounts = new LinkedList<>();
        // Results are concatenated per system type. A repeated system type queries again and
        // repeats its managers.
        for (Integer systemType : systemTypes) {
            String roleTag = ManagerUtil.genNormalRoleTag(type, systemType);
            if (roleTag == null) {
                continue;
            }
            accounts.addAll(accountApiFacade.findAccounts(key, roleTag, false));
        }
        return convertAccountsToManagers(accounts);
    }

    /**
     * This overload and the three other two-argument ones below pass 0 as managerStatus to their
     * three-argument versions.
     */
    @Override
    public List<Integer> getSubManagerIdsByMtype(Integer parentId, ManagerType managerType) {
        return getSubManagerIdsByMtype(parentId, managerType, 0);
    }

    @Override
    public List<Integer> getSubManagerIdsByMtype(Manager parent, ManagerType managerType) {
        return getSubManagerIdsByMtype(parent, managerType, 0);
    }

    @Override
    public Map<Integer, Manager> getSubManagerMapByMtype(Manager parent, ManagerType managerType) {
        return getSubManagerMapByMtype(parent, managerType, 0);
    }

    @Override
    public Map<Integer, Manager> getSubManagerMapByMtype(Integer parentId, ManagerType managerType) {
        return getSubManagerMapByMtype(parentId, managerType, 0);
    }

    /**
     * Delegates by parent.getId(), so the id-based overload's null-parent check is applied to the
     * id, not to parent.
     */
    @Override
    public List<Integer> getSubManagerIdsByMtype(Manager parent, ManagerType managerType, int managerStatus) {
        return getSubManagerIdsByMtype(parent.getId(), managerType, managerStatus);
    }

    /**
     * Narrows the sub-account search to roles whose tag starts with the prefix built from
     * managerType and the system type's status. The search stops at MAX_LEVEL levels below the
     * parent.
     */
    @Override
    public List<Integer> getSubManagerIdsByMtype(Manager parent, SystemType systemType, ManagerType managerType, int managerStatus) {
        if (parent == null) {
            return Collections.emptyList();
        }
        String roleTagPrefix = ManagerUtil.genNormalRoleTag(managerType, systemType.getStatus());
        List<AccountDto> accounts = accountApiFacade.getSubAccounts(parent.getId(), null, roleTagPrefix,
                MAX_LEVEL, false, true, managerStatus, null);
        return convertAccountsToMids(accounts);
    }

    /**
     * Same search as the system-type overload, but the tag prefix is built with a null system
     * type. The prefix therefore carries only the manager type.
     */
    @Override
    public List<Integer> getSubManagerIdsByMtype(Integer parentId, ManagerType managerType, int managerStatus) {
        if (parentId == null) {
            return Collections.emptyList();
        }
        String roleTagPrefix = ManagerUtil.genNormalRoleTag(managerType, null);
        List<AccountDto> accounts = accountApiFacade.getSubAccounts(parentId, null, roleTagPrefix, MAX_LEVEL, false,
                true, managerStatus, null);
        return convertAccountsToMids(accounts);
    }

    /**
     * A null parent gives an empty map. Otherwise this delegates by id with the same status.
     */
    @Override
    public Map<Integer, Manager> getSubManagerMapByMtype(Manager parent, ManagerType managerType, int managerStatus) {
        if (parent == null) {
            return Collections.emptyMap();
        }
        return getSubManagerMapByMtype(parent.getId(), managerType, managerStatus);
    }

    /**
     * Delegates by parent.getId(). The id-based overload returns an empty map when that id is
     * null.
     */
    @Override
    public Map<Integer, Manager> getSubManagerMapByMtype(Manager parent, SystemType systemTypeEnum, ManagerType managerType, int managerStatus) {
        return getSubManagerMapByMtype(parent.getId(), systemTypeEnum, managerType, managerStatus);
    }

    /**
     * Searches up to MAX_LEVEL levels for roles matching the manager-type and system-type prefix,
     * then keys the results by openRoleUid.
     */
    @Override
    public Map<Integer, Manager> getSubManagerMapByMtype(Integer parentId, SystemType systemTypeEnum, ManagerType managerType, int managerStatus) {
        if (parentId == null) {
            return Collections.emptyMap();
        }
        String roleTagPrefix = ManagerUtil.genNormalRoleTag(managerType, systemTypeEnum.getStatus());
        List<AccountDto> accounts = accountApiFacade.getSubAccounts(parentId, null, roleTagPrefix, MAX_LEVEL, false,
                true, managerStatus, null);
        // An empty or null account list returns before conversion. convertAccountsToManagerMap
        // would also return an empty map here.
        if (CollectionUtils.isEmpty(accounts)) {
            return Collections.emptyMap();
        }
        return convertAccountsToManagerMap(accounts);
    }

    /**
     * Same as the system-type variant, with the prefix built from managerType alone.
     */
    @Override
    public Map<Integer, Manager> getSubManagerMapByMtype(Integer parentId, ManagerType managerType, int managerStatus) {
        if (parentId == null) {
            return Collections.emptyMap();
        }
        String roleTagPrefix = ManagerUtil.genNormalRoleTag(managerType, null);
        List<AccountDto> accounts = accountApiFacade.getSubAccounts(parentId, null, roleTagPrefix, MAX_LEVEL, false,
                true, managerStatus, null);
        if (CollectionUtils.isEmpty(accounts)) {
            return Collections.emptyMap();
        }
        return convertAccountsToManagerMap(accounts);
    }

    /**
     * Combines a numeric type with a key filter. The role-tag prefix restricts the search and the
     * key narrows it further, down to MAX_LEVEL levels below the parent.
     */
    @Override
    public List<Manager> getSubManagersByType(Manager parent, String key, int type) {
        if (parent == null) {
            return Collections.emptyList();
        }
        // An unknown type code gives an empty list.
        ManagerType managerType = ManagerType.valueOf(type);
        if (managerType == null) {
            return Collections.emptyList();
        }
        String roleTagPrefix = ManagerUtil.genNormalRoleTag(managerType, null);
        List<AccountDto> accounts = accountApiFacade.getSubAccounts(parent.getId(), key, roleTagPrefix, MAX_LEVEL,
                false, true, 0, null);
        return convertAccountsToManagers(accounts);
    }

    /**************************************   get by id   *************************************/
    @Override
    public Manager getById(Integer id, boolean returnDeletedRoles) {
        if (id == null) {
            return null;
        }
        // Returns the first account found, or null when nothing is returned.
        List<Manager> list = this.getByIds(Collections.singletonList(id), returnDeletedRoles);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Uses the single-uid facade lookup, which takes neither an app id nor a deleted-role flag. It
     * is the one-uid counterpart of getAccountByOpenRoleUid, wrapped as a Manager.
     */
    @Override
    public Manager getNoDeletedManagerById(Integer id) {
        if (id == null) {
            return null;
        }
        AccountDto tmpAccountDto = accountApiFacade.getAccountByOpenRoleUid(id);
        if(tmpAccountDto == null) {
            return null;
        }
        return new Manager(tmpAccountDto, tmpAccountDto.getCurrentRole());
    }

    /**
     * The shared entry point for id-based account reads. getByIds, getMapByIds,
     * getManagerOfLevelsByIds and getAccountMapByOpenRoleUid all route through it.
     */
    @Override
    public List<AccountDto> getAccountDtoByIds(Collection<Integer> ids, boolean returnDeletedRoles) {
        if (ids == null || ids.isEmpty()) {
            return Collections.emptyList();
        }

        // Lookups are scoped to the application id in the current access-control context.
        return accountApiFacade.getAccountsByOpenRoleUids(AccessControlContext.getAppId(), ids, returnDeletedRoles);
    }

    /**
     * A null or empty ids collection gives an empty list through getAccountDtoByIds and then
     * through the converter.
     */
    @Override
    public List<Manager> getByIds(Collection<Integer> ids, boolean returnDeletedRoles) {
        List<AccountDto> accounts = this.getAccountDtoByIds(ids, returnDeletedRoles);
        return convertAccountsToManagers(accounts);
    }

    /**
     * Each Manager is built from the account and its current role, in input order. Duplicate
     * accounts give duplicate Managers.
     */
    private List<Manager> convertAccountsToManagers(List<AccountDto> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            return Collections.emptyList();
        }
        List<Manager> managers = new ArrayList<>(accounts.size());
        for (AccountDto account : accounts) {
            managers.add(new Manager(account, account.getCurrentRole()));
        }

        return managers;
    }

    /**
     * Collects each account's current openRoleUid in input order. Duplicates are kept.
     */
    private List<Integer> convertAccountsToMids(List<AccountDto> accounts) {
        if (CollectionUtils.isEmpty(accounts)) {
            return Collections.emptyList();
        }
        List<Integer> result = new ArrayList<>(accounts.size());
        for (AccountDto account : accounts) {
            result.add(account.getCurrentRole().getOpenRoleUid());
        }
        return result;
    }

    /**
     * Maps each requested mid to a ManagerOfLevelsDto whose Manager is the requested role or an
     * ancestor up to two levels above it. Deleted roles are included at every level.
     */
    @Override
    public Map<Integer, ManagerOfLevelsDto> getManagerOfLevelsByIds(Collection<Integer> mids) {
        if (mids == null || mids.isEmpty()) {
            return Collections.emptyMap();
        }

        // Keyed by the starting mid. The value's Manager is later replaced by an ancestor when the
        // ancestor passes the type check. Example: if mid 7's parent is 5, 5's parent is 3, and
        // both pass, entry 7 ends holding Manager 3.
        Map<Integer, ManagerOfLevelsDto> result = new HashMap<>(mids.size());
        // Deleted roles are requested so that a starting mid whose role was removed still gets an
        // entry.
        List<AccountDto> beginAccountGroup = this.getAccountDtoByIds(mids, true);
        // Maps each parent mid back to the starting mid that reached it. The next level looks up
        // these keys.
        Map<Integer, Integer> beginMidbySuperiorMid = new HashMap<>(beginAccountGroup.size());

        {
            RoleDto currentRole = null;
            ManagerOfLevelsDto levelsManager = null;
            for (AccountDto account : beginAccountGroup) {
                currentRole = account.getCurrentRole();
                if (currentRole == null) {
                    continue;
                }

                levelsManager = new ManagerOfLevelsDto(new Manager(account, currentRole));
                result.put(currentRole.getOpenRoleUid(), levelsManager);
                // Each parent mid maps back to the starting mid it was reached from. If several
                // starting managers share a parent, only the last one iterated is kept here, so
                // only that one climbs further.
                beginMidbySuperiorMid.put(currentRole.getParentOpenRoleUid(), currentRole.getOpenRoleUid());
            }
        }

        // The second account-service call fetches the parents collected above, including deleted
        // ones.
        List<AccountDto> begin2AccountGroup = this.getAccountDtoByIds(beginMidbySuperiorMid.keySet(), true);
        // Maps each grandparent mid back to the starting mid. The third lookup reads its key set.
        Map<Integer, Integer> begin2MidbySuperiorMid = new HashMap<>(beginAccountGroup.size());
        Integer nowMid = null;
        Integer beginMid = null;

        {
            RoleDto currentRole = null;
            // Level two: for each parent reached, replace the starting entry's Manager with the
            // parent. Parents whose type code is above M2's code are skipped, so that entry keeps
            // the lower manager.
            for (AccountDto account : begin2AccountGroup) {
                currentRole = account.getCurrentRole();
                if (currentRole == null ||
                        ManagerType.getByWholeTag(currentRole.getTag()).getCode() > ManagerType.M2.getCode()) {
                    continue;
                }
                // The parent's own uid is used to find which starting mid reached it.
                nowMid = currentRole.getOpenRoleUid();
                if (!beginMidbySuperiorMid.containsKey(nowMid)) {
                    continue;
                }
                // The starting mid whose entry this parent will update.
                beginMid = beginMidbySuperiorMid.get(nowMid);
                if (result.containsKey(beginMid)) {
                    result.get(beginMid).setManager(new Manager(account, currentRole));
                }
                else {
                    result.put(beginMid, new ManagerOfLevelsDto(new Manager(account, currentRole)));
                }
                // Recorded only for parents that passed the type check, so a skipped parent also
                // stops the climb for its starting mid.
                begin2MidbySuperiorMid.put(currentRole.getParentOpenRoleUid(), beginMid);
            }
        }

        // The third account-service call fetches the grandparents. After it, no further level is
        // read.
        List<AccountDto> begin3AccountGroup = this.getAccountDtoByIds(begin2MidbySuperiorMid.keySet(), true);

        {
            RoleDto currentRole = null;
            for (AccountDto account : begin3AccountGroup) {
                currentRole = account.getCurrentRole();
                if (currentRole == null ||
                        ManagerType.getByWholeTag(currentRole.getTag()).getCode() > ManagerType.M2.getCode()) {
                    continue;
                }
                nowMid = currentRole.getOpenRoleUid();
                if (!begin2MidbySuperiorMid.containsKey(nowMid)) {
                    continue;
                }
                // A grandparent that passes the type check overwrites the Manager set at level two
                // for the same starting mid.
                beginMid = begin2MidbySuperiorMid.get(nowMid);
                if (result.containsKey(beginMid)) {
                    result.get(beginMid).setManager(new Manager(account, currentRole));
                }
                else {
                    result.put(beginMid, new ManagerOfLevelsDto(new Manager(account, currentRole)));
                }
            }
        }

        return result;
    }

    /**
     * Combines the app-scoped id lookup with convertAccountsToManagerMap. Null or empty ids give
     * an empty map.
     */
    @Override
    public Map<Integer, Manager> getMapByIds(Collection<Integer> ids, boolean returnDeletedRoles) {
        List<AccountDto> accounts = this.getAccountDtoByIds(ids, returnDeletedRoles);
        return convertAccountsToManagerMap(accounts);
    }

    /**
     * Builds mid to product-line name from the ext rows and the full product-line map. Mids
     * without an ext row are omitted, and an ext row whose product-line id is not in the map gives
     * a null value.
     */
    @Override
    public Map<Integer, String> getProductLineNameByMids(Collection<Integer> mids) {
        Map<Integer, ManagerExt> extMap = this.getManagerExtMapByMids(mids);

        Map<Integer, String> plMap = this.roleProductLineDao.getAllProductLineMap();

        Map<Integer, String> result = new HashMap<>();
        ManagerExt tmpExt = null;
        for(Integer mid : mids) {
            tmpExt = extMap.get(mid);
            if(tmpExt == null) {
                continue;
            }
            result.put(mid, plMap.get(tmpExt.getProductlineId()));
        }
        return result;
    }

    /**
     * Keyed by openRoleUid. Accounts sharing one keep only the last.
     */
    private Map<Integer, Manager> convertAccountsToManagerMap(List<AccountDto> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<Integer, Manager> managerMap = new HashMap<Integer, Manager>(accounts.size());
        for (AccountDto account : accounts) {
            managerMap.put(account.getCurrentRole().getOpenRoleUid(),
                    new Manager(account, account.getCurrentRole()));
        }
        return managerMap;
    }

    /**
     * Returns the facade's result as is.
     */
    @Override
    public List<RoleDto> getSubRole(int roleId) {
        return this.accountApiFacade.getSubRole(roleId);
    }

    /**
     * Wraps the single tag's add and remove permission lists in one-entry maps keyed by roleTag. A
     * CasException from the facade propagates to the caller.
     */
    @Override
    public AccountDto addRole(String optAccountCredentials,
            String accountName, Integer parentOpenRoleUid,
            Map<String, String> roleNickNames,
            List<String> exAddPermissionTags,
            List<String> exRemovedPermissionTags, String roleTag,
            Map<String, List<Integer>> manageMaps) throws CasException {

        // Permission changes are keyed by roleTag, and the role is created with that single tag.
        Map<String, List<String>> addPermissionTags = new HashMap<String, List<String>>(1);
        Map<String, List<String>> removePermissionTags = new HashMap<String, List<String>>(1);
        addPermissionTags.put(roleTag, exAddPermissionTags);
        removePermissionTags.put(roleTag, exRemovedPermissionTags);

        AccountDto account = this.accountApiFacade.addRole(
                optAccountCredentials,
                parentOpenRoleUid,
                accountName,
                roleNickNames, manageMaps,
                addPermissionTags,
                removePermissionTags,
                new String[] {roleTag}
                );

        return account;
    }

    /**
     * Reads only mid, mobile, idnumber and name from the valid ext row for mid. Returns null when
     * no valid row exists, even though a ManagerExt is created before the row check.
     */
    @Override
    public ManagerExt getTempManagerExt(Integer mid) {
        if(mid == null) {
            return null;
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("mid", mid);
        return this.namedParameterJdbcTemplate.query(
                "select mid,mobile,idnumber,name from " + EXT_TABLE_NAME +
                " where mid=:mid and valid=1",
                paramMap,
                new ResultSetExtractor<ManagerExt>() {

                    @Override
                    public ManagerExt extractData(ResultSet rs)
                            throws SQLException, DataAccessException {
                        ManagerExt result = new ManagerExt();
                        // Only the first matching row is read, with columns in select order.
                        if(rs.next()) {
                            int index = 0;
                            result.setMid(JdbcUtil.getInt(rs, ++index));
                            result.setMobile(JdbcUtil.getString(rs, ++index));
                            result.setIdnumber(JdbcUtil.getString(rs, ++index));
                            result.setName(JdbcUtil.getString(rs, ++index));
                            return result;
                        }
                        return null;
                    }
                }
        );
    }

    @Override
    public void editTempManagerExt(Integer mid, String idnumber, String name) {
        // All three values are required. Otherwise nothing is written, and only the valid row for
        // mid is updated.
        if(mid == null || idnumber == null || name == null) {
            return;
        }

        final String sql = "update yunying.sz_role_ext set idnumber=:idnumber,name=:name" +
                " where mid=:mid and valid=1";

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("mid", mid);
        paramMap.put("idnumber", idnumber);
        paramMap.put("name", name);

        // The update count is not returned, so a mid with no valid row changes nothing and the
        // caller is not told.
        this.namedParameterJdbcTemplate.update(sql, paramMap);
    }

    /**
     * Returns true when no valid ext row already uses this mobile, and false for a blank mobile.
     * Rows whose valid is not 1 do not block reuse.
     */
    @Override
    public boolean isMobileOk(String mobile) {
        if(StringUtils.isBlank(mobile)) {
            return false;
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("mobile", mobile);
        return this.namedParameterJdbcTemplate.query(
                "select mobile from " + EXT_TABLE_NAME +
                " where mobile=:mobile and valid=1",
                paramMap,
                new ResultSetExtractor<Boolean>() {

                    @Override
                    public Boolean extractData(ResultSet rs)
                            throws SQLException, DataAccessException {
                        // The presence of any matching row is enough to reject. The selected
                        // column is never read.
                        if(rs.next()) {
                            return false;
                        }
                        return true;
                    }
                }
        );
    }

    /**
     * Same availability check as isMobileOk, keyed on idnumber. It selects the mobile column only
     * to test whether a row exists.
     */
    @Override
    public boolean isIdnumberOk(String idnumber) {
        if(StringUtils.isBlank(idnumber)) {
            return false;
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("idnumber", idnumber);
        return this.namedParameterJdbcTemplate.query(
                "select mobile from " + EXT_TABLE_NAME +
                " where idnumber=:idnumber and valid=1",
                paramMap,
                new ResultSetExtractor<Boolean>() {

                    @Override
                    public Boolean extractData(ResultSet rs)
                            throws SQLException, DataAccessException {
                        if (rs.next()) {
                            return false;
                        }
                        return true;
                    }
                }
        );
    }
    /*****************************   for manager region ext   *********************************/
    private static final String QUERY_EXT_SQL = JdbcUtil.genSelectSql(EXT_TABLE_NAME, EXT_KEY_FIELDS, EXT_FIELDS, null);
    /**
     * Starts with a space so it can follow the select list built in the region queries.
     */
    private static final String QUERY_REGIONID_FROM = " from yunying.sz_role_region";
    /**
     * Selects area_id first and mid second, and getMidByAreaId reads the columns in that order.
     * Only valid rows are included.
     */
    private static final String QUERY_AREA_ID_BY_MID =
            "select area_id,mid from " + EXT_TABLE_NAME + " where mid in (:mids) and valid=1";

    /**
     * Every filter is optional. With all of them null the query has no where clause and returns
     * every ext row, including disabled ones, because valid is filtered only when given.
     */
    @Override
    public List<ManagerExt> getManagerExts(Integer type, Collection<Integer> systemTypes,
            Integer upperAreaOffset, Long upperAreaId,
            Integer areaOffset, Long areaId,
            Integer plId, Integer valid) {
        Map<String, Object> param = new HashMap<>();
        // Starts from the generated select, so rows come back in the column order getManagerExt
        // expects.
        StringBuilder sql = new StringBuilder(QUERY_EXT_SQL);
        // Threaded through each appendCause call so that the first present filter gets " where"
        // and later ones get " and".
        boolean needWhere = true;

        if(type != null) {
            // The value is bound only when its clause is appended, so the SQL and the parameter
            // map stay in step.
            needWhere = this.appendCause(needWhere, sql, " type=:type");
            param.put("type", type);
        }
        if(systemTypes != null && !systemTypes.isEmpty()) {
            needWhere = this.appendCause(needWhere, sql, " system_type in (:systemTypes)");
            param.put("systemTypes", systemTypes);
        }
        if(upperAreaOffset != null && upperAreaId != null) {
            // MySQL shifts bind tighter than '=', so this clears the low upperAreaOffset bits of
            // area_id before comparing. Example: area_id 300 with offset 4 gives 300>>4=18, then
            // 18<<4=288, so it matches upperAreaId 288.
            needWhere = this.appendCause(needWhere, sql, " area_id>>:upperAreaOffset<<:upperAreaOffset=:upperAreaId");
            param.put("upperAreaOffset", upperAreaOffset);
            param.put("upperAreaId", upperAreaId);
        }

        // Exact match on a row's stored offset, independent of the shifted upperAreaOffset
        // comparison above.
        if(areaOffset != null) {
            needWhere = this.appendCause(needWhere, sql, " area_offset=:areaOffset");
            param.put("areaOffset", areaOffset);
        }
        if(areaId != null) {
            needWhere = this.appendCause(needWhere, sql, " area_id=:areaId");
            param.put("areaId", areaId);
        }
        if(valid != null) {
            needWhere = this.appendCause(needWhere, sql, " valid=:valid");
            param.put("valid", valid);
        }

        if(plId != null) {
            needWhere = this.appendCause(needWhere, sql, " productline_id=:plId");
            param.put("plId", plId);
        }

        // Each row is read by getManagerExt.
        return this.namedParameterJdbcTemplate.query(
                sql.toString(),
                param,
                new RowMapper<ManagerExt>() {

                    @Override
                    public ManagerExt mapRow(ResultSet rs, int index)
                            throws SQLException {
                        return getManagerExt(rs);
                    }
                }
        );
    }

    /**
     * Reads region rows, not ext rows. Every filter is optional, and with none the query returns
     * area ids for all region rows.
     */
    @Override
    public List<Long> getManagerRegionIds(Collection<Integer> mids, Integer type, Integer areaOffset,
            Integer upperAreaOffset, Long upperAreaId,
            Integer valid) {
        Map<String, Object> paramMap = new HashMap<>();
        // The select list is chosen by areaOffset before the from clause is added, so the where
        // clauses append after it.
        StringBuilder sql = new StringBuilder("select");
        if(areaOffset != null) {
            // With an offset, each area_id is cut down to its upper part, and distinct folds the
            // areas that share it. Without an offset, raw ids come back and duplicates are kept.
            sql.append(" distinct area_id>>:areaOffset<<:areaOffset");
            paramMap.put("areaOffset", areaOffset);
        }
        else {
            sql.append(" area_id");
        }
        sql.append(QUERY_REGIONID_FROM);

        // Same where-building pattern as getManagerExts, applied to sz_role_region.
        boolean needWhere = true;
        if(mids != null && !mids.isEmpty()) {
            needWhere = this.appendCause(needWhere, sql, " mid in (:mids)");
            paramMap.put("mids", mids);
        }
        if(type != null) {
            needWhere = this.appendCause(needWhere, sql, " type=:type");
            paramMap.put("type", type);
        }
        if(upperAreaOffset != null && upperAreaId != null) {
            needWhere = this.appendCause(needWhere, sql, " area_id>>:upperAreaOffset<<:upperAreaOffset=:upperAreaId");
            paramMap.put("upperAreaOffset", upperAreaOffset);
            paramMap.put("upperAreaId", upperAreaId);
        }
        if(valid != null) {
            needWhere = this.appendCause(needWhere, sql, " valid=:valid");
            paramMap.put("valid", valid);
        }
        // One column per row, read as a Long, in whatever order the database returns.
        return this.namedParameterJdbcTemplate.query(
                sql.toString(),
                paramMap,
                new RowMapper<Long>() {

                    @Override
                    public Long mapRow(ResultSet rs, int RowNum)
                            throws SQLException, DataAccessException {
                        return JdbcUtil.getLong(rs, 1);
                    }
                }
        );
    }

    /**
     * Like getManagerRegionIds, grouped by mid. Example: rows (9, 300) and (9, 290) with
     * areaOffset 4 both become 288, since 290>>4=18 and 18<<4=288, giving {9: {288}}. Mids with no
     * matching rows have no entry.
     */
    @Override
    public Map<Integer, Set<Long>> getManagerRegionIdMap(Collection<Integer> mids, Integer type, Integer areaOffset,
            Integer upperAreaOffset, Long upperAreaId,
            Integer valid) {
        Map<String, Object> paramMap = new HashMap<>();
        // mid is selected first. The extractor reads it as column 1 and the area value as column
        // 2.
        StringBuilder sql = new StringBuilder("select mid,");

        if(areaOffset != null) {
            // No distinct here. Repeated values per mid collapse in the Set built below.
            sql.append(" area_id>>:areaOffset<<:areaOffset");
            paramMap.put("areaOffset", areaOffset);
        }
        else {
            sql.append(" area_id");
        }
        sql.append(QUERY_REGIONID_FROM);

        boolean needWhere = true;
        if(mids != null && !mids.isEmpty()) {
            needWhere = this.appendCause(needWhere, sql, " mid in (:mids)");
            paramMap.put("mids", mids);
        }
        if (type != null) {
            needWhere = this.appendCause(needWhere, sql, " type=:type");
            paramMap.put("type", type);
        }
        if(upperAreaOffset != null && upperAreaId != null) {
            needWhere = this.appendCause(needWhere, sql, " area_id>>:upperAreaOffset<<:upperAreaOffset=:upperAreaId");
            paramMap.put("upperAreaOffset", upperAreaOffset);
            paramMap.put("upperAreaId", upperAreaId);
        }
        if(valid != null) {
            needWhere = this.appendCause(needWhere, sql, " valid=:valid");
            paramMap.put("valid", valid);
        }

        return this.namedParameterJdbcTemplate.query(
                sql.toString(),
                paramMap,
                new ResultSetExtractor<Map<Integer, Set<Long>>>() {

                    @Override
                    public Map<Integer, Set<Long>> extractData(ResultSet rs)
                            throws SQLException, DataAccessException {
                        Map<Integer, Set<Long>> result = new HashMap<>();
                        Integer mid;
                        Set<Long> set;

                        // Each mid's set is created on first sight and filled from every later row
                        // for that mid.
                        while(rs.next()) {
                            mid = JdbcUtil.getInt(rs, 1);
                            set = result.get(mid);
                            if(set == null) {
                                set = new HashSet<>();
                                result.put(mid, set);
                            }
                            set.add(JdbcUtil.getLong(rs, 2));
                        }
                        return result;
                    }
                }
        );
    }

    /**
     * No filter at all, so disabled region rows are included. Distinct removes repeated area ids
     * across mids.
     */
    @Override
    public List<Long> getAllManagerRegionIds() {
        return this.namedParameterJdbcTemplate.query(
                "select distinct area_id from yunying.sz_role_region",
                new ResultSetExtractor<List<Long>>() {

                    @Override
                    public List<Long> extractData(ResultSet rs)
                            throws SQLException, DataAccessException {
                        List<Long> result = new ArrayList<>();
                        while(rs.next()) {
                            result.add(JdbcUtil.getLong(rs, 1));
                        }
                        return result;
                    }
                }
        );
    }

    /**
     * Takes mids and returns each valid ext row's area_id mapped to its mid. If two mids share an
     * area_id, the last row read wins.
     */
    @Override
    public Map<Long, Integer> getMidByAreaId(Collection<Integer> mids) {
        if(mids == null || mids.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("mids", mids);
        return this.namedParameterJdbcTemplate.query(
                QUERY_AREA_ID_BY_MID,
                paramMap,
                new ResultSetExtractor<Map<Long, Integer>>() {

                    @Override
                    public Map<Long, Integer> extractData(ResultSet rs)
                            throws SQLException, DataAccessException {
                        Map<Long, Integer> result = new HashMap<>();
                        while(rs.next()) {
                            result.put(JdbcUtil.getLong(rs, 1), JdbcUtil.getInt(rs, 2));
                        }
                        return result;
                    }
                }
        );
    }

    /**
     * Area ids to mid, restricted by fixed type and system_type values in the SQL and to valid
     * rows. Area ids with no such row are absent from the map.
     */
    @Override
    public Map<Long, Integer> getMidByAreaIds(Collection<Long> areaIds) {
        if(areaIds == null || areaIds.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("areaIds", areaIds);
        return this.namedParameterJdbcTemplate.query(
                "select area_id,mid from " + EXT_TABLE_NAME +
                " where area_id in(:areaIds) and type=31"
                + " and system_type in (5,6) and valid=1",
                paramMap,
                new ResultSetExtractor<Map<Long, Integer>>() {

                    @Override
                    public Map<Long, Integer> extractData(ResultSet rs)
                            throws SQLException, DataAccessException {
                        Map<Long, Integer> result = new HashMap<>();
                        while(rs.next()) {
                            result.put(JdbcUtil.getLong(rs, 1), JdbcUtil.getInt(rs, 2));
                        }
                        return result;
                    }
                }
        );
    }

    /**
     * A positional variant of the generated select, used by getManagerExtByMid.
     */
    private static final String QUERY_EXT_BY_MID_SQL = QUERY_EXT_SQL + " where mid=?";

    /**
     * Reads the ext row for mid without a valid filter, so a disabled row is returned too. Null
     * mid or no row gives null.
     */
    @Override
    public ManagerExt getManagerExtByMid(final Integer mid) {
        if(mid == null) {
            return null;
        }
        // The three-argument query form binds through the setter and hands the whole result set to
        // the extractor.
        return this.jdbcTemplate.query(
                QUERY_EXT_BY_MID_SQL,
                new PreparedStatementSetter() {

                    @Override
                    public void setValues(PreparedStatement ps)
                            throws SQLException {
                        JdbcUtil.setInt(ps, 1, mid);
                    }
                },
                new ResultSetExtractor<ManagerExt>() {

                    @Override
                    public ManagerExt extractData(ResultSet rs)
                            throws SQLException, DataAccessException {
                        ManagerExt result = null;
                        if(rs.next()) {
                            result = getManagerExt(rs);
                        }
                        return result;
                    }
                }
        );
    }

    /**
     * Reads columns by position: mid, then EXT_FIELDS in declared order. Reordering EXT_FIELDS or
     * QUERY_EXT_SQL without changing this shifts every value into the wrong field.
     */
    private ManagerExt getManagerExt(ResultSet rs) throws SQLException {
        int index = 0;
        ManagerExt managerExt = new ManagerExt();
        managerExt.setMid(JdbcUtil.getInt(rs, ++index));
        managerExt.setType(JdbcUtil.getInt(rs, ++index));
        managerExt.setSystemType(JdbcUtil.getInt(rs, ++index));
        managerExt.setAreaOffset(JdbcUtil.getInt(rs, ++index));
        managerExt.setAreaId(JdbcUtil.getLong(rs, ++index));
        managerExt.setValid(JdbcUtil.getInt(rs, ++index));
        managerExt.setMobile(JdbcUtil.getString(rs, ++index));
        managerExt.setPassword(JdbcUtil.getString(rs, ++index));
        managerExt.setIdnumber(JdbcUtil.getString(rs, ++index));
        managerExt.setName(JdbcUtil.getString(rs, ++index));
        managerExt.setProductlineId(JdbcUtil.getInt(rs, ++index));
        managerExt.setBusinessUnits(JdbcUtil.getInt(rs, ++index));
        return managerExt;
    }

    /**
     * Column order follows QUERY_REGION_BY_MIDS_SQL: mid, type, area_id, valid.
     */
    private ManagerRegion getManagerRegion(ResultSet rs) throws SQLException {
        ManagerRegion managerRegion = new ManagerRegion();
        managerRegion.setMid(JdbcUtil.getInt(rs, 1));
        managerRegion.setType(JdbcUtil.getInt(rs, 2));
        managerRegion.setAreaId(JdbcUtil.getLong(rs, 3));
        managerRegion.setValid(JdbcUtil.getInt(rs, 4));
        return managerRegion;
    }

    /**
     * Returns the new needWhere, and callers must store it. The first clause gets " where" and
     * later ones " and". Example: type then valid yields " where type=:type and valid=:valid".
     */
    private boolean appendCause(boolean needWhere, StringBuilder sql, String cause) {
        if(needWhere) {
            sql.append(" where");
            needWhere = false;
        }
        else {
            sql.append(" and");
        }
        sql.append(cause);
        return needWhere;
    }

    /**
     * Generated from the same field arrays. addManagerExt binds mid first and then EXT_FIELDS.
     */
    private static final String INSERT_EXT_SQL = JdbcUtil.genInsertSql(EXT_TABLE_NAME, EXT_KEY_FIELDS, EXT_FIELDS);
    @Override
    public void addManagerExt(final ManagerExt managerExt) {
        if(managerExt == null) {
            return;
        }
        this.jdbcTemplate.update(
                INSERT_EXT_SQL,
                new PreparedStatementSetter() {

                    @Override
                    public void setValues(PreparedStatement ps)
                            throws SQLException {
                        int index = 0;
                        // Insert binds mid first, then EXT_FIELDS in array order, following
                        // INSERT_EXT_SQL built from the same arrays.
                        index = setExtKeyFields(ps, index, managerExt);
                        index = setExtFields(ps, index, managerExt);
                    }
                }
        );
    }

    /**
     * Pre-increments and then binds, returning the index just used. Example: called with 0 it
     * binds parameter 1 and returns 1; called after setExtFields returned 11 it binds parameter
     * 12.
     */
    private int setExtKeyFields(PreparedStatement ps, int index, ManagerExt managerExt) throws SQLException {
        index ++;
        JdbcUtil.setInt(ps, index, managerExt.getMid());
        return index;
    }

    /**
     * Parameter order must match EXT_FIELDS exactly. Returns the last index used, so the key can
     * be bound after it.
     */
    private int setExtFields(PreparedStatement ps, int index, ManagerExt managerExt) throws SQLException {
        index ++;
        JdbcUtil.setInt(ps, index, managerExt.getType());
        index++;
        JdbcUtil.setInt(ps, index, managerExt.getSystemType());
        index++;
        JdbcUtil.setInt(ps, index, managerExt.getAreaOffset());
        index++;
        JdbcUtil.setLong(ps, index, managerExt.getAreaId());
        index++;
        JdbcUtil.setInt(ps, index, managerExt.getValid());
        index++;
        JdbcUtil.setString(ps, index, managerExt.getMobile());
        index++;
        JdbcUtil.setString(ps, index, managerExt.getPassword());
        index++;
        JdbcUtil.setString(ps, index, managerExt.getIdnumber());
        index++;
        JdbcUtil.setString(ps, index, managerExt.getName());
        index++;
        JdbcUtil.setInt(ps, index, managerExt.getProductlineId());
        index++;
        JdbcUtil.setInt(ps, index, managerExt.getBusinessUnits());
        return index;
    }

    /**
     * The binding order in updateManagerExt, all fields then mid, has to match how this statement
     * is generated.
     */
    private static final String UPDATE_EXT_SQL = JdbcUtil.genUpdateSql(EXT_TABLE_NAME, EXT_KEY_FIELDS, EXT_FIELDS);
    /**
     * Updates by mid without a valid filter, so a disabled row is updated too.
     */
    private static final String UPDATE_BIZUNIT_SQL = "update yunying.sz_role_ext set business_units=:bizUnits where mid=:mid";
    @Override
    public void updateManagerExt(final ManagerExt managerExt) {
        if(managerExt == null) {
            return;
        }
        this.jdbcTemplate.update(
                UPDATE_EXT_SQL,
                new PreparedStatementSetter() {

                    @Override
                    public void setValues(PreparedStatement ps)
                            throws SQLException {
                        int index = 0;
                        // Binding order is all EXT_FIELDS first, then mid, so the SET columns take
                        // the first eleven parameters and the key takes the last. It must follow
                        // the order UPDATE_EXT_SQL was built from.
                        index = setExtFields(ps, index, managerExt);
                        index = setExtKeyFields(ps, index, managerExt);
                    }
                }
        );
    }

    /**
     * Takes primitives, so there is no null case. The update count is not returned.
     */
    @Override
    public void updateBusinessUnits(int mid, int businessUnits) {
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(2);
        params.put("bizUnits", businessUnits);
        params.put("mid", mid);
        this.namedParameterJdbcTemplate.update(UPDATE_BIZUNIT_SQL, params);
    }

    /**
     * Removes rows physically, unlike disableManagerRegionByMid, which only marks them with
     * BizConf.FALSE.
     */
    private static final String DELETE_REGION_SQL =
            "delete from yunying.sz_role_region where mid=:mid and area_id in (:areaIds)";
    /**
     * Writes mid, type and area_id. Both insertManagerRegion and editManagerRegion bind in this
     * order.
     */
    private static final String INSERT_REGION_SQL =
            "insert into yunying.sz_role_region (mid, type, area_id) values (?,?,?)";
    /**
     * valid is not written, so the inserted row takes the column's default.
     */
    @Override
    public void insertManagerRegion(final ManagerRegion insertRegion) {
        if(insertRegion == null) {
            return;
        }
        this.jdbcTemplate.update(
                INSERT_REGION_SQL,
                new PreparedStatementSetter() {

                    @Override
                    public void setValues(PreparedStatement ps)
                            throws SQLException {
                        int index = 0;
                        index ++;
                        JdbcUtil.setInt(ps, index, insertRegion.getMid());
                        index++;
                        JdbcUtil.setInt(ps, index, insertRegion.getType());
                        index++;
                        JdbcUtil.setLong(ps, index, insertRegion.getAreaId());
                    }
                }
        );
    }

    /**
     * The mid argument only scopes the delete. Each inserted row takes its mid from its own
     * ManagerRegion. A null mid skips both steps.
     */
    @Override
    public void editManagerRegion(Integer mid, Collection<ManagerRegion> insertRegions,
            Collection<Long> deleteRegionIds) {
        if(mid == null) {
            return;
        }
        // Deletes run before inserts. An area id present in both lists is removed and then written
        // again, so it ends up present.
        if(deleteRegionIds != null && !deleteRegionIds.isEmpty()) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("mid", mid);
            paramMap.put("areaIds", deleteRegionIds);
            this.namedParameterJdbcTemplate.update(
                    DELETE_REGION_SQL,
                    paramMap
                    );
        }
        if(insertRegions != null && !insertRegions.isEmpty()) {
            // Rows are handed to JdbcUtil.update with 40 and a setter that binds mid, type and
            // area_id in INSERT_REGION_SQL order.
            JdbcUtil.update(
                    this.jdbcTemplate,
                    INSERT_REGION_SQL,
                    insertRegions,
                    40,
                    new ParameterizedPreparedStatementSetter<ManagerRegion>() {

                        @Override
                        public void setValues(PreparedStatement ps,
                                ManagerRegion argument) throws SQLException {
                            JdbcUtil.setInt(ps, 1, argument.getMid());
                            JdbcUtil.setInt(ps, 2, argument.getType());
                            JdbcUtil.setLong(ps, 3, argument.getAreaId());
                        }
                    }
            );
        }
    }

    /**
     * Has no valid filter. Column order matches getManagerRegion.
     */
    private static final String QUERY_REGION_BY_MIDS_SQL =
            "select mid, type, area_id, valid from yunying.sz_role_region where mid in (:mids)";
    @Override
    public List<ManagerRegion> getManagerRegionListByMids(Collection<Integer> mids) {
        if(mids == null || mids.isEmpty()) {
            return Collections.emptyList();
        }
        Map<String, Object> param = new HashMap<>();
        param.put("mids", mids);
        return this.namedParameterJdbcTemplate.query(
                QUERY_REGION_BY_MIDS_SQL,
                param,
                new ResultSetExtractor<List<ManagerRegion>>() {

                    @Override
                    public List<ManagerRegion> extractData(ResultSet rs)
                            throws SQLException, DataAccessException {
                        List<ManagerRegion> result = new ArrayList<>();
                        while(rs.next()) {
                            result.add(getManagerRegion(rs));
                        }
                        return result;
                    }
                }
        );
    }

    /**
     * Region rows are read without a valid filter, so disabled regions are included.
     */
    @Override
    public Map<Integer, String> getMidRegionMapByMids(Collection<Integer> mids) {
        Map<Integer, StringBuilder> builderMap = new HashMap<>();
        List<ManagerRegion> managerRegions = this.getManagerRegionListByMids(mids);
        // Looked up with deleted roles included, so even a removed role's Manager is available for
        // the fallback text.
        Map<Integer, Manager> managerById = this.getMapByIds(mids, true);
        Integer mid;
        StringBuilder sb;
        String region;

        // Region names for one mid are joined with "、" in row order. Example: two rows give "A、B".
        for(ManagerRegion managerRegion : managerRegions) {
            mid = managerRegion.getMid();
            // The area name is looked up with a null second argument.
            region = AreaUtils.getAreaNameByCode(managerRegion.getAreaId(), null);

            if(builderMap.containsKey(mid)) {
                builderMap.get(mid).append("、").append(region);
            }
            else {
                sb = new StringBuilder(region);
                builderMap.put(mid, sb);
            }
        }

        Map<Integer, String> result = new HashMap<>(builderMap.size());
        Manager tmpManager;
        // Every requested mid gets an entry. Mids with no region rows fall back to a region
        // derived from the Manager, which may be null if no account was found.
        for(Integer tmpMid : mids) {
            sb = builderMap.get(tmpMid);
            if(sb != null) {
                result.put(tmpMid, sb.toString());
            } else {
                tmpManager = managerById.get(tmpMid);
                result.put(tmpMid, BusinessUtil.getManagerRegionV2(null, tmpManager));
            }

        }

        return result;
    }

    /**
     * Concatenates an IN filter onto the generated select. There is no valid condition.
     */
    private static final String QUERY_EXTS_BY_MIDS_SQL = QUERY_EXT_SQL + " where mid in (:mids)";
    @Override
    public Map<Integer, ManagerExt> getManagerExtMapByMids(Collection<Integer> mids) {
        if(mids == null || mids.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, Object> param = new HashMap<>();
        param.put("mids", mids);

        return this.namedParameterJdbcTemplate.query(
                QUERY_EXTS_BY_MIDS_SQL,
                param,
                new ResultSetExtractor<Map<Integer, ManagerExt>>() {

                    @Override
                    public Map<Integer, ManagerExt> extractData(ResultSet rs)
                            throws SQLException, DataAccessException {
                        Map<Integer, ManagerExt> result = new HashMap<>();
                        ManagerExt ext;
                        while(rs.next()) {
                            ext = getManagerExt(rs);
                            result.put(ext.getMid(), ext);
                        }
                        return result;
                    }
                }
        );
    }

    /*****************************   for other basic services   *****************************/
    @Override
    public Manager getM2Manager(Manager manager) {
        // Walks up from M1 or M0 to the M2 above. M2 returns itself, and any other type returns
        // null. Deleted parents are still followed.
        if(manager == null || manager.getTypeEnum() == null) {
            return null;
        }
        Manager parent;
        switch (manager.getTypeEnum()) {
            case M2:
                return manager;
            case M1:
                // An M1's parent is taken as its M2, and the lookup includes deleted roles.
                return this.getById(manager.getParentId(), true);
            case M0:
                // An M0 climbs two levels. The first lookup finds the M1, and its parent is
                // returned.
                parent = this.getById(manager.getParentId(), true);
                if(parent == null) {
                    log.info("the M0 manager {} has not parent", manager.getId());
                    return null;
                }
                return this.getById(parent.getParentId(), true);
            default:
                return null;
        }
    }

    @Override
    public Manager getUpperManagerByType(int mid, int type) {
        // The search path runs from the root (0) down to mid. The first role on that path whose
        // type code equals type is returned, or null if none matches.
        List<AccountDto> accounts = this.getSubAccountsBySearchDown(0, mid);
        if(accounts == null || accounts.isEmpty()) {
            return null;
        }
        RoleDto role = null;
        ManagerType typeEnum = null;
        for(AccountDto account : accounts) {
            role = account.getCurrentRole();
            if(role == null) {
                continue;
            }
            typeEnum = ManagerType.getByWholeTag(role.getTag());
            if(typeEnum != null && typeEnum.getCode() == type) {
                return new Manager(account, role);
            }
        }
        return null;
    }

    /**
     * The path between upper and dest comes straight from the facade.
     */
    @Override
    public List<AccountDto> getSubAccountsBySearchDown(int upper, int dest) {
        return this.accountApiFacade.getSubAccountsBySearchDown(upper, dest);
    }

    @Override
    public List<AccountDto> getSubAccounts(final SearchAcRequest request) {
        // Without an explicit openRoleUid, the search starts from the role in the current
        // access-control context.
        Integer openRoleUid = request.getOpenRoleUid();
        if(openRoleUid == null) {
            openRoleUid = AccessControlContext.getCurrentRole().getOpenRoleUid();
        }
        // The request's own fields are passed through unchanged. Only the starting role can come
        // from the context.
        return this.accountApiFacade.getSubAccounts(openRoleUid, request.getSearchKey(), request.getRoleTag(),
                request.getSearchLevel(), request.getReturnRoles(), request.getReturnAllOnSearhPath(), request.getStatus(),
                request.getIncludeSelf(), request.getPageDto());
    }

    @Override
    public List<SzAccountDto> getSubSzAccounts(ManagerSearchAcRequest request) {
        // withExt defaults to true when the request leaves it null.
        return this.getSzAccountDtosByAccountDtos(
                this.getSubAccounts(request),
                MoreObjects.firstNonNull(request.getWithExt(), true));
    }

    @Override
    public AccountDto getAccount(final SearchAcRequest request) {
        AccountDto account = null;
        // Lookup precedence is accountName (narrowed by roleTag when given), then a positive
        // openRoleUid, then accountId with roleId.
        if(StringUtils.isNotBlank(request.getAccountName())) {
            if(StringUtils.isNotBlank(request.getRoleTag())) {
                account = this.accountApiFacade.getAccount(request.getAccountName(), request.getRoleTag());
            }
            else {
                account = this.accountApiFacade.getAccount(request.getAccountName());
            }
        }
        else if(request.getOpenRoleUid() != null && request.getOpenRoleUid() > 0){
            account = this.accountApiFacade.getAccountByOpenRoleUid(request.getOpenRoleUid());
        }
        else {
            // This last branch is used when neither a name nor a positive uid is given, even if
            // accountId and roleId are null. Those values go to the facade unchanged.
            account = this.accountApiFacade.getAccount(request.getAccountId(), request.getRoleId());
        }
        return account;
    }

    /**
     * withExt defaults to true. A null account from getAccount gives null.
     */
    @Override
    public SzAccountDto getSzAccount(ManagerSearchAcRequest request) {
        AccountDto account = this.getAccount(request);
        return this.getSzAccountDtoByAccountDto(account, MoreObjects.firstNonNull(request.getWithExt(), true));
    }

    @Override
    public SzRoleDto getSzRole(Integer mid, Boolean withDeleteRole) {
        // withDeleteRole defaults to true when null.
        Manager manager = this.getById(mid, MoreObjects.firstNonNull(withDeleteRole, true));
        if(manager == null) {
            return null;
        }
        // M3 and M4 roles get their region text from sz_role_region rows instead of from the ext
        // row.
        if(manager.getTypeEnum() == ManagerType.M3 || manager.getTypeEnum() == ManagerType.M4) {
            return this.getSzDQJLRoleDtoByAccountDto(manager.getAccount());
        }
        return this.getSzRoleDtoByAccountDto(manager.getAccount());
    }

    /**
     * With ext, this makes the region lookup for one mid, which always yields an entry for it, and
     * reads the ext row without a valid filter. The product-line name is fetched by id through
     * roleProductLineDao.
     */
    @Override
    public SzAccountDto getSzAccountDtoByAccountDto(AccountDto account, boolean withExt) {
        if(account == null) {
            return null;
        }

        SzAccountDto result = new SzAccountDto(account);
        // Without ext, region and product line stay unset.
        if(!withExt) {
            return result;
        }

        Integer mid = account.getCurrentRole().getOpenRoleUid();
        Map<Integer, String> regionMap = this.getMidRegionMapByMids(Collections.singletonList(mid));
        // getMidRegionMapByMids makes its own id lookup in the account service for the fallback
        // region.
        result.setManagerRegion(regionMap.get(mid));

        ManagerExt ext = this.getManagerExtByMid(mid);

        if(ext != null) {
            result.setProductLineId(ext.getProductlineId());
            result.setProductLineName(this.roleProductLineDao.getPlNameById(ext.getProductlineId()));
        }
        return result;
    }

    /**
     * The region text comes from BusinessUtil.getManagerRegion with the ext row, which may be
     * null, and a Manager built from the account's current role.
     */
    @Override
    public SzRoleDto getSzRoleDtoByAccountDto(AccountDto account) {
        if(account == null) {
            return null;
        }
        ManagerExt ext = this.getManagerExtByMid(account.getCurrentRole().getOpenRoleUid());
        SzRoleDto result = new SzRoleDto(account);
        // For TEMP roles the mobile and display name come from the ext row instead of the account.
        if(ext != null && NormalTempType.getByWholeTag(result.getTag()) == NormalTempType.TEMP) {
            result.getAccountDto().setMobile(ext.getMobile());
            result.getAccountDto().setDisplayName(ext.getName());
        }
        result.setManagerRegion(BusinessUtil.getManagerRegion(ext, new Manager(account, account.getCurrentRole())));
        return result;
    }

    @Override
    public SzRoleDto getSzDQJLRoleDtoByAccountDto(AccountDto account) {
        if(account == null) {
            return null;
        }

        // This mid is looked up again below through getById, with deleted roles included, to
        // decide the M4 branch.
        Integer mid = account.getCurrentRole().getOpenRoleUid();
        List<Integer> mids = null;
        // An M4's region is the union of its direct subordinates' regions (depth 1), and any other
        // type uses its own rows. Names are joined with "、".
        if(this.getById(mid, true).getTypeEnum() == ManagerType.M4) {
            List<Manager> managers = this.getSubManagersByDepth(mid, null, 1);
            mids = new ArrayList<>(managers.size());
            for(Manager manager : managers) {
                mids.add(manager.getId());
            }
        }
        else {
            mids = new ArrayList<>(1);
            mids.add(mid);
        }
        // Region rows are read without a valid filter and concatenated in row order. No rows leave
        // an empty string, which is still passed to getManagerRegionV2.
        List<ManagerRegion> managerRegions = this.getManagerRegionListByMids(mids);
        StringBuilder regionSb = new StringBuilder();
        for(ManagerRegion managerRegion : managerRegions) {
            if(regionSb.length() != 0) {
                regionSb.append("、");
            }
            regionSb.append(AreaUtils.getAreaNameByCode(managerRegion.getAreaId(), null));
        }

        SzRoleDto result = new SzRoleDto(account);
        result.setManagerRegion(BusinessUtil.getManagerRegionV2(regionSb.toString(), new Manager(account, account.getCurrentRole())));
        return result;
    }

    /**
     * The batch form of getSzAccountDtoByAccountDto. With ext, it makes one ext query, one
     * region-map build and one product-line map fetch for the whole collection instead of one per
     * account.
     */
    @Override
    public List<SzAccountDto> getSzAccountDtosByAccountDtos(
            Collection<AccountDto> accounts, boolean withExt) {
        if(accounts == null || accounts.isEmpty()) {
            return Collections.emptyList();
        }
        List<SzAccountDto> result = Lists.newArrayListWithExpectedSize(accounts.size());

        // Without ext, no database or product-line lookups are made, and only the account data is
        // wrapped.
        if(!withExt) {
            for(AccountDto account : accounts) {
                result.add(new SzAccountDto(account));
            }
            return result;
        }

        // A set, so accounts sharing a current role are looked up once.
        Set<Integer> mids = Sets.newHashSetWithExpectedSize(accounts.size());
        RoleDto currentRole = null;
        for(AccountDto account : accounts) {
            result.add(new SzAccountDto(account));
            currentRole = account.getCurrentRole();
            mids.add(currentRole.getOpenRoleUid());
        }
        // Neither the ext map nor the region map filters on valid.
        Map<Integer, ManagerExt> extMap = this.getManagerExtMapByMids(mids);
        Map<Integer, String> regionMap = this.getMidRegionMapByMids(mids);
        Map<Integer, String> plMap = this.roleProductLineDao.getAllProductLineMap();
        ManagerExt tmpExt;
        for(SzAccountDto account : result) {
            currentRole = account.getCurrentRole();
            Integer mid = currentRole.getOpenRoleUid();
            tmpExt = extMap.get(mid);
            if(tmpExt != null) {
                // TEMP roles show the ext row's mobile and name. Product line is filled for every
                // role that has an ext row, and its name is null when the id is not in the
                // product-line map.
                if(NormalTempType.TEMP == NormalTempType.getByWholeTag(currentRole.getTag())) {
                    account.setMobile(tmpExt.getMobile());
                    account.setDisplayName(tmpExt.getName());
                }
                account.setProductLineId(tmpExt.getProductlineId());
                account.setProductLineName(plMap.get(tmpExt.getProductlineId()));
            }
            // Set for every account. getMidRegionMapByMids gives each requested mid an entry,
            // possibly with a null value.
            account.setManagerRegion(regionMap.get(mid));
        }
        return result;
    }

    @Override
    public void disableAccountByMid(Integer mid) {
        // Removes the role in the account service. Ext and region rows are disabled by separate
        // calls.
        this.accountApiFacade.delRole(mid, null);
    }

    /**
     * Writes valid by mid with positional parameters. The value comes from the setter below.
     */
    private static final String DISABLE_MANAGER_EXT_BY_MID_SQL =
            "update yunying.sz_role_ext set valid=? where mid=?";
    /**
     * Soft-disables the ext row for mid. The row stays, and the valid=1 queries such as isMobileOk
     * and getTempManagerExt stop seeing it.
     */
    @Override
    public void disableManagerExtByMid(final Integer mid) {

        this.jdbcTemplate.update(
                DISABLE_MANAGER_EXT_BY_MID_SQL,
                new PreparedStatementSetter() {

                    @Override
                    public void setValues(PreparedStatement ps)
                            throws SQLException {
                        // Marks the row with BizConf.FALSE. Queries that filter on valid=1 then no
                        // longer see it.
                        JdbcUtil.setInt(ps, 1, BizConf.FALSE);
                        JdbcUtil.setInt(ps, 2, mid);
                    }
                }
        );
    }

    /**
     * Updates every region row of the mid at once.
     */
    private final static String DISABLE_MANAGER_REGION_BY_MID_SQL =
            "update yunying.sz_role_region set valid = ? where mid = ?";
    @Override
    public void disableManagerRegionByMid(final Integer mid) {
        this.jdbcTemplate.update(
                DISABLE_MANAGER_REGION_BY_MID_SQL,
                new PreparedStatementSetter() {

                    @Override
                    public void setValues(PreparedStatement ps)
                            throws SQLException {
                        // Marks every region row of mid with BizConf.FALSE. The physical rows
                        // stay.
                        JdbcUtil.setInt(ps, 1, BizConf.FALSE);
                        JdbcUtil.setInt(ps, 2, mid);
                    }
                }
        );
    }

    /**
     * Delegates handover of the role to the named account to the facade and returns its result.
     */
    @Override
    public AccountDto handOverAccount(Integer mid, String accountName) {
        return this.accountApiFacade.handOver(mid, accountName);
    }

    /**
     * Uses the app-scoped id lookup and keeps the AccountDto itself instead of wrapping it in a
     * Manager.
     */
    @Override
    public Map<Integer, AccountDto> getAccountMapByOpenRoleUid(
            Collection<Integer> openRoleUids, boolean returnDeletedRoles) {
        if(openRoleUids == null || openRoleUids.isEmpty()) {
            return Collections.emptyMap();
        }
        List<AccountDto> accountGroup = this.getAccountDtoByIds(openRoleUids, returnDeletedRoles);
        if(accountGroup == null || accountGroup.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<Integer, AccountDto> result = Maps.newHashMapWithExpectedSize(accountGroup.size());
        for(AccountDto account : accountGroup) {
            // Keyed by openRoleUid. A later account with the same uid replaces an earlier one.
            result.put(account.getCurrentRole().getOpenRoleUid(), account);
        }
        return result;
    }

    /**
     * Looks up by account id through the facade without an app id. Null or empty ids, or no
     * accounts, give an empty map.
     */
    @Override
    public Map<Integer, AccountDto> getAccountMapByAccountId(
            Collection<Integer> accountIds) {
        if(accountIds == null || accountIds.isEmpty()) {
            return Collections.emptyMap();
        }
        List<AccountDto> accounts = this.accountApiFacade.getAccountsByAccountId(accountIds);
        if(accounts == null || accounts.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<Integer, AccountDto> result = new HashMap<>(accounts.size());
        for(AccountDto account : accounts) {
            // Keyed by account id, so several roles of one account collapse to the last one
            // returned.
            result.put(account.getId(), account);
        }
        return result;
    }

    /**
     * Ends with "where ", so the switch below must append the parent condition first. Later
     * filters are then joined with " and".
     */
    private static final String GET_HIS_SUB_MGR_SQL =
            "select distinct mid from yunying.sz_role_history where ";
    @Override
    public List<Integer> getHistorySubManagers(Manager parent, Collection<Integer> types, Date start, Date end) {
        if(parent == null) {
            return Collections.emptyList();
        }
        StringBuilder sql = new StringBuilder(GET_HIS_SUB_MGR_SQL);
        // Picks which ancestor column of the history table holds the parent, by the parent's
        // level. Any other type returns an empty list without querying.
        switch (parent.getTypeEnum()) {
        case M2:
            sql.append("m2_id=:parentId");
            break;
        case M1:
            sql.append("m1_id=:parentId");
            break;
        case M3:
            sql.append("m3_id=:parentId");
            break;
        case M4:
            sql.append("m4_id=:parentId");
            break;
        case M5:
            sql.append("m5_id=:parentId");
            break;
        default:
            return Collections.emptyList();
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("parentId", parent.getId());
        if(CollectionUtils.isNotEmpty(types)) {
            sql.append(" and type in (:types)");
            paramMap.put("types", types);
        }
        // start is inclusive and end is exclusive. Either bound may be omitted.
        if(start != null) {
            sql.append(" and snapshot_time>=:start");
            paramMap.put("start", start);
        }
        if(end != null) {
            sql.append(" and snapshot_time<:end");
            paramMap.put("end", end);
        }
        // Logs the bound values before the query runs.
        JdbcUtil.logParamMap(paramMap);

        // One mid per row after distinct. Order is whatever the database returns.
        return this.namedParameterJdbcTemplate.query(
                sql.toString(),
                paramMap,
                new RowMapper<Integer>() {

                    @Override
                    public Integer mapRow(ResultSet rs, int rowNum)
                            throws SQLException {
                        return JdbcUtil.getInt(rs, 1);
                    }
                }
        );
    }

    @Override
    public AccountDto getAccountByOpenRoleUid(int openRoleUid) {
        return this.accountApiFacade.getAccountByOpenRoleUid(openRoleUid);
    }

    /**
     * Eleven columns in the order both history extractors read them. A change here needs the same
     * change in both readers.
     */
    private static final String SZ_ROLE_HISTORY = "select id,account_id,"
            + "mid,type,m1_id,"
            + "m2_id,m3_id,m4_id,"
            + "m5_id,snapshot_time," +
            "updated_at from yunying.sz_role_history";

    @Override
    public SzRoleHistory getRecentlyRoleByMid(final Integer mid) {
        // The quoted part is literal text, so this formats today in the JVM's time zone as "<day>
        // 00:00:00". Only a snapshot stamped exactly at today's midnight matches.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd '00:00:00'");
        StringBuilder sql = new StringBuilder(SZ_ROLE_HISTORY);
        sql.append(" where snapshot_time=? and mid=?");
        // The formatted date is bound as a string parameter next to mid.
        return this.jdbcTemplate.query(sql.toString(), new Object[] { sdf.format(new Date()), mid },
                new ResultSetExtractor<SzRoleHistory>() {
                    @Override
                    public SzRoleHistory extractData(ResultSet rs)
                            throws SQLException, DataAccessException {
                        // Only the first matching row is mapped. Columns are read in
                        // SZ_ROLE_HISTORY order.
                        if (rs.next()) {
                            SzRoleHistory history = new SzRoleHistory();
                            int idx = 1;
                            history.setId(JdbcUtil.getInt(rs, idx++));
                            history.setAccountId(JdbcUtil.getInt(rs, idx++));
                            history.setMid(JdbcUtil.getInt(rs, idx++));
                            history.setType(JdbcUtil.getInt(rs, idx++));
                            history.setM1Id(JdbcUtil.getInt(rs, idx++));
                            history.setM2Id(JdbcUtil.getInt(rs, idx++));
                            history.setM3Id(JdbcUtil.getInt(rs, idx++));
                            history.setM4Id(JdbcUtil.getInt(rs, idx++));
                            history.setM5Id(JdbcUtil.getInt(rs, idx++));
                            history.setSnapshotTime(JdbcUtil.getTimestamp(rs, idx++));
                            history.setUpdatedAt(JdbcUtil.getTimestamp(rs, idx++));
                            return history;
                        }
                        return null;
                    }
                });
    }

    @Override
    public Map<Integer, SzRoleHistory> getRecentlyRoleByMid(final Collection<Integer> mids) {
        // Same midnight string as the single-mid lookup. If one mid has several rows for today,
        // the last row read wins.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd '00:00:00'");
        StringBuilder sql = new StringBuilder(SZ_ROLE_HISTORY);
        sql.append(" where snapshot_time=:nowTime and mid in (:mids)");

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("nowTime", sdf.format(new Date()));
        paramMap.put("mids", mids);

        return this.namedParameterJdbcTemplate.query(sql.toString(), paramMap,
                new ResultSetExtractor<Map<Integer, SzRoleHistory>>() {
                    @Override
                    public Map<Integer, SzRoleHistory> extractData(ResultSet rs)
                            throws SQLException, DataAccessException {
                        Map<Integer, SzRoleHistory> result = new HashMap<>();
                        SzRoleHistory history = null;
                        // idx is reset for every row, so each row is read from column 1.
                        int idx = 1;
                        while (rs.next()) {
                            history = new SzRoleHistory();
                            idx = 1;
                            history.setId(JdbcUtil.getInt(rs, idx++));
                            history.setAccountId(JdbcUtil.getInt(rs, idx++));
                            history.setMid(JdbcUtil.getInt(rs, idx++));
                            history.setType(JdbcUtil.getInt(rs, idx++));
                            history.setM1Id(JdbcUtil.getInt(rs, idx++));
                            history.setM2Id(JdbcUtil.getInt(rs, idx++));
                            history.setM3Id(JdbcUtil.getInt(rs, idx++));
                            history.setM4Id(JdbcUtil.getInt(rs, idx++));
                            history.setM5Id(JdbcUtil.getInt(rs, idx++));
                            history.setSnapshotTime(JdbcUtil.getTimestamp(rs, idx++));
                            history.setUpdatedAt(JdbcUtil.getTimestamp(rs, idx++));

                            result.put(history.getMid(), history);
                        }
                        return result;
                    }
                });
    }

    @Override
    public AccountDto getServiceAccount() {
        // The first M2 account of the KEFU system type is used. Returns null when there is none.
        List<AccountDto> tempList = accountApiFacade.findAccounts(null,
                ManagerUtil.genNormalRoleTag(ManagerType.M2.getCode(), SystemType.KEFU.getStatus()), false);
        if (tempList != null && !tempList.isEmpty()) {
            return tempList.get(0);
        }
        return null;
    }

    /**
     * Wraps the service account's current role in a Manager.
     */
    @Override
    public Manager getServiceManager() {
        AccountDto serviceAccount = this.getServiceAccount();
        if (serviceAccount != null) {
            return new Manager(serviceAccount, serviceAccount.getCurrentRole());
        }
        // Returns an empty Manager rather than null when no service account exists.
        return new Manager();
    }

    @Override
    public Integer getBranchOfficeManager(Long areaId) {
        if(areaId == null) {
            return null;
        }
        // The shift uses each row's own area_offset on the given areaId. Example: areaId 300
        // matches a row with area_offset 4 and area_id 288. Only the first matching row's mid is
        // returned, or null when none match.
        String sql = "select mid from " + EXT_TABLE_NAME +
                " where area_id=?>>area_offset<<area_offset and type=31" +
                " and system_type in (5,6) and valid=1";
        // The single areaId fills the one '?' in the SQL.
        return this.jdbcTemplate.query(
                sql,
                new Object[] { areaId },
                new ResultSetExtractor<Integer>() {

                    @Override
                    public Integer extractData(ResultSet rs)
                            throws SQLException, DataAccessException {
                        if(rs.next()) {
                            return JdbcUtil.getInt(rs, 1);
                        }
                        return null;
                    }
                }
        );
    }

    /**
     * Unlike the single-area variant, this matches area_id exactly with no offset shift. type is
     * optional, and a mid appears once per matching row.
     */
    @Override
    public List<Integer> getBranchOfficeManager(Collection<Long> areaIds, Integer type) {
        if(CollectionUtils.isEmpty(areaIds)) {
            return Collections.emptyList();
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("areaIds", areaIds);
        StringBuilder sql = new StringBuilder("select mid from " + EXT_TABLE_NAME +
                " where area_id in (:areaIds) and system_type in (5,6) and "
                + "valid=1");
        if(type != null) {
            paramMap.put("type", type);
            sql.append(" and type=:type");
        }
        return this.namedParameterJdbcTemplate.query(
                sql.toString(),
                paramMap,
                new ResultSetExtractor<List<Integer>>() {

                    @Override
                    public List<Integer> extractData(ResultSet rs)
                            throws SQLException, DataAccessException {
                        List<Integer> result = new ArrayList<>();
                        while(rs.next()) {
                            result.add(JdbcUtil.getInt(rs, 1));
                        }
                        return result;
                    }
                }
        );
    }

    /**
     * A direct pass-through. CasException from the facade propagates.
     */
    @Override
    public RoleDto modRole(String optAccountCredentials, Integer openRoleUid, String roleNickName,
            List<String> exAddPermissions, List<String> exRemovedPermissions) throws CasException {
        return this.accountApiFacade.modRole(optAccountCredentials, openRoleUid, roleNickName,
                exAddPermissions, exRemovedPermissions);
    }

    /**
     * The filters and paging go straight to the facade.
     */
    @Override
    public List<ManageMapDto> getManageMap(Integer authorizerId, Integer managerId,
            Integer targetId, String searchKey, PageDto pageDto) {
        return this.accountApiFacade.getManageMap(authorizerId, managerId, targetId, searchKey, pageDto);
    }

    /**
     * Returns the facade's verdict for the username and password.
     */
    @Override
    public boolean checkPassword(String username, String password) {
        return this.accountApiFacade.checkPassword(username, password);
    }

    /**
     * Fetches the role definition for the tag from the facade.
     */
    @Override
    public RoleDto getRoleByTag(String roleTag) {
        return this.accountApiFacade.getRole(roleTag);
    }

}
