package com.ixtavan.shizi.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A named value of a nested chart, with the values it is made of as children.
 */
@Data
public class NestChartObj implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private Double value;
    private List<NestChartObj> children;
}
