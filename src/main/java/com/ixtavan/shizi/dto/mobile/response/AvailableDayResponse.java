/*
 * Holds remaining and expiring day amounts as floats, so fractional days fit, plus an integer
 * expiry time.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

@Data
public class AvailableDayResponse {
    private float remainDay;
    private int expiredTime;
    private float expiredDay;
}
