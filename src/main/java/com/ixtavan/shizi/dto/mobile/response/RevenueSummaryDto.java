/*
 * Holds self and team revenue both as Long amounts and as display strings; the paired fields are
 * set independently, so nothing ensures a text matches its amount.
 */
package com.ixtavan.shizi.dto.mobile.response;

import java.io.Serializable;

public class RevenueSummaryDto implements Serializable {
    
    /**
     * Fixed serialization id; altering it breaks reading instances serialized with the current
     * value.
     */
    private static final long serialVersionUID = -1646814286010110401L;
    private Long selfRevenueValue;
    private String selfRevenue;
    private Long teamRevenueValue;
    private String teamRevenue;
    
    public String getSelfRevenue() {
        return selfRevenue;
    }
    public void setSelfRevenue(String selfRevenue) {
        this.selfRevenue = selfRevenue;
    }
    public String getTeamRevenue() {
        return teamRevenue;
    }
    public void setTeamRevenue(String teamRevenue) {
        this.teamRevenue = teamRevenue;
    }
    /**
     * Returns null when no amount was set; callers adding amounts must check before unboxing.
     */
    public Long getSelfRevenueValue() {
        return selfRevenueValue;
    }
    public void setSelfRevenueValue(Long selfRevenueValue) {
        this.selfRevenueValue = selfRevenueValue;
    }
    public Long getTeamRevenueValue() {
        return teamRevenueValue;
    }
    public void setTeamRevenueValue(Long teamRevenueValue) {
        this.teamRevenueValue = teamRevenueValue;
    }
    
}
