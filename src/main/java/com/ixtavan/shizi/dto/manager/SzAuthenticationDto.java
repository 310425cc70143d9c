/*
 * Wraps an AuthenticationDto and exposes its account data (login account, id, names, allowed apps,
 * roles, contact and organisation fields, status) through getters and setters that all go through
 * getDto(). It also holds three fields of its own: product line name, product line id and
 * permission tags. Reads and writes through the delegating methods land on the wrapped object, so
 * anyone sharing that AuthenticationDto sees the changes. The wrapped dto is JsonIgnore, so
 * Jackson writes the delegated properties at the top level instead of as a nested object.
 */
package com.ixtavan.shizi.dto.manager;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.AppDto;
import com.ixtavan.cas.ac.dto.AuthenticationDto;
import com.ixtavan.cas.ac.dto.MailGroupDto;
import com.ixtavan.cas.ac.dto.RoleDto;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.Set;

import lombok.Data;

/**
 * Lombok generates getDto/setDto plus equals, hashCode and toString over the four declared fields,
 * so equality here depends on the wrapped dto's own equals.
 */
@Data
public class SzAuthenticationDto {
	@JsonIgnore
	private AuthenticationDto dto;
	/**
	 * These three fields live only on this wrapper and are not stored in the wrapped dto, so they
	 * are lost if only getDto() is passed on.
	 */
	private String productLineName;
	private Integer productLineId;
	private Set<String> permissionTags;

	/**
	 * Supplies an empty AuthenticationDto so the delegating accessors have a target; with a null
	 * dto every one of them would throw NullPointerException.
	 */
	public SzAuthenticationDto() {
		this(new AuthenticationDto());
	}

	/**
	 * Keeps the given dto by reference, so later setter calls on this wrapper modify the caller's
	 * object; passing null makes every delegating accessor fail.
	 */
	public SzAuthenticationDto(AuthenticationDto dto) {
		this.dto = dto;
	}

	public AccountDto getLoginAccount() {
		return getDto().getLoginAccount();
	}
	public void setLoginAccount(AccountDto aLoginAccount) {
		getDto().setLoginAccount(aLoginAccount);
	}
	public int getId() {
		return getDto().getId();
	}
	public void setId(int id) {
		getDto().setId(id);;
	}
	public String getName() {
		return getDto().getName();
	}
	public void setName(String name) {
		getDto().setName(name);
	}
	public String getDisplayName() {
		return getDto().getDisplayName();
	}
	public void setDisplayName(String displayName) {
		getDto().setDisplayName(displayName);
	}
	public List<AppDto> getAllowedApps() {
		return getDto().getAllowedApps();
	}
	public void setAllowedApps(List<AppDto> allowedApps) {
		getDto().setAllowedApps(allowedApps);
	}
	public List<RoleDto> getHasRoles() {
		return getDto().getHasRoles();
	}
	public void setHasRoles(List<RoleDto> hasRoles) {
		getDto().setHasRoles(hasRoles);
	}
	public RoleDto getCurrentRole() {
		return getDto().getCurrentRole();
	}
	public void setCurrentRole(RoleDto currentRole) {
		getDto().setCurrentRole(currentRole);
	}
	public String getMobile() {
		return getDto().getMobile();
	}
	public void setMobile(String mobile) {
		getDto().setMobile(mobile);
	}
	public String getDepartment() {
		return getDto().getDepartment();
	}
	public void setDepartment(String department) {
		getDto().setDepartment(department);
	}
	public Integer getType() {
		return getDto().getType();
	}
	public void setType(Integer type) {
		getDto().setType(type);
	}
	public String getManager() {
		return getDto().getManager();
	}
	public void setManager(String manager) {
		getDto().setManager(manager);
	}
	public String getCompany() {
		return getDto().getCompany();
	}
	public void setCompany(String company) {
		getDto().setCompany(company);
	}
	public Integer getManagerId() {
		return getDto().getManagerId();
	}
	public void setManagerId(Integer managerId) {
		getDto().setManagerId(managerId);
	}
	public String getTitle() {
		return getDto().getTitle();
	}
	public void setTitle(String title) {
		getDto().setTitle(title);
	}
	public String getAvatar() {
		return getDto().getAvatar();
	}
	public void setAvatar(String avatar) {
		getDto().setAvatar(avatar);
	}
	public List<MailGroupDto> getMailGroups() {
		return getDto().getMailGroups();
	}
	public void setMailGroups(List<MailGroupDto> mailGroups) {
		getDto().setMailGroups(mailGroups);
	}
	public String getMail() {
		return getDto().getMail();
	}
	public void setMail(String mail) {
		getDto().setMail(mail);
	}
	public int getStatus() {
		return getDto().getStatus();
	}
	public void setStatus(int status) {
		getDto().setStatus(status);
	}

}
