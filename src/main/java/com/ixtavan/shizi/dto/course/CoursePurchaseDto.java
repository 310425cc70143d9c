/*
 * Carries one course purchase record between layers as a plain serializable value. Lombok
 * generates the getters, setters, value-based equals and hashCode, and toString over the instance
 * fields, and the class has no behavior of its own beyond holding them.
 */
package com.ixtavan.shizi.dto.course;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class CoursePurchaseDto implements Serializable {
    private static final long serialVersionUID = -1596101437890304973L;

    private Long           platformTradeNo;       //平台流水号
    private Long           parentPurchaseId;      //父学习班学习预约
    private Long           purchaseId;            //学习预约单
    private Long           orgNumber;             //机构或者老师编号
    private List<Long>     teacherNumbers;        //老师号码
    private Long           studentNumber;         //学生编号
    private Long           subjectId;             //学科id


    private String         level0SubjectName;     //分类名称 一级
    private String         level1SubjectName;     //分类名称 二级
    private String         level2SubjectName;     //分类名称 三级
    private String         level3SubjectName;     //分类名称 四级

    /**
     * Amounts are plain Double with no rounding or fixed scale, unlike the BigDecimal handling in
     * the statistics DTO. Nothing here derives payMoney from exceptCouponMoney or checks one
     * against the other.
     */
    private Double         payMoney;               //下单金额
    private Double         exceptCouponMoney; // 优惠之前的金额
    private Date           createTime;            // 创建时间
    private Date           payTime;               // 支付时间
    private Integer        freq;                  //上课频率
    private String         managerName;           // 客服
    private String         city;                  // 城市
    private String         lessonWay;             // 上课方式
    private String         status;                //交易状态
    private String         signupType;            //预约类型
    private String         payType;               //支付方式


    /**
     * Being static, this constant is left out of serialization and out of the Lombok equals,
     * hashCode and toString.
     */
    public static final Integer ORG3810CLASS = 4; //机构一班多老师

}
