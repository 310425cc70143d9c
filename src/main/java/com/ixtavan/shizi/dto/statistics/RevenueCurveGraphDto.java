package com.ixtavan.shizi.dto.statistics;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One point of the revenue curve: its time and the revenue of each source, set by the source's tag.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RevenueCurveGraphDto extends RevenueRow implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date time;
}
