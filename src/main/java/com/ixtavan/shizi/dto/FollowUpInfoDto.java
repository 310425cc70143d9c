package com.ixtavan.shizi.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * One follow-up of a customer as shown on the mobile side: when (date, epoch milliseconds), what
 * kind, by whom, where and what was noted.
 */
@Data
public class FollowUpInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private long date;
    private Integer recordType;
    private Integer optType;
    private String optTypeName;
    private Integer openRoleUid;
    private String operator;
    private String role;
    private String lng;
    private String lat;
    private String detail;
    private String address;
    private String photo;
    private Integer status;
}
