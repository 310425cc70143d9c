/*
 * Holds one commission payout row: the purchase and trade ids, contract type code and its text,
 * the stat month, amounts, the business unit, the mid, and the backfill and pay dates.
 */
package com.ixtavan.shizi.po.commission;

import lombok.Data;

import java.math.BigInteger;
import java.util.Date;

@Data
public class GiveOutCommissionDetail {
    private Long id;
    private Date createTime;
    private Date updateTime;
    /**
     * BigInteger lets these ids go beyond the range of long.
     */
    private BigInteger purchaseId;
    private BigInteger platformTradeNo;
    private Integer contractType;
    private Date statMonth;
    private Long giveOutCommission;
    private Integer businessUnit;
    private Integer mid;
    private Date backFillDate;
    private Date payDate;
    private Long orderMoney;
    private String contractTypeDesc;
}
