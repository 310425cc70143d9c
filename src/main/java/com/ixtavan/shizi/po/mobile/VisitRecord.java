/*
 * Maps one visit record to a row in the yunying catalog through JPA, with Hibernate's second-level
 * cache enabled for it. Every mapping annotation sits on a getter, so Hibernate uses property
 * access: it reads and writes each row through the getters and setters rather than the fields.
 * Getters marked @Transient hold values that are used in memory only and never persisted. Ids,
 * clue and customer keys, type codes and follow status are primitives, while lat, lng,
 * operationUid and customerType are wrapper types that may hold null.
 */
package com.ixtavan.shizi.po.mobile;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Cacheable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity(name = "sz_visit_record")
@Table(catalog = "yunying")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class VisitRecord {

    private long id;
    private long clueId;
    private long globalRecordId;
    private int type;
    /**
     * Unlike the primitive fields, customerType starts as null, so callers reading it must handle
     * an unset value.
     */
    private Integer customerType;
    private int visitType;
    /**
     * Location defaults to zero coordinates and an empty address, so a record saved without a
     * location stores these instead of NULL; the setters still accept null.
     */
    private Double lat = 0.0d;
    private Double lng = 0.0d;
    private String locationAddr = "";
    private String content;
    private Date createTime;
    /**
     * Being an Integer, operationUid loads a NULL column as null, and unboxing it into an int
     * would then throw a NullPointerException.
     */
    private Integer operationUid;
    private String clueAvatar;
    private String opeName;
    /**
     * Primitive int and long columns cannot load a NULL, so these columns need a value in every
     * row.
     */
    private int subType;//线索类型订单
    private Date followTime;
    /**
     * New records start with followStatus 2 unless a caller sets another value.
     */
    private int followStatus = 2;
    /**
     * storageId is a free string with no default, so a new record stores NULL unless a caller sets
     * it.
     */
    private String storageId;
    private long customerId;
    private int customerStage;
    private int clueType;
    private String clueName;

    /**
     * The id is generated on insert, so an unsaved record reads 0 rather than null.
     */
    @Id
    @GeneratedValue
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Column(name = "clue_id")
    public long getClueId() {
        return clueId;
    }

    public void setClueId(long clueId) {
        this.clueId = clueId;
    }

    @Column(name = "global_record_id")
    public long getGlobalRecordId() {
        return globalRecordId;
    }

    public void setGlobalRecordId(long globalRecordId) {
        this.globalRecordId = globalRecordId;
    }

    @Column(name = "visit_type")
    public int getVisitType() {
        return visitType;
    }

    public void setVisitType(int visitType) {
        this.visitType = visitType;
    }

    public Double getLat() {
        return lat;
    }

    /**
     * Passing null here overrides the 0.0 default, so the column is then written as NULL.
     */
    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    @Column(name = "location_addr")
    public String getLocationAddr() {
        return locationAddr;
    }

    public void setLocationAddr(String locationAddr) {
        this.locationAddr = locationAddr;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Column(name = "create_time")
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @Column(name = "operation_uid")
    public Integer getOperationUid() {
        return operationUid;
    }

    public void setOperationUid(Integer operationUid) {
        this.operationUid = operationUid;
    }

    /**
     * type is stored separately from visitType, subType and clueType; each holds its own integer
     * code.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Not stored: clueType, clueName, clueAvatar, opeName and customerType are filled in by
     * callers and come back at their defaults after a reload.
     */
    @Transient
    public int getClueType() {
        return clueType;
    }

    public void setClueType(int clueType) {
        this.clueType = clueType;
    }

    @Transient
    public String getClueName() {
        return clueName;
    }

    public void setClueName(String clueName) {
        this.clueName = clueName;
    }

    @Transient
    public String getClueAvatar() {
        return clueAvatar;
    }

    public void setClueAvatar(String clueAvatar) {
        this.clueAvatar = clueAvatar;
    }

    @Transient
    public String getOpeName() {
        return opeName;
    }

    public void setOpeName(String opeName) {
        this.opeName = opeName;
    }

    @Column(name = "sub_type")
    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Column(name = "follow_time")
    public Date getFollowTime() {
        return followTime;
    }

    public void setFollowTime(Date followTime) {
        this.followTime = followTime;
    }

    @Column(name = "follow_status")
    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    @Column(name = "storage_id")
    public String getStorageId() {
        return storageId;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    @Column(name = "customer_id")
    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    @Column(name = "customer_stage")
    public int getCustomerStage() {
        return customerStage;
    }

    public void setCustomerStage(int customerStage) {
        this.customerStage = customerStage;
    }

    @Transient
    public Integer getCustomerType() {
        return customerType;
    }

    public void setCustomerType(Integer customerType) {
        this.customerType = customerType;
    }

    /**
     * Prints every field, including the free-text content and the unstored ones.
     */
    @Override
    public String toString() {
        return "VisitRecord [id=" + id + ", clueId=" + clueId + ", globalRecordId=" + globalRecordId + ", type=" + type + ", customerType=" + customerType
               + ", visitType=" + visitType + ", lat=" + lat + ", lng=" + lng + ", locationAddr=" + locationAddr + ", content=" + content + ", createTime=" + createTime
               + ", operationUid=" + operationUid + ", clueAvatar=" + clueAvatar + ", opeName=" + opeName + ", subType=" + subType + ", followTime=" + followTime
               + ", followStatus=" + followStatus + ", storageId=" + storageId + ", customerId=" + customerId + ", customerStage=" + customerStage + ", clueType="
               + clueType + ", clueName=" + clueName + "]";
    }

}
