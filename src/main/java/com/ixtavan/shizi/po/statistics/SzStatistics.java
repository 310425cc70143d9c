package com.ixtavan.shizi.po.statistics;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The dimensions of a statistics row: manager, whether the lower managers are included, teacher
 * filter, subject, area and the time of the row. Used as a map key (mid + containLower) by the
 * statistics DAOs, so equality covers every dimension.
 */
@Data
@NoArgsConstructor
public class SzStatistics implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer mid;
    private Integer containLower;
    private Integer teacherFilter;
    private Long subjectId;
    private Long areaId;
    private Date startTime;
    private Date time;

    public SzStatistics(Integer mid, Integer containLower) {
        this.mid = mid;
        this.containLower = containLower;
    }
}
