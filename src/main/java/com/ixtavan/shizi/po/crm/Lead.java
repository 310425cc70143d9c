package com.ixtavan.shizi.po.crm;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A crm_lead row: a lead (an application) on an ocean customer.
 */
@Data
public class Lead implements Serializable {

    private static final long serialVersionUID = -1852394113658427791L;

    private Long id;
    private Date createTime;
    private Date updateTime;
    private String detail;
    private Integer type;
    private Long oceanCustomerId;
}
