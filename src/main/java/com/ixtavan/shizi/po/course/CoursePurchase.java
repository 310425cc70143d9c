/*
 * Serializable data holder for one course purchase, linking party and course ids with payment
 * amounts, channel and times. Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package com.ixtavan.shizi.po.course;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class CoursePurchase implements Serializable{
    private static final long serialVersionUID = 2970422767068319954L;
    
    /**
     * Every field is a boxed type, so each one stays null until it is set.
     */
    private Long purchaseId;
    private Long teacherId;
    private Long orgId;
    private Long studentId;
    private Long subjectId;
    private Long courseId;
    private Integer courseType;
    private Integer status;
    private Integer lessonWay;
    private Integer toiPayType; //学生支付的来源
    private String cpPayType;//学生支付的渠道
    private Double payMoney;
    private Double exceptCouponMoney; //应该付多少
    private Date createTime;
    private Date payTime;
    private Integer freq; //课程频率
    private Long platformTradeNo;//平台交易单号
    private Long parentPurchaseId;//父订单号
}
