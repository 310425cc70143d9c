package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.po.manager.Manager;

import java.io.Serializable;

import lombok.Data;

/**
 * One entry of a revenue ranking, with its rank in the previous interval.
 */
@Data
public class RevenueRankTopDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long mid;
    private String name;
    private String detail;
    private String rankArea;
    private String position;
    private String role;
    private String type;
    private String value;
    private Integer rank;
    private Integer lastRank;
    private Integer rankChange;
    private Manager manager;
}
