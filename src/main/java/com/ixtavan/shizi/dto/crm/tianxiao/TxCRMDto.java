package com.ixtavan.shizi.dto.crm.tianxiao;

import java.io.Serializable;

import lombok.Data;

/**
 * The school-system information of a customer, shown in the customer's detail.
 */
@Data
public class TxCRMDto implements Serializable {

    private static final long serialVersionUID = 2519873206468013364L;
}
