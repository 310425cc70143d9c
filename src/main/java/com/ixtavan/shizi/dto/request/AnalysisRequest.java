package com.ixtavan.shizi.dto.request;

import com.ixtavan.shizi.enums.statistics.Interval;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * Parameters of the statistics queries. startTime/endTime/time are date strings in the
 * ThreadLocalHelper date format; start/end/distinctTime are the dates the services derive from
 * them. statisticsInterval is the granularity of the rows (day/month), queryInterval the span the
 * accumulated data covers (day/week/month/quarter/year).
 */
@Data
public class AnalysisRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer mid;
    private Integer teacherFilter;
    private Integer containLower;
    private Integer containAllTeacher;
    private String statisticsInterval;
    private String queryInterval;
    private String time;
    private String startTime;
    private String endTime;
    private Date start;
    private Date end;
    private Date distinctTime;
    private Long subjectId;
    private Long areaId;
    private String areaLevel;
    private String key;

    /**
     * True when the rows are monthly.
     */
    public boolean isMonthData() {
        return Interval.MONTH.getKey().equals(statisticsInterval);
    }
}
