package com.ixtavan.shizi.po.commission;

import lombok.Data;

import java.util.Date;

/**
 * A row of yunying_statistics.sz_commission_gsx_m1: one manager's M1 commission of a month.
 */
@Data
public class GsxCommissionM1 {
    private Long id;
    private Date statMonth;
    private Long commission;
    private Integer mid;
}
