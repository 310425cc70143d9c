package com.ixtavan.shizi.dto.services;

import lombok.Data;

/**
 * Revenue of one company (branch manager) or one product line, in yuan.
 */
@Data
public class RevenueResponse {

    private Integer id;
    private String company;
    private String productLine;
    private Double revenue;
}
