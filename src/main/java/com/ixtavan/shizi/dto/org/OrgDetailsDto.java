/*
 * Carries an organisation summary: a list of per-day OrgInfoDto entries plus totals of completed
 * orders, order amounts, paid class fees, arrived class-fee amounts, PV and UV, with Gsx and Tx
 * splits for order counts, order amounts and arrived amounts. Every total starts at zero and its
 * setter turns null into zero, so the total getters do not return null. Money setters take a
 * Double and store a BigDecimal rounded to two decimals with HALF_UP. Equality, hashing and text
 * form are computed by reflection over all fields.
 */
package com.ixtavan.shizi.dto.org;

import com.google.common.base.MoreObjects;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class OrgDetailsDto implements Serializable{
    private static final long serialVersionUID = -6555666309093027857L;

    /**
     * There is no default and setList has no null guard, so getList returns null until a list is
     * set; the totals are held separately and nothing here recomputes them from the list.
     */
    private List<OrgInfoDto> list; // 每天的信息
    
    // 总的辅导中心已成单数(总)
    private Integer totalOrderCount = 0;
    //某个机构已成单数【并非所有辅导中心产生的订单】（高顾询）
    private Integer totalOrderCountGsx = 0;
    //某个机构已成单数【并非所有辅导中心产生的订单】（体系）
    private Integer totalOrderCountTx = 0;
    // 总的辅导中心已成单金额
    private BigDecimal totalOrderMoney = new BigDecimal(0.0D).setScale(2,RoundingMode.HALF_UP);

    // 总的辅导中心已成单金额——高顾询
    private BigDecimal totalOrderMoneyGsx = new BigDecimal(0.0D).setScale(2,RoundingMode.HALF_UP);
    
    // 总的辅导中心已成单金额——体系
    private BigDecimal totalOrderMoneyTx = new BigDecimal(0.0D).setScale(2,RoundingMode.HALF_UP);   
    
    // 总的辅导中心已交班费
    private BigDecimal totalPaidClassMoney = new BigDecimal(0.0D).setScale(2,RoundingMode.HALF_UP);
    // 总的辅导中心班费到账金额
    private BigDecimal totalActualPaidOrderMoney = new BigDecimal(0.0D).setScale(2,RoundingMode.HALF_UP);
    
    //总的辅导中心班费到账金额【客户一次性缴纳所有班费】——高顾询
    private BigDecimal totalActualPaidOrderMoneyGsx = new BigDecimal(0.0D).setScale(2,RoundingMode.HALF_UP);
    
    //总的辅导中心班费到账金额【客户一次性缴纳所有班费】——体系
    private BigDecimal totalActualPaidOrderMoneyTx = new BigDecimal(0.0D).setScale(2,RoundingMode.HALF_UP);
    
    // 总的辅导中心非规划内已完成单数
    private Integer totalNonSpecialOrderCount = 0;
    // 总的PV
    private Integer totalPv = 0;
    // 总的UV
    private Integer totalUv = 0;

    public List<OrgInfoDto> getList() {
        return list;
    }

    public void setList(List<OrgInfoDto> list) {
        this.list = list;
    }

    public Integer getTotalOrderCount() {
        return totalOrderCount;
    }

    /**
     * Null becomes 0 so the field stays non-null; every Integer total setter in this class follows
     * the same rule.
     */
    public void setTotalOrderCount(Integer totalOrderCount) {
    	if (totalOrderCount == null) {
            totalOrderCount = 0;
        }
        this.totalOrderCount = totalOrderCount;
    }

    public BigDecimal getTotalOrderMoney() {
        return totalOrderMoney;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value before rounding, so a double written as
     * 2.675 is really just below it and is stored as 2.67, not 2.68; a NaN or infinite value makes
     * the constructor throw NumberFormatException.
     */
    public void setTotalOrderMoney(Double totalOrderMoney) {
        if (totalOrderMoney == null) {
        	totalOrderMoney = 0.0D;
        }
        this.totalOrderMoney =  new BigDecimal(totalOrderMoney).setScale(2,RoundingMode.HALF_UP);
    }

    public BigDecimal getTotalPaidClassMoney() {
        return totalPaidClassMoney;
    }

    public void setTotalPaidClassMoney(Double totalPaidClassMoney) {
        if (totalPaidClassMoney == null) {
        	totalPaidClassMoney = 0.0D;
        }
        this.totalPaidClassMoney =  new BigDecimal(totalPaidClassMoney).setScale(2,RoundingMode.HALF_UP);
    }

    public Integer getTotalNonSpecialOrderCount() {
        return totalNonSpecialOrderCount;
    }

    public void setTotalNonSpecialOrderCount(Integer totalNonSpecialOrderCount) {
        if (totalNonSpecialOrderCount == null) {
        	totalNonSpecialOrderCount = 0;
        }
        this.totalNonSpecialOrderCount = totalNonSpecialOrderCount;
    }

    public BigDecimal getTotalActualPaidOrderMoney() {
        return totalActualPaidOrderMoney;
    }

    public void setTotalActualPaidOrderMoney(Double totalActualPaidOrderMoney) {
        if (totalActualPaidOrderMoney == null) {
        	totalActualPaidOrderMoney = 0.0D;
        }
        this.totalActualPaidOrderMoney =  new BigDecimal(totalActualPaidOrderMoney).setScale(2,RoundingMode.HALF_UP);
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
    
    public Integer getTotalOrderCountGsx() {
		return totalOrderCountGsx;
	}

	public void setTotalOrderCountGsx(Integer totalOrderCountGsx) {
    	// firstNonNull returns the argument when present, else 0; the fallback is never null, so
    	// it cannot throw, and the result matches the null-to-zero rule of setTotalOrderCount.
    	totalOrderCountGsx = MoreObjects.firstNonNull(totalOrderCountGsx, 0);
		this.totalOrderCountGsx = totalOrderCountGsx;
	}

	public Integer getTotalOrderCountTx() {
		return totalOrderCountTx;
	}

	public void setTotalOrderCountTx(Integer totalOrderCountTx) {
		totalOrderCountTx = MoreObjects.firstNonNull(totalOrderCountTx, 0);
		this.totalOrderCountTx = totalOrderCountTx;
	}

	public BigDecimal getTotalOrderMoneyGsx() {
		return totalOrderMoneyGsx;
	}

	public void setTotalOrderMoneyGsx(Double totalOrderMoneyGsx) {
		// Null maps to 0D and then to 0.00; the fixed scale of 2 matters because BigDecimal.equals
		// compares scale, so 0.00 and 0 would differ in equals below.
		this.totalOrderMoneyGsx = new BigDecimal(MoreObjects.firstNonNull(totalOrderMoneyGsx, 0D)).setScale(2,RoundingMode.HALF_UP);
	}

	public BigDecimal getTotalOrderMoneyTx() {
		return totalOrderMoneyTx;
	}

	public void setTotalOrderMoneyTx(Double totalOrderMoneyTx) {
		this.totalOrderMoneyTx = new BigDecimal(MoreObjects.firstNonNull(totalOrderMoneyTx, 0D)).setScale(2,RoundingMode.HALF_UP);
	}

	
	public BigDecimal getTotalActualPaidOrderMoneyGsx() {
		return totalActualPaidOrderMoneyGsx;
	}

	public void setTotalActualPaidOrderMoneyGsx(
			Double totalActualPaidOrderMoneyGsx) {
		this.totalActualPaidOrderMoneyGsx = new BigDecimal(MoreObjects.firstNonNull(totalActualPaidOrderMoneyGsx, 0D)).setScale(2,RoundingMode.HALF_UP);
	}

	public BigDecimal getTotalActualPaidOrderMoneyTx() {
		return totalActualPaidOrderMoneyTx;
	}

	public void setTotalActualPaidOrderMoneyTx(Double totalActualPaidOrderMoneyTx) {
		this.totalActualPaidOrderMoneyTx = new BigDecimal(MoreObjects.firstNonNull(totalActualPaidOrderMoneyTx, 0D)).setScale(2,RoundingMode.HALF_UP);
	}

	@Override
	public int hashCode() {
		// Reflection covers every non-static field, the list included, so changing a total or the
		// list after the object is put in a hash-based collection changes its hash.
		return HashCodeBuilder.reflectionHashCode(this);
	}

	 @Override
	 public boolean equals(Object obj) {
		 // Compares the same fields one by one with their own equals, so list contents and each
		 // BigDecimal, scale included, must match; since every money setter stores scale 2, equal
		 // amounts set through setters compare equal.
		 return EqualsBuilder.reflectionEquals(this, obj);
	}
	
    @Override
	public String toString() {
    	// Prints every field, including the whole per-day list, so the text grows with the list.
    	return ToStringBuilder.reflectionToString(this);
	}

   
}
