/*
 * Holds one named row of a revenue ranking. The raw long figures are @JsonIgnore, so JSON shows
 * only the name and the formatted revenue and ratio strings.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.util.RevenueFormatUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Data;

import java.io.Serializable;

@Data
public class RevenueBuRankDto implements Serializable {

    private static final long serialVersionUID = 2894090656660321456L;

    private String name;

    @JsonIgnore
    private long revenueValue;

    private String revenue;

    @JsonIgnore
    private long totalRevenue;

    private String ratio;

    /**
     * Call after both raw values are set; until then revenue and ratio stay null.
     */
    public void validate() {
        setRevenue(RevenueFormatUtils.format(getRevenueValue()));
        setRatio(RevenueFormatUtils.formatRatio(getRevenueValue(), getTotalRevenue()));
    }
}
