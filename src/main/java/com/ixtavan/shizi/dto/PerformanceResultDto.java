package com.ixtavan.shizi.dto;

import com.ixtavan.shizi.dto.manager.ManagerPerformanceDto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Performance rows of managers in a time range, with the totals over those rows.
 */
@Data
public class PerformanceResultDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ManagerPerformanceDto> list;
    private int totalTeacher;
    private int totalActiveTeacher;
    private double totalOrderIncome;
    private double totalIncome;
}
