package com.ixtavan.shizi.dto.statistics;

import java.io.Serializable;

import lombok.Data;

/**
 * A subordinate manager that revenue can be looked at for.
 */
@Data
public class RevenueSubManagerDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer mid;
    private String name;
}
