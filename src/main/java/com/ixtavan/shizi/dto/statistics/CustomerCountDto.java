/*
 * Bundles summary rows with two separate detail lists kept under the tVip and oVip names.
 */
package com.ixtavan.shizi.dto.statistics;

import java.util.List;

import lombok.Data;

@Data
public class CustomerCountDto {

    private List<CustomerCountSummaryDto> summarys;
    private List<CustomerCountDetailDto> tVipDetails;
    private List<CustomerCountDetailDto> oVipDetails;
}
