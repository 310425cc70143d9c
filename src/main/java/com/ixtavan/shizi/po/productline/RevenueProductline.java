/*
 * Holds one product line row as a mutable Lombok bean; each of the two constructors fills only a
 * name and code pair or an id and name pair, leaving every other field null.
 */
package com.ixtavan.shizi.po.productline;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * A row of yunying.sz_revenue_productline.
 */
@Data
@NoArgsConstructor
public class RevenueProductline implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private String code;
    private Integer valid;

    public RevenueProductline(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public RevenueProductline(Integer id, String name) {
        this.id = id;
        this.name = name;
    }
}
