/*
 * Extends OpportunityCondDto with boxed min and max bounds, matching OpportunityDefRangeDto on the
 * definition side. The constructor passes name, display and type to the parent and leaves items
 * null until they are set. Because equals and hashCode include the parent's fields, two range
 * conditions are equal only when their items match as well.
 */
package com.ixtavan.shizi.dto.opportunity.view;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A range condition, with the bounds its values must stay in.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class OpportunityCondRangeDto extends OpportunityCondDto {

    private static final long serialVersionUID = -8792403420853770150L;

    private Long min;
    private Long max;

    public OpportunityCondRangeDto(String name, String display, String type, Long min, Long max) {
        super(name, display, type);
        this.min = min;
        this.max = max;
    }
}
