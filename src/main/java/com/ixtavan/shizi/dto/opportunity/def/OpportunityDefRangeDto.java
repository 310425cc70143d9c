package com.ixtavan.shizi.dto.opportunity.def;

import java.util.LinkedHashMap;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A range definition: its items are the lower and upper bound, between min and max.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class OpportunityDefRangeDto extends OpportunityDefDto {

    private static final long serialVersionUID = 6250944377405470733L;

    private Long min;
    private Long max;

    public OpportunityDefRangeDto(String name, String display, String type,
            LinkedHashMap<String, OpportunityDefItemDto> itemMap, Long min, Long max) {
        super(name, display, type, itemMap);
        this.min = min;
        this.max = max;
    }
}
