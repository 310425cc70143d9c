package com.ixtavan.shizi.po.crm;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * An application left on the school system (a yunying.tx_visitor row), to be imported as a CRM
 * customer.
 */
@Data
public class CustomerTX implements Serializable {

    private static final long serialVersionUID = -3520416427722015311L;

    private String orgName;
    private String mobile;
    private Long cityId;
    private String remark;
    private String name;
    private String city;
    private String province;
    private String addressName;
    private Date createTime;
    private Integer applyType;
}
