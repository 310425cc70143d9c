/*
 * Builds a tree of SzExtPermissionDto nodes: children are collected in a String-keyed multimap,
 * and validate() flattens them recursively into the subs list, which is the only child collection
 * JSON sees. Scalar and account accessors forward to the wrapped extPermission. After any change
 * to subMap, subs is stale until validate() is called. deepClone copies the whole subtree, keeping
 * each child under its original key.
 */
package com.ixtavan.shizi.dto.manager;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.PermissionDto;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class SzExtPermissionTreeDto implements Serializable {
	private static final long		serialVersionUID	= -671606208447679093L;
	@JsonIgnore
	private SzExtPermissionDto		extPermission;
	private List<SzExtPermissionTreeDto>	subs;
	@JsonIgnore
	private Multimap<String, SzExtPermissionTreeDto>	subMap			= ArrayListMultimap.create();

	private static interface ExcludeMethod {
		Object deepClone();
	}

	public SzExtPermissionTreeDto() {
		extPermission = new SzExtPermissionDto();
	}

	public SzExtPermissionTreeDto(SzExtPermissionDto permission) {
		this.extPermission = permission;
	}

	/**
	 * Replaces subs with a new list of every subMap value and then recurses, so the whole subtree
	 * is refreshed. Children put into subs directly but not into subMap are dropped. Values under
	 * one key keep their insertion order.
	 */
	public void validate() {
		subs = Lists.newArrayList(subMap.values());
		for (SzExtPermissionTreeDto szPermissionDto : subs) {
			szPermissionDto.validate();
		}
	}

	/**
	 * Example: a node with two children under key "a" yields a clone whose subMap holds two cloned
	 * children under "a" and whose subs has size 2. Each child's deepClone already validated its
	 * own subtree; the final validate() rebuilds subs at this level and walks the subtree again.
	 */
	public SzExtPermissionTreeDto deepClone() {
		SzExtPermissionTreeDto result = new SzExtPermissionTreeDto();
		result.extPermission = extPermission.deepClone();
		for (Map.Entry<String, SzExtPermissionTreeDto> entry : subMap.entries()) {
			SzExtPermissionTreeDto temp = entry.getValue().deepClone();
			result.subMap.put(entry.getKey(), temp);
		}
		result.validate();
		return result;
	}

	public String getComment() {
		return extPermission.getComment();
	}

	public int getId() {
		return extPermission.getId();
	}

	public String getName() {
		return extPermission.getName();
	}

	public String getTag() {
		return extPermission.getTag();
	}

	public Integer getType() {
		return extPermission.getType();
	}

	public void setComment(String comment) {
		extPermission.setComment(comment);
	}

	public void setId(int id) {
		extPermission.setId(id);
	}

	public void setName(String name) {
		extPermission.setName(name);
	}

	public void setTag(String tag) {
		extPermission.setTag(tag);
	}

	public void setType(Integer type) {
		extPermission.setType(type);
	}

	public int getExtId() {
		return extPermission.getExtId();
	}

	public AccountDto getManager() {
		return extPermission.getManager();
	}

	public PermissionDto getPermission() {
		return extPermission.getPermission();
	}

	public void setExtId(int extId) {
		extPermission.setExtId(extId);
	}

	public void setManager(AccountDto manager) {
		extPermission.setManager(manager);
	}

	public void setPermission(PermissionDto permission) {
		extPermission.setPermission(permission);
	}
}
