/*
 * Request carrying Boolean flags for teacher, org and invite code, plus a target openRoleUid.
 * Equality, hashing and text form are all worked out by reflection rather than written field by
 * field.
 */
package com.ixtavan.shizi.dto.request;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class TransferResourceRequest extends Request {
	private static final long serialVersionUID = -129565612065290895L;
	
	private Boolean teacher;
	private Boolean org_2;
	private Boolean inviteCode;
	private Integer openRoleUid;
	
	public Boolean getTeacher() {
		return teacher;
	}
	public void setTeacher(Boolean teacher) {
		this.teacher = teacher;
	}
	/**
	 * The org_2 field is read and written through getOrg and setOrg, so its bean property name is
	 * org.
	 */
	public Boolean getOrg() {
		return org_2;
	}
	public void setOrg(Boolean org) {
		org_2 = org;
	}
	public Boolean getInviteCode() {
		return inviteCode;
	}
	public void setInviteCode(Boolean inviteCode) {
		this.inviteCode = inviteCode;
	}
	public Integer getOpenRoleUid() {
		return openRoleUid;
	}
	public void setOpenRoleUid(Integer openRoleUid) {
		this.openRoleUid = openRoleUid;
	}
	
    @Override
    public int hashCode() {
        // Hashes the object's non-static, non-transient fields by reflection, inherited ones
        // included, so it stays consistent with equals whenever a field is added.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares those same fields by reflection, so two requests with equal flags and
        // openRoleUid, and equal inherited fields, count as equal.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
