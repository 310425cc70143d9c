/*
 * Wraps a single int status; Lombok generates its accessors and equality.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.Data;

@Data
public class ModApproveStatusResponse {
    private int status;
}
