/*
 * Carries three on/off flags for the revenue-related tabs, with Lombok accessors and an all-fields
 * constructor.
 */
package com.ixtavan.shizi.dto.statistics;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class RevenueRelatedTabStatusDto implements Serializable{
    private static final long serialVersionUID = 4997952291555373412L;
    private boolean revenueDetail;
    private boolean revenueAnalysis;
    private boolean depositDetail;

    /**
     * Fixes the first two flags to true and takes only the third from the caller.
     */
    public RevenueRelatedTabStatusDto(boolean depositDetail) {
        this(true, true, depositDetail);
    }
}
