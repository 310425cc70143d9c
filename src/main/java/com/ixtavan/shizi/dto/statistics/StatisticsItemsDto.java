/*
 * Holds a group of count and money totals in one serializable bean. Lombok's @Data generates its
 * getters, setters, equals, hashCode and toString.
 */
package com.ixtavan.shizi.dto.statistics;

import java.io.Serializable;

import lombok.Data;

@Data
public class StatisticsItemsDto implements Serializable{

    /**
     * A fixed version id keeps serialized copies readable across recompiles while the fields stay
     * unchanged.
     */
    private static final long serialVersionUID = 624583061586631075L;
    /**
     * Every total starts at zero, not null, so an unset count reads as 0 and can be added to
     * directly. A setter can still store null.
     */
    private Integer newEfficientTeacherCount = 0;
    private Integer appActiveCount = 0;
    private Integer newEnteredOrgCount = 0;

    private Integer paidTeacherCount = 0;
    private Integer paidStudentCount = 0;
    private Integer paidOrgCount = 0;
    private Integer orderCount = 0;
    /**
     * Money totals are Double, so sums carry floating-point rounding.
     */
    private Double orderMoney = 0.00d;
    private Double actualOrderMoney = 0.00d;
    private Integer firstPaidOrderCount = 0;
    private Double paidClassMoney = 0.0d;
    private Double actualPaidClassMoney = 0.0d;
    private Integer newPaidTeacherCount = 0;
    private Integer newPaidStudentCount = 0;
    private Integer newPaidOrgCount = 0;
    private Integer confirmPaidTeacherCount = 0;
    private Integer confirmPaidStudentCount = 0;
    private Integer confirmPaidOrgCount = 0;
    private Integer nonSpecialOrderCount = 0;
    private Integer quickNewTeacherCount = 0;
    private Integer quickOrderCount = 0;
    private Double quickOrderMoney = 0.0d;
    private Double quickActualOrderMoney = 0.0d;
    private Integer signupOrderCountParent = 0;
    private Double signupOrderMoneyParent = 0.0d;
    private Double signupActualOrderMoneyParent = 0.0d;
    private Integer quickConfirmPaidStudentCount = 0;
    private Integer quickConfirmPaidOrgCount = 0;
}
