package com.ixtavan.shizi.dto.statistics;

import java.io.Serializable;

import lombok.Data;

/**
 * The revenue of one source (type) or sub source (subType): in fen, and as yuan text.
 */
@Data
public class RevenueRatioDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer type;
    private Integer subType;
    private String name;
    private String value;
    private Long revenue;
}
