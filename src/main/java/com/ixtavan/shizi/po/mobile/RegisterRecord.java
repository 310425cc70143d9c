/*
 * Plain Lombok data for one registration built from a sales clue: the operator, the clue and its
 * type, contact and place data, and the status until the platform confirms it.
 */
package com.ixtavan.shizi.po.mobile;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A registration prepared from a sales clue, kept until the platform confirms it (status).
 */
@Data
@NoArgsConstructor
public class RegisterRecord {
    private Long id;
    private Integer operationUid;
    private Long clueId;
    private String phone;
    private Integer clueType;
    private Integer status;
    private String province;
    private String city;
    private String email;
    private Long number;

    public RegisterRecord(Long id, Integer operationUid, Long clueId, String phone, Integer clueType, Integer status,
            String province, String city, String email) {
        this.id = id;
        this.operationUid = operationUid;
        this.clueId = clueId;
        this.phone = phone;
        this.clueType = clueType;
        this.status = status;
        this.province = province;
        this.city = city;
        this.email = email;
    }
}
