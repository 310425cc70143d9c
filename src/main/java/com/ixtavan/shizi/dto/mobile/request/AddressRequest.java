/*
 * Carries one customer address in a mobile request. The inherited Identity supplies the customer
 * id, stage and type. This class adds an optional address id, coordinates and location text held
 * as strings, an area id and a head-address flag.
 */
package com.ixtavan.shizi.dto.mobile.request;

public class AddressRequest extends Identity{
	private Long addressId;
	private String lng;
	private String lat;
	private String locationAddr;
	private String areaId;
	/**
	 * Primitive int, so a request that omits this value reads as 0, not null.
	 */
	private int isHeadAddr;
	
	public Long getAddressId() {
		return addressId;
	}
	public void setAddressId(Long addressId) {
		this.addressId = addressId;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLocationAddr() {
		return locationAddr;
	}
	public void setLocationAddr(String locationAddr) {
		this.locationAddr = locationAddr;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public int getIsHeadAddr() {
		return isHeadAddr;
	}
	public void setIsHeadAddr(int isHeadAddr) {
		this.isHeadAddr = isHeadAddr;
	}
	
}
