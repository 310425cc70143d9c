package com.ixtavan.shizi.po.productline;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A row of yunying.sz_revenue_sub_productline_rule: the cost of a sub line from validDate on.
 */
@Data
public class RevenueSubProductlineRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer subId;
    private Integer cost;
    private Integer unit;
    private Integer valid;
    private Date validDate;
    private Date endDate;
}
