/*
 * Serializable record of one monitor's traffic and order figures (page views, visitors,
 * registrations, orders, paid orders, app activity), held either per monitor or per date. The
 * numeric counters start at zero, and their setters turn null into zero. A row is filled in two
 * steps: setMonitorBase copies identity and manager data from a DtMonitor, and setMonitorData
 * copies the eight counters from another instance. Equality, hashing and toString use reflection
 * over all instance fields, including date and managerHover.
 */
package com.ixtavan.shizi.dto.dt_monitor;

import com.ixtavan.shizi.dto.HoverObj;
import com.ixtavan.shizi.po.dt_monitor.DtMonitor;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class DtMonitorStatisticsDto implements Serializable {

	private static final long serialVersionUID = -1174376968691844512L;

	private String monitorId;

	private String name;

	private Date date;

	private Integer pv = 0;

	private Integer uv = 0;

	private Integer registered = 0;

	private Integer orderCount = 0;

	private Double orderMoney = 0.0;

	private Integer paidOrderCount = 0;

	private Double paidOrderMoney = 0.0;

	private Integer appActiveCount = 0;

	/**
	 * Unlike the counters, this starts null, its setter keeps null, and setMonitorData does not
	 * copy it.
	 */
	private Integer deserted;// 放弃跟单

	/**
	 * Filled from the monitor's mid by setMonitorBase.
	 */
	private Integer currentManagerId;

	private HoverObj managerHover;

	public DtMonitorStatisticsDto() {
		super();
	}
	
	/**
	 * Per-monitor form: date stays null and every counter is zero.
	 */
	public DtMonitorStatisticsDto(String monitorId, String name) {
		this();
		this.monitorId = monitorId;
		this.name = name;
	}
	
	/**
	 * Per-date form: monitorId, name and manager stay null until setMonitorBase or their setters
	 * run.
	 */
	public DtMonitorStatisticsDto(Date date) {
		this();
		this.date = date;
	}

	/**
	 * Copies only identity and manager fields. Date, counters and deserted are left as they were,
	 * so a row made with a date keeps that date.
	 */
	public void setMonitorBase(DtMonitor monitor) {
		this.monitorId = monitor.getMonitorKey();
		this.name = monitor.getName();
		this.currentManagerId = monitor.getMid();
		this.managerHover = monitor.getManagerHover();
	}

	/**
	 * Reads the source's fields directly, not through its getters, and copies only pv through
	 * appActiveCount. Date, identity, manager and deserted on this object stay unchanged. The
	 * source's counters are non-null as long as they were only set through its defaults and
	 * setters.
	 */
	public void setMonitorData(DtMonitorStatisticsDto dto) {
		this.pv = dto.pv;
		this.uv = dto.uv;
		this.registered = dto.registered;
		this.orderCount = dto.orderCount;
		this.orderMoney = dto.orderMoney;
		this.paidOrderCount = dto.paidOrderCount;
		this.paidOrderMoney = dto.paidOrderMoney;
		this.appActiveCount = dto.appActiveCount;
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

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Integer getPv() {
		return pv;
	}

	public void setPv(Integer pv) {
		this.pv = pv == null ? 0 : pv;
	}

	public Integer getUv() {
		return uv;
	}

	public void setUv(Integer uv) {
		this.uv = uv == null ? 0 : uv;
	}

	public Integer getRegistered() {
		return registered;
	}

	public void setRegistered(Integer registered) {
		this.registered = registered == null ? 0 : registered;
	}

	public Integer getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(Integer orderCount) {
		this.orderCount = orderCount == null ? 0 : orderCount;
	}

	public Double getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(Double orderMoney) {
		// The int 0 and the Double make the conditional numeric, so null is stored as 0.0. A
		// non-null value is unboxed and boxed again with the same value.
		this.orderMoney = orderMoney == null ? 0 : orderMoney;
	}

	public Integer getPaidOrderCount() {
		return paidOrderCount;
	}

	public void setPaidOrderCount(Integer paidOrderCount) {
		this.paidOrderCount = paidOrderCount == null ? 0 : paidOrderCount;
	}

	public Double getPaidOrderMoney() {
		return paidOrderMoney;
	}

	public void setPaidOrderMoney(Double paidOrderMoney) {
		this.paidOrderMoney = paidOrderMoney == null ? 0 : paidOrderMoney;
	}

	public Integer getAppActiveCount() {
		return appActiveCount;
	}

	public void setAppActiveCount(Integer appActiveCount) {
		this.appActiveCount = appActiveCount == null ? 0 : appActiveCount;
	}

	public Integer getDeserted() {
		return deserted;
	}

	public void setDeserted(Integer deserted) {
		this.deserted = deserted;
	}

	public Integer getCurrentManagerId() {
		return currentManagerId;
	}

	public void setCurrentManagerId(Integer currentManagerId) {
		this.currentManagerId = currentManagerId;
	}

	public HoverObj getManagerHover() {
		return managerHover;
	}

	public void setManagerHover(HoverObj managerHover) {
		this.managerHover = managerHover;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * The hash covers every field, including the counters, so changing a DTO while it sits in a
	 * HashSet or is a HashMap key leaves it under its old hash.
	 */
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	@Override
	public boolean equals(Object obj) {
		return EqualsBuilder.reflectionEquals(this, obj);
	}

}
