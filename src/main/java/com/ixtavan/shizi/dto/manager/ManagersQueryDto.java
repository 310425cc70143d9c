/*
 * Groups four RoleQueryDto criteria, named zongjian, daqujingli, jingli and zhuguan, into one
 * serializable query object; each may be null and is only stored and returned.
 */
package com.ixtavan.shizi.dto.manager;

import java.io.Serializable;

public class ManagersQueryDto implements Serializable {

	private static final long serialVersionUID = -2047159561128784735L;
	/**
	 * No equals or hashCode is overridden here, so two instances compare by identity rather than
	 * by these four fields.
	 */
	private RoleQueryDto zongjian;
	private RoleQueryDto daqujingli;
	private RoleQueryDto jingli;
	private RoleQueryDto zhuguan;
	public RoleQueryDto getZongjian() {
		return zongjian;
	}
	public void setZongjian(RoleQueryDto zongjian) {
		this.zongjian = zongjian;
	}
	public RoleQueryDto getDaqujingli() {
		return daqujingli;
	}
	public void setDaqujingli(RoleQueryDto daqujingli) {
		this.daqujingli = daqujingli;
	}
	public RoleQueryDto getJingli() {
		return jingli;
	}
	public void setJingli(RoleQueryDto jingli) {
		this.jingli = jingli;
	}
	public RoleQueryDto getZhuguan() {
		return zhuguan;
	}
	public void setZhuguan(RoleQueryDto zhuguan) {
		this.zhuguan = zhuguan;
	}

}
