package com.ixtavan.shizi.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An id with its name, as options of a select.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class IdNameDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
}
