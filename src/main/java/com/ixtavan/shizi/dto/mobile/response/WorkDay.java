package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

/**
 * month is "yyyy-MM"; days lists the working days of that month, comma separated.
 */
@Data
public class WorkDay {
    private String month;
    private String days;
}
