/*
 * Teacher details in a mobile request, on top of the inherited customer identity: storage and
 * organization ids, sex, teacher type, email and a single categories string.
 */
package com.ixtavan.shizi.dto.mobile.request;

public class TeacherRequest extends Identity{
	private Long storageId;		// 教师数据库的Id
	/**
	 * Stays 1 unless a caller sets it, so a request without a sex value reads as 1 rather than
	 * null.
	 */
	private Integer sex = 1;	// 默认是男性
	private Integer teacherType;
	private String email;
	private String categorys;
	private Long orgId;		// 所属机构的Id
	
	public Long getStorageId() {
		return storageId;
	}
	public void setStorageId(Long storageId) {
		this.storageId = storageId;
	}
	public Integer getSex() {
		return sex;
	}
	public void setSex(Integer sex) {
		this.sex = sex;
	}
	public Integer getTeacherType() {
		return teacherType;
	}
	public void setTeacherType(Integer teacherType) {
		this.teacherType = teacherType;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getCategorys() {
		return categorys;
	}
	public void setCategorys(String categorys) {
		this.categorys = categorys;
	}
	public Long getOrgId() {
		return orgId;
	}
	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}
}
