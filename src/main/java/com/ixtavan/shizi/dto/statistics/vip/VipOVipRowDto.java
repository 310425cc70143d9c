/*
 * Row of the organisation-member statistics table; summing and the cents-to-yuan step are handed
 * to one VipRowOperator built lazily in Holder, which also finds updateRevenue through its Lombok
 * getter and setter.
 */
package com.ixtavan.shizi.dto.statistics.vip;

import com.ixtavan.shizi.enums.statistics.StatisticsVipDimension;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 机构会员统计表一行
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class VipOVipRowDto extends VipBaseRowDto<VipOVipRowDto> {

    public VipOVipRowDto(StatisticsVipDimension dimensionType) {
        super(dimensionType);
    }

    private static class Holder {

        private static VipRowOperator<VipOVipRowDto> operator = new VipRowOperator<>(VipOVipRowDto.class);
    }


    @Override
    public void add(VipOVipRowDto row) {
        Holder.operator.add(row, this);
    }

    private double updateRevenue;

    @Override
    public void validate(){
        Holder.operator.validate(this);
    }

}
