package com.ixtavan.shizi.po.productline;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of a product line joined with one of its sub lines (yunying.sz_revenue_productline left
 * join yunying.sz_revenue_sub_productline); unit and cost come from the sub line's latest rule.
 */
@Data
public class ProductLine implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String code;
    private String name;
    private Integer valid;
    private Date updateTime;

    private Integer subId;
    private String subCode;
    private String subName;
    private Integer subValid;
    private Date subUpdateTime;

    private Integer unit;
    private Integer cost;
}
