/*
 * A serializable bean that carries six nullable values (four Long ids or references, a purchase id
 * and a start time) with plain getters and setters and no logic, so whatever a setter stores, the
 * matching getter returns unchanged.
 */
package com.ixtavan.shizi.po.statistics;

import java.io.Serializable;
import java.util.Date;

public class AssessmentData implements Serializable {
    /**
     * generate uid
     */
    private static final long serialVersionUID = -911673625215225338L;

    /**
     * Every field is a wrapper type, so null means "not set", and a caller that unboxes one must
     * check for null first.
     */
    private Long              areaId;
    private Long              tid;
    private Long              orgId;
    /**
     * getStartTime returns the stored Date object itself, so a caller that changes that Date also
     * changes this bean.
     */
    private Date              startTime;
    private Long              sid;
    private Long              purchaseId;

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public Long getTid() {
        return tid;
    }

    public void setTid(Long tid) {
        this.tid = tid;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Long getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(Long purchaseId) {
        this.purchaseId = purchaseId;
    }
}
