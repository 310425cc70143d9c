/*
 * Per-manager totals; the two counts are primitive ints, so they default to zero, unlike the boxed
 * mid.
 */
package com.ixtavan.shizi.dto.statistics;

import lombok.Data;

@Data
public class CustomerCountSummaryDto {
    private String company;
    private String managerType;
    private Integer mid;
    private String managerName;
    private String managerNickname;
    private int tVipCount;
    private int oVipCount;
}
