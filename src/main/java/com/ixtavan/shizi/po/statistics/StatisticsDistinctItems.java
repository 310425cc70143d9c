/*
 * Holds the eight distinct counts that StatisticsAllItems exposes: paid and confirm-paid totals
 * for teachers, students and organisations, plus quick confirm-paid totals for students and
 * organisations. Each count starts at 0 and each setter turns null into 0, so with only the
 * constructor and setters writing the fields, no getter returns null. Equality, hash code and text
 * form come from reflection over these fields.
 */
package com.ixtavan.shizi.po.statistics;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class StatisticsDistinctItems implements Serializable {
    
    private static final long serialVersionUID = -5058113393495508765L;

    // 只算今天新增的付费老师
    private Integer paidTeacherCount = 0;
    // 只算今天新增的付费学生
    private Integer paidStudentCount = 0;
    // 只算今天新增的付费机构
    private Integer paidOrgCount = 0;
    // 只算今天新增被拍确认的老师
    private Integer confirmPaidTeacherCount = 0;
    // 只算今天新增被拍确认的付费学生
    private Integer confirmPaidStudentCount = 0;
    // 只算今天新增被拍确认的付费机构
    private Integer confirmPaidOrgCount = 0;

    /**
     * Quick confirm-paid counts for students and organisations, kept to the same default of 0 and
     * null-to-0 rule as the counts above.
     */
    private Integer quickConfirmPaidStudentCount = 0;
    private Integer quickConfirmPaidOrgCount = 0;

    /**
     * Sets every count to 0 again after the field initialisers, so a fresh object always has all
     * eight counts at 0.
     */
    public StatisticsDistinctItems() {
        paidTeacherCount = 0;
        paidStudentCount = 0;
        paidOrgCount = 0;
        confirmPaidTeacherCount = 0;
        confirmPaidStudentCount = 0;
        confirmPaidOrgCount = 0;
        quickConfirmPaidStudentCount = 0;
        quickConfirmPaidOrgCount = 0;
    }
    
    /**
     * Like every setter here, a null argument is stored as 0, so
     * setQuickConfirmPaidStudentCount(null) then getQuickConfirmPaidStudentCount() gives 0;
     * negative values are stored unchanged.
     */
    public void setQuickConfirmPaidStudentCount(Integer quickConfirmPaidStudentCount) {
        if(quickConfirmPaidStudentCount == null) {
            quickConfirmPaidStudentCount = 0;
        }
        this.quickConfirmPaidStudentCount = quickConfirmPaidStudentCount;
    }

    public void setQuickConfirmPaidOrgCount(Integer quickConfirmPaidOrgCount) {
        if(quickConfirmPaidOrgCount == null) {
            quickConfirmPaidOrgCount = 0;
        }
        this.quickConfirmPaidOrgCount = quickConfirmPaidOrgCount;
    }
    
    public void setPaidTeacherCount(Integer paidTeacherCount) {
        if(paidTeacherCount == null) {
            paidTeacherCount = 0;
        }
        this.paidTeacherCount = paidTeacherCount;
    }

    public void setPaidStudentCount(Integer paidStudentCount) {
        if(paidStudentCount == null) {
            paidStudentCount = 0;
        }
        this.paidStudentCount = paidStudentCount;
    }

    public void setPaidOrgCount(Integer paidOrgCount) {
        if(paidOrgCount == null) {
            paidOrgCount = 0;
        }
        this.paidOrgCount = paidOrgCount;
    }

    public void setConfirmPaidTeacherCount(Integer confirmPaidTeacherCount) {
        if(confirmPaidTeacherCount == null) {
            confirmPaidTeacherCount = 0;
        }
        this.confirmPaidTeacherCount = confirmPaidTeacherCount;
    }

    public void setConfirmPaidStudentCount(Integer confirmPaidStudentCount) {
        if(confirmPaidStudentCount == null) {
            confirmPaidStudentCount = 0;
        }
        this.confirmPaidStudentCount = confirmPaidStudentCount;
    }

    public void setConfirmPaidOrgCount(Integer confirmPaidOrgCount) {
        if(confirmPaidOrgCount == null) {
            confirmPaidOrgCount = 0;
        }
        this.confirmPaidOrgCount = confirmPaidOrgCount;
    }

    @Override
    public int hashCode() {
        // Combines all eight counts by reflection; since the setters never store null, a freshly
        // built object and one given only nulls hash the same.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances are equal only if all eight counts match by value, e.g. one with
        // paidTeacherCount 3 differs from one with 2 even when the rest agree.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Getters return the stored Integer directly; together with the null-to-0 setters, callers can
     * unbox these values without a null check.
     */
    public Integer getPaidTeacherCount() {
        return paidTeacherCount;
    }

    public Integer getPaidStudentCount() {
        return paidStudentCount;
    }

    public Integer getPaidOrgCount() {
        return paidOrgCount;
    }

    public Integer getConfirmPaidTeacherCount() {
        return confirmPaidTeacherCount;
    }

    public Integer getConfirmPaidStudentCount() {
        return confirmPaidStudentCount;
    }

    public Integer getConfirmPaidOrgCount() {
        return confirmPaidOrgCount;
    }

    public Integer getQuickConfirmPaidStudentCount() {
        return quickConfirmPaidStudentCount;
    }

    public Integer getQuickConfirmPaidOrgCount() {
        return quickConfirmPaidOrgCount;
    }
}
