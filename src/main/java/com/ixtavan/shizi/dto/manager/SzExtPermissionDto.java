/*
 * Wraps a PermissionDto, adding an extId and a manager account, and forwards comment, id, name,
 * tag and type to the wrapped permission. deepClone produces a copy that shares neither the
 * manager nor the permission object with the source.
 */
package com.ixtavan.shizi.dto.manager;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.PermissionDto;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import lombok.Data;

import org.springframework.beans.BeanUtils;

@Data
public class SzExtPermissionDto implements Serializable {
	private static final long serialVersionUID = -4746789216561132254L;
	private int extId;
	private AccountDto manager;
	@JsonIgnore
	private PermissionDto permission;

	public SzExtPermissionDto() {
		// Creates a fresh PermissionDto, which deepClone relies on as the target it copies
		// permission fields into.
		this(new PermissionDto());
	}

	public SzExtPermissionDto(PermissionDto permission) {
		this.permission = permission;
	}

	/**
	 * First clones the manager if it is set, then copies the permission's properties into the new
	 * PermissionDto. Finally it copies this object's remaining bean properties, excluding manager
	 * and permission so the copies just made are not overwritten with the original references.
	 * BeanUtils copies values shallowly, so objects nested inside the permission stay shared.
	 * Delegated properties such as name are written into result.permission a second time, with the
	 * same values.
	 */
	public SzExtPermissionDto deepClone() {
		SzExtPermissionDto result = new SzExtPermissionDto();
		if (manager != null) {
			result.manager = manager.clone();
		}
		BeanUtils.copyProperties(permission, result.permission);
		BeanUtils.copyProperties(this, result, new String[] {"manager", "permission"});
		return result;
	}

	public String getComment() {
		return permission.getComment();
	}
	public int getId() {
		return permission.getId();
	}
	public String getName() {
		return permission.getName();
	}
	public String getTag() {
		return permission.getTag();
	}
	public Integer getType() {
		return permission.getType();
	}
	public void setComment(String comment) {
		permission.setComment(comment);
	}
	public void setId(int id) {
		permission.setId(id);
	}
	public void setName(String name) {
		permission.setName(name);
	}
	public void setTag(String tag) {
		permission.setTag(tag);
	}
	public void setType(Integer type) {
		permission.setType(type);
	}

}
