/*
 * Extends OrgInfo with display fields for a page: role id, name and short name, an organization
 * type label, a formatted creation time and an audit status label. The two derived getters
 * recompute their value on every call: getAuditstatus maps the inherited audit status through
 * Auditstatus.getType, and getCreateTimeStr formats the inherited creation time with the shared
 * format field.
 */
package com.ixtavan.shizi.po.org;

import com.ixtavan.shizi.enums.Auditstatus;

import java.text.SimpleDateFormat;

public class OrgInfoPageBean extends OrgInfo {
	/**
	 * HH is the 24-hour clock, so 14:05 on March 9 prints as 03月09日
	 * 14:05. SimpleDateFormat is not thread-safe, so one bean must not be formatted from several
	 * threads at once.
	 */
	public final SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
	private Integer role_id;
	private String role_name;
	private String role_shortName;
	private String orgTypeStr;
	private String createTimeStr;
	private String auditstatus;

	public String getAuditstatus() {
		// Whatever setAuditstatus stored is overwritten here, so the returned label always follows
		// the inherited audit status.
		this.auditstatus = Auditstatus.getType(this.getAuditStatus());
		return auditstatus;
	}

	public void setAuditstatus(String auditstatus) {
		this.auditstatus = auditstatus;
	}

	public String getOrgTypeStr() {
		return this.orgTypeStr;
	}

	public void setOrgTypeStr(String orgTypeStr) {
		this.orgTypeStr = orgTypeStr;
	}

	public void seCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public String getCreateTimeStr() {
		// A value passed to seCreateTimeStr is discarded and replaced by the freshly formatted
		// creation time on each call.
		createTimeStr = format.format(getCreateTime());
		return createTimeStr;
	}

	public Integer getRole_id() {
		return role_id;
	}

	public void setRole_id(Integer role_id) {
		this.role_id = role_id;
	}

	/**
	 * Reads the same field as getOrgTypeStr, and setorgTypeStr writes the same field as
	 * setOrgTypeStr, so either spelling sees the other's changes.
	 */
	public String getorgTypeStr() {
		return orgTypeStr;
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public String getRole_shortName() {
		return role_shortName;
	}

	public void setRole_shortName(String role_shortName) {
		this.role_shortName = role_shortName;
	}

	@Override
	public String toString() {
		// Only the two role names are printed; the inherited OrgInfo fields and the other display
		// fields are left out.
		return "OrgInfoPageBean [role_name=" + role_name + ", role_shortName=" + role_shortName + "]";
	}

	public void setorgTypeStr(String descByCode) {
		orgTypeStr = descByCode;

	}

}
