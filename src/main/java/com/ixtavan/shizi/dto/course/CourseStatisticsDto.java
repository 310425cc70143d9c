/*
 * Holds per-course traffic, order, attendance and comment totals as a serializable value. Lombok
 * writes the getters, equals, hashCode and toString. The four money fields are stored as
 * BigDecimal but read and written as Double through hand-written accessors, so Lombok skips
 * generating those getters. Each money setter rounds to two decimals on the way in, and each money
 * getter converts back to Double on the way out.
 */
package com.ixtavan.shizi.dto.course;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class CourseStatisticsDto implements Serializable {
    private static final long serialVersionUID = 1655531578156804652L;
    private Long              courseId;
    private Long              pv;                     // 浏览量
    private Long              uv;                     // 访问人数
    private Integer           payCount;               // 支付笔数
    private Integer           payCancelCount;         // 支付取消笔数
    private Integer           orderCount;             // 下单笔数
    private BigDecimal        orderMoney;             // 下单金额
    private BigDecimal        actualOrderMoney;       // 实际下单金额
    private BigDecimal        paidClassMoney;         // 付费学员上课金额
    private BigDecimal        actualPaidClassMoney;   // 实际付费学员上课金额
    private Integer           attendCount;            // 应出席人数
    private Integer           commentCount;           // 好评总数


    /**
     * Returns null only when no amount has ever been set, because the setter never stores null.
     */
    public Double getPaidClassMoney() {
        if (paidClassMoney == null) {return null;}
        return paidClassMoney.doubleValue();
    }

    /**
     * A null argument returns early and keeps any earlier amount rather than clearing it.
     */
    public void setPaidClassMoney(Double paidClassMoney) {
        if (paidClassMoney == null) {return;}
        // new BigDecimal(double) takes the exact binary value before rounding. For example, 2.675
        // is held in a double as slightly less than 2.675, so HALF_UP yields 2.67, not 2.68.
        this.paidClassMoney = new BigDecimal(paidClassMoney).setScale(2, RoundingMode.HALF_UP);
    }

    public Double getActualPaidClassMoney() {
        if (actualPaidClassMoney == null) {return null;}
        return actualPaidClassMoney.doubleValue();
    }

    public Double getActualOrderMoney() {
        if (actualOrderMoney == null) {return null;}
        return actualOrderMoney.doubleValue();
    }

    public void setActualOrderMoney(Double actualOrderMoney) {
        if (actualOrderMoney == null) {return;}
        this.actualOrderMoney  = new BigDecimal(actualOrderMoney).setScale(2, RoundingMode.HALF_UP);
    }

    public void setActualPaidClassMoney(Double actualPaidClassMoney) {
        if (actualPaidClassMoney == null) {return;}
        this.actualPaidClassMoney = new BigDecimal(actualPaidClassMoney).setScale(2, RoundingMode.HALF_UP);
    }
    public Double getOrderMoney() {
        if (orderMoney == null) {return null;}
        return orderMoney.doubleValue();
    }

    public void setOrderMoney(Double orderMoney) {
        if (orderMoney == null) {return;}
        this.orderMoney = new BigDecimal(orderMoney).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * The id and count setters store the value as given, null included, unlike the money setters,
     * which ignore null.
     */
    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public void setPv(Long pv) {
        this.pv = pv;
    }

    public void setUv(Long uv) {
        this.uv = uv;
    }

    public void setPayCount(Integer payCount) {
        this.payCount = payCount;
    }

    public void setPayCancelCount(Integer payCancelCount) {
        this.payCancelCount = payCancelCount;
    }

    public void setOrderCount(Integer orderCount) {
        this.orderCount = orderCount;
    }

    public void setAttendCount(Integer attendCount) {
        this.attendCount = attendCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }
}
