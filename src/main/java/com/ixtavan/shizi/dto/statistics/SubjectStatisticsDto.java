package com.ixtavan.shizi.dto.statistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import lombok.Data;

/**
 * The statistics of one subject: its id, its name and its rows by time.
 */
@Data
public class SubjectStatisticsDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private Collection<StatisticsDetailDto> data = new ArrayList<>();

    public SubjectStatisticsDto(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public boolean idEquals(Long subjectId) {
        return id != null && id.equals(subjectId);
    }
}
