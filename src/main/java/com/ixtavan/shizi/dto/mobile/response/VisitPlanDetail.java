/*
 * Holds one visit plan for the mobile views, built by getInstance from a VisitPlan. The primitives
 * visitApproach and userNumber read 0 until they are copied or set.
 */
package com.ixtavan.shizi.dto.mobile.response;

import com.ixtavan.shizi.po.mobile.VisitPlan;

import java.util.Date;

import org.springframework.beans.BeanUtils;

import lombok.Data;

@Data
public class VisitPlanDetail {
    private Long planId;
    private Date planTime;
    private int visitApproach;
    private Long customerId;
    private Integer customerStage;
    private Integer customerType;
    private String lng;
    private String lat;
    private String locationAddr;
    private int userNumber;
    private String visitor;
    private String name;

    /**
     * Copies the plan's fields of the same name; userNumber, visitor and name are set afterwards.
     */
    public static VisitPlanDetail getInstance(VisitPlan plan) {
        VisitPlanDetail detail = new VisitPlanDetail();
        // Spring's copyProperties matches properties by name and assignable type, so a VisitPlan
        // property with another name or an incompatible type is left unset here. A null plan fails
        // with IllegalArgumentException.
        BeanUtils.copyProperties(plan, detail);
        return detail;
    }
}
