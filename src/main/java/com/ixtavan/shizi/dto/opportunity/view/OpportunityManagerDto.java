package com.ixtavan.shizi.dto.opportunity.view;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A manager in the opportunity list: who it is and how many teacher VIP opportunities its
 * configuration finds.
 */
@Data
@NoArgsConstructor
public class OpportunityManagerDto implements Serializable {

    private static final long serialVersionUID = -5617262245400862931L;

    private Integer mid;
    private String name;
    private String nickName;
    private String position;
    private Integer tvipNum;

    public OpportunityManagerDto(Integer mid, String name, String nickName, String position) {
        this.mid = mid;
        this.name = name;
        this.nickName = nickName;
        this.position = position;
    }
}
