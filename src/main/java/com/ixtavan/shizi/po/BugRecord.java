/*
 * Maps one bug record to table sz_bug_record in catalog yunying as a JPA entity marked cacheable,
 * holding timestamps, two int flags and the operator's uid.
 */
package com.ixtavan.shizi.po;

import java.util.Date;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity(name = "sz_bug_record")
@Table(catalog = "yunying")
@Cacheable
public class BugRecord {

	private long id;
	private String storageIds;
	private String remark;
	private Integer operationUid;
	private Date createTime;
	private Date emailTime;
	/**
	 * Primitive ints cannot hold a NULL column value, and they start at 0 on a new record.
	 */
	private int isEmail;
	private int isResolved;
	private String version;

	@Id
	@GeneratedValue
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Column(name = "storage_ids")
	public String getStorageIds() {
		return storageIds;
	}

	public void setStorageIds(String storageIds) {
		this.storageIds = storageIds;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Column(name = "create_time")
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Column(name = "email_time")
	public Date getEmailTime() {
		return emailTime;
	}

	public void setEmailTime(Date emailTime) {
		this.emailTime = emailTime;
	}

	@Column(name = "is_email")
	public int getIsEmail() {
		return isEmail;
	}

	public void setIsEmail(int isEmail) {
		this.isEmail = isEmail;
	}

	@Column(name = "is_resolved")
	public int getIsResolved() {
		return isResolved;
	}

	public void setIsResolved(int isResolved) {
		this.isResolved = isResolved;
	}

	/**
	 * An Integer, unlike the int flags, lets operation_uid be NULL.
	 */
	@Column(name = "operation_uid")
	public Integer getOperationUid() {
		return operationUid;
	}

	public void setOperationUid(Integer operationUid) {
		this.operationUid = operationUid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
