package com.ixtavan.shizi.po.productline;

import lombok.Data;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * A row of yunying.sz_revenue_sub_productline.
 */
@Data
public class RevenueSubProductline implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer parentId;
    private String name;
    private String code;
    private Integer valid;

    /**
     * True when the parent, the name or the code is missing.
     */
    public boolean isNotValidToInsert() {
        return parentId == null || StringUtils.isBlank(name) || StringUtils.isBlank(code);
    }
}
