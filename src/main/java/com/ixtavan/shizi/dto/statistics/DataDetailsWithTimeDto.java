package com.ixtavan.shizi.dto.statistics;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Statistics detail rows with the start time of the span they were taken from.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DataDetailsWithTimeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date time;
    private List<StatisticsDataDetailsDto> data;
}
