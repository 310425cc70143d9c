package com.ixtavan.shizi.dto.opportunity;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * What an opportunity definition and a condition share: the name, the display text and the
 * type ("range", "checkbox").
 */
@Data
@NoArgsConstructor
public class OpportunityBaseDto implements Serializable {

    private static final long serialVersionUID = -3216695004153347528L;

    private String name;
    private String display;
    private String type;

    public OpportunityBaseDto(String name, String display, String type) {
        this.name = name;
        this.display = display;
        this.type = type;
    }
}
