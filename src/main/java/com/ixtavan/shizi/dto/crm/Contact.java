package com.ixtavan.shizi.dto.crm;

import java.io.Serializable;

import lombok.Data;

/**
 * A crm_contact row: a contact person of a customer.
 */
@Data
public class Contact implements Serializable {

    private static final long serialVersionUID = 4617023889213567920L;

    private Long id;
    private Long customerId;
    private Integer type;
    private String name;
    private String phone;
    private String title;
}
