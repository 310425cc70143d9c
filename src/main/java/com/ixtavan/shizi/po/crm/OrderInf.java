package com.ixtavan.shizi.po.crm;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * An order of a customer as the payment service reports it, with its creator and the creator's
 * manager filled in.
 */
@Data
public class OrderInf implements Serializable {

    private static final long serialVersionUID = -4437816542315012273L;

    private String purchaseId;
    private Date payTime;
    private Double payMoney;
    private String statusName;
    private String typeName;
    private String subTypeName;
    private Integer creatorMid;
    private String creator;
    private String area;
    private String manager;
    private String managerPosition;
}
