package com.ixtavan.shizi.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * A sub area of a teaching area: its id and name.
 */
@Data
public class SubAreaDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
}
