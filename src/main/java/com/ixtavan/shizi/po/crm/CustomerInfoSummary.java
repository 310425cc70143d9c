/*
 * Holds one customer summary as a SolrJ bean: each @Field member is bound to the Solr field named
 * in its annotation, or to the Java field name when the annotation has no value. The category,
 * longitude, latitude and version members carry no annotation, so the binder neither reads nor
 * writes them. Most members are nullable wrappers with plain get/set pairs that assign and return
 * the field directly. The one derived value is customerLocation, whose getter rebuilds the stored
 * string from latitude and longitude, so both coordinates should be set before the location is
 * read if the derived value is wanted.
 */
package com.ixtavan.shizi.po.crm;

import java.util.Date;
import java.util.List;

import org.apache.solr.client.solrj.beans.Field;

public class CustomerInfoSummary {

	/**
	 * Every mapped member is a reference type, so a field absent from a Solr document leaves its
	 * member null rather than a primitive default.
	 */
	@Field
	private String id;

	/**
	 * The Date accessors assign and return the same object reference, so changing a returned Date
	 * changes this summary as well.
	 */
	@Field("create_time")
	private Date createTime;

	@Field("update_time")
	private Date updateTime;

	@Field("customer_id")
	private Long customerId;

	@Field("contract_remain_day")
	private Integer contractRemainDay;

	@Field("follow_up_remain_day")
	private Integer followUpRemainDay;

	@Field("lock_mid")
	private Integer lockMid;

	@Field("lock_expired_time")
	private Date lockExpiredTime;

	@Field("business_unit")
	private Integer businessUnit;

	@Field
	private Integer type;

	@Field
	private Integer level;

	@Field("last_transfer_to_public_ocean_time")
	private Date lastTransferToPublicOceanTime;

	@Field("last_transfer_time")
	private Date lastTransferTime;

	@Field("last_follow_up_time")
	private Date lastFollowUpTime;

	@Field("ocean_type")
	private Integer oceanType;

	@Field("follow_up_status")
	private Integer followUpStatus;

	/**
	 * Not annotated, so only categories below travels to and from the index; nothing in this class
	 * keeps the two in step.
	 */
	private String category;

	/**
	 * A List binds to a multi-valued Solr field, one Integer per value, and starts as null rather
	 * than empty until a setter or the binder assigns it.
	 */
	@Field
	private List<Integer> categories;

	@Field("platform_status")
	private Integer platformStatus;

	@Field("vip_level")
	private Integer vipLevel;

	@Field("vip_active_level")
	private Integer vipActiveLevel;

	@Field("student_number")
	private Integer studentNumber;

	@Field
	private Integer status;

	@Field
	private String name;

	@Field
	private String phone;

	@Field
	private String email;

	@Field("contract_status")
	private Integer contractStatus;

	/**
	 * Not mapped to Solr; together with latitude it is the input from which customerLocation()
	 * derives the indexed location string.
	 */
	private Double longitude;

	private Double latitude;

	/**
	 * Indexed as "latitude,longitude", with latitude first, in the order customerLocation() builds
	 * it.
	 */
	@Field("customer_location")
	private String customerLocation;

	/**
	 * Stored as given; none of the day counters here are computed from the Date fields in this
	 * class.
	 */
	@Field("remain_protected_day")
	private Integer remainProtectedDay;

	@Field("platform_user_type")
	private Integer platformUserType;

	@Field("contract_count")
	private Integer contractCount;

	@Field("contact_count")
	private Integer contactCount;

	@Field("area_id")
	private Long areaId;

	@Field
	private String province;

	@Field
	private String city;

	@Field
	private String district;

	@Field("account_id")
	private Long accountId;

	@Field
	private String address;

	@Field
	private String avatar;

	@Field
	private String comment;

	@Field
	private Integer mid;

	@Field
	private Integer m1id;

	@Field
	private Integer m2id;

	@Field("m_type")
	private Integer mType;

	@Field("ocean_name")
	private String oceanName;

	@Field("creator_mid")
	private Integer creatorMid;

	@Field("ocean_customer_id")
	private Long oceanCustomerId;

	/**
	 * Without an annotation this value is never indexed or read back from Solr and lives only on
	 * the Java object.
	 */
	private Integer version;

	@Field("last_transfer_out_mid")
	private Integer lastTransferOutMid;

	@Field("discard_mid")
	private Integer discardMid;

	@Field("discard_time")
	private Date discardTime;

	@Field("delete_mid")
	private Integer deleteMid;

	@Field("delete_time")
	private Date deleteTime;

	@Field("perm_delete_mid")
	private Integer permDeleteMid;

	@Field("perm_delete_time")
	private Date permDeleteTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public Integer getContractRemainDay() {
		return contractRemainDay;
	}

	public void setContractRemainDay(Integer contractRemainDay) {
		this.contractRemainDay = contractRemainDay;
	}

	public Integer getFollowUpRemainDay() {
		return followUpRemainDay;
	}

	public void setFollowUpRemainDay(Integer followUpRemainDay) {
		this.followUpRemainDay = followUpRemainDay;
	}

	public Integer getLockMid() {
		return lockMid;
	}

	public void setLockMid(Integer lockMid) {
		this.lockMid = lockMid;
	}

	public Date getLockExpiredTime() {
		return lockExpiredTime;
	}

	public void setLockExpiredTime(Date lockExpiredTime) {
		this.lockExpiredTime = lockExpiredTime;
	}

	public Integer getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(Integer businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Date getLastTransferToPublicOceanTime() {
		return lastTransferToPublicOceanTime;
	}

	public void setLastTransferToPublicOceanTime(Date lastTransferToPublicOceanTime) {
		this.lastTransferToPublicOceanTime = lastTransferToPublicOceanTime;
	}

	public Date getLastTransferTime() {
		return lastTransferTime;
	}

	public void setLastTransferTime(Date lastTransferTime) {
		this.lastTransferTime = lastTransferTime;
	}

	public Date getLastFollowUpTime() {
		return lastFollowUpTime;
	}

	public void setLastFollowUpTime(Date lastFollowUpTime) {
		this.lastFollowUpTime = lastFollowUpTime;
	}

	public Integer getOceanType() {
		return oceanType;
	}

	public void setOceanType(Integer oceanType) {
		this.oceanType = oceanType;
	}

	public Integer getFollowUpStatus() {
		return followUpStatus;
	}

	public void setFollowUpStatus(Integer followUpStatus) {
		this.followUpStatus = followUpStatus;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Returns the stored list itself, so a caller that adds to it changes this object's
	 * categories.
	 */
	public List<Integer> getCategories() {
		return categories;
	}

	public void setCategories(List<Integer> categories) {
		this.categories = categories;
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

	public Integer getVipActiveLevel() {
		return vipActiveLevel;
	}

	public void setVipActiveLevel(Integer vipActiveLevel) {
		this.vipActiveLevel = vipActiveLevel;
	}

	public Integer getStudentNumber() {
		return studentNumber;
	}

	public void setStudentNumber(Integer studentNumber) {
		this.studentNumber = studentNumber;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getContractStatus() {
		return contractStatus;
	}

	public void setContractStatus(Integer contractStatus) {
		this.contractStatus = contractStatus;
	}

	public Double getLongitude() {
		return longitude;
	}

	/**
	 * Setting a coordinate does not update customerLocation at once; the new string appears only
	 * on the next getCustomerLocation() or customerLocation() call.
	 */
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	// Rebuilds the "latitude,longitude" value from the coordinates; if either is missing, the stored
	// value is kept, or "0.0,0.0" is used when none is stored.
	public String customerLocation() {
		// Both coordinates must be present; with only one set, no rebuild happens and control
		// falls through to the stored-value check.
		if (this.longitude != null && this.latitude != null) {
			// Concatenating a Double uses Double.toString, so latitude 31.2 and longitude 121 give
			// "31.2,121.0".
			this.customerLocation = this.latitude + "," + this.longitude;
		} else if (this.customerLocation == null) {
			// The default is written into the field, not just returned, so the object keeps
			// "0.0,0.0" until a setter or a rebuild replaces it.
			this.customerLocation = "0.0,0.0";
		}
		return this.customerLocation;
	}

	/**
	 * This recomputes when both coordinates are set, so a value passed to setCustomerLocation is
	 * then overwritten by this call.
	 */
	public String getCustomerLocation() {
		// The result is never null: it is the rebuilt string, a stored non-null value or the
		// "0.0,0.0" default.
		return customerLocation();
	}

	/**
	 * The string is stored as given and holds until customerLocation or the getter runs again with
	 * both coordinates set.
	 */
	public void setCustomerLocation(String customerLocation) {
		// Passing null clears the value, but the next read without both coordinates replaces it
		// with "0.0,0.0".
		this.customerLocation = customerLocation;
	}

	public Integer getRemainProtectedDay() {
		return remainProtectedDay;
	}

	public void setRemainProtectedDay(Integer remainProtectedDay) {
		this.remainProtectedDay = remainProtectedDay;
	}

	public Integer getPlatformUserType() {
		return platformUserType;
	}

	public void setPlatformUserType(Integer platformUserType) {
		this.platformUserType = platformUserType;
	}

	public Integer getContractCount() {
		return contractCount;
	}

	public void setContractCount(Integer contractCount) {
		this.contractCount = contractCount;
	}

	public Integer getContactCount() {
		return contactCount;
	}

	public void setContactCount(Integer contactCount) {
		this.contactCount = contactCount;
	}

	public Long getAreaId() {
		return areaId;
	}

	public void setAreaId(Long areaId) {
		this.areaId = areaId;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getMid() {
		return mid;
	}

	public void setMid(Integer mid) {
		this.mid = mid;
	}

	public Integer getM1id() {
		return m1id;
	}

	public void setM1id(Integer m1id) {
		this.m1id = m1id;
	}

	public Integer getM2id() {
		return m2id;
	}

	public void setM2id(Integer m2id) {
		this.m2id = m2id;
	}

	/**
	 * The lowercase m after get keeps the JavaBeans property name as mType under standard
	 * Introspector rules.
	 */
	public Integer getmType() {
		return mType;
	}

	public void setmType(Integer mType) {
		this.mType = mType;
	}

	public String getOceanName() {
		return oceanName;
	}

	public void setOceanName(String oceanName) {
		this.oceanName = oceanName;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Integer getCreatorMid() {
		return creatorMid;
	}

	public void setCreatorMid(Integer creatorMid) {
		this.creatorMid = creatorMid;
	}

	public Long getOceanCustomerId() {
		return oceanCustomerId;
	}

	public void setOceanCustomerId(Long oceanCustomerId) {
		this.oceanCustomerId = oceanCustomerId;
	}

	public Integer getLastTransferOutMid() {
		return lastTransferOutMid;
	}

	public void setLastTransferOutMid(Integer lastTransferOutMid) {
		this.lastTransferOutMid = lastTransferOutMid;
	}

	/**
	 * The discard, delete and perm-delete mid and time members are set separately; no accessor
	 * fills or checks one from the other, so keeping each pair consistent is up to the caller.
	 */
	public Integer getDiscardMid() {
		return discardMid;
	}

	public void setDiscardMid(Integer discardMid) {
		this.discardMid = discardMid;
	}

	public Date getDiscardTime() {
		return discardTime;
	}

	public void setDiscardTime(Date discardTime) {
		this.discardTime = discardTime;
	}

	public Integer getDeleteMid() {
		return deleteMid;
	}

	public void setDeleteMid(Integer deleteMid) {
		this.deleteMid = deleteMid;
	}

	public Date getDeleteTime() {
		return deleteTime;
	}

	public void setDeleteTime(Date deleteTime) {
		this.deleteTime = deleteTime;
	}

	public Integer getPermDeleteMid() {
		return permDeleteMid;
	}

	public void setPermDeleteMid(Integer permDeleteMid) {
		this.permDeleteMid = permDeleteMid;
	}

	public Date getPermDeleteTime() {
		return permDeleteTime;
	}

	public void setPermDeleteTime(Date permDeleteTime) {
		this.permDeleteTime = permDeleteTime;
	}

}
