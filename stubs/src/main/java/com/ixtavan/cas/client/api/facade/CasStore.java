// Part of the stand-in for the account service (cas): the one store of accounts, roles,
// permissions and manage maps, loaded at start from the data file cas-store.json on the class path
// (stubs/src/main/resources). The facade, AccountApi and AccessControlContext answer from it, and the
// calls that add or change accounts and roles change it (in memory, for the running program).
//
// Data file format (JSON):
//   appId          this application's id at the account service
//   permissions    [{id, name, tag, type, comment}]
//   roleDefs       [{id, parentId, tag, name, type, permissions: [permission tag, ...]}]  the kinds
//                    of role: a role of that tag starts with those permissions (all when none are
//                    listed), and a role of kind parentId may make roles of this kind
//   accounts       [{id, name, displayName, mobile, mail, avatar, department, title, company, type,
//                    status, passwordHash}]  passwordHash as made by the project's PasswordHash
//   roles          [{openRoleUid, accountId, parentOpenRoleUid, tag, nickName, name, status,
//                    appId, permissions: [permission tag, ...]}]  status 0 valid, 1 removed;
//                    parentOpenRoleUid 0 (or none) puts the role at the top; without permissions
//                    the role has those of its kind (roleDefs)
//   manageMaps     [{authorizerId, managerId, targetId, createtime}]  role ids
package com.ixtavan.cas.client.api.facade;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.AppDto;
import com.ixtavan.cas.ac.dto.ManageMapDto;
import com.ixtavan.cas.ac.dto.PermissionDto;
import com.ixtavan.cas.ac.dto.RoleDto;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class CasStore {

    public static final String DATA_FILE = "cas-store.json";
    public static final int STATUS_VALID = 0;
    public static final int STATUS_REMOVED = 1;

    private static volatile CasStore instance;

    private final Data data;
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<Integer, Role> roles = new LinkedHashMap<>();
    private final Map<String, Permission> permissionsByTag = new LinkedHashMap<>();
    /** When each account (or one of its roles) was last changed, in ms; accounts never changed are absent. */
    private final Map<Integer, Long> changedAt = new LinkedHashMap<>();

    public static CasStore getInstance() {
        if (instance == null) {
            synchronized (CasStore.class) {
                if (instance == null) {
                    instance = new CasStore(DATA_FILE);
                }
            }
        }
        return instance;
    }

    CasStore(String resource) {
        ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try (InputStream in = CasStore.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("account data file " + resource + " not on the class path");
            }
            data = mapper.readValue(in, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("can not read account data file " + resource, e);
        }
        for (Permission p : data.getPermissions()) {
            permissionsByTag.put(p.getTag(), p);
        }
        for (Account a : data.getAccounts()) {
            accounts.put(a.getId(), a);
        }
        for (Role r : data.getRoles()) {
            if (r.getStatus() == null) {
                r.setStatus(STATUS_VALID);
            }
            if (r.getParentOpenRoleUid() == null) {
                r.setParentOpenRoleUid(0);
            }
            if (r.getPermissions() == null) {
                r.setPermissions(templatePermissions(r.getTag()));
            }
            roles.put(r.getOpenRoleUid(), r);
        }
    }

    public int getAppId() {
        return data.getAppId();
    }

    // ------------------------------------------------------------------ reads

    synchronized Account account(Integer id) {
        return id == null ? null : accounts.get(id);
    }

    synchronized Account accountByName(String name) {
        for (Account a : accounts.values()) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    synchronized Account accountBy(Predicate<Account> test) {
        for (Account a : accounts.values()) {
            if (test.test(a)) {
                return a;
            }
        }
        return null;
    }

    synchronized Role role(Integer openRoleUid) {
        return openRoleUid == null ? null : roles.get(openRoleUid);
    }

    synchronized List<Role> roles() {
        return new ArrayList<>(roles.values());
    }

    synchronized List<Role> rolesOf(int accountId) {
        List<Role> result = new ArrayList<>();
        for (Role r : roles.values()) {
            if (r.getAccountId() == accountId) {
                result.add(r);
            }
        }
        return result;
    }

    /** Direct sub roles of a role; 0 gives the top roles. */
    synchronized List<Role> children(int openRoleUid) {
        List<Role> result = new ArrayList<>();
        for (Role r : roles.values()) {
            if (r.getParentOpenRoleUid() == openRoleUid && r.getOpenRoleUid() != openRoleUid) {
                result.add(r);
            }
        }
        return result;
    }

    /**
     * Levels from upper down to sub: 1 for a direct sub role, -1 when sub is not below upper.
     * Every role is below 0, the top.
     */
    synchronized int distance(int upper, int sub) {
        int d = 0;
        Role r = roles.get(sub);
        Set<Integer> seen = new LinkedHashSet<>();
        while (r != null && seen.add(r.getOpenRoleUid())) {
            d++;
            int parent = r.getParentOpenRoleUid();
            if (parent == upper) {
                return d;
            }
            if (parent == 0) {
                return -1;
            }
            r = roles.get(parent);
        }
        return -1;
    }

    synchronized List<PermissionDto> permissionsWithPrefix(String prefix) {
        List<PermissionDto> result = new ArrayList<>();
        for (Permission p : permissionsByTag.values()) {
            if (prefix == null || p.getTag().startsWith(prefix)) {
                result.add(p.toDto());
            }
        }
        return result;
    }

    synchronized RoleDef roleDef(String roleTag) {
        for (RoleDef d : data.getRoleDefs()) {
            if (d.getTag().equals(roleTag)) {
                return d;
            }
        }
        return null;
    }

    synchronized List<RoleDef> subRoleDefs(int roleDefId) {
        List<RoleDef> result = new ArrayList<>();
        for (RoleDef d : data.getRoleDefs()) {
            if (d.getParentId() != null && d.getParentId() == roleDefId) {
                result.add(d);
            }
        }
        return result;
    }

    /** The permissions a role of this tag starts with; all permissions when the tag has no definition. */
    synchronized List<String> templatePermissions(String roleTag) {
        RoleDef d = roleDef(roleTag);
        return d != null && d.getPermissions() != null ? new ArrayList<>(d.getPermissions())
                : new ArrayList<>(permissionsByTag.keySet());
    }

    synchronized RoleDto roleDefDto(RoleDef d) {
        RoleDto rd = new RoleDto();
        rd.setId(d.getId());
        rd.setType(d.getType());
        rd.setTag(d.getTag());
        rd.setName(d.getName());
        rd.setNickName(d.getName());
        rd.setStatus(STATUS_VALID);
        rd.setAppId(data.getAppId());
        rd.setHasPermissions(permissionDtos(templatePermissions(d.getTag())));
        return rd;
    }

    synchronized List<PermissionDto> permissionDtos(List<String> tags) {
        List<PermissionDto> result = new ArrayList<>();
        if (tags == null) {
            return result;
        }
        for (String tag : tags) {
            Permission p = permissionsByTag.get(tag);
            if (p != null) {
                result.add(p.toDto());
            }
        }
        return result;
    }

    synchronized List<ManageMap> manageMaps() {
        return new ArrayList<>(data.getManageMaps());
    }

    // ------------------------------------------------------------------ changes

    /** Notes that an account or one of its roles has just changed. */
    synchronized void touch(int accountId) {
        changedAt.put(accountId, System.currentTimeMillis());
    }

    /** Whether the account or one of its roles changed after the time given (ms). */
    public synchronized boolean changedSince(int accountId, long timeMillis) {
        Long at = changedAt.get(accountId);
        return at != null && at > timeMillis;
    }

    synchronized Account addAccount(String name) {
        Account a = new Account();
        int id = 1;
        for (Integer k : accounts.keySet()) {
            id = Math.max(id, k + 1);
        }
        a.setId(id);
        a.setName(name);
        a.setDisplayName(name);
        a.setStatus(1);
        accounts.put(id, a);
        return a;
    }

    synchronized Role addRole(int accountId, int parentOpenRoleUid, String tag, String nickName,
                              List<String> permissions) {
        Role r = new Role();
        int uid = 1;
        for (Integer k : roles.keySet()) {
            uid = Math.max(uid, k + 1);
        }
        r.setOpenRoleUid(uid);
        r.setAccountId(accountId);
        r.setParentOpenRoleUid(parentOpenRoleUid);
        r.setTag(tag);
        r.setNickName(nickName);
        r.setStatus(STATUS_VALID);
        r.setAppId(data.getAppId());
        r.setPermissions(permissions);
        r.setCreatetime(new Date());
        roles.put(uid, r);
        return r;
    }

    synchronized void addManageMap(Integer authorizerId, int managerId, int targetId) {
        ManageMap m = new ManageMap();
        m.setAuthorizerId(authorizerId);
        m.setManagerId(managerId);
        m.setTargetId(targetId);
        m.setCreatetime(new Date());
        data.getManageMaps().add(m);
    }

    // ------------------------------------------------------------------ views

    /** The account of a role, with that role as its current role and all its roles. */
    synchronized AccountDto accountDto(Role role) {
        Account a = accounts.get(role.getAccountId());
        return a == null ? null : accountDto(a, role, null);
    }

    /** An account with all its roles; the current role is the given one, or its first valid role. */
    synchronized AccountDto accountDto(Account a, Role current, Integer updatedRole) {
        AccountDto dto = new AccountDto();
        dto.setId(a.getId());
        dto.setName(a.getName());
        dto.setDisplayName(a.getDisplayName());
        dto.setMobile(a.getMobile());
        dto.setMail(a.getMail());
        dto.setPassword(a.getPasswordHash());
        dto.setAvatar(a.getAvatar());
        dto.setDepartment(a.getDepartment());
        dto.setTitle(a.getTitle());
        dto.setCompany(a.getCompany());
        dto.setType(a.getType());
        dto.setStatus(a.getStatus());
        AppDto app = new AppDto();
        app.setId(data.getAppId());
        dto.setAllowedApps(new ArrayList<>(Collections.singletonList(app)));
        dto.setMailGroups(new ArrayList<>());
        List<RoleDto> hasRoles = new ArrayList<>();
        for (Role r : rolesOf(a.getId())) {
            RoleDto rd = roleDto(r);
            if (updatedRole != null && updatedRole == r.getOpenRoleUid()) {
                rd.setUpdated(1);
            }
            hasRoles.add(rd);
            if (current == null && r.getStatus() == STATUS_VALID) {
                current = r;
            }
        }
        dto.setHasRoles(hasRoles);
        if (current != null) {
            for (RoleDto rd : hasRoles) {
                if (rd.getOpenRoleUid() == current.getOpenRoleUid()) {
                    dto.setCurrentRole(rd);
                }
            }
        }
        Role currentRole = current;
        if (currentRole != null && currentRole.getParentOpenRoleUid() != 0) {
            Role parent = roles.get(currentRole.getParentOpenRoleUid());
            Account boss = parent == null ? null : accounts.get(parent.getAccountId());
            if (boss != null) {
                dto.setManagerId(boss.getId());
                dto.setManager(boss.getName());
            }
        }
        return dto;
    }

    synchronized RoleDto roleDto(Role r) {
        RoleDto rd = new RoleDto();
        RoleDef def = roleDef(r.getTag());
        if (def != null) {
            rd.setId(def.getId());
            rd.setType(def.getType());
        }
        rd.setOpenRoleUid(r.getOpenRoleUid());
        rd.setParentOpenRoleUid(r.getParentOpenRoleUid());
        Role parent = roles.get(r.getParentOpenRoleUid());
        if (parent != null) {
            rd.setParentAccountId(parent.getAccountId());
            RoleDef parentDef = roleDef(parent.getTag());
            rd.setParentAccountRoleId(parentDef == null ? null : parentDef.getId());
        }
        rd.setCreatetime(r.getCreatetime());
        rd.setAppId(r.getAppId() != null ? r.getAppId() : data.getAppId());
        rd.setTag(r.getTag());
        rd.setNickName(r.getNickName());
        rd.setName(r.getName() != null ? r.getName() : r.getNickName());
        rd.setStatus(r.getStatus());
        rd.setHasPermissions(permissionDtos(r.getPermissions()));
        return rd;
    }

    synchronized ManageMapDto manageMapDto(ManageMap m) {
        ManageMapDto dto = new ManageMapDto();
        dto.setAuthorizerAccount(roleAccount(m.getAuthorizerId()));
        dto.setManagerAccount(roleAccount(m.getManagerId()));
        dto.setTargetAccount(roleAccount(m.getTargetId()));
        dto.setCreatetime(m.getCreatetime());
        return dto;
    }

    private AccountDto roleAccount(Integer openRoleUid) {
        Role r = role(openRoleUid);
        return r == null ? null : accountDto(r);
    }

    // ------------------------------------------------------------------ data file records

    @lombok.Data
    static class Data {
        private int appId;
        private List<Permission> permissions = new ArrayList<>();
        private List<RoleDef> roleDefs = new ArrayList<>();
        private List<Account> accounts = new ArrayList<>();
        private List<Role> roles = new ArrayList<>();
        private List<ManageMap> manageMaps = new ArrayList<>();
    }

    @lombok.Data
    static class Account {
        private int id;
        private String name;
        private String displayName;
        private String mobile;
        private String mail;
        private String avatar;
        private String department;
        private String title;
        private String company;
        private Integer type;
        private Integer status;
        private String passwordHash;
    }

    @lombok.Data
    static class Role {
        private int openRoleUid;
        private int accountId;
        private Integer parentOpenRoleUid;
        private String tag;
        private String nickName;
        private String name;
        private Integer status;
        private Integer appId;
        private List<String> permissions;
        private Date createtime;
    }

    @lombok.Data
    static class RoleDef {
        private int id;
        private Integer parentId;
        private String tag;
        private String name;
        private Integer type;
        private List<String> permissions;
    }

    @lombok.Data
    static class Permission {
        private int id;
        private String name;
        private String tag;
        private Integer type;
        private String comment;

        PermissionDto toDto() {
            PermissionDto dto = new PermissionDto();
            dto.setId(id);
            dto.setName(name);
            dto.setTag(tag);
            dto.setType(type);
            dto.setComment(comment);
            return dto;
        }
    }

    @lombok.Data
    static class ManageMap {
        private Integer authorizerId;
        private Integer managerId;
        private Integer targetId;
        private Date createtime;
    }
}
