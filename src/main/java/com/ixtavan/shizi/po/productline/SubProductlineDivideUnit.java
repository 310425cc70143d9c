/*
 * Plain Lombok bean for one divide-unit row; parentId, hasSub, mid and wholeName are kept as read,
 * with no checks or derived values.
 */
package com.ixtavan.shizi.po.productline;

import lombok.Data;

import java.io.Serializable;

/**
 * A row of yunying.sz_revenue_sub_productline_divide_unit.
 */
@Data
public class SubProductlineDivideUnit implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer parentId;
    private Integer hasSub;
    private String name;
    private Integer mid;
    private String wholeName;
}
