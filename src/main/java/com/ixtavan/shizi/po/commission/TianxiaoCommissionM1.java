package com.ixtavan.shizi.po.commission;

import lombok.Data;

import java.util.Date;

/**
 * One manager's M1 commission of a month, summed over the rows of yunying_statistics.sz_commission_m1.
 */
@Data
public class TianxiaoCommissionM1 {
    private Long id;
    private Date month;
    private Integer mid;
    private Long subMoney;
    private Long money;
}
