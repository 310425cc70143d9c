package com.ixtavan.shizi.dto.teacher;

import lombok.Data;

/**
 * One target of an allotment: the manager (mid), the duty type it takes and how many it gets.
 */
@Data
public class AllotScheme {
    private Integer mid;
    private Integer type;
    private Integer size;
}
