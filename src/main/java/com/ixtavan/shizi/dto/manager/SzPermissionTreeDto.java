/*
 * A node in a permission tree that wraps one PermissionDto and its child nodes. Children are
 * collected in subMap, and validate copies them into the subs list, which is the only child list
 * Jackson writes. Call validate after all children are added, or subs will be stale or null.
 * deepClone copies the whole subtree, and the id, name, tag, type and comment accessors read and
 * write the wrapped permission.
 */
package com.ixtavan.shizi.dto.manager;

import com.ixtavan.cas.ac.dto.PermissionDto;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.springframework.beans.BeanUtils;

@Data
public class SzPermissionTreeDto implements Serializable{
	private static final long serialVersionUID = -7641181431814264167L;
	
	/**
	 * 权限信息
	 */
	@JsonIgnore
	private PermissionDto permission;
	/**
	 * 子权限信息
	 */
	private List<SzPermissionTreeDto> subs;
	/**
	 * Children are keyed by string; putting a second child under the same key replaces the first.
	 */
	@JsonIgnore
	private Map<String, SzPermissionTreeDto> subMap = Maps.newHashMap();
	
	public SzPermissionTreeDto() {
		// The default constructor creates an empty permission so the delegating accessors and
		// deepClone have a target to write to.
		permission = new PermissionDto();
	}
	
	public SzPermissionTreeDto(PermissionDto permission) {
		this.permission = permission; 
	}

	public void validate() {
		// Each call replaces subs with a new list. The list follows HashMap iteration order, not
		// insertion order, and then recurses into every child.
		subs = Lists.newArrayList(subMap.values());
		for(SzPermissionTreeDto szPermissionDto : subs) {
			szPermissionDto.validate();
		}
	}
	
	public SzPermissionTreeDto deepClone() {
		SzPermissionTreeDto result = new SzPermissionTreeDto();
		// Copies the bean properties into the clone's new permission, so the clone does not share
		// this node's PermissionDto instance.
		BeanUtils.copyProperties(this.permission, result.permission);
		for(Map.Entry<String, SzPermissionTreeDto> entry : this.subMap.entrySet()) {
			SzPermissionTreeDto temp = entry.getValue().deepClone();
			result.subMap.put(entry.getKey(), temp);
		}
		// Rebuilds subs from the cloned children.
		result.validate();
		return result;
	}

	/*****************************冗余方法**********************************/
	public int getId() {
		// These accessors put the permission's fields directly on this node in JSON, because the
		// permission object itself is ignored.
		return permission.getId();
	}
	public void setId(int id) {
		permission.setId(id);
	}
	public String getName() {
		return permission.getName();
	}
	public void setName(String name) {
		permission.setName(name);
	}
	public String getTag() {
		return permission.getTag();
	}
	public void setTag(String tag) {
		permission.setTag(tag);
	}
	public Integer getType() {
		return permission.getType();
	}
	public void setType(Integer type) {
		permission.setType(type);
	}
	public String getComment() {
		return permission.getComment();
	}
	public void setComment(String comment) {
		permission.setComment(comment);
	}
}
