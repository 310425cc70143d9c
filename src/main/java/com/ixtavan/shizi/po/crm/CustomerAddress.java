/*
 * Holds one customer address row as a Lombok bean. customerId links it to its customer, and
 * province, city and district are kept as text beside the coordinates.
 */
package com.ixtavan.shizi.po.crm;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A crm_customer_address row. The longitude keeps the table's spelling, logitude.
 */
@Data
public class CustomerAddress implements Serializable {

    private static final long serialVersionUID = -6024339541853106129L;

    private Long id;
    private Double logitude;
    private Double latitude;
    private String addressName;
    private Long customerId;
    private Date createTime;
    private Date updateTime;
    private String province;
    private String city;
    private String district;
}
