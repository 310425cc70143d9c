package com.ixtavan.shizi.po.crm;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * One follow-up in the follow-up statistics' detail list, with the columns
 * StatSubFollowUpDetailDto shows.
 */
@Data
public class StatisticsFollowUpDetail implements Serializable {

    private static final long serialVersionUID = -7745226062012309845L;

    private Date followUpTime;
    private String customerName;
    private String comment;
    private String typeDesc;
    private String statusDesc;
    private String managerName;
}
