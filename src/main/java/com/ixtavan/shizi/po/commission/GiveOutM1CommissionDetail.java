/*
 * Adds a single subCommission amount to GiveOutCommissionDetail; equals and hashCode also compare
 * inherited fields.
 */
package com.ixtavan.shizi.po.commission;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class GiveOutM1CommissionDetail extends GiveOutCommissionDetail {
	private Long subCommission;
}
