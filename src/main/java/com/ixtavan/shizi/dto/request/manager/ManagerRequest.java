package com.ixtavan.shizi.dto.request.manager;

import com.ixtavan.shizi.dto.manager.ExtPermissionDto;
import com.ixtavan.shizi.dto.request.Request;

import java.util.Collection;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Changes to a role: nick name, extra permissions, managed areas, product line name, extension
 * permissions and business units, under the operator's credentials.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true, exclude = "credentials")
public class ManagerRequest extends Request {

	private static final long serialVersionUID = 4721538315846124867L;

	private String credentials;

	private Integer openRoleUid;

	private String roleNickName;

	private List<String> exAddPermissionTags;// 额外要增加的权限tag

	private List<String> exRemovedPermissionTags;// 要移除的额外权限tag

	private Collection<Long> areaIds;

	private String productLineName;

	private List<ExtPermissionDto> extPermissions;

	private List<String> bizUnitsPermissions;

}
