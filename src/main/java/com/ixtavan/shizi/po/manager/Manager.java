/*
 * Wraps an account record and a role record into one manager, forwarding identity, contact and tag
 * accessors to them and keeping region, area and product-line data in a lazily created extension.
 * The role tag is split on underscores to fill the normal/temp, manager, system and duty type
 * fields, which their getters parse on demand whenever the cached value is missing. An exact admin
 * tag match short-circuits the type and processed-id getters. Permissions fall back to those held
 * by the role, and setting the extension also rebuilds the business-unit list from it.
 */
package com.ixtavan.shizi.po.manager;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.PermissionDto;
import com.ixtavan.cas.ac.dto.RoleDto;
import com.ixtavan.shizi.api.ManagerIf;
import com.ixtavan.shizi.api.OptBaseInfo;
import com.ixtavan.shizi.enums.crm.BusinessUnit;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.NormalTempType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Manager implements ManagerIf, Serializable, OptBaseInfo {
    private static final long serialVersionUID = 5639357047625748491L;
    private static final String ADMIN_TAG = "yunying_shizi_admin";
    private static final String VIEW_TAG = "yunying_shizi_view_";
    private static final String TEMP_TAG = "yunying_shizi_temp";
    public static final int STATUS_VALID = 0;
    public static final int STATUS_INVALID = 1;
    public static final int STATUS_ALL = 2;

    /**
     * Most accessors dereference account and role without null checks, so both must be set; the
     * no-argument constructor fills them with empty records.
     */
    private AccountDto account;
    private RoleDto role;
    /**
     * Cached results of parseRoleTag, one code and one enum per tag segment; null means not yet
     * parsed.
     */
    private Integer type;
    private ManagerType typeEnum;
    private Integer systemType;
    private SystemType systemTypeEnum;
    private Integer dutyType;
    private DutyType dutyTypeEnum;

    private Integer normalTempType;
    private NormalTempType normalTempTypeEnum;
    private Integer accountType;

    private ManagerExt ext;

    private List<PermissionDto> permissions; // 缓存用户权限
    private List<BusinessUnit> businessUnits;

    public Manager() {
        account = new AccountDto();
        role = new RoleDto();
    }

    public Manager(AccountDto account, RoleDto role) {
        this.account = account;
        this.role = role;
    }

    public AccountDto getAccount() {
        return account;
    }

    public void setAccount(AccountDto account) {
        this.account = account;
    }

    public RoleDto getRole() {
        return role;
    }

    public void setRole(RoleDto role) {
        this.role = role;
    }

    /**
     * Admins map to 0 instead of their role uid; every other manager yields the role's open uid.
     */
    public int getProcessedId() {
        if (isAdmin()) {
            return 0;
        }
        return role.getOpenRoleUid();
    }


    @Override
    public int getId() {
        return role.getOpenRoleUid();
    }

    @Override
    public void setId(int openRoleUid) {
        role.setOpenRoleUid(openRoleUid);
    }

    @Override
    public int getParentId() {
        return role.getParentOpenRoleUid();
    }

    @Override
    public void setParentId(int id) {
        role.setParentOpenRoleUid(id);
    }

    @Override
    public String getName() {
        return account.getName();
    }

    @Override
    public void setName(String name) {
        account.setName(name);
    }

    @Override
    public String getMobile() {
        return account.getMobile();
    }

    @Override
    public void setMobile(String mobile) {
        account.setMobile(mobile);
    }

    @Override
    public String getTag() {
        return role.getTag();
    }

    @Override
    public void setTag(String tag) {
        role.setTag(tag);
    }

    @Override
    public String getNickName() {
        return role.getNickName();
    }

    @Override
    public void setNickName(String nickName) {
        role.setNickName(nickName);
    }

    @Override
    public String getDisplayName() {
        return account.getDisplayName();
    }

    @Override
    public void setDisplayName(String displayName) {
        account.setDisplayName(displayName);
    }

    public String getDepartment() {
        return account.getDepartment();
    }

    public String getUsername() {
        return account.getName();
    }

    public void setUsername(String username) {
        account.setName(username);
    }

    public String getEmail() {
        return account.getMail();
    }

    public void setEmail(String email) {
        account.setMail(email);
    }

    /**
     * The password hash kept on the account.
     */
    @JsonIgnore
    public String getPassword() {
        return account.getPassword();
    }

    public void setPassword(String password) {
        account.setPassword(password);
    }

    public void setDepartment(String department) {
        account.setDepartment(department);
    }

    public List<BusinessUnit> getBusinessUnits() {
        return businessUnits;
    }

    public void setBusinessUnits(List<BusinessUnit> businessUnits) {
        this.businessUnits = businessUnits;
    }

    public Integer getStatus() {
        return role.getStatus();
    }

    @Override
    public Integer getType() {
        if (isAdmin()) {
            return ManagerType.M99.getCode();
        }
        // A null or zero type counts as unparsed; if the tag yields no recognised manager type the
        // stored value is returned unchanged, so parsing repeats on each call.
        if (type == null || type == 0) {
            parseRoleTag();
        }
        return type;
    }

    public ManagerType getTypeEnum() {
        if (isAdmin()) {
            return ManagerType.M99;
        }
        if (typeEnum == null) {
            parseRoleTag();
        }
        return typeEnum;
    }

    @Override
    public Integer getSystemType() {
        // Unlike getType and getTypeEnum, no admin shortcut applies here, so an admin's tag is
        // parsed like any other.
        if (systemType == null) {
            parseRoleTag();
        }
        return systemType;
    }

    public SystemType getSystemTypeEnum() {
        if (systemTypeEnum == null) {
            parseRoleTag();
        }
        return systemTypeEnum;
    }

    public Integer getDutyType() {
        if (dutyType == null) {
            parseRoleTag();
        }
        return dutyType;
    }

    public DutyType getDutyTypeEnum() {
        if (dutyTypeEnum == null) {
            parseRoleTag();
        }
        return dutyTypeEnum;
    }

    public Integer getNormalTempType() {
        if (normalTempType == null) {
            parseRoleTag();
        }
        return normalTempType;
    }

    public NormalTempType getNormalTempTypeEnum() {
        if (normalTempTypeEnum == null) {
            parseRoleTag();
        }
        return normalTempTypeEnum;
    }

    /**
     * Reads segments by position after splitting on underscores: index 2 gives normal/temp type, 3
     * manager type, 4 system type, 5 duty type, and parsing stops at the first missing index. For
     * yunying_shizi_tmp_manager the four parts set only the normal/temp type from "tmp" and the
     * manager type from "manager". Enum fields are overwritten even when a lookup returns null,
     * while the code fields keep any earlier value.
     */
    private void parseRoleTag() {
        String tag = role.getTag();
        if (tag == null) {
            return;
        }
        String[] tags = tag.split("_");
        if (tags.length < 3) {    //yunying_shizi_view 解析角色或正式临时
            return;
        }
        normalTempTypeEnum = NormalTempType.getByTag(tags[2]);
        if (normalTempTypeEnum != null) {
            normalTempType = normalTempTypeEnum.getCode();
        }
        if (tags.length < 4) {  //yunying_shizi_tmp_manager 解析角色
            return;
        }
        typeEnum = ManagerType.getByTag(tags[3]);
        if (typeEnum != null) {
            type = typeEnum.getCode();
        }
        if (tags.length < 5) {
            return;
        }
        // System type takes its code from getStatus, not getCode as the other segments do.
        systemTypeEnum = SystemType.getByTag(tags[4]);
        if (systemTypeEnum != null) {
            systemType = systemTypeEnum.getStatus();
        }
        if (tags.length < 6) {  // 解析职务
            return;
        }
        dutyTypeEnum = DutyType.getByTag(tags[5]);
        if (dutyTypeEnum != null) {
            dutyType = dutyTypeEnum.getCode();
        }
    }

    public Integer getRegionType() {
        // Without an extension the region, area and product-line getters return null; only the
        // setters create the extension.
        if (ext == null) {
            return null;
        }
        return ext.getRegionType();
    }

    @Override
    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public void setSystemType(Integer systemType) {
    }


    public void setRegionType(Integer regionType) {
        if (ext == null) {
            ext = new ManagerExt();
        }
        ext.setRegionType(regionType);
    }

    public Long getRegionId() {
        if (ext == null) {
            return null;
        }
        return ext.getRegionId();
    }

    public void setRegionId(Long regionId) {
        if (ext == null) {
            ext = new ManagerExt();
        }
        ext.setRegionId(regionId);
    }

    public List<PermissionDto> getPermissions() {
        // An empty list is treated like null and replaced by the role's permissions, cached by
        // reference; if that is also null or empty the lookup runs again on the next call.
        if (permissions == null || permissions.isEmpty()) {
            if (role != null) {
                permissions = role.getHasPermissions();
            }
        }
        return permissions;
    }

    public void setPermissions(List<PermissionDto> permissions) {
        this.permissions = permissions;
    }


    @Override
    public int hashCode() {
        // Reflection covers every non-static field, including the lazily filled type caches,
        // permissions and accountType, so equality and hash can change after a getter fills a
        // cache.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public Integer getAccountType() {
        // Copied from the account once; later changes to the account's type are not seen unless
        // setAccountType is called.
        if (accountType == null) {
            accountType = account.getType();
        }
        return accountType;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public Long getAreaId() {
        if (ext == null) {
            return null;
        }
        return ext.getAreaId();
    }

    public void setAreaId(Long areaId) {
        if (ext == null) {
            ext = new ManagerExt();
        }
        ext.setAreaId(areaId);
    }

    public Integer getAreaOffset() {
        if (ext == null) {
            return null;
        }
        return ext.getAreaOffset();
    }

    public void setAreaOffset(Integer areaOffset) {
        if (ext == null) {
            ext = new ManagerExt();
        }
        ext.setAreaOffset(areaOffset);
    }

    public Integer getProductLineId() {
        if (ext == null) {
            return null;
        }
        return ext.getProductlineId();
    }

    public void setProductLineId(Integer productLineId) {
        if (ext == null) {
            ext = new ManagerExt();
        }
        ext.setProductlineId(productLineId);
    }

    public static boolean isShiziAdmin(String tag) {
        return ADMIN_TAG.equals(tag);
    }

    /**
     * Matches any tag containing "admin", whereas the instance isAdmin requires exact equality
     * with ADMIN_TAG.
     */
    public static boolean isAdmin(String tag) {
        return tag != null && tag.contains("admin");
    }

    public boolean isAdmin() {
        return isShiziAdmin(getTag());
    }

    public boolean isNotAdmin() {
        return !isAdmin();
    }

    public static boolean isViewManager(String tag) {
        // Requires exact equality with VIEW_TAG, trailing underscore included, whereas
        // isTempManager accepts any tag that merely starts with TEMP_TAG.
        return VIEW_TAG.equals(tag);
    }

    public boolean isViewManager() {
        return isViewManager(getTag());
    }

    public boolean isTempManager() {
        if (getTag() == null) {
            return false;
        }
        return getTag().startsWith(Manager.TEMP_TAG);
    }

    public ManagerExt getExt() {
        return ext;
    }


    public void setExt(ManagerExt ext) {
        this.ext = ext;
        // A null extension leaves the existing business units untouched; otherwise they are
        // rebuilt from the extension's stored value.
        if (ext != null) {
            setBusinessUnits(BusinessUnit.getBizUnits(ext.getBusinessUnits()));
        }
    }

    public boolean isSameRegion(Manager op) {
        if (op == null) {
            return false;
        }
        // Both region type and id must match; two managers without extensions compare as the same
        // region because all four values are null.
        return Objects.equals(this.getRegionType(), op.getRegionType())
                && Objects.equals(this.getRegionId(), op.getRegionId());
    }

}
