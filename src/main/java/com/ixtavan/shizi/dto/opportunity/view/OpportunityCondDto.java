package com.ixtavan.shizi.dto.opportunity.view;

import com.ixtavan.shizi.dto.opportunity.OpportunityBaseDto;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * One condition as the page shows and sends it: a definition with the values of its items.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class OpportunityCondDto extends OpportunityBaseDto {

    private static final long serialVersionUID = 4459185092447730264L;

    private List<OpportunityCondItemDto> items;

    public OpportunityCondDto(String name, String display, String type) {
        super(name, display, type);
    }
}
