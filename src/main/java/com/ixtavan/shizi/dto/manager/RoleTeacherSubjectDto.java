/*
 * Carries request data about teacher subjects (manageId, targetMid, a TeacherSubjectDto list and
 * allSubjects) on top of what Request holds. equals and hashCode also fold in Request's own
 * equality and hash, while toString shows only this class's four fields.
 */
package com.ixtavan.shizi.dto.manager;

import com.ixtavan.shizi.dto.request.Request;

import java.util.List;

public class RoleTeacherSubjectDto extends Request{

	private Integer manageId;
	private Integer targetMid;
	private List<TeacherSubjectDto> subjects;
	private Integer allSubjects;
	
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof RoleTeacherSubjectDto)) return false;
		final RoleTeacherSubjectDto other = (RoleTeacherSubjectDto) o;
		if (!other.canEqual((Object) this)) return false;
		// Request's equals must also hold, so two objects with equal local fields still differ if
		// their inherited data differs.
		if (!super.equals(o)) return false;
		final Object this$manageId = this.getManageId();
		final Object other$manageId = other.getManageId();
		if (this$manageId == null ? other$manageId != null : !this$manageId.equals(other$manageId)) return false;
		final Object this$targetMid = this.getTargetMid();
		final Object other$targetMid = other.getTargetMid();
		if (this$targetMid == null ? other$targetMid != null : !this$targetMid.equals(other$targetMid)) return false;
		final Object this$subjects = this.getSubjects();
		final Object other$subjects = other.getSubjects();
		if (this$subjects == null ? other$subjects != null : !this$subjects.equals(other$subjects)) return false;
		final Object this$allSubjects = this.getAllSubjects();
		final Object other$allSubjects = other.getAllSubjects();
		if (this$allSubjects == null ? other$allSubjects != null : !this$allSubjects.equals(other$allSubjects)) return false;
		return true;
	}

	/**
	 * canEqual is declared by Request and overridden here, so only RoleTeacherSubjectDto instances
	 * pass the canEqual check in equals.
	 */
	@Override
	protected boolean canEqual(Object other) {
		return other instanceof RoleTeacherSubjectDto;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		// Starts from Request's hash so that the result agrees with equals, which also consults
		// the superclass; each null field then adds 43 under multiplier 59.
		result = result * PRIME + super.hashCode();
		final Object $manageId = this.getManageId();
		result = result * PRIME + ($manageId == null ? 43 : $manageId.hashCode());
		final Object $targetMid = this.getTargetMid();
		result = result * PRIME + ($targetMid == null ? 43 : $targetMid.hashCode());
		final Object $subjects = this.getSubjects();
		result = result * PRIME + ($subjects == null ? 43 : $subjects.hashCode());
		final Object $allSubjects = this.getAllSubjects();
		result = result * PRIME + ($allSubjects == null ? 43 : $allSubjects.hashCode());
		return result;
	}
	
	public Integer getManageId() {
		return manageId;
	}

	public Integer getTargetMid() {
		return targetMid;
	}

	public List<TeacherSubjectDto> getSubjects() {
		return subjects;
	}

	public Integer getAllSubjects() {
		return allSubjects;
	}

	public void setManageId(Integer manageId) {
		this.manageId = manageId;
	}

	public void setTargetMid(Integer targetMid) {
		this.targetMid = targetMid;
	}

	public void setSubjects(List<TeacherSubjectDto> subjects) {
		this.subjects = subjects;
	}

	public void setAllSubjects(Integer allSubjects) {
		this.allSubjects = allSubjects;
	}

	@Override
	public String toString() {
		// Inherited Request fields are not printed, so two objects with identical output may still
		// be unequal.
		return "RoleTeacherSubjectDto(manageId=" + this.getManageId() + ", targetMid=" + this.getTargetMid()
				+ ", subjects=" + this.getSubjects() + ", allSubjects=" + this.getAllSubjects() + ")";
	}
	
}
