/*
 * Holds one VIP statistics row, adding upgrade revenue to the base fields, and hands accumulation
 * and validation to one operator built for this type.
 */
package com.ixtavan.shizi.dto.statistics.vip;

import com.ixtavan.shizi.enums.statistics.StatisticsVipDimension;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class VipTVipRowDto extends VipBaseRowDto<VipTVipRowDto> {
    private double updateRevenue;//升级收入


    public VipTVipRowDto(StatisticsVipDimension dimensionType) {
        super(dimensionType);
    }


    /**
     * Passes the incoming row first and this row second to the shared operator.
     */
    @Override
    public void add(VipTVipRowDto row) {
        Holder.operator.add(row, this);
    }


    @Override
    public void validate() {
        Holder.operator.validate(this);
    }


    private static class Holder {
        /**
         * Built once on first use of Holder.
         */
        private static VipRowOperator<VipTVipRowDto> operator = new VipRowOperator<>(VipTVipRowDto.class);
    }
}
