/*
 * Holds one set of statistics totals as a serializable value object: Integer counts of teachers,
 * organisations, orders and app activations, and Double money sums for paid, refunded and
 * class-consumption amounts and for signup orders grouped by how they were placed. The constructor
 * sets every field to zero, and each setter turns a null argument into 0 or 0.0. As a result,
 * through this class's own constructor and setters no getter returns null. Equality, hash code and
 * string form are all computed by reflection over the declared fields, so they follow any field
 * added here without further edits.
 */
package com.ixtavan.shizi.po.statistics;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 统计项
 */
public class StatisticsItems implements Serializable {

    /**
     * Fixed serialization version; changing it makes instances written under the current value
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3664029019722019944L;

    
	/**
	 * 新增有效老师数
	 */
    private Integer newEfficientTeacherCount = 0;

    /**
     * App激活数
     */
    private Integer appActiveCount = 0;
    
    /**
     * 新进驻机构数
     */
    private Integer newEnteredOrgCount = 0;
    
    /**
     * 报名订单数
     */
    private Integer orderCount = 0;
    
    /**
     * 首次已支付订单数
     */
    private Integer firstPaidOrderCount = 0;
    
    /**
     * 已支付订单金额
     */
    private Double paidOrderMoney = 0.0;
    
    /**
     * 已退款订单金额
     */
    private Double cancelOrderMoney = 0.0;

    /**
     * 已支付订单实际金额
     */
    private Double actualPaidOrderMoney = 0.0;

    /**
     * 已退款订单实际退款金额
     */
    private Double actualCancelOrderMoney = 0.0;
    /**
     * 课耗金额
     */
    private Double paidClassMoney = 0.0;
    /**
     * 实际课耗金额
     */
    private Double actualPaidClassMoney = 0.0;
    /**
     * 新付费教师数
     */
    private Integer newPaidTeacherCount = 0;
    /**
     * 新付费学生数
     */
    private Integer newPaidStudentCount = 0;
    /**
     * 新付费机构数
     */
    private Integer newPaidOrgCount = 0;
    /**
     * 非特惠订单数
     */
    private Integer nonSpecialOrderCount = 0;

    /**
     * 学生APP激活数
     */
    private Integer studentAppActiveCount = 0;

    /**
     * 新增快速签约老师数
     */
    private Integer quickNewTeacherCount = 0;

    /**
     * 家长报名总数
     */
    private Integer signupOrderCount;
    /**
     * 家长报名总金额
     */
    private Double signupOrderMoney;
    /**
     * 家长报名实际金额
     */
    private Double signupActualOrderMoney;

    /**
     * 教师通过智能分配报名总数
     */
    private Integer unionOrderCount;
    /**
     * 教师通过智能分配报名总金额
     */
    private Double unionOrderMoney;
    /**
     * 教师通过智能分配报名实际金额
     */
    private Double unionActualOrderMoney;

    /**
     * 教师快速签约报名总数
     */
    private Integer quickOrderCount = 0;
    /**
     * 教师快速签约报名总金额
     */
    private Double quickOrderMoney = 0.0;
    /**
     * 教师快速签约报名实际金额
     */
    private Double quickActualOrderMoney = 0.0;
    
    
    /**
     * 家长报名总数
     */
    private Integer signupOrderCountParent;
    /**
     * 家长报名总金额
     */
    private Double signupOrderMoneyParent;
    /**
     * 家长报名实际金额
     */
    private Double signupActualOrderMoneyParent;


    


	/**
	 * Sets all 29 instance fields to zero. Most already start at zero from their declarations. The
	 * nine signup, union and parent-signup fields have no initializer, though, and without this
	 * constructor their getters would return null.
	 */
	public StatisticsItems() {
        // These reassignments keep zero as the starting value even if a field's declared
        // initializer is later removed or changed.
        this.newEfficientTeacherCount = 0;
        this.appActiveCount = 0;
        this.newEnteredOrgCount = 0;
        this.orderCount = 0;
        this.firstPaidOrderCount = 0;
        this.paidOrderMoney = 0.0;
        this.cancelOrderMoney = 0.0;
        this.actualPaidOrderMoney = 0.0;
        this.actualCancelOrderMoney = 0.0;
        this.paidClassMoney = 0.0;
        this.actualPaidClassMoney = 0.0;
        this.newPaidTeacherCount = 0;
        this.newPaidStudentCount = 0;
        this.newPaidOrgCount = 0;
        this.nonSpecialOrderCount = 0;
        this.studentAppActiveCount = 0;
        this.quickNewTeacherCount = 0;

        //家长报名总数
        this.signupOrderCount = 0;
        //家长报名总金额
        this.signupOrderMoney = 0.0;
        //家长报名实际金额
        this.signupActualOrderMoney = 0.0;

        //教师通过智能分配报名总数
        this.unionOrderCount = 0;
        //教师通过智能分配报名总金额
        this.unionOrderMoney = 0.0;
        //教师通过智能分配报名实际金额
        this.unionActualOrderMoney = 0.0;

        //教师快速签约报名总数
        this.quickOrderCount = 0;
        //教师快速签约总金额
        this.quickOrderMoney = 0.0;
        //教师快速签约实际金额
        this.quickActualOrderMoney = 0.0;
        
        
        // The parent-signup triple is stored apart from signupOrderCount and its two money fields,
        // and each triple is set and read only through its own setters and getters.
        this.signupOrderCountParent = 0;
        this.signupOrderMoneyParent = 0.0;
        this.signupActualOrderMoneyParent = 0.0;
        
    }

    /**
     * Like every setter in this class, a null argument is stored as zero. For example,
     * setNewEfficientTeacherCount(null) followed by getNewEfficientTeacherCount() returns 0.
     * Negative values are not checked and are stored as given.
     */
    public void setNewEfficientTeacherCount(Integer newEfficientTeacherCount) {
    	if(newEfficientTeacherCount == null){
    		newEfficientTeacherCount = 0;
    	}
		this.newEfficientTeacherCount = newEfficientTeacherCount;
	}
    
    public void setAppActiveCount(Integer appActiveCount) {
    	if(appActiveCount == null){
    		appActiveCount = 0;
    	}
		this.appActiveCount = appActiveCount;
	}

    public void setNewEnteredOrgCount(Integer newEnteredOrgCount) {
    	if(newEnteredOrgCount == null){
    		newEnteredOrgCount = 0;
    	}
		this.newEnteredOrgCount = newEnteredOrgCount;
	}

    public void setOrderCount(Integer orderCount) {
    	if(orderCount == null){
    		orderCount = 0;
    	}
		this.orderCount = orderCount;
	}

    public void setFirstPaidOrderCount(Integer firstPaidOrderCount) {
    	if(firstPaidOrderCount == null){
    		firstPaidOrderCount = 0;
    	}
		this.firstPaidOrderCount = firstPaidOrderCount;
	}

    /**
     * Money setters replace null with 0.0 rather than 0 so the stored value stays a Double.
     * Negative and fractional amounts pass through unchanged; only null is replaced.
     */
    public void setPaidOrderMoney(Double paidOrderMoney) {
    	if(paidOrderMoney == null){
    		paidOrderMoney = 0.0;
    	}
		this.paidOrderMoney = paidOrderMoney;
	}

    public void setCancelOrderMoney(Double cancelOrderMoney) {
    	if(cancelOrderMoney == null){
    		cancelOrderMoney = 0.0;
    	}
		this.cancelOrderMoney = cancelOrderMoney;
	}

    public void setActualPaidOrderMoney(Double actualPaidOrderMoney) {
    	if(actualPaidOrderMoney == null){
    		actualPaidOrderMoney = 0.0;
    	}
		this.actualPaidOrderMoney = actualPaidOrderMoney;
	}

    public void setActualCancelOrderMoney(Double actualCancelOrderMoney) {
    	if(actualCancelOrderMoney == null){
    		actualCancelOrderMoney = 0.0;
    	}
		this.actualCancelOrderMoney = actualCancelOrderMoney;
	}

	

	public void setPaidClassMoney(Double paidClassMoney) {
		if(paidClassMoney == null){
    		paidClassMoney = 0.0;
    	}
		this.paidClassMoney = paidClassMoney;
	}

	public void setActualPaidClassMoney(Double actualPaidClassMoney) {
		if(actualPaidClassMoney == null){
    		actualPaidClassMoney = 0.0;
    	}
		this.actualPaidClassMoney = actualPaidClassMoney;
	}


	public void setNewPaidTeacherCount(Integer newPaidTeacherCount) {
		 if(newPaidTeacherCount == null){
			 newPaidTeacherCount = 0;
	    	}
			this.newPaidTeacherCount = newPaidTeacherCount;
	}

	

	public void setNewPaidStudentCount(Integer newPaidStudentCount) {
		if(newPaidStudentCount == null){
		 newPaidStudentCount = 0;
    	}
		this.newPaidStudentCount = newPaidStudentCount;
	}

	public void setNewPaidOrgCount(Integer newPaidOrgCount) {
		 if(newPaidOrgCount == null){
			 newPaidOrgCount = 0;
	    	}
			this.newPaidOrgCount = newPaidOrgCount;
	}

	public void setNonSpecialOrderCount(Integer nonSpecialOrderCount) {
		 if(nonSpecialOrderCount == null){
			 nonSpecialOrderCount = 0;
	    	}
			this.nonSpecialOrderCount = nonSpecialOrderCount;
	}

    public void setStudentAppActiveCount(Integer studentAppActiveCount) {
        if(studentAppActiveCount == null){
            studentAppActiveCount = 0;
        }
        this.studentAppActiveCount = studentAppActiveCount;
    }

    public void setQuickNewTeacherCount(Integer quickNewTeacherCount) {
        if(quickNewTeacherCount == null){
            quickNewTeacherCount = 0;
        }
        this.quickNewTeacherCount = quickNewTeacherCount;
    }

    /**
     * This field has no declared initializer, so the constructor and this null check together are
     * what keep it from ever holding null.
     */
    public void setSignupOrderCount(Integer signupOrderCount) {
        if(signupOrderCount == null){
            signupOrderCount = 0;
        }
        this.signupOrderCount = signupOrderCount;
    }

    /**
     * Returns 0.0 right after construction. The value cannot be null here because both the
     * constructor and setSignupOrderMoney replace null with 0.0.
     */
    public Double getSignupOrderMoney() {
        return signupOrderMoney;
    }

    public void setSignupOrderMoney(Double signupOrderMoney) {
        if(signupOrderMoney == null){
            signupOrderMoney = 0.0;
        }
        this.signupOrderMoney = signupOrderMoney;
    }

    public void setSignupActualOrderMoney(Double signupActualOrderMoney) {
        if(signupActualOrderMoney == null){
            signupActualOrderMoney = 0.0;
        }
        this.signupActualOrderMoney = signupActualOrderMoney;
    }

    /**
     * The union triple also lacks declared initializers and relies on the constructor and these
     * setters for its zero default.
     */
    public void setUnionOrderCount(Integer unionOrderCount) {
        if(unionOrderCount == null){
            unionOrderCount = 0;
        }
        this.unionOrderCount = unionOrderCount;
    }

    public void setUnionOrderMoney(Double unionOrderMoney) {
        if(unionOrderMoney == null){
            unionOrderMoney = 0.0;
        }
        this.unionOrderMoney = unionOrderMoney;
    }

    public void setUnionActualOrderMoney(Double unionActualOrderMoney) {
        if(unionActualOrderMoney == null){
            unionActualOrderMoney = 0.0;
        }
        this.unionActualOrderMoney = unionActualOrderMoney;
    }

    /**
     * Unlike the signup and union triples, the quick-order fields already start at zero from their
     * declarations. The constructor still resets them, and this setter applies the same
     * null-to-zero rule.
     */
    public void setQuickOrderCount(Integer quickOrderCount) {
        if(quickOrderCount == null){
            quickOrderCount = 0;
        }
        this.quickOrderCount = quickOrderCount;
    }

    public void setQuickOrderMoney(Double quickOrderMoney) {
        if(quickOrderMoney == null){
            quickOrderMoney = 0.0;
        }
        this.quickOrderMoney = quickOrderMoney;
    }

    public void setQuickActualOrderMoney(Double quickActualOrderMoney) {
        if(quickActualOrderMoney == null){
            quickActualOrderMoney = 0.0;
        }
        this.quickActualOrderMoney = quickActualOrderMoney;
    }

    /**
     * Sets the parent-signup count, which is kept separately from signupOrderCount; nothing in
     * this class copies one into the other.
     */
    public void setSignupOrderCountParent(Integer signupOrderCountParent) {
        if(signupOrderCountParent == null){
            signupOrderCountParent = 0;
        }
        this.signupOrderCountParent = signupOrderCountParent;
    }

    public void setSignupOrderMoneyParent(Double signupOrderMoneyParent) {
        if(signupOrderMoneyParent == null){
            signupOrderMoneyParent = 0.0;
        }
        this.signupOrderMoneyParent = signupOrderMoneyParent;
    }

    public void setSignupActualOrderMoneyParent(Double signupActualOrderMoneyParent) {
        if(signupActualOrderMoneyParent == null){
            signupActualOrderMoneyParent = 0.0;
        }
        this.signupActualOrderMoneyParent = signupActualOrderMoneyParent;
    }

    /**
     * Built by reflection from every non-static, non-transient field, so any setter call that
     * changes a value changes the hash. An instance stored as a HashMap key or in a HashSet must
     * not be modified while it is there, or lookups will miss it.
     */
    @Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	/**
	 * Two instances are equal when every field matches by Integer.equals or Double.equals, which
	 * is exact equality. A money sum of 0.1 + 0.2, stored as 0.30000000000000004, therefore
	 * compares unequal to 0.3. Passing null or an unrelated type returns false.
	 */
	@Override
	public boolean equals(Object obj) {
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	/**
	 * Lists every instance field name with its current value through commons-lang reflection, so
	 * new fields appear automatically.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

    /**
     * Getters return the boxed value as stored, without copying or converting it.
     */
    public Integer getNewEfficientTeacherCount() {
        return newEfficientTeacherCount;
    }

    public Integer getAppActiveCount() {
        return appActiveCount;
    }

    public Integer getNewEnteredOrgCount() {
        return newEnteredOrgCount;
    }

    public Integer getOrderCount() {
        return orderCount;
    }

    public Integer getFirstPaidOrderCount() {
        return firstPaidOrderCount;
    }

    public Double getPaidOrderMoney() {
        return paidOrderMoney;
    }

    public Double getCancelOrderMoney() {
        return cancelOrderMoney;
    }

    public Double getActualPaidOrderMoney() {
        return actualPaidOrderMoney;
    }

    public Double getActualCancelOrderMoney() {
        return actualCancelOrderMoney;
    }

    public Double getPaidClassMoney() {
        return paidClassMoney;
    }

    public Double getActualPaidClassMoney() {
        return actualPaidClassMoney;
    }

    public Integer getNewPaidTeacherCount() {
        return newPaidTeacherCount;
    }

    public Integer getNewPaidStudentCount() {
        return newPaidStudentCount;
    }

    public Integer getNewPaidOrgCount() {
        return newPaidOrgCount;
    }

    public Integer getNonSpecialOrderCount() {
        return nonSpecialOrderCount;
    }

    public Integer getStudentAppActiveCount() {
        return studentAppActiveCount;
    }

    public Integer getQuickNewTeacherCount() {
        return quickNewTeacherCount;
    }

    /**
     * Reads the general signup count, not the parent-signup count returned by
     * getSignupOrderCountParent; the two are set independently.
     */
    public Integer getSignupOrderCount() {
        return signupOrderCount;
    }

    public Double getSignupActualOrderMoney() {
        return signupActualOrderMoney;
    }

    public Integer getUnionOrderCount() {
        return unionOrderCount;
    }

    public Double getUnionOrderMoney() {
        return unionOrderMoney;
    }

    public Double getUnionActualOrderMoney() {
        return unionActualOrderMoney;
    }

    public Integer getQuickOrderCount() {
        return quickOrderCount;
    }

    public Double getQuickOrderMoney() {
        return quickOrderMoney;
    }

    public Double getQuickActualOrderMoney() {
        return quickActualOrderMoney;
    }

    /**
     * Returns the value given to setSignupOrderCountParent, or 0 when that setter was never called
     * or was passed null.
     */
    public Integer getSignupOrderCountParent() {
        return signupOrderCountParent;
    }

    public Double getSignupOrderMoneyParent() {
        return signupOrderMoneyParent;
    }

    /**
     * Like the other money getters, returns the stored Double directly. A caller can unbox it
     * without a null check when the value came through this class's constructor or setters.
     */
    public Double getSignupActualOrderMoneyParent() {
        return signupActualOrderMoneyParent;
    }

}
