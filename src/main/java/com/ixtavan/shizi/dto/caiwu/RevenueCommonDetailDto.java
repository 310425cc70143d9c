/*
 * Holds one revenue detail row in display form. The static from method turns a RevenueDetailData
 * record into this object: it replaces the numeric source, sub source, order type, order status
 * and pay source codes with their enum descriptions, and copies amounts and ids through unchanged.
 * The fields that from leaves empty are filled through the setters, each of which returns this so
 * calls can be chained. These are the two Manager fields, ownerRegion, relatedSubId and
 * payProgress. clone makes a property-wise copy without the Manager objects, and Lombok builds
 * equals, hashCode and toString from every field.
 */
package com.ixtavan.shizi.dto.caiwu;

import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.enums.statistics.SubRevenueSource;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.RevenueDetailData;
import com.google.common.base.MoreObjects;

import java.io.Serializable;
import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.springframework.beans.BeanUtils;

/**
 * 收入公共明细 dto
 */
@EqualsAndHashCode
@ToString
public class RevenueCommonDetailDto implements Serializable {

    private static final long serialVersionUID = 2161212444212751718L;

    private Date statDate;//统计日期
    private Date statTime;//创建时间
    /**
     * from fills this with the purchase id when there is one, otherwise with the record's related
     * id, so it can refer to either kind of record.
     */
    private Long relatedId;//关联id

    private Long relatedSubId;//关联 sub id

    /**
     * Holds a description text, not the numeric code, and stays null when the code matches no
     * RevenueSource.
     */
    private String type;    //一级来源描述
    private String subType; //二级来源描述
    private String orderType; //订单类型

    /**
     * After from this is never null, because unmapped status codes fall back to the PAY
     * description; paySource below works the same way.
     */
    private String orderStatus;
    private String paySource;
    /**
     * from does not set this, so it stays null unless a caller sets it.
     */
    private String payProgress;

    private Long payMoney;//支付金额
    private Long deposit;    //刷单金额
    private Long revenue;
    private Integer ownerMid;
    /**
     * from does not set this. Callers attach it after resolving ownerMid, and clone leaves it out.
     */
    private Manager ownerManager;
    private String ownerRegion;

    //m2
    private Integer m2id;
    private Manager m2Manager;
    private Integer m4id;


    /**
     * Copies every bean property except the two Manager references, so on the copy those fields
     * are null and must be attached again if they are needed. Spring BeanUtils copies values by
     * reference, so the copy shares the same Date instances as the original.
     */
    @Override
    public RevenueCommonDetailDto clone() {
        RevenueCommonDetailDto result = new RevenueCommonDetailDto();
        BeanUtils.copyProperties(this, result,
                new String[]{"ownerManager", "m2Manager"});
        return result;
    }

    public static final RevenueCommonDetailDto from(RevenueDetailData po) {
        RevenueCommonDetailDto result = new RevenueCommonDetailDto();
        result.setStatDate(po.getStatDate());
        result.setStatTime(po.getStatTime());

        // Purchase id comes before related id. A record with purchaseId 7 and relatedId 9 gives 7,
        // one with only relatedId 9 gives 9, and one with neither gives null.
        Long relatedId = null;
        if (po.getPurchaseId() != null) {
            relatedId = po.getPurchaseId();
        } else if (po.getRelatedId() != null) {
            relatedId = po.getRelatedId();
        }
        result.setRelatedId(relatedId);

        // The sub source is looked up within the resolved source. An unknown top-level code
        // therefore leaves both type and subType null, even when the sub code alone would be
        // valid.
        RevenueSource source = RevenueSource.byId(po.getType());
        if (source != null) {
            result.setType(source.getDesc());
            SubRevenueSource subRevenueSource = SubRevenueSource.byId(source, po.getSubType());
            if (subRevenueSource != null) {
                result.setSubType(subRevenueSource.getDesc());
            }
        }
        // An unknown order type code leaves orderType null instead of falling back to a default.
        RevenueDetailData.OrderType orderType = RevenueDetailData.OrderType.from(po.getOrderType());
        if (orderType != null) {
            result.setOrderType(orderType.getDesc());
        }

        // Guava firstNonNull returns PAY when the code does not map. It throws only when both
        // arguments are null, and that cannot happen here because the fallback is a constant.
        RevenueDetailData.OrderStatus orderStatus =
                MoreObjects.firstNonNull(RevenueDetailData.OrderStatus.from(po.getOrderStatus()),
                        RevenueDetailData.OrderStatus.PAY);
        result.setOrderStatus(orderStatus.getDesc());

        RevenueDetailData.PaySource paySource = MoreObjects.firstNonNull(RevenueDetailData.PaySource.from(po.getPaySource()),
                RevenueDetailData.PaySource.PAY);


        result.setPaySource(paySource.getDesc());

        // Amounts are copied as they are, may be null, and no arithmetic is done on them here.
        result.setPayMoney(po.getPayMoney());
        result.setDeposit(po.getDeposit());
        result.setRevenue(po.getRevenue());
        // Only the ids are copied. The matching Manager objects and ownerRegion are left for the
        // caller to look up.
        result.setOwnerMid(po.getOwnerMid());
        result.setM2id(po.getM2id());
        result.setM4id(po.getM4id());

        return result;
    }


    public Date getStatDate() {
        return statDate;
    }

    public Date getStatTime() {
        return statTime;
    }

    public Long getRelatedId() {
        return relatedId;
    }

    public Long getRelatedSubId() {
        return relatedSubId;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getPaySource() {
        return paySource;
    }

    public String getPayProgress() {
        return payProgress;
    }

    public Long getPayMoney() {
        return payMoney;
    }

    public Long getDeposit() {
        return deposit;
    }

    public Long getRevenue() {
        return revenue;
    }

    public Integer getOwnerMid() {
        return ownerMid;
    }

    public Manager getOwnerManager() {
        return ownerManager;
    }

    public String getOwnerRegion() {
        return ownerRegion;
    }

    public Integer getM2id() {
        return m2id;
    }

    public Manager getM2Manager() {
        return m2Manager;
    }

    public Integer getM4id() {
        return m4id;
    }

    /**
     * Returning this lets a result be built in one chained expression, for example new
     * RevenueCommonDetailDto().setStatDate(d).setRevenue(r).
     */
    public RevenueCommonDetailDto setStatDate(Date statDate) {
        this.statDate = statDate;
        return this;
    }

    public RevenueCommonDetailDto setStatTime(Date statTime) {
        this.statTime = statTime;
        return this;
    }

    public RevenueCommonDetailDto setRelatedId(Long relatedId) {
        this.relatedId = relatedId;
        return this;
    }

    public RevenueCommonDetailDto setRelatedSubId(Long relatedSubId) {
        this.relatedSubId = relatedSubId;
        return this;
    }

    public RevenueCommonDetailDto setType(String type) {
        this.type = type;
        return this;
    }

    public RevenueCommonDetailDto setSubType(String subType) {
        this.subType = subType;
        return this;
    }

    public RevenueCommonDetailDto setOrderType(String orderType) {
        this.orderType = orderType;
        return this;
    }

    public RevenueCommonDetailDto setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
        return this;
    }

    public RevenueCommonDetailDto setPaySource(String paySource) {
        this.paySource = paySource;
        return this;
    }

    public RevenueCommonDetailDto setPayProgress(String payProgress) {
        this.payProgress = payProgress;
        return this;
    }

    public RevenueCommonDetailDto setPayMoney(Long payMoney) {
        this.payMoney = payMoney;
        return this;
    }

    public RevenueCommonDetailDto setDeposit(Long deposit) {
        this.deposit = deposit;
        return this;
    }

    public RevenueCommonDetailDto setRevenue(Long revenue) {
        this.revenue = revenue;
        return this;
    }

    public RevenueCommonDetailDto setOwnerMid(Integer ownerMid) {
        this.ownerMid = ownerMid;
        return this;
    }

    public RevenueCommonDetailDto setOwnerManager(Manager ownerManager) {
        this.ownerManager = ownerManager;
        return this;
    }

    public RevenueCommonDetailDto setOwnerRegion(String ownerRegion) {
        this.ownerRegion = ownerRegion;
        return this;
    }

    public RevenueCommonDetailDto setM2id(Integer m2id) {
        this.m2id = m2id;
        return this;
    }

    /**
     * Set only by callers, usually after resolving m2id; clone does not copy this reference.
     */
    public RevenueCommonDetailDto setM2Manager(Manager m2Manager) {
        this.m2Manager = m2Manager;
        return this;
    }

    public RevenueCommonDetailDto setM4id(Integer m4id) {
        this.m4id = m4id;
        return this;
    }

}
