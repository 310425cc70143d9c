/*
 * Stores self and team revenue rounded to two decimals on each set.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

import java.util.Locale;

@Data
public class RevenueStatisticsResponse {
    //String.format("%.2f") 四舍五入2位小数
    private Double selfRevenue;
    private Double teamRevenue;
    
    public void setSelfRevenue(Double rev) {
        // Locale.ROOT keeps '.' as the separator so parseDouble accepts the text; 3.14159 becomes
        // 3.14, and a null argument fails with NumberFormatException.
        this.selfRevenue = Double.parseDouble(String.format(Locale.ROOT, "%.2f", rev));
    }
    
    public void setTeamRevenue(Double rev) {
        this.teamRevenue = Double.parseDouble(String.format(Locale.ROOT, "%.2f", rev));
    }
}
