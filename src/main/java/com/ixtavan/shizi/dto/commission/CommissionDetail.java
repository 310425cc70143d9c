/*
 * A serializable data holder with no logic of its own, where numeric codes such as product type,
 * order type and source sit beside text fields for their names.
 */
package com.ixtavan.shizi.dto.commission;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so adding a
 * field changes equality and printed output.
 */
@Data
public class CommissionDetail implements Serializable {
    /**
     * Fixed so serialized instances stay readable after recompiling; changing it breaks reading
     * previously serialized data.
     */
    private static final long serialVersionUID = -8968618730533375238L;

    private Date date;
    private String purchaseId;              //购买Id
    private String platformTradeNo;         //平台流水号
    private int productType;                //产品类型
    private String productTypeName;         //产品类型名称
    private int productSubType;             //产品子类型
    private String subProductTypeName;      //产品子类型名称
    private int orderType;
    private String orderTypeDesc;
    private long revenue;
    private long orderMoney;                //订单金额
    private int teacherNumber;
    private String teacherName;
    private int orgNumber;
    private String orgShortName;
    private String customerName;
    private int source;
    private String sourceDesc;
    /**
     * Boxed, unlike most codes here, so it can stay null; unboxing null throws.
     */
    private Integer isSeller;
    private int mid;
    private String receiverName;            //领取人姓名
    private int orderOwnerId;
    private String orderOwnerName;
    private int customerOwnerId;
    private String customerOwnerName;
    /**
     * Also boxed and may be null.
     */
    private Integer contractType;           //合同类型
    private String receiverRegion;//领取人地域归属
    private String customerOwnerRegion;//客户归属人地域归属
    private Date backFillStartTime;//模拟回填起始时间
    private Date backFillEndTime;//模拟回填结束时间
    private Date optTime;

}
