/*
 * Carries four whole-number summary figures, two ratios and two totals, with plain accessors. Its
 * equals, hashCode and toString are written out by hand over the same four fields. The fields are
 * primitive int, so a fresh instance reads zero for each rather than null.
 */
package com.ixtavan.shizi.dto.statistics;

import java.io.Serializable;

public class StatisticsSummaryDto implements Serializable {
    private static final long serialVersionUID = 8907155250000759677L;
    
    private int appActivityRatio;
    private int efficientTeacherRatio;
    private int totalEfficientTeacherCount;
    private int totalEnteredOrgCount;
    
    public int getAppActivityRatio() {
        return appActivityRatio;
    }

    public int getEfficientTeacherRatio() {
        return efficientTeacherRatio;
    }

    public int getTotalEfficientTeacherCount() {
        return totalEfficientTeacherCount;
    }

    public int getTotalEnteredOrgCount() {
        return totalEnteredOrgCount;
    }

    public void setAppActivityRatio(int appActivityRatio) {
        this.appActivityRatio = appActivityRatio;
    }

    public void setEfficientTeacherRatio(int efficientTeacherRatio) {
        this.efficientTeacherRatio = efficientTeacherRatio;
    }

    public void setTotalEfficientTeacherCount(int totalEfficientTeacherCount) {
        this.totalEfficientTeacherCount = totalEfficientTeacherCount;
    }

    public void setTotalEnteredOrgCount(int totalEnteredOrgCount) {
        this.totalEnteredOrgCount = totalEnteredOrgCount;
    }

    @Override
    public boolean equals(Object o) {
        // The canEqual check lets a subclass that overrides canEqual refuse equality with a plain
        // summary, which keeps equals symmetric. After that check, all four fields must match
        // exactly.
        if (o == this) return true;
        if (!(o instanceof StatisticsSummaryDto)) return false;
        StatisticsSummaryDto other = (StatisticsSummaryDto) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getAppActivityRatio() != other.getAppActivityRatio()) return false;
        if (this.getEfficientTeacherRatio() != other.getEfficientTeacherRatio()) return false;
        if (this.getTotalEfficientTeacherCount() != other.getTotalEfficientTeacherCount()) return false;
        if (this.getTotalEnteredOrgCount() != other.getTotalEnteredOrgCount()) return false;
        return true;
    }

    /**
     * A subclass that adds fields should override this to test for its own type, so that equals
     * stays symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof StatisticsSummaryDto;
    }

    @Override
    public int hashCode() {
        // Folds the fields in order with multiplier 59, starting from 1. All zeros give 59^4 =
        // 12117361, and an appActivityRatio of 1 with the rest zero gives 60 × 205379 = 12322740.
        // Int overflow wraps silently.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getAppActivityRatio();
        result = result * PRIME + this.getEfficientTeacherRatio();
        result = result * PRIME + this.getTotalEfficientTeacherCount();
        result = result * PRIME + this.getTotalEnteredOrgCount();
        return result;
    }

    @Override
    public String toString() {
        return "StatisticsSummaryDto(appActivityRatio=" + this.getAppActivityRatio() + ", efficientTeacherRatio=" + this.getEfficientTeacherRatio() + ", totalEfficientTeacherCount=" + this.getTotalEfficientTeacherCount() + ", totalEnteredOrgCount=" + this.getTotalEnteredOrgCount() + ")";
    }
}
