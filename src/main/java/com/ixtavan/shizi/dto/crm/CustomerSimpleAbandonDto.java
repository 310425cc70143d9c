package com.ixtavan.shizi.dto.crm;

import java.io.Serializable;

import lombok.Data;

/**
 * One customer given up, as sent to the CRM app.
 */
@Data
public class CustomerSimpleAbandonDto implements Serializable {

    private static final long serialVersionUID = 1516870470211520841L;

    private Long customerId;
    private Integer reasonType;
    private String comment;
}
