/*
 * Carries role query fields: role id, role tag, parent role uid and target username.
 */
package com.ixtavan.shizi.dto.request.manager;

import com.ixtavan.shizi.dto.request.Request;

import lombok.Data;
import lombok.ToString;

/**
 * The equals and hashCode that Lombok generates here compare only these four fields and ignore
 * inherited Request fields.
 */
@Data
@ToString
public class ManagerGetCreateRolesRequest extends Request {

	private static final long serialVersionUID = 4806736902422501960L;

	private Integer roleId;

	private String roleTag;

	private Integer parentRoleUid;

	private String targetUsername;

}
