/*
 * Carries one detailed revenue row: when it was counted, the vip and sub type, a related id, the
 * organisation and manager ids, a source mark, and an amount kept in fen. The amount is only read
 * back converted to yuan, and equals, hashCode and toString all use that converted value.
 */
package com.ixtavan.shizi.po.statistics;

import com.ixtavan.shizi.util.ArithUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable row object. Its equality runs over every field, with revenue compared in yuan.
 */
public class RevenueOVipDetail implements Serializable {

    private static final long serialVersionUID = -2240228841784537293L;

    private Date statTime;
    private Integer       vipType;
    private Integer       subType;
    private Long        revenue;       // 收入金额，单位为分
    private String relatedId;
    private Long orgId;
    private Integer       m2id;
    private Integer       mid;
    private Integer source;        // 标记收入来源

    /**
     *  获取的单位是元
     */
    public Double getRevenue() {
        // A row with no amount reads as 0.0 yuan instead of null, so callers can add amounts
        // without null checks.
        if (revenue == null) {
            return 0d;
        }
        // Divides the fen amount by 100 through ArithUtil.div. For example, a stored 12345 reads
        // as 123.45.
        return ArithUtil.div(Double.valueOf(revenue), 100);
    }

    public Date getStatTime() {
        return statTime;
    }

    public Integer getVipType() {
        return vipType;
    }

    public Integer getSubType() {
        return subType;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public Integer getM2id() {
        return m2id;
    }

    public Integer getMid() {
        return mid;
    }

    public Integer getSource() {
        return source;
    }

    public void setStatTime(Date statTime) {
        this.statTime = statTime;
    }

    public void setVipType(Integer vipType) {
        this.vipType = vipType;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    /**
     * Takes fen, while getRevenue returns yuan as a Double. Feeding a getter result back into this
     * setter therefore does not round-trip.
     */
    public void setRevenue(Long revenue) {
        this.revenue = revenue;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setM2id(Integer m2id) {
        this.m2id = m2id;
    }

    public void setMid(Integer mid) {
        this.mid = mid;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    /**
     * Revenue is compared through getRevenue, so a row with a null amount equals an otherwise
     * identical row holding 0 fen, because both read as 0.0.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RevenueOVipDetail)) return false;
        RevenueOVipDetail other = (RevenueOVipDetail) o;
        if (!other.canEqual(this)) return false;
        Object this$statTime = this.getStatTime(), other$statTime = other.getStatTime();
        if (this$statTime == null ? other$statTime != null : !this$statTime.equals(other$statTime)) return false;
        Object this$vipType = this.getVipType(), other$vipType = other.getVipType();
        if (this$vipType == null ? other$vipType != null : !this$vipType.equals(other$vipType)) return false;
        Object this$subType = this.getSubType(), other$subType = other.getSubType();
        if (this$subType == null ? other$subType != null : !this$subType.equals(other$subType)) return false;
        Object this$revenue = this.getRevenue(), other$revenue = other.getRevenue();
        if (this$revenue == null ? other$revenue != null : !this$revenue.equals(other$revenue)) return false;
        Object this$relatedId = this.getRelatedId(), other$relatedId = other.getRelatedId();
        if (this$relatedId == null ? other$relatedId != null : !this$relatedId.equals(other$relatedId)) return false;
        Object this$orgId = this.getOrgId(), other$orgId = other.getOrgId();
        if (this$orgId == null ? other$orgId != null : !this$orgId.equals(other$orgId)) return false;
        Object this$m2id = this.getM2id(), other$m2id = other.getM2id();
        if (this$m2id == null ? other$m2id != null : !this$m2id.equals(other$m2id)) return false;
        Object this$mid = this.getMid(), other$mid = other.getMid();
        if (this$mid == null ? other$mid != null : !this$mid.equals(other$mid)) return false;
        Object this$source = this.getSource(), other$source = other.getSource();
        if (this$source == null ? other$source != null : !this$source.equals(other$source)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof RevenueOVipDetail;
    }

    /**
     * Hashes the same values equals compares, in the same order, including the yuan Double. Rows
     * that are equal because one amount is null and the other is zero therefore also hash alike.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $statTime = this.getStatTime();
        result = result * PRIME + ($statTime == null ? 43 : $statTime.hashCode());
        Object $vipType = this.getVipType();
        result = result * PRIME + ($vipType == null ? 43 : $vipType.hashCode());
        Object $subType = this.getSubType();
        result = result * PRIME + ($subType == null ? 43 : $subType.hashCode());
        Object $revenue = this.getRevenue();
        result = result * PRIME + ($revenue == null ? 43 : $revenue.hashCode());
        Object $relatedId = this.getRelatedId();
        result = result * PRIME + ($relatedId == null ? 43 : $relatedId.hashCode());
        Object $orgId = this.getOrgId();
        result = result * PRIME + ($orgId == null ? 43 : $orgId.hashCode());
        Object $m2id = this.getM2id();
        result = result * PRIME + ($m2id == null ? 43 : $m2id.hashCode());
        Object $mid = this.getMid();
        result = result * PRIME + ($mid == null ? 43 : $mid.hashCode());
        Object $source = this.getSource();
        result = result * PRIME + ($source == null ? 43 : $source.hashCode());
        return result;
    }

    /**
     * Prints the amount in yuan, not the stored fen.
     */
    @Override
    public String toString() {
        return "RevenueOVipDetail(statTime=" + this.getStatTime() + ", vipType=" + this.getVipType() + ", subType=" + this.getSubType() + ", revenue=" + this.getRevenue() + ", relatedId=" + this.getRelatedId() + ", orgId=" + this.getOrgId() + ", m2id=" + this.getM2id() + ", mid=" + this.getMid() + ", source=" + this.getSource() + ")";
    }
}
