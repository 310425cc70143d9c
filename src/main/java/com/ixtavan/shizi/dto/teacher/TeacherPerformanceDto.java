package com.ixtavan.shizi.dto.teacher;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A teacher's figures over one period; an empty one is made for a teacher (tid) or a period
 * (time) without figures.
 */
@Data
@NoArgsConstructor
public class TeacherPerformanceDto {
    private Long tid;
    private Date time;
    private Integer orderCount;
    private Double orderIncome;
    private Integer paidClassHour;
    private Double income;
    private Integer pv;
    private Integer uv;

    public TeacherPerformanceDto(Long tid) {
        this.tid = tid;
    }

    public TeacherPerformanceDto(Date time) {
        this.time = time;
    }
}
