/*
 * Flat Lombok holder of a clue's ids, labels and counters. Unlike BaseCard, address, status and
 * date are single strings, and customerStage, customerType, clueType, isPrivate and count are
 * primitives that read 0 when unset.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

@Data
public class ClueCardResponse {
    private Long clueId;
    private Long customerId;
    private int customerStage;
    private int customerType;
    private int clueType;
    private Integer type;
    private String name;
    private String avatar;
    private String address;
    private String status;
    private String date;
    private String follower;
    private String operator;
    private Integer operationUid;
    private int isPrivate;
    private int count;
    private String desc;
    private String warn;
    private String record;
}
