package com.ixtavan.shizi.po;

import java.util.Date;

import lombok.Data;

/**
 * A row of yunying.sz_account_op_record: an operation (handover, disable) done on a manager's account.
 */
@Data
public class AccountOpRecord {
    private Long id;
    private Integer mid;
    private Integer fromAccountId;
    private Integer toAccountId;
    private Date opTime;
    private Integer opMid;
    private Integer opType;
    private String detail;
}
