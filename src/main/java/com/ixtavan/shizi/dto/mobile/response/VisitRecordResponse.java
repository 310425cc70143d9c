/*
 * One visit record for the mobile views: its id, clue and customer ids with their names, phone,
 * visit type, address, coordinates as strings, memo, date as a long, and the visitor.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

@Data
public class VisitRecordResponse {
    private Long id;
    private Long clueId;
    private Long customerId;
    private Integer customerType;
    private Integer customerStage;
    private Integer clueType;
    private String clueName;
    private String customerName;
    private String phone;
    private int type;
    private String address;
    private String lat;
    private String lng;
    private String memo;
    private long date;
    private String visitor;
}
