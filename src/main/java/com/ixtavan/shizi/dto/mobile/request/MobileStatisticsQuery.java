/*
 * Serializable class with nothing in it but its serial version id.
 */
package com.ixtavan.shizi.dto.mobile.request;

import java.io.Serializable;

public class MobileStatisticsQuery implements Serializable {
    private static final long serialVersionUID = 2856068828522352841L;
}
