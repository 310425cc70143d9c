/*
 * Pairs a customer id with an ocean type code; Lombok @Data generates the accessors.
 */
package com.ixtavan.shizi.dto.request.crm;

import lombok.Data;

@Data
public class CustomerTransferDto {
    private Long customerId;
    private Integer oceanType;
}
