/*
 * A role view built on an AccountDto and that account's current role, plus region, product line,
 * business-unit permissions and a permission tree holder. Name, display name and mobile are read
 * from the account, while nickname, tag and id are read from the role. roleDto is taken again from
 * the account whenever the account is set. clone copies the plain fields by bean properties and
 * deep-copies the account, permission tree and region separately.
 */
package com.ixtavan.shizi.dto.manager;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.RoleDto;
import com.ixtavan.shizi.dto.region.RegionDto;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

import org.springframework.beans.BeanUtils;

@Data
public class SzRoleDto implements Serializable, Cloneable{
	private static final long serialVersionUID = -503122500586900473L;
	/**
	 * Property names that clone's copyProperties skips, because those values are rebuilt or come
	 * from the cloned account.
	 */
	private static final String[] EXCLUDE_FIELDS = new String[] {
			"accountDto", "roleDto", "permissionTree", "extPermissionTree", "bizUnitsPermissionDto", "region"
	};
	
	private AccountDto accountDto;
	private RoleDto roleDto;
	private RegionDto region;
	private String productLineName;
	private Integer productLineId;
	private BizUnitsPermissionDto bizUnitsPermission;
	private String managerRegion;
	@JsonIgnore
	private PermissionTreeDto permissionTreeDto;
	
	
	public SzRoleDto() {
		this(new AccountDto());
	}

	public SzRoleDto(AccountDto accountDto) {
		this.accountDto = accountDto;
		// getNickName, getTag and getId read roleDto, so it must stay in step with the account;
		// setAccountDto refreshes it for the same reason.
		this.roleDto = accountDto.getCurrentRole();
		this.permissionTreeDto = new PermissionTreeDto();
	}

	public void setAccountDto(AccountDto accountDto) {
		this.accountDto = accountDto;
		this.roleDto = accountDto.getCurrentRole();
	}

	public String getName() {
		return accountDto.getName();
	}
	
	public String getDisplayName() {
		return accountDto.getDisplayName();
	}
	
	public String getMobile() {
		return accountDto.getMobile();
	}
	
	public String getNickName() {
		return roleDto.getNickName();
	}
	
	public String getTag() {
		return roleDto.getTag();
	}
	
	public int getId() {
		return roleDto.getOpenRoleUid();
	}
	
	@Override
	public SzRoleDto clone() {
		SzRoleDto clone = new SzRoleDto(accountDto.clone());
		// copyProperties also copies the permissionTreeDto reference; the next step replaces it
		// with a deep copy when one exists.
		BeanUtils.copyProperties(this, clone, EXCLUDE_FIELDS);
		if(permissionTreeDto!=null) {
			clone.permissionTreeDto = permissionTreeDto.deepClone();
		}
		if(region!=null) {
			// The clone's region is not copied above, so it is null when passed to cloneTo; the
			// returned value becomes the clone's region.
			clone.region = region.cloneTo(clone.region);
		}
		return clone;
	}
	
	/**
	 * Copies only the permission holder, not the role.
	 */
	public PermissionTreeDto deepClone() {
		return this.getPermissionTreeDto().deepClone();
    }
	
	/**
	 * These four accessors forward to permissionTreeDto, so the tree lists appear in JSON while
	 * the holder itself is ignored.
	 */
	public List<SzPermissionTreeDto> getPermissionTree(){
		return this.getPermissionTreeDto().getPermissionTree();
	}
	
	public List<SzExtPermissionTreeDto> getExtPermissionTree(){
		return this.getPermissionTreeDto().getExtPermissionTree();
	}
	
	public void setPermissionTree(List<SzPermissionTreeDto> permissionTree) {
		this.getPermissionTreeDto().setPermissionTree(permissionTree);
	}
	
	public void setExtPermissionTree(List<SzExtPermissionTreeDto> extPermissionTree) {
		this.getPermissionTreeDto().setExtPermissionTree(extPermissionTree);
	}
}
