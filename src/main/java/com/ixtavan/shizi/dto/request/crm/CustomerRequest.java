/*
 * Gathers the filter and paging criteria for a customer list query: organisation scope, status and
 * type codes, a search keyword, a time window, area, VIP and contract filters, and source. Every
 * field except key is stored exactly as given. The key goes through setKey, which trims it and
 * turns a blank value into null, so a single null check tells whether a keyword was supplied.
 * Paging travels through the overridden PageDto accessors.
 */
package com.ixtavan.shizi.dto.request.crm;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.request.Request;

import java.util.Date;

public class CustomerRequest extends Request {

	/**
	 * An explicit serialization id. It only matters under Java serialization, where changing the
	 * value makes older serialized forms unreadable.
	 */
	private static final long serialVersionUID = -998325945644491384L;

	private Integer branchMid;

	private Integer businessUnitId;

	private Integer oceanTypeId;

	private Integer customerStatus;

	private Integer customerType;

	private Long eduCatagoryId;

	/**
	 * This field is only ever written by setKey, so any non-null value is already trimmed and
	 * non-empty.
	 */
	private String key;

	/**
	 * The start and end times are stored as given, with none of the end-of-day widening that
	 * FollowUpRequest applies to its end time.
	 */
	private Date startTime;

	private Date endTime;

	private Integer timeType;

	private Integer midSelect;

	private Integer midSelectType;

	private PageDto pageDto;

	/**
	 * 区域id
	 */
	private Long areaId;

	/**
	 * 是否无区域(0表示全部,1表示无区域)
	 */
	private Integer areaEmpty;

	/**
	 * 意向度
	 */
	private Integer visitProgressId;

	/**
	 * 级别
	 */
	private Integer level;

	/**
	 * 预计最终开班数
	 */
	private Integer studentNumber;

	/**
	 * 平台状态
	 */
	private Integer platformStatus;

	/**
	 * vip等级( 1: vip, 2: svip, 3: gvip, 4: pvip)
	 */
	private Integer vipLevel;

	/**
	 * vip等级四象限( 1: A, 2: B, 3: C, 4: D)
	 */
	private Integer vipQuadrant;

	/**
	 * 合同状态( 1:已报课, 2:未报课)
	 */
	private Integer contractStatus;

	/**
	 * 转入类型( 1: 初始分配, 2: 手工分配, 3: 公海分配, 4: 7天自动分配, 5: 孤岛分配, 6: 手动转回, 7: 待处理员工离职分配, 8:
	 * 转学呗, 9: h5分配, 10: 访码分配, 11: 新建用户分配, 12: 手工转移(后台), 16: 11002自助回访)
	 */
	private Integer tab;

	/**
	 * 用户 来源 1：app 2：pc
	 *
	 * @see com.ixtavan.shizi.enums.crm.CrmSource
	 */
	private Integer source;

	/**
	 * 二级来源
	 */
	private Integer subSource;

	/**
	 * Trims the keyword and stores null if nothing is left; for example "  math " becomes "math"
	 * and "   " becomes null. A null argument is ignored, so it leaves any earlier value in place
	 * rather than clearing it.
	 */
	public void setKey(String key) {
		if (key != null) {
			this.key = key.trim();
			if (this.key.length() == 0) {
				this.key = null;
			}
		}
	}

	public Integer getBranchMid() {
		return branchMid;
	}

	public void setBranchMid(Integer branchMid) {
		this.branchMid = branchMid;
	}

	public Integer getBusinessUnitId() {
		return businessUnitId;
	}

	public void setBusinessUnitId(Integer businessUnitId) {
		this.businessUnitId = businessUnitId;
	}

	public Integer getOceanTypeId() {
		return oceanTypeId;
	}

	public void setOceanTypeId(Integer oceanTypeId) {
		this.oceanTypeId = oceanTypeId;
	}

	public Integer getCustomerStatus() {
		return customerStatus;
	}

	public void setCustomerStatus(Integer customerStatus) {
		this.customerStatus = customerStatus;
	}

	public Integer getCustomerType() {
		return customerType;
	}

	public void setCustomerType(Integer customerType) {
		this.customerType = customerType;
	}

	public Long getEduCatagoryId() {
		return eduCatagoryId;
	}

	public void setEduCatagoryId(Long eduCatagoryId) {
		this.eduCatagoryId = eduCatagoryId;
	}

	public String getKey() {
		return key;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Integer getTimeType() {
		return timeType;
	}

	public void setTimeType(Integer timeType) {
		this.timeType = timeType;
	}

	public Integer getMidSelect() {
		return midSelect;
	}

	public void setMidSelect(Integer midSelect) {
		this.midSelect = midSelect;
	}

	public Integer getMidSelectType() {
		return midSelectType;
	}

	public void setMidSelectType(Integer midSelectType) {
		this.midSelectType = midSelectType;
	}

	/**
	 * Overrides the Request accessor so that paging is read from and written to this class's own
	 * pageDto field.
	 */
	@Override
	public PageDto getPageDto() {
		return pageDto;
	}

	@Override
	public void setPageDto(PageDto pageDto) {
		this.pageDto = pageDto;
	}

	public Long getAreaId() {
		return areaId;
	}

	public void setAreaId(Long areaId) {
		this.areaId = areaId;
	}

	public Integer getVisitProgressId() {
		return visitProgressId;
	}

	public void setVisitProgressId(Integer visitProgressId) {
		this.visitProgressId = visitProgressId;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getStudentNumber() {
		return studentNumber;
	}

	public void setStudentNumber(Integer studentNumber) {
		this.studentNumber = studentNumber;
	}

	public Integer getPlatformStatus() {
		return platformStatus;
	}

	public void setPlatformStatus(Integer platformStatus) {
		this.platformStatus = platformStatus;
	}

	public Integer getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(Integer vipLevel) {
		this.vipLevel = vipLevel;
	}

	public Integer getVipQuadrant() {
		return vipQuadrant;
	}

	public void setVipQuadrant(Integer vipQuadrant) {
		this.vipQuadrant = vipQuadrant;
	}

	public Integer getContractStatus() {
		return contractStatus;
	}

	public void setContractStatus(Integer contractStatus) {
		this.contractStatus = contractStatus;
	}

	public Integer getAreaEmpty() {
		return areaEmpty;
	}

	public void setAreaEmpty(Integer areaEmpty) {
		this.areaEmpty = areaEmpty;
	}

	public Integer getTab() {
		return tab;
	}

	public void setTab(Integer tab) {
		this.tab = tab;
	}

	public Integer getSource() {
		return source;
	}

	public void setSource(Integer source) {
		this.source = source;
	}

	public Integer getSubSource() {
		return subSource;
	}

	public void setSubSource(Integer subSource) {
		this.subSource = subSource;
	}
}
