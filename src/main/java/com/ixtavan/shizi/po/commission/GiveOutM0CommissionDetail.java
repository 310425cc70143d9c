/*
 * Adds level, refund, receiver and total commission amounts and m1id to GiveOutCommissionDetail;
 * equals and hashCode also compare inherited fields.
 */
package com.ixtavan.shizi.po.commission;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class GiveOutM0CommissionDetail extends GiveOutCommissionDetail {
	private Long levelCommission;
    private Long refundCommission;
    private Long receiverCommission;
    private Long total;
    private Integer m1id;
}
