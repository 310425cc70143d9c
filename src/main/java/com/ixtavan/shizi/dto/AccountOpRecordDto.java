package com.ixtavan.shizi.dto;

import java.util.Date;

import lombok.Data;

/**
 * An account operation record as shown in a manager's account history.
 */
@Data
public class AccountOpRecordDto {
    private String fromName;
    private String toName;
    private String optName;
    private Integer optType;
    private Date optTime;
    private String detail;
}
