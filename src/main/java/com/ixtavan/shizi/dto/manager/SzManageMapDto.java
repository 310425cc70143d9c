/*
 * Wraps a ManageMapDto, which holds the authorizer, manager and target accounts and the creation
 * time, together with a PermissionTreeDto that holds the permission and ext-permission trees. Both
 * wrapped objects are JsonIgnore, and their data is exposed through delegating accessors, so JSON
 * output is flat.
 */
package com.ixtavan.shizi.dto.manager;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.ManageMapDto;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class SzManageMapDto implements Serializable {
	private static final long serialVersionUID = 7281293183665608453L;
	@JsonIgnore
	private ManageMapDto manageMap;
	@JsonIgnore
	private PermissionTreeDto permissionTreeDto = new PermissionTreeDto();

	public SzManageMapDto() {
		this(new ManageMapDto());
	}

	/**
	 * Keeps the ManageMapDto by reference; account and time setters write through to it.
	 */
	public SzManageMapDto(ManageMapDto manageMap) {
		this.manageMap = manageMap;
	}

	public AccountDto getAuthorizerAccount() {
		return getManageMap().getAuthorizerAccount();
	}
	public void setAuthorizerAccount(AccountDto authorizerAccount) {
		getManageMap().setAuthorizerAccount(authorizerAccount);
	}
	public AccountDto getManagerAccount() {
		return getManageMap().getManagerAccount();
	}
	public void setManagerAccount(AccountDto managerAccount) {
		getManageMap().setManagerAccount(managerAccount);
	}
	public AccountDto getTargetAccount() {
		return getManageMap().getTargetAccount();
	}
	public void setTargetAccount(AccountDto targetAccount) {
		getManageMap().setTargetAccount(targetAccount);
	}
	public Date getCreatetime() {
		return getManageMap().getCreatetime();
	}
	public void setCreatetime(Date createtime) {
		getManageMap().setCreatetime(createtime);
	}
	/**
	 * Returns whatever the permission tree's deepClone returns, not an SzManageMapDto; the manage
	 * map's accounts and creation time are not part of the copy.
	 */
	public PermissionTreeDto deepClone() {
		return getPermissionTreeDto().deepClone();
	}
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
}
