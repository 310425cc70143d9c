/*
 * Builds a month's total commission from a month string and a date.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.commission.CommissionResponseDto;

import java.util.Date;

public interface CommissionService {
    CommissionResponseDto generateTotalCommissionByMonth(String summaryMonth, Date date);
}
