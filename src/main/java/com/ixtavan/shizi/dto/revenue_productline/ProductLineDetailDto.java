/*
 * Holds a revenue product line and its sub lines through plain Lombok-generated accessors, with no
 * logic of its own; subs stays null until it is set.
 */
package com.ixtavan.shizi.dto.revenue_productline;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A revenue product line with its sub lines and each sub line's current cost rule.
 */
@Data
public class ProductLineDetailDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String code;
    private String name;
    private List<SubProductlineDetailDto> subs;

    /**
     * Declared static so a sub line can be built and serialised without an enclosing product line
     * instance.
     */
    @Data
    public static class SubProductlineDetailDto implements Serializable {
        private static final long serialVersionUID = 1L;

        private Integer id;
        private String code;
        private String name;
        private Integer unit;
        private Integer cost;
        private Date validDate;
        private Integer subProductlineRuleId;
    }
}
