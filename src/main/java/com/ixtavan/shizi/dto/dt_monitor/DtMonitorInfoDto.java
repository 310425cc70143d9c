/*
 * Serializable view of one monitor and its URL entries, built either from given values or from a
 * DtMonitor record and its detail rows. Equality, hashing and toString all use reflection, so they
 * cover every instance field, including the URL list. Because the list compares element by
 * element, equality also depends on DtMonitorUrlDto's own equals.
 */
package com.ixtavan.shizi.dto.dt_monitor;

import com.ixtavan.shizi.po.dt_monitor.DtMonitor;
import com.ixtavan.shizi.po.dt_monitor.DtMonitorDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class DtMonitorInfoDto implements Serializable {

	private static final long serialVersionUID = -4716813173079018747L;

	private Long id;

	/**
	 * When built from a DtMonitor, this holds the monitor key (getMonitorKey), not the numeric id.
	 */
	private String monitorId;

	private String name;

	private List<DtMonitorUrlDto> urlCommentList;

	public DtMonitorInfoDto() {
		super();
	}

	/**
	 * Leaves id null and keeps the given list reference as passed.
	 */
	public DtMonitorInfoDto(String monitorId, String name, List<DtMonitorUrlDto> urlCommentList) {
		this();
		this.monitorId = monitorId;
		this.name = name;
		this.urlCommentList = urlCommentList;
	}

	public DtMonitorInfoDto(Long id, String monitorId, String name, List<DtMonitorUrlDto> urlCommentList) {
		this();
		this.id = id;
		this.monitorId = monitorId;
		this.name = name;
		this.urlCommentList = urlCommentList;
	}
	
	/**
	 * Copies id, key and name from the record and turns each detail into a DtMonitorUrlDto. The
	 * list capacity is sized to the detail count. Null details are skipped, so three details with
	 * one null give two entries. A null dtMonitor or detail list throws NullPointerException.
	 */
	public DtMonitorInfoDto(DtMonitor dtMonitor, List<DtMonitorDetail> dtMonitorDetails) {
		this();
		id = dtMonitor.getId();
		monitorId = dtMonitor.getMonitorKey();
		name = dtMonitor.getName();
		List<DtMonitorUrlDto> urlCommentList = new ArrayList<DtMonitorUrlDto>(dtMonitorDetails.size());
		for (DtMonitorDetail dtDetail : dtMonitorDetails) {
			if (dtDetail == null) {
				continue;
			}
			// Arguments go in this order: detail id, url, monitor URL, comment.
			urlCommentList.add(new DtMonitorUrlDto(dtDetail.getId(), dtDetail.getUrl(), dtDetail.getMonitorUrl(), dtDetail.getComment()));
		}
		this.urlCommentList = urlCommentList;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMonitorId() {
		return monitorId;
	}

	public void setMonitorId(String monitorId) {
		this.monitorId = monitorId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<DtMonitorUrlDto> getUrlCommentList() {
		return urlCommentList;
	}

	public void setUrlCommentList(List<DtMonitorUrlDto> urlCommentList) {
		this.urlCommentList = urlCommentList;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	/**
	 * Two DTOs are equal only when id, monitorId, name and urlCommentList are all equal.
	 */
	@Override
	public boolean equals(Object obj) {
		return EqualsBuilder.reflectionEquals(this, obj);
	}

}
