/*
 * Plain mutable bean, not an entity, that gathers one list row from several sources; nothing here
 * fills or checks it, so any field may be null.
 */
package com.ixtavan.shizi.po.teacher;

import java.util.Date;

import lombok.Data;

/**
 * One row of the teacher management list: the teacher, its verification states, its manager map
 * row, one period of statistics and the manager ids of its slots.
 */
@Data
public class TeacherDetails {
    private Long id;
    private String name;
    private Long number;
    private String idnumber;
    private String mobile;
    private Integer category;
    /**
     * Each verification pairs a status code with its reason text as independent fields, so a
     * reason may be set whatever the status.
     */
    private Integer efficientStatus;
    private String unefficientReason;
    private Integer integrity;
    private Integer verifyStatus;
    private String profileRefuseReason;
    private Integer identityVerifyStatus;
    private String identityRefuseReason;
    private Integer teacherVerifyStatus;
    private String teacherRefuseReason;
    private Integer educationVerifyStatus;
    private String educationRefuseReason;
    private Integer professionalVerifyStatus;
    private String professionalRefuseReason;
    private Date bindDeviceTime;
    private Integer source;
    private Long areaId;
    private Date createdAt;
    private Date firstEfficientTime;
    private Integer isActive;
    private Integer isNewTrans;
    private Integer deserted;
    private Long orgId;
    private Integer mid;
    private String progress;
    private String comment;
    private Long clueId;
    private Integer orderCount;
    /**
     * The money fields (orderIncome, income) are Double, while the counts are Integer.
     */
    private Double orderIncome;
    private Integer paidClassHour;
    private Double income;
    private Integer pv;
    private Integer uv;
    /**
     * m1Id1 to m1Id5 and m0Id1 to m0Id5 are five fixed slots each beside m1Id and m0Id; nothing
     * here keeps them ordered or distinct.
     */
    private Integer m2Id;
    private Integer m1Id;
    private Integer m1Id1;
    private Integer m1Id2;
    private Integer m1Id3;
    private Integer m1Id4;
    private Integer m1Id5;
    private Integer m0Id;
    private Integer m0Id1;
    private Integer m0Id2;
    private Integer m0Id3;
    private Integer m0Id4;
    private Integer m0Id5;
}
