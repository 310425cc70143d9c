package com.ixtavan.shizi.dto.mobile.response;

import java.util.List;

import lombok.Data;

/**
 * Reply of the staff service with the working days of a user, one WorkDay per month.
 */
@Data
public class WorkCalendarResponse {
    private List<WorkDay> data;
}
