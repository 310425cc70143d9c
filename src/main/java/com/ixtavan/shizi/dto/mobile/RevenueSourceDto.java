package com.ixtavan.shizi.dto.mobile;

import java.util.List;

import lombok.Data;

/**
 * A revenue source the mobile statistics offer, with its sub sources.
 */
@Data
public class RevenueSourceDto {
    private int id;
    private String code;
    private String name;
    private List<RevenueSourceDto> subs;
}
