// Stand-in for the account service client's AccountApiFacade: the look-ups, searches and changes
// of accounts and roles that the project calls, answered from the one store (CasStore, loaded from
// cas-store.json). An account is returned once per role found, with that role as its current role.
package com.ixtavan.cas.client.api.facade;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.ManageMapDto;
import com.ixtavan.cas.ac.dto.PermissionDto;
import com.ixtavan.cas.ac.dto.RoleDto;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.cas.client.api.error.CasException;
import com.ixtavan.cas.client.util.AccessControlContext;
import com.ixtavan.shizi.util.PasswordHash;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountApiFacade {

    private final CasStore store;

    public AccountApiFacade() {
        this(CasStore.getInstance());
    }

    AccountApiFacade(CasStore store) {
        this.store = store;
    }

    // ------------------------------------------------------------------ single accounts

    /** The account with this id, its first valid role as current role; null when unknown. */
    public AccountDto getAccount(int accountId) {
        CasStore.Account a = store.account(accountId);
        return a == null ? null : store.accountDto(a, null, null);
    }

    public AccountDto getAccount(String accountName) {
        CasStore.Account a = store.accountByName(accountName);
        return a == null ? null : store.accountDto(a, null, null);
    }

    /** The account with this mail address, its first valid role as current role; null when unknown. */
    public AccountDto getAccountByMail(String mail) {
        CasStore.Account a = mail == null ? null : store.accountBy(x -> mail.equals(x.getMail()));
        return a == null ? null : store.accountDto(a, null, null);
    }

    /** The account with this mobile, its first valid role as current role; null when unknown. */
    public AccountDto getAccountByMobile(String mobile) {
        CasStore.Account a = mobile == null ? null : store.accountBy(x -> mobile.equals(x.getMobile()));
        return a == null ? null : store.accountDto(a, null, null);
    }

    /** The account with this name, with its valid role whose tag starts with roleTag as current role. */
    public AccountDto getAccount(String accountName, String roleTag) {
        CasStore.Account a = store.accountByName(accountName);
        if (a == null) {
            return null;
        }
        for (CasStore.Role r : store.rolesOf(a.getId())) {
            if (r.getStatus() == CasStore.STATUS_VALID && r.getTag() != null && r.getTag().startsWith(roleTag)) {
                return store.accountDto(a, r, null);
            }
        }
        return null;
    }

    /** The account with this id, with the role roleId (when it is one of its roles) as current role. */
    public AccountDto getAccount(Integer accountId, Integer roleId) {
        CasStore.Account a = store.account(accountId);
        if (a == null) {
            return null;
        }
        CasStore.Role r = store.role(roleId);
        if (r != null && r.getAccountId() != a.getId()) {
            r = null;
        }
        return store.accountDto(a, r, null);
    }

    /** The account holding this valid role, with the role as current role; null when there is none. */
    public AccountDto getAccountByOpenRoleUid(int openRoleUid) {
        CasStore.Role r = store.role(openRoleUid);
        if (r == null || r.getStatus() != CasStore.STATUS_VALID) {
            return null;
        }
        return store.accountDto(r);
    }

    // ------------------------------------------------------------------ lists of accounts

    public List<AccountDto> getAccountsByOpenRoleUids(Collection<Integer> openRoleUids) {
        return getAccountsByOpenRoleUids(store.getAppId(), openRoleUids, false);
    }

    /** One account per role found, in the order of the ids; removed roles only when asked for. */
    public List<AccountDto> getAccountsByOpenRoleUids(int appId, Collection<Integer> openRoleUids,
                                                      boolean returnDeletedRoles) {
        List<AccountDto> result = new ArrayList<>();
        if (openRoleUids == null) {
            return result;
        }
        for (Integer uid : new LinkedHashSet<>(openRoleUids)) {
            CasStore.Role r = store.role(uid);
            if (r == null || !returnDeletedRoles && r.getStatus() != CasStore.STATUS_VALID) {
                continue;
            }
            AccountDto dto = store.accountDto(r);
            if (dto != null) {
                result.add(dto);
            }
        }
        return result;
    }

    public List<AccountDto> getAccountsByAccountId(Collection<Integer> accountIds) {
        List<AccountDto> result = new ArrayList<>();
        if (accountIds == null) {
            return result;
        }
        for (Integer id : new LinkedHashSet<>(accountIds)) {
            CasStore.Account a = store.account(id);
            if (a != null) {
                result.add(store.accountDto(a, null, null));
            }
        }
        return result;
    }

    /**
     * Every role whose tag starts with roleTag (any tag when null) and whose account's name, display
     * name or mobile holds key (any account when key is empty), as one account each.
     */
    public List<AccountDto> findAccounts(String key, String roleTag, boolean returnDeletedRoles) {
        List<AccountDto> result = new ArrayList<>();
        for (CasStore.Role r : store.roles()) {
            if (!returnDeletedRoles && r.getStatus() != CasStore.STATUS_VALID) {
                continue;
            }
            if (matches(r, key, roleTag)) {
                AccountDto dto = store.accountDto(r);
                if (dto != null) {
                    result.add(dto);
                }
            }
        }
        return result;
    }

    public List<AccountDto> getSubAccounts(Integer openRoleUid, String key, String roleTag, int searchLevel,
                                           boolean returnRoles, boolean returnAllOnSearchPath, int status,
                                           PageDto pageDto) {
        return getSubAccounts(openRoleUid, key, roleTag, searchLevel, returnRoles, returnAllOnSearchPath, status,
                false, pageDto);
    }

    /**
     * The roles below openRoleUid (0 or null: below the top) down to searchLevel levels (null: all),
     * whose tag starts with roleTag and whose account matches key, with role status status (0 valid,
     * 1 removed, 2 or null both), as one account each (every account carries all its roles, so
     * returnRoles changes nothing). With returnAllOnSearchPath false the search does not go below a
     * role found. includeSelf adds openRoleUid itself when it matches. A pageDto takes its page.
     */
    public List<AccountDto> getSubAccounts(Integer openRoleUid, String key, String roleTag, Integer searchLevel,
                                           Boolean returnRoles, Boolean returnAllOnSearchPath, Integer status,
                                           Boolean includeSelf, PageDto pageDto) {
        int start = openRoleUid == null ? 0 : openRoleUid;
        int depth = searchLevel == null || searchLevel < 0 ? Integer.MAX_VALUE : searchLevel;
        boolean all = returnAllOnSearchPath == null || returnAllOnSearchPath;
        List<CasStore.Role> found = new ArrayList<>();
        if (Boolean.TRUE.equals(includeSelf)) {
            CasStore.Role self = store.role(start);
            if (self != null && matches(self, key, roleTag) && hasStatus(self, status)) {
                found.add(self);
            }
        }
        collect(start, key, roleTag, status, depth, all, found, new LinkedHashSet<Integer>());
        List<AccountDto> result = new ArrayList<>(found.size());
        for (CasStore.Role r : found) {
            AccountDto dto = store.accountDto(r);
            if (dto != null) {
                result.add(dto);
            }
        }
        return page(result, pageDto);
    }

    private void collect(int uid, String key, String roleTag, Integer status, int depth, boolean all,
                         List<CasStore.Role> found, Set<Integer> seen) {
        if (depth <= 0 || !seen.add(uid)) {
            return;
        }
        for (CasStore.Role child : store.children(uid)) {
            boolean hit = matches(child, key, roleTag) && hasStatus(child, status);
            if (hit) {
                found.add(child);
            }
            if (!hit || all) {
                collect(child.getOpenRoleUid(), key, roleTag, status, depth - 1, all, found, seen);
            }
        }
    }

    /** Every role below mid, with mid itself first, as one account each. */
    public List<AccountDto> getSubAccountsBySearchDown(int mid) {
        List<AccountDto> result = new ArrayList<>();
        CasStore.Role self = store.role(mid);
        if (self != null) {
            result.add(store.accountDto(self));
        }
        result.addAll(getSubAccounts(mid, null, null, -1, true, true, 2, null));
        return result;
    }

    /** The roles on the way from upper (0: the top) down to dest, upper's sub role first, dest last. */
    public List<AccountDto> getSubAccountsBySearchDown(int upper, int dest) {
        List<AccountDto> path = new ArrayList<>();
        if (upper != 0 && store.distance(upper, dest) < 0 && upper != dest) {
            return path;
        }
        CasStore.Role r = store.role(dest);
        Set<Integer> seen = new LinkedHashSet<>();
        while (r != null && seen.add(r.getOpenRoleUid())) {
            path.add(0, store.accountDto(r));
            if (r.getOpenRoleUid() == upper || r.getParentOpenRoleUid() == upper) {
                break;
            }
            r = store.role(r.getParentOpenRoleUid());
        }
        return path;
    }

    public Map<Integer, List<AccountDto>> getSubAccountsMapBySearchDown(Collection<Integer> mids) {
        Map<Integer, List<AccountDto>> result = new LinkedHashMap<>();
        if (mids == null) {
            return result;
        }
        for (Integer mid : mids) {
            if (mid != null) {
                result.put(mid, getSubAccountsBySearchDown(mid));
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ below or not

    /** Whether mid is below the current role of this thread's context. */
    public boolean isSubAccount(int mid) {
        return isSubAccount(currentUid(), mid, -1);
    }

    /** Whether mid is below the current role, at most distance levels down. */
    public boolean isSubAccount(int mid, int distance) {
        return isSubAccount(currentUid(), mid, distance);
    }

    public boolean isDirectSubAccount(int mid) {
        return isSubAccount(currentUid(), mid, 1);
    }

    /** Whether subId is below managerId (0: the top), at most distance levels down (-1: any). */
    public boolean isSubAccount(int managerId, int subId, int distance) {
        int d = store.distance(managerId, subId);
        return d > 0 && (distance < 0 || d <= distance);
    }

    private int currentUid() {
        RoleDto current = AccessControlContext.getCurrentRole();
        if (current == null) {
            throw new IllegalStateException("no account in the access control context of this thread");
        }
        return current.getOpenRoleUid();
    }

    // ------------------------------------------------------------------ roles and permissions

    /** The kinds of role that a role of kind roleId may make. */
    public List<RoleDto> getSubRole(int roleId) {
        List<RoleDto> result = new ArrayList<>();
        for (CasStore.RoleDef d : store.subRoleDefs(roleId)) {
            result.add(store.roleDefDto(d));
        }
        return result;
    }

    /** The kind of role of this tag: its id, tag and the permissions such a role starts with. */
    public RoleDto getRole(String roleTag) {
        CasStore.RoleDef d = store.roleDef(roleTag);
        if (d != null) {
            return store.roleDefDto(d);
        }
        RoleDto role = new RoleDto();
        role.setTag(roleTag);
        role.setStatus(CasStore.STATUS_VALID);
        role.setAppId(store.getAppId());
        role.setHasPermissions(store.permissionDtos(store.templatePermissions(roleTag)));
        return role;
    }

    public List<PermissionDto> getPermissionsWithPrefix(String prefix) {
        return store.permissionsWithPrefix(prefix);
    }

    public boolean checkPassword(String username, String password) {
        CasStore.Account a = store.accountByName(username);
        if (a == null || a.getPasswordHash() == null || password == null) {
            return false;
        }
        try {
            return PasswordHash.validatePassword(password, a.getPasswordHash());
        } catch (Exception e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ changes

    /**
     * Gives the account accountName (made when it is new) one role per tag below parentOpenRoleUid
     * (0 or null: the top), with the tag's template permissions plus those added and less those
     * removed (both keyed by tag), and the nick name of its tag. manageMaps (keyed by tag) lets each
     * new role manage the listed roles. Returns the account, the new role marked updated and current.
     */
    public AccountDto addRole(String optAccountCredentials, Integer parentOpenRoleUid, String accountName,
                              Map<String, String> roleNickNames, Map<String, List<Integer>> manageMaps,
                              Map<String, List<String>> addPermissionTags,
                              Map<String, List<String>> removePermissionTags,
                              String[] roleTags) throws CasException {
        synchronized (store) {
            if (accountName == null || accountName.trim().isEmpty()) {
                throw new CasException("账号名不能为空");
            }
            if (roleTags == null || roleTags.length == 0) {
                throw new CasException("角色不能为空");
            }
            int parent = parentOpenRoleUid == null ? 0 : parentOpenRoleUid;
            if (parent != 0 && store.role(parent) == null) {
                throw new CasException("上级角色不存在: " + parent);
            }
            CasStore.Account account = store.accountByName(accountName);
            if (account == null) {
                account = store.addAccount(accountName);
            }
            RoleDto authorizer = AccessControlContext.getCurrentRole();
            CasStore.Role added = null;
            for (String tag : roleTags) {
                Set<String> permissions = new LinkedHashSet<>(store.templatePermissions(tag));
                if (addPermissionTags != null && addPermissionTags.get(tag) != null) {
                    permissions.addAll(addPermissionTags.get(tag));
                }
                if (removePermissionTags != null && removePermissionTags.get(tag) != null) {
                    permissions.removeAll(removePermissionTags.get(tag));
                }
                String nickName = roleNickNames == null ? null : roleNickNames.get(tag);
                added = store.addRole(account.getId(), parent, tag, nickName, new ArrayList<>(permissions));
                if (manageMaps != null && manageMaps.get(tag) != null) {
                    for (Integer target : manageMaps.get(tag)) {
                        store.addManageMap(authorizer == null ? null : authorizer.getOpenRoleUid(),
                                added.getOpenRoleUid(), target);
                    }
                }
            }
            store.touch(account.getId());
            return store.accountDto(account, added, added.getOpenRoleUid());
        }
    }

    /** Changes a role's nick name (when given) and adds and removes permissions by tag. */
    public RoleDto modRole(String optAccountCredentials, Integer openRoleUid, String roleNickName,
                           List<String> exAddPermissions, List<String> exRemovedPermissions)
            throws CasException {
        synchronized (store) {
            CasStore.Role r = store.role(openRoleUid);
            if (r == null) {
                throw new CasException("角色不存在: " + openRoleUid);
            }
            if (roleNickName != null) {
                r.setNickName(roleNickName);
            }
            Set<String> permissions = new LinkedHashSet<>(r.getPermissions());
            if (exAddPermissions != null) {
                permissions.addAll(exAddPermissions);
            }
            if (exRemovedPermissions != null) {
                permissions.removeAll(exRemovedPermissions);
            }
            r.setPermissions(new ArrayList<>(permissions));
            store.touch(r.getAccountId());
            return store.roleDto(r);
        }
    }

    /** Marks the role removed. */
    public void delRole(Integer openRoleUid, String optAccountCredentials) {
        synchronized (store) {
            CasStore.Role r = store.role(openRoleUid);
            if (r != null) {
                r.setStatus(CasStore.STATUS_REMOVED);
                store.touch(r.getAccountId());
            }
        }
    }

    /**
     * Writes the account's own fields (name, display name, mobile, mail, password hash, avatar,
     * department, title, company, type, status) that are set on the given one into the store, by its
     * id; its roles are not changed here.
     */
    public void updateAccount(AccountDto account) {
        synchronized (store) {
            CasStore.Account a = store.account(account.getId());
            if (a == null) {
                throw new IllegalArgumentException("account not found: " + account.getId());
            }
            if (account.getName() != null) {
                a.setName(account.getName());
            }
            if (account.getDisplayName() != null) {
                a.setDisplayName(account.getDisplayName());
            }
            if (account.getMobile() != null) {
                a.setMobile(account.getMobile());
            }
            if (account.getMail() != null) {
                a.setMail(account.getMail());
            }
            if (account.getPassword() != null) {
                a.setPasswordHash(account.getPassword());
            }
            if (account.getAvatar() != null) {
                a.setAvatar(account.getAvatar());
            }
            if (account.getDepartment() != null) {
                a.setDepartment(account.getDepartment());
            }
            if (account.getTitle() != null) {
                a.setTitle(account.getTitle());
            }
            if (account.getCompany() != null) {
                a.setCompany(account.getCompany());
            }
            if (account.getType() != null) {
                a.setType(account.getType());
            }
            if (account.getStatus() != null) {
                a.setStatus(account.getStatus());
            }
            store.touch(a.getId());
        }
    }

    /** Moves the role mid to the account accountName (made when it is new); returns that account. */
    public AccountDto handOver(Integer mid, String accountName) {
        synchronized (store) {
            CasStore.Role r = store.role(mid);
            if (r == null) {
                throw new IllegalArgumentException("role not found: " + mid);
            }
            CasStore.Account account = store.accountByName(accountName);
            if (account == null) {
                account = store.addAccount(accountName);
            }
            store.touch(r.getAccountId());
            r.setAccountId(account.getId());
            store.touch(account.getId());
            return store.accountDto(account, r, null);
        }
    }

    /**
     * Puts the role mid below newSuperMid, and renames the tags of it and the roles below it as
     * roleTagMappings (old tag to new tag) says. Returns the account of mid.
     */
    public AccountDto transferAccount(Integer mid, Integer newSuperMid,
                                      Map<String, String> roleTagMappings) {
        synchronized (store) {
            CasStore.Role r = store.role(mid);
            if (r == null) {
                throw new IllegalArgumentException("role not found: " + mid);
            }
            int parent = newSuperMid == null ? 0 : newSuperMid;
            if (parent == mid || parent != 0 && store.distance(mid, parent) > 0) {
                throw new IllegalArgumentException("role " + mid + " can not go below itself");
            }
            r.setParentOpenRoleUid(parent);
            if (roleTagMappings != null && !roleTagMappings.isEmpty()) {
                List<CasStore.Role> moved = new ArrayList<>();
                moved.add(r);
                for (CasStore.Role other : store.roles()) {
                    if (store.distance(mid, other.getOpenRoleUid()) > 0) {
                        moved.add(other);
                    }
                }
                for (CasStore.Role m : moved) {
                    String tag = roleTagMappings.get(m.getTag());
                    if (tag != null) {
                        m.setTag(tag);
                        store.touch(m.getAccountId());
                    }
                }
            }
            store.touch(r.getAccountId());
            return store.accountDto(r);
        }
    }

    // ------------------------------------------------------------------ manage maps

    /** The manage maps matching each id given and, with searchKey, whose target account matches it. */
    public List<ManageMapDto> getManageMap(Integer authorizerId, Integer managerId, Integer targetId,
                                           String searchKey, PageDto pageDto) {
        List<ManageMapDto> result = new ArrayList<>();
        for (CasStore.ManageMap m : store.manageMaps()) {
            if (authorizerId != null && !authorizerId.equals(m.getAuthorizerId())
                    || managerId != null && !managerId.equals(m.getManagerId())
                    || targetId != null && !targetId.equals(m.getTargetId())) {
                continue;
            }
            if (searchKey != null && !searchKey.isEmpty()) {
                CasStore.Role target = store.role(m.getTargetId());
                if (target == null || !matches(target, searchKey, null)) {
                    continue;
                }
            }
            result.add(store.manageMapDto(m));
        }
        return page(result, pageDto);
    }

    // ------------------------------------------------------------------ matching

    private boolean matches(CasStore.Role r, String key, String roleTag) {
        if (roleTag != null && (r.getTag() == null || !r.getTag().startsWith(roleTag))) {
            return false;
        }
        if (key == null || key.isEmpty()) {
            return true;
        }
        CasStore.Account a = store.account(r.getAccountId());
        return a != null && (contains(a.getName(), key) || contains(a.getDisplayName(), key)
                || contains(a.getMobile(), key) || contains(r.getNickName(), key));
    }

    private static boolean hasStatus(CasStore.Role r, Integer status) {
        return status == null || status == 2 || status.equals(r.getStatus());
    }

    private static boolean contains(String s, String key) {
        return s != null && s.contains(key);
    }


    /** The page of a list that pageDto asks for, after setting its count; the whole list without one. */
    private static <T> List<T> page(List<T> list, PageDto pageDto) {
        if (pageDto == null) {
            return list;
        }
        pageDto.setCount(list.size());
        pageDto.validate();
        int from = Math.min(pageDto.firstNum(), list.size());
        return new ArrayList<>(list.subList(from, from + pageDto.getCurPageCount()));
    }
}
