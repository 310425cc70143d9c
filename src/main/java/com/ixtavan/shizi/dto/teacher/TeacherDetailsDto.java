/*
 * Holds a list of TeacherDto rows together with totals for order count, paid class hours, order
 * income, income, PV and UV. Every total starts at zero, and each setter turns a null argument
 * into zero, so a total never reads back as null. The income setters take a Double and store a
 * BigDecimal rounded to two places, half up. toString renders the fields by reflection.
 */
package com.ixtavan.shizi.dto.teacher;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class TeacherDetailsDto implements Serializable {

    private static final long serialVersionUID = 2212494444236667446L;
    /**
     * Unlike the totals, this has no default and stays null until setList is called.
     */
    private List<TeacherDto> list;
    // total info
    private Integer totalOrderCount = 0;
    private Integer totalPaidClassHour = 0;
    /**
     * The starting value is 0.00 with scale 2, so an income that was never set prints with the
     * same two decimals as one that was set.
     */
    private BigDecimal totalOrderIncome = new BigDecimal(0).setScale(2, RoundingMode.HALF_UP);
    private BigDecimal totalIncome = new BigDecimal(0).setScale(2, RoundingMode.HALF_UP);
    private Integer totalPv = 0;
    private Integer totalUv = 0;

    public List<TeacherDto> getList() {
        return list;
    }

    public void setList(List<TeacherDto> list) {
        this.list = list;
    }

    public Integer getTotalOrderCount() {
        return totalOrderCount;
    }

    public void setTotalOrderCount(Integer totalOrderCount) {
        // A null argument becomes 0 here, so the zero-default rule holds after setting as well as
        // after construction.
        if (totalOrderCount == null) {
            totalOrderCount = 0;
        }
        this.totalOrderCount = totalOrderCount;
    }

    public Integer getTotalPaidClassHour() {
        return totalPaidClassHour;
    }

    public void setTotalPaidClassHour(Integer totalPaidClassHour) {
        if (totalPaidClassHour == null) {
            totalPaidClassHour = 0;
        }
        this.totalPaidClassHour = totalPaidClassHour;
    }

    public BigDecimal getTotalOrderIncome() {
        return totalOrderIncome;
    }

    public void setTotalOrderIncome(Double totalOrderIncome) {
        if (totalOrderIncome == null) {
            totalOrderIncome = 0D;
        }
        // new BigDecimal(double) keeps the exact binary value, so 2.675 becomes
        // 2.67499999999999982236431605997495353221893310546875. The HALF_UP rounding on the next
        // line then gives 2.67, not 2.68.
        this.totalOrderIncome = new BigDecimal(totalOrderIncome);
        this.totalOrderIncome = this.totalOrderIncome.setScale(2, RoundingMode.HALF_UP);
    }

    public BigDecimal getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(Double totalIncome) {
        if (totalIncome == null) {
            totalIncome = 0D;
        }
        this.totalIncome = new BigDecimal(totalIncome);
        this.totalIncome = this.totalIncome.setScale(2, RoundingMode.HALF_UP);
    }

    public Integer getTotalPv() {
        return totalPv;
    }

    public void setTotalPv(Integer totalPv) {
        if (totalPv == null) {
            totalPv = 0;
        }
        this.totalPv = totalPv;
    }

    public Integer getTotalUv() {
        return totalUv;
    }

    public void setTotalUv(Integer totalUv) {
        if (totalUv == null) {
            totalUv = 0;
        }
        this.totalUv = totalUv;
    }

    @Override
    public String toString() {
        // reflectionToString leaves static fields out by default, so serialVersionUID does not
        // appear in the output.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

}
