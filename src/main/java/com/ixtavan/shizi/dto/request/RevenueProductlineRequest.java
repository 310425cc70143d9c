package com.ixtavan.shizi.dto.request;

import lombok.Data;

import java.io.Serializable;

/**
 * Request parts for the revenue product lines.
 */
public class RevenueProductlineRequest {

    /**
     * One divide entry of a sub product line rule as the page sends it.
     */
    @Data
    public static class DivideDetail implements Serializable {
        private static final long serialVersionUID = 1L;

        private Integer id;
        private String name;
        private Integer kind;
        private Integer mid;
        private Integer divideType;
        private Double divideNum;
        private Integer costShareType;
    }
}
