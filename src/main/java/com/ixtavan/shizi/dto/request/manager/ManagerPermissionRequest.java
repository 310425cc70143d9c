/*
 * Carries one manager-permission change request: the operator's role, the managed account, a
 * target, credentials and the permissions to apply. Lombok generates the getters, while the
 * setters are written out by hand.
 */
package com.ixtavan.shizi.dto.request.manager;

import com.ixtavan.shizi.dto.manager.ExtPermissionDto;
import com.ixtavan.shizi.dto.request.Request;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import java.util.List;

/**
 * Equality and hash code use only the fields declared here, so two requests that differ only in
 * inherited Request state compare equal.
 */
@EqualsAndHashCode(callSuper=false)
@ToString(callSuper=true, exclude="credentials")
public class ManagerPermissionRequest extends Request{

	private static final long serialVersionUID = -5228754991075238942L;

	//操作者角色id
	@Getter private Integer openRoleUid;
	
	//管理账号id
	@Getter private Integer manageId;
	//组id
	@Getter private Integer targetId;
	/**
	 * Excluded from toString, so the credential text is never part of the generated string form.
	 */
	@Getter private String credentials;
	//扩展权限
	@Getter private ExtPermissionDto extPermission;
	/**
	 * Both id lists are stored by reference as given, so later changes the caller makes to them
	 * show through this request.
	 */
	@Getter private List<Integer> permissionIds;
	@Getter private List<Integer> extPermissionIds;
	/**
	 * A list form alongside the single extPermission above; nothing here requires either one to be
	 * set.
	 */
	@Getter private List<ExtPermissionDto> extPermissions;
	
	public void setOpenRoleUid(Integer openRoleUid) {
		this.openRoleUid = openRoleUid;
	}
	public void setManageId(Integer manageId) {
		this.manageId = manageId;
	}
	public void setTargetId(Integer targetId) {
		this.targetId = targetId;
	}
	public void setCredentials(String credentials) {
		this.credentials = credentials;
	}
	public void setExtPermission(ExtPermissionDto extPermission) {
		this.extPermission = extPermission;
	}
	public void setPermissionIds(List<Integer> permissionIds) {
		this.permissionIds = permissionIds;
	}
	public void setExtPermissionIds(List<Integer> extPermissionIds) {
		this.extPermissionIds = extPermissionIds;
	}
	public void setExtPermissions(List<ExtPermissionDto> extPermissions) {
		this.extPermissions = extPermissions;
	}
	
	
	
	
}
