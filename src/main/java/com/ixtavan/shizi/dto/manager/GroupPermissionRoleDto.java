/*
 * Presents a RoleDto and a PermissionTreeDto as one flat object. Id, name, tag and the other role
 * properties are read and written through the wrapped role, and the permission-tree accessors go
 * to the wrapped tree. Both wrapped objects are marked @JsonIgnore, so JSON output carries the
 * flattened properties instead of the nested objects. bizUnitsPermission rides along as a separate
 * field that nothing here fills.
 */
package com.ixtavan.shizi.dto.manager;

import com.ixtavan.cas.ac.dto.PermissionDto;
import com.ixtavan.cas.ac.dto.RoleDto;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.Getter;

@Data
public class GroupPermissionRoleDto implements Serializable {
    
    private static final long serialVersionUID = -3465519748902445481L;
    
    /**
     * Must stay non-null, because every delegating accessor below dereferences it. After
     * setRole(null), those accessors throw NullPointerException.
     */
    @JsonIgnore
    private RoleDto role;
    
    /**
     * Created eagerly so that the tree accessors work on a freshly built instance without any
     * setup.
     */
    @JsonIgnore
    private PermissionTreeDto permissionTreeDto = new PermissionTreeDto();

    @Getter
    private BizUnitsPermissionDto bizUnitsPermission;

    /**
     * Wraps an empty RoleDto, so the delegating setters have a role to write into when the object
     * is built empty.
     */
    public GroupPermissionRoleDto() {
        this(new RoleDto());
    }
    
    /**
     * The given role is held by reference, not copied, so the setters here also change the
     * caller's RoleDto.
     */
    public GroupPermissionRoleDto(RoleDto role) {
        this.role = role;
    }

    /**
     * None of the role properties are stored in this class. Each getter and setter pair reads or
     * writes the field of the same name on the current role.
     */
    public int getId() {
        return getRole().getId();
    }
    
    public void setId(int id) {
        
        getRole().setId(id);
    }
    
    public String getName() {
        
        return getRole().getName();
    }
    
    public void setName(String name) {
        
        getRole().setName(name);
    }
    
    public Date getCreatetime() {
        
        return getRole().getCreatetime();
    }
    
    public void setCreatetime(Date createtime) {
        
        getRole().setCreatetime(createtime);
    }
    
    public String getNickName() {
        
        return getRole().getNickName();
    }
    
    public void setNickName(String nickName) {
        
        getRole().setNickName(nickName);
    }
    
    public Integer getAppId() {
        
        return getRole().getAppId();
    }
    
    public void setAppId(Integer appId) {
        
        getRole().setAppId(appId);
    }
    
    public String getTag() {
        
        return getRole().getTag();
    }
    
    public void setTag(String tag) {
        
        getRole().setTag(tag);
    }
    
    public Integer getParentAccountId() {
        
        return getRole().getParentAccountId();
    }
    
    public void setParentAccountId(Integer parentAccountId) {
        
        getRole().setParentAccountId(parentAccountId);
    }
    
    public Integer getParentAccountRoleId() {
        
        return getRole().getParentAccountRoleId();
    }
    
    public void setParentAccountRoleId(Integer parentAccountRoleId) {
        
        getRole().setParentAccountRoleId(parentAccountRoleId);
    }
    
    public int getOpenRoleUid() {
        
        return getRole().getOpenRoleUid();
    }
    
    public void setOpenRoleUid(int openRoleUid) {
        
        getRole().setOpenRoleUid(openRoleUid);
    }
    
    public int getParentOpenRoleUid() {
        
        return getRole().getParentOpenRoleUid();
    }
    
    public void setParentOpenRoleUid(int parentOpenRoleUid) {
        
        getRole().setParentOpenRoleUid(parentOpenRoleUid);
    }
    
    public Integer getUpdated() {
        
        return getRole().getUpdated();
    }
    
    public void setUpdated(Integer updated) {
        
        getRole().setUpdated(updated);
    }
    
    public Integer getStatus() {
        
        return getRole().getStatus();
    }
    
    public void setStatus(Integer status) {
        
        getRole().setStatus(status);
    }
    
    public Integer getType() {
        
        return getRole().getType();
    }
    
    public void setType(Integer type) {
        
        getRole().setType(type);
    }
    
    /**
     * Returns whatever the tree's deepClone yields, which is a PermissionTreeDto, not a
     * GroupPermissionRoleDto. The role plays no part in it.
     */
    public PermissionTreeDto deepClone() {
        
        return getPermissionTreeDto().deepClone();
    }
    
    /**
     * The tree getters and setters work on the held PermissionTreeDto. Replacing it through the
     * Lombok setter changes which lists they see.
     */
    public List<SzPermissionTreeDto> getPermissionTree() {
        
        return getPermissionTreeDto().getPermissionTree();
    }
    
    public List<SzExtPermissionTreeDto> getExtPermissionTree() {
        
        return getPermissionTreeDto().getExtPermissionTree();
    }
    
    public void setPermissionTree(List<SzPermissionTreeDto> permissionTree) {
        
        getPermissionTreeDto().setPermissionTree(permissionTree);
    }
    
    public void setExtPermissionTree(List<SzExtPermissionTreeDto> extPermissionTree) {
        
        getPermissionTreeDto().setExtPermissionTree(extPermissionTree);
    }

    private interface ExcludeRoleDto {
        
        public List<PermissionDto> getHasPermissions();
        
        public void setHasPermissions(List<PermissionDto> hasPermissions);
    }
}
