/*
 * Plain Lombok @Data holder for an order id, a start and end Date, and an operation time.
 */
package com.ixtavan.shizi.po.time_backfill;

import lombok.Data;

import java.math.BigInteger;
import java.util.Date;

@Data
public class BackFillTime {
    private Long id;
    private BigInteger orderId;
    private Date backFillStartTime;
    private Date backFillEndTime;
    private Date optTime;
}
