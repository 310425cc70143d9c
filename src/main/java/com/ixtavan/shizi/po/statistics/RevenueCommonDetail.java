/*
 * A serializable record of one revenue line: amounts, ids, type codes, buyer details and names,
 * with accessors from Lombok. Revenue and deposit are stored as Long, but their hand-written
 * getters return Double through ArithUtil.div100ValueByLong, with null read as 0.0, so readers
 * never get null for these two amounts.
 */
package com.ixtavan.shizi.po.statistics;

import com.ixtavan.shizi.util.ArithUtil;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * Lombok skips generating a getter when a method with that name already exists, so the explicit
 * getRevenue and getDeposit below replace the generated ones, while the setters stay generated and
 * take Long.
 */
@Data
public class RevenueCommonDetail implements Serializable {
    /**
     * generated serial id
     */
    private static final long serialVersionUID = -2955829188799991120L;
    private String            relatedId;
    private Integer           payClass;
    private Date              statTime;
    private Integer           ownerMid;
    /**
     * The getter and setter types differ (Double out, Long in), so a value read back cannot be
     * passed straight to the setter.
     */
    private Long              revenue;                                // 收入
    private Integer           payType;                                // 收入类型
    private Long              deposit;                                // 定金
    private Integer           source;
    private Integer           type;                                   //消服类型

    private Integer           subType;
    private Integer           setType;
    private Integer           thirdType;
    private Integer           serviceType;                            // 交易类型，比如录播课程和直播课程
    private Integer           m2id;                                  // 外围投放的id，主要是从其中拿到信息流分发的信息

    private String            name;
    private Integer           buyerNumber;
    private Integer           divideUnit;                             //分成到请客单位
    private Integer           divideRate;
    private Long              amount;                                 //原始所交易的金额
    private Long              buyTime;                               //购买的数量
    private String            orgName;
    private String            note;

    private Long              userId;
    private Long              teacherUserId;
    private Long              orgId;                                  //购买请客人的companyId
    private Integer           userRole;
    private Integer           userType;
    private Integer           inviteMid;
    private Integer           vipType;
    
    /**
     * A null field and a stored 0 both come back as 0.0, so callers cannot tell them apart.
     */
    public Double getRevenue() {
        if (revenue == null) {
            return 0.0;
        }
        return ArithUtil.div100ValueByLong(revenue);
    }

    /**
     * Same rule as getRevenue: null becomes 0.0, any other value goes through
     * ArithUtil.div100ValueByLong.
     */
    public Double getDeposit() {
        if (deposit == null) {
            return 0.0;
        }
        return ArithUtil.div100ValueByLong(deposit);
    }
}
