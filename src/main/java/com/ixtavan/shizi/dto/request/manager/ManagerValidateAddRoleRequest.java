/*
 * Request naming a target account and a role tag, checked before a role is added.
 */
package com.ixtavan.shizi.dto.request.manager;

import com.ixtavan.shizi.dto.request.Request;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Equality, hash code and toString use only targetAccountId and targetRoleTag and leave out
 * Request's fields.
 */
@EqualsAndHashCode(callSuper=false)
@ToString
public class ManagerValidateAddRoleRequest extends Request {

	@Getter private Integer targetAccountId;
	@Getter private String targetRoleTag;
	
	public void setTargetAccountId(Integer targetAccountId) {
		this.targetAccountId = targetAccountId;
	}

	public void setTargetRoleTag(String targetRoleTag) {
		this.targetRoleTag = targetRoleTag;
	}
	
}
