package com.ixtavan.shizi.dto.opportunity.view;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * The opportunity configuration of some managers: the managers and the conditions.
 */
@Data
public class OpportunityDto implements Serializable {

    private static final long serialVersionUID = 7160440839245263375L;

    private List<OpportunityManagerDto> managers;
    private List<OpportunityCondDto> data;
}
