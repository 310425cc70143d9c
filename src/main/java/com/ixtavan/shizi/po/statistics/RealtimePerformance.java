/*
 * Holds four realtime performance figures that start at 0 rather than null, and bases equality,
 * hashing and printing on field values read by reflection.
 */
package com.ixtavan.shizi.po.statistics;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 实时业绩统计数据
 */
public class RealtimePerformance implements Serializable {

    private static final long serialVersionUID = 1980700119967489771L;

    /**
     * Defaulting to 0 lets a new object report zero for counts that were never set; a setter can
     * still store null.
     */
    private Integer totalEfficientTeacherCount = 0;
    private Integer totalRegistTeacherCount = 0;
    private Integer appActivityRatio = 0;
    private Integer totalEnteredOrgCount = 0;

    public Integer getTotalEfficientTeacherCount() {
        return totalEfficientTeacherCount;
    }

    public void setTotalEfficientTeacherCount(Integer totalEfficientTeacherCount) {
        this.totalEfficientTeacherCount = totalEfficientTeacherCount;
    }

    public Integer getTotalRegistTeacherCount() {
        return totalRegistTeacherCount;
    }

    public void setTotalRegistTeacherCount(Integer totalRegistTeacherCount) {
        this.totalRegistTeacherCount = totalRegistTeacherCount;
    }

    public Integer getAppActivityRatio() {
        return appActivityRatio;
    }

    public void setAppActivityRatio(Integer appActivityRatio) {
        this.appActivityRatio = appActivityRatio;
    }

    public Integer getTotalEnteredOrgCount() {
        return totalEnteredOrgCount;
    }

    public void setTotalEnteredOrgCount(Integer totalEnteredOrgCount) {
        this.totalEnteredOrgCount = totalEnteredOrgCount;
    }

    @Override
    public int hashCode() {
        // Reflection reads every non-static, non-transient field, so hashCode stays consistent
        // with equals, and any field added to the class joins both.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances are equal when each of the four fields matches, with null equal to null;
        // the static serialVersionUID is not compared.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
