/*
 * Lombok holder whose boxed fields stay null when unset, while createDate defaults to 0.
 */
package com.ixtavan.shizi.dto.mobile.response;

import java.util.List;

import lombok.Data;

/**
 * Fields shared by the mobile customer cards.
 */
@Data
public class BaseCard {
    private Long customerId;
    private Integer customerStage;
    private Integer customerType;
    private Integer type;
    private String name;
    private String avatar;
    /**
     * Address comes as a list of strings, and the coordinates below are strings, not numbers.
     */
    private List<String> address;
    private String lat;
    private String lng;
    private long createDate;
    private Integer openRoleUid;
    private Integer userNumber;
    private String followerName;
    private Integer sourceType;
}
