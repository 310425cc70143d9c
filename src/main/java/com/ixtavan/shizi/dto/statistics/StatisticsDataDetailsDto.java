/*
 * Holds one order-level detail row behind the statistics, linking a purchase and its parent
 * purchase to the teacher, student, organisation, city and related managers, with the paid and
 * actual amounts.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.dto.manager.RelatedManagers;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class StatisticsDataDetailsDto implements Serializable{

    private static final long serialVersionUID = 8400701891482560967L;

    private Date      time;
    private String    teacherName;
    private Long      teacherNumber;
    private String    studentName;
    private Long      studentNumber;
    private String    orgShortName;
    private Long      orgNumber;
    private String    city;
    private Long   purchaseId;
    private String    cpSource;
    private String    courseType;
    private Double    payMoney;
    private Double    actualPayMoney;
    private Long   parentPurchaseId;
    /**
     * Holds a RelatedManagers object, not a plain name string.
     */
    private RelatedManagers managerName;

}
