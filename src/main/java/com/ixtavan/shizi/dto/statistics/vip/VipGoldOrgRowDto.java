/*
 * Defines the gold organisation VIP row, which adds no fields to VipBaseRowDto and hands merging
 * and validation to one shared VipRowOperator built for this class.
 */
package com.ixtavan.shizi.dto.statistics.vip;

import com.ixtavan.shizi.enums.statistics.StatisticsVipDimension;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A row of the gold organisation VIP statistics: the base fields.
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class VipGoldOrgRowDto extends VipBaseRowDto<VipGoldOrgRowDto> {

    public VipGoldOrgRowDto(StatisticsVipDimension dimensionType) {
        super(dimensionType);
    }

    @Override
    public void add(VipGoldOrgRowDto row) {
        // The operator receives the incoming row first and this row second.
        Holder.operator.add(row, this);
    }

    @Override
    public void validate() {
        Holder.operator.validate(this);
    }

    /**
     * The holder creates the operator on the first add or validate call, not when the row class
     * loads.
     */
    private static class Holder {
        private static VipRowOperator<VipGoldOrgRowDto> operator = new VipRowOperator<>(VipGoldOrgRowDto.class);
    }
}
