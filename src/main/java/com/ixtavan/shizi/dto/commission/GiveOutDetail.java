package com.ixtavan.shizi.dto.commission;

import java.util.Date;

import lombok.Data;

@Data
public class GiveOutDetail {

    private Date giveOutTime;//领取时间
    private Date optTime;// 操作时间
    private Date payTime;// 实际支付时间
    private String purchaseId;// 购买课程的ID
    private String receiver;//领取人
    private String product;//产品名称
    private String subProduct;//产品子类型
    /**
     * Amounts are boxed, so they may be null; unlike CommissionDetail, this class is not
     * Serializable.
     */
    private Double orderMoney;//订单金额
    private Double giveOutMoney;//领取金额
    private Integer contractType;//合同类型

}
