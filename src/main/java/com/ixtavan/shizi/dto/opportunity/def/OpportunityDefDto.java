/*
 * Holds a named definition whose name, display and type come from OpportunityBaseDto, plus an
 * insertion-ordered map of item definitions keyed by string. Lombok generates accessors, and its
 * equals, hashCode and toString include the base class fields.
 */
package com.ixtavan.shizi.dto.opportunity.def;

import com.ixtavan.shizi.dto.opportunity.OpportunityBaseDto;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.LinkedHashMap;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class OpportunityDefDto extends OpportunityBaseDto {

    private static final long serialVersionUID = 2523101651150106975L;

    private LinkedHashMap<String, OpportunityDefItemDto> itemMap;

    public OpportunityDefDto() {

    }

    public OpportunityDefDto(String name, String display, String type, LinkedHashMap<String, OpportunityDefItemDto> itemMap) {
        super(name, display, type);
        this.itemMap = itemMap;
    }

}
