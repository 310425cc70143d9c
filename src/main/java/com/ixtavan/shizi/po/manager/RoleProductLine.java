package com.ixtavan.shizi.po.manager;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * A row of yunying.sz_role_productline: a product line that manager roles belong to.
 */
@Data
@NoArgsConstructor
public class RoleProductLine implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private Integer valid;

    public RoleProductLine(String name) {
        this.name = name;
    }

    public RoleProductLine(Integer id, String name) {
        this.id = id;
        this.name = name;
    }
}
