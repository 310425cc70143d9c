package com.ixtavan.shizi.po.mobile;

import lombok.Data;

/**
 * Number of track records of one customer of one op type and business.
 */
@Data
public class VisitCount {
    private Long count;
    private Long customerId;
    private Integer opType;
    private Integer business;
}
