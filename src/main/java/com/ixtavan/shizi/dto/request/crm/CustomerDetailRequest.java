package com.ixtavan.shizi.dto.request.crm;

import java.io.Serializable;

import lombok.Data;

/**
 * Asks for one customer, by its platform account id or else by its customer id.
 */
@Data
public class CustomerDetailRequest implements Serializable {

    private static final long serialVersionUID = -5416927391102838813L;

    private Long accountId;
    private Long customerId;
}
