/*
 * Joins a statistics filter and a realtime performance record into one serializable object. The
 * flat getters and setters forward to whichever part holds the value. Mid, containLower,
 * teacherFilter, subjectId and areaId go to the SzStatistics part, while the three totals and the
 * activity ratio go to the RealtimePerformance part. equals, hashCode and toString are built by
 * reflection over the two part fields.
 */
package com.ixtavan.shizi.po.statistics;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class SzRealtimePerformance implements Serializable {
    private static final long serialVersionUID = -2300550971073401198L;
    
    private SzStatistics szStatistics;
    private RealtimePerformance realtimePerformance;
    
    /**
     * Both parts are created here, so the forwarding accessors work immediately without a null
     * check.
     */
    public SzRealtimePerformance() {
        super();
        this.szStatistics = new SzStatistics();
        this.realtimePerformance = new RealtimePerformance();
    }

    /**
     * Parts are stored as given. A null part makes its forwarding accessors throw
     * NullPointerException, and a part passed in here is shared with the caller.
     */
    public SzRealtimePerformance(SzStatistics szStatistics, RealtimePerformance realtimePerformance) {
        super();
        this.szStatistics = szStatistics;
        this.realtimePerformance = realtimePerformance;
    }

    
    public SzStatistics getSzStatistics() {
        return szStatistics;
    }

    /**
     * Replacing a part changes what every accessor forwarding to it reads and writes.
     */
    public void setSzStatistics(SzStatistics szStatistics) {
        this.szStatistics = szStatistics;
    }

    public RealtimePerformance getRealtimePerformance() {
        return realtimePerformance;
    }

    public void setRealtimePerformance(RealtimePerformance realtimePerformance) {
        this.realtimePerformance = realtimePerformance;
    }

    public Integer getMid() {
        return this.szStatistics.getMid();
    }

    /**
     * This writes into the held SzStatistics object, so any other reference to that same part sees
     * the new mid.
     */
    public void setMid(Integer mid) {
        this.szStatistics.setMid(mid);
    }

    public Integer getContainLower() {
        return this.szStatistics.getContainLower();
    }

    public void setContainLower(Integer containLower) {
        this.szStatistics.setContainLower(containLower);
    }

    public Integer getTeacherFilter() {
        return this.szStatistics.getTeacherFilter();
    }

    public void setTeacherFilter(Integer teacherFilter) {
        this.szStatistics.setTeacherFilter(teacherFilter);
    }

    public Long getSubjectId() {
        return this.szStatistics.getSubjectId();
    }

    public void setSubjectId(Long subjectId) {
        this.szStatistics.setSubjectId(subjectId);
    }

    public Long getAreaId() {
        return this.szStatistics.getAreaId();
    }

    public void setAreaId(Long areaId) {
        this.szStatistics.setAreaId(areaId);
    }

    public Integer getTotalEfficientTeacherCount() {
        return this.realtimePerformance.getTotalEfficientTeacherCount();
    }

    public void setTotalEfficientTeacherCount(Integer totalEfficientTeacherCount) {
        this.realtimePerformance.setTotalEfficientTeacherCount(totalEfficientTeacherCount);
    }

    public Integer getAppActivityRatio() {
        return this.realtimePerformance.getAppActivityRatio();
    }

    public void setAppActivityRatio(Integer appActivityRatio) {
        this.realtimePerformance.setAppActivityRatio(appActivityRatio);
    }

    public Integer getTotalEnteredOrgCount() {
        return this.realtimePerformance.getTotalEnteredOrgCount();
    }

    public void setTotalEnteredOrgCount(Integer totalEnteredOrgCount) {
        this.realtimePerformance.setTotalEnteredOrgCount(totalEnteredOrgCount);
    }

    public Integer getTotalRegistTeacherCount() {
        return this.realtimePerformance.getTotalRegistTeacherCount();
    }

    public void setTotalRegistTeacherCount(Integer totalRegistTeacherCount) {
        this.realtimePerformance.setTotalRegistTeacherCount(totalRegistTeacherCount);
    }
    
    /**
     * Reflection hashes and compares the two part fields through their own hashCode and equals, so
     * results depend on how those classes define them. The static serialVersionUID is ignored.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
    
    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }
    
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
