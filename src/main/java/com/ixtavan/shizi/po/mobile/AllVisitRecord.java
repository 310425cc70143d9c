package com.ixtavan.shizi.po.mobile;

import java.util.Date;

import lombok.Data;

/**
 * A customer's track record joined with its visit record, if any; the clue and customer fields are
 * filled in by the services.
 */
@Data
public class AllVisitRecord {
    private Long id;
    private Integer business;
    private Long customerId;
    private Integer opType;
    private Integer opId;
    private String opeName;
    private String position;
    private Date createTime;
    private String detail;
    private Integer visitType;
    private Double lat;
    private Double lng;
    private String locationAddr;
    private Integer subType;
    private Date followTime;
    private Integer followStatus;
    private Long storageId;
    private Integer type;
    private Integer customerType;
    private Integer customerStage;
    private String clueName;
    private String clueAvatar;
    private String phone;
}
