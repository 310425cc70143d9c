package com.ixtavan.shizi.dto.mobile.request;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Revenue ranking asked from the mobile app, with numeric source ids.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class MobileRevenueRankRequest extends MobileRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long date;
    private String interval;
    private Integer stage;
    private Integer businessUnit;
    private Integer revenueSource;
    private Integer subRevenueSource;
    private Integer order;
}
