/*
 * Holds the input for adding a role: who the role is for, its type, region and areas, custom
 * names, and which permissions to grant or remove. Lombok generates accessors, and its equals and
 * hashCode also compare the fields inherited from Request.
 */
package com.ixtavan.shizi.dto.request.manager;

import com.ixtavan.shizi.dto.manager.ExtPermissionDto;
import com.ixtavan.shizi.dto.request.Request;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true, exclude = "credentials")
public class ManagerAddRoleRequest extends Request {

	private static final long serialVersionUID = -2389837986371696811L;

	/**
	 * Primitive int, so an omitted role type reads as 0 rather than null.
	 */
	private int roleType;

	/**
	 * Left out of the generated toString, which still prints the inherited fields, so logging a
	 * request does not show this value.
	 */
	private String credentials;

	private Integer openRoleUid;

	private String accountName;

	private Long regionId;

	private Collection<Long> areaIds;// 管辖的区域列表

	private Long areaId;

	private Integer areaLevel;

	private Integer regionType;

	private String roleTag;

	private Map<String, String> roleNickNames; // 角色的自定义名称

	private List<String> exAddPermissionTags;// 额外要增加的权限tag

	private List<String> exRemovedPermissionTags;// 要移除的额外权限tag

	private Map<String, List<Integer>> manageMaps; // 可管理的区域列表

	private Integer parentOpenRoleUid;

	private String mobile;

	private String idnumber;

	private String name;

	private String productLineName;

	private List<Integer> permissionIds;

	private List<Integer> extPermissionIds;// 额外的权限ID

	private List<ExtPermissionDto> extPermissions;

	private List<String> bizUnitsPermissions;

}
