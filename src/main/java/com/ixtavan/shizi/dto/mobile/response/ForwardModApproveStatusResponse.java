/*
 * Carries a single integer status as the whole response, with Lombok accessors and value equality.
 */
package com.ixtavan.shizi.dto.mobile.response;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class ForwardModApproveStatusResponse {
    private int status;
}
