package com.ixtavan.shizi.dto.opportunity.view;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One item of a condition and its value (a bound, or whether a checkbox is checked).
 */
@Data
@NoArgsConstructor
public class OpportunityCondItemDto implements Serializable {

    private static final long serialVersionUID = 2001741460512263587L;

    private String name;
    private String display;
    private Object value;

    public OpportunityCondItemDto(String name, String display) {
        this.name = name;
        this.display = display;
    }
}
