/*
 * Abstract base for VIP statistics rows keyed by a dimension string. Subclasses merge rows with
 * add and check them with validate, and the dimension type decides how rows sort.
 */
package com.ixtavan.shizi.dto.statistics.vip;

import com.ixtavan.shizi.enums.statistics.StatisticsVipDimension;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public abstract class AbtVipRowDto<T extends AbtVipRowDto<?>> implements Comparable<T> {
    protected StatisticsVipDimension dimensionType;

    @Getter
    @Setter
    private String dimension;

    public AbtVipRowDto(StatisticsVipDimension dimensionType) {
        this.dimensionType = dimensionType;
    }

    public abstract void add(T row);

    public abstract void validate();

    @Override
    public int compareTo(T o) {
        // DATE rows sort by natural string order of the dimension. COMPANY and any other type
        // compare as equal, so a stable sort keeps their input order.
        switch (dimensionType) {
        case DATE:
            return this.dimension.compareTo(o.getDimension());

        case COMPANY:
        default:
            return 0;

        }
    }
}
