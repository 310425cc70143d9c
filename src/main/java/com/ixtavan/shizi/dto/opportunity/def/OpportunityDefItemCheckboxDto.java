package com.ixtavan.shizi.dto.opportunity.def;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A checkbox item: when checked, its code goes into the definition's list of codes.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class OpportunityDefItemCheckboxDto extends OpportunityDefItemDto {

    private static final long serialVersionUID = -1140208794813426571L;

    private Long code;

    public OpportunityDefItemCheckboxDto(String name, String display, long code) {
        super(name, display);
        this.code = code;
    }
}
