/*
 * Lombok @Data request with an integer app type, an integer number and an employee string.
 */
package com.ixtavan.shizi.dto.mobile.request;

import lombok.Data;

@Data
public class RetrieveTempTokenRequest {
    private int appType, number;
    private String employee;
}
