package com.ixtavan.shizi.dto.statistics;

import java.io.Serializable;

import lombok.Data;

/**
 * The revenue rank of the current manager: rank and revenue in this interval, the rank of the last
 * interval and the change, and the texts shown beside it.
 */
@Data
public class MyRankDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer rank;
    private Integer lastRank;
    private Integer rankChange;
    private String value;
    private String exceed;
    private String name;
    private String detail;
    private String rankArea;
}
