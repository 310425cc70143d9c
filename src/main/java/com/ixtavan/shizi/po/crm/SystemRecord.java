package com.ixtavan.shizi.po.crm;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A crm_system_record row: a record the system writes on an ocean customer.
 */
@Data
public class SystemRecord implements Serializable {

    private static final long serialVersionUID = 5093468032915376480L;

    private Long id;
    private Date createTime;
    private Date updateTime;
    private Integer type;
    private String detail;
    private Long oceanCustomerId;
    private Integer source;
    private Integer mid;
}
