package com.ixtavan.shizi.dto;

import com.ixtavan.shizi.dto.manager.ManagerPerformanceByDayDto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Performance rows of one manager by day, with the totals over those rows.
 */
@Data
public class PerformanceResultByDayDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ManagerPerformanceByDayDto> list;
    private int totalTeacher;
    private int totalActiveTeacher;
    private double totalOrderIncome;
    private double totalIncome;
}
