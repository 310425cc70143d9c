package com.ixtavan.shizi.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * Sort of a page: the field to sort by and the order, "asc" or "desc".
 */
@Data
public class SortDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String field;
    private String order;
}
