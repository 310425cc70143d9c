/*
 * Serializable record of one organization VIP entry: an id, the org number, VIP level, price paid,
 * creation time and a day count. equals and hashCode are written out by hand and compare all six
 * fields through their getters, with null equal only to null. canEqual lets a subclass that
 * overrides it refuse equality with a plain OrgVipRecord, which keeps equals symmetric in both
 * directions.
 */
package com.ixtavan.shizi.po.org;

import java.io.Serializable;
import java.util.Date;

public class OrgVipRecord implements Serializable{ 
	private static final long serialVersionUID = -4343378308805233229L;
	private Long id;
    private Long orgNumber;
    private Integer vipLevel;
    private Double payPrice;
    private Date createTime;
    private Integer totalDay;
	
	public Long getId() {
		return id;
	}
	public Long getOrgNumber() {
		return orgNumber;
	}
	public Integer getVipLevel() {
		return vipLevel;
	}
	public Double getPayPrice() {
		return payPrice;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public Integer getTotalDay() {
		return totalDay;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setOrgNumber(Long orgNumber) {
		this.orgNumber = orgNumber;
	}
	public void setVipLevel(Integer vipLevel) {
		this.vipLevel = vipLevel;
	}
	public void setPayPrice(Double payPrice) {
		this.payPrice = payPrice;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public void setTotalDay(Integer totalDay) {
		this.totalDay = totalDay;
	}
	
	
    @Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof OrgVipRecord)) return false;
		OrgVipRecord other = (OrgVipRecord) o;
		// Asks the other object whether it accepts this one, so a subclass whose canEqual demands
		// its own type makes both a.equals(b) and b.equals(a) false.
		if (!other.canEqual(this)) return false;
		Object this$id = getId();
		Object other$id = other.getId();
		if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
		Object this$orgNumber = getOrgNumber();
		Object other$orgNumber = other.getOrgNumber();
		if (this$orgNumber == null ? other$orgNumber != null : !this$orgNumber.equals(other$orgNumber)) return false;
		Object this$vipLevel = getVipLevel();
		Object other$vipLevel = other.getVipLevel();
		if (this$vipLevel == null ? other$vipLevel != null : !this$vipLevel.equals(other$vipLevel)) return false;
		Object this$payPrice = getPayPrice();
		Object other$payPrice = other.getPayPrice();
		// Double.equals compares bit patterns, so 0.0 and -0.0 count as different prices while NaN
		// equals NaN.
		if (this$payPrice == null ? other$payPrice != null : !this$payPrice.equals(other$payPrice)) return false;
		Object this$createTime = getCreateTime();
		Object other$createTime = other.getCreateTime();
		if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime)) return false;
		Object this$totalDay = getTotalDay();
		Object other$totalDay = other.getTotalDay();
		// The last field decides the result directly once all earlier fields have matched.
		return this$totalDay == null ? other$totalDay == null : this$totalDay.equals(other$totalDay);
	}
	protected boolean canEqual(Object other) {
		return other instanceof OrgVipRecord;
	}
	/**
	 * Consistent with equals because it hashes the same six getters in the same order.
	 */
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $id = getId();
		// Each step multiplies by 59 and adds the field's hash, or 43 for null; with every field
		// null the steps give 102, 6061, 357642, 21100921, 1244954382, and the sixth step
		// overflows int and wraps to 437864549.
		result = result * 59 + ($id == null ? 43 : $id.hashCode());
		Object $orgNumber = getOrgNumber();
		result = result * 59 + ($orgNumber == null ? 43 : $orgNumber.hashCode());
		Object $vipLevel = getVipLevel();
		result = result * 59 + ($vipLevel == null ? 43 : $vipLevel.hashCode());
		Object $payPrice = getPayPrice();
		result = result * 59 + ($payPrice == null ? 43 : $payPrice.hashCode());
		Object $createTime = getCreateTime();
		result = result * 59 + ($createTime == null ? 43 : $createTime.hashCode());
		Object $totalDay = getTotalDay();
		return result * 59 + ($totalDay == null ? 43 : $totalDay.hashCode());
	}
	public String toString() {
		// Built from the getters, so a subclass that overrides a getter changes what is printed
		// here.
		return "OrgVipRecord(id=" + getId() + ", orgNumber=" + getOrgNumber() + ", vipLevel=" + getVipLevel() + ", payPrice=" + getPayPrice() + ", createTime=" + getCreateTime() + ", totalDay=" + getTotalDay() + ")";
	}
}
