package com.ixtavan.shizi.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * One level (province, city or area) of a regular address: the area's id, name and level.
 */
@Data
public class RegularAddressDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private Integer level;
}
