/*
 * Holds one row of statistics, keyed by a date or a city area with its manager, as counts and
 * money totals that start at zero. setSzStatisticsItems derives the order and activity figures
 * from a SzStatisticsItems record, folding quick, signup and union orders together, while
 * setSzStatisticsDistinctItems copies the de-duplicated completed-order counts. The two setters
 * write disjoint fields, so they can be called in either order. Rows sort by area name under a
 * Chinese collator, and equals, hashCode and toString work by reflection over every instance
 * field.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.po.statistics.SzStatisticsDistinctItems;
import com.ixtavan.shizi.po.statistics.SzStatisticsItems;
import com.ixtavan.shizi.util.ArithUtil;

import java.io.Serializable;
import java.text.Collator;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 大厅统计城市详情对象
 */
public class StatisticsCityDetailDto implements Serializable, Comparable<StatisticsCityDetailDto>{
    private static final long serialVersionUID = -6016954557197236033L;
    /**
     * Set for rows grouped by date through the date constructor or setTime, and null otherwise.
     */
    private Date time;
    private Long areaId;
    private String areaName;
    /**
     * mid, managerName and managerNickName are only filled through their setters; no method here
     * derives them.
     */
    private Integer mid;
    private String managerName;
    private String managerNickName;
    private Integer appActiveCount = 0;//教师APP活跃数
    private Double actualPaidClassMoney = 0.0;//实际已支付课时费
    private Integer newEfficientTeacherCount = 0;//新增有效教师数 
    private Integer newEnteredOrgCount = 0;//新增入驻机构数
    private Integer studentAppActiveCount = 0;//学生APP活跃数
    private Double actualOrderMoney = 0.0;//实际下单金额
    private Integer newPaidTeacherCount = 0;//新完单教师数
    private Integer newPaidStudentCount = 0;//新完单学生数
    private Integer newPaidOrgCount = 0;//新完单机构数
    private Integer nonSpecialOrderCount = 0;//非特殊机构订单数
    private Integer quickNewTeacherCount = 0;//快速新教师数
    private Integer quickOrderCount = 0;//快速开课订单数（含报名、联报）
    private Double quickOrderMoney = 0.0;//快速开课订单金额（含报名、联报）
    private Double quickActualOrderMoney = 0.0;//快速开课实际下单金额（含报名、联报）
    private Integer confirmPaidTeacherCount = 0;//已完单教师数
    private Integer confirmPaidStudentCount = 0;//已完单学生数
    private Integer confirmPaidOrgCount = 0;//已完单机构数
    
    
    /**
     * Each of the three Parent totals is built in setSzStatisticsItems from the item's parent
     * signup value plus the quick and union values of the same measure, without the plain signup
     * value.
     */
    private Integer signupOrderCountParent = 0;//附属报名订单数
    private Double signupOrderMoneyParent = 0.0;//附属报名订单金额
    private Double signupActualOrderMoneyParent = 0.0;//附属报名实际下单金额
    
    /**
     * Filled only by setSzStatisticsDistinctItems, next to the confirmPaid counts.
     */
    private Integer quickConfirmPaidStudentCount = 0;//快速已完单学生数
    private Integer quickConfirmPaidOrgCount = 0;//快速已完单机构数
    
    public StatisticsCityDetailDto(){}
    /**
     * Used for a per-date row; the field initializers already give every counter its zero before
     * this body runs.
     */
    public StatisticsCityDetailDto(Date time){
    	this();
    	this.time = time;
    }
    public StatisticsCityDetailDto(Long areaId,String city){
    	this();
    	this.areaId = areaId;
    	this.areaName = city;
    }
	/**
	 * Fills every field derived from the ordered-side statistics. A null argument returns at once
	 * and leaves the current values, so a row with no data keeps its zeros. Fields are
	 * overwritten, not accumulated, so a second call replaces the first call's figures.
	 */
	public void setSzStatisticsItems(SzStatisticsItems szStatisticsItems) {
		if (szStatisticsItems == null) {
			return;
		}
		//已下单 报名 联报之类
		this.appActiveCount = szStatisticsItems.getAppActiveCount();
		this.actualPaidClassMoney = szStatisticsItems.getActualPaidClassMoney();
		this.newEfficientTeacherCount = szStatisticsItems.getNewEfficientTeacherCount();
		this.newEnteredOrgCount = szStatisticsItems.getNewEnteredOrgCount();
		this.studentAppActiveCount = szStatisticsItems.getStudentAppActiveCount();
		// Starts actualOrderMoney as ArithUtil.sub of paid and cancelled order money; the quick
		// actual money is added to it further down.
		this.actualOrderMoney = ArithUtil.sub(szStatisticsItems.getActualPaidOrderMoney(), szStatisticsItems.getActualCancelOrderMoney());
		this.newPaidTeacherCount = szStatisticsItems.getNewPaidTeacherCount();
		this.newPaidStudentCount = szStatisticsItems.getNewPaidStudentCount();
		this.newPaidOrgCount = szStatisticsItems.getNewPaidOrgCount();
		this.nonSpecialOrderCount = szStatisticsItems.getNonSpecialOrderCount();
		this.quickNewTeacherCount = szStatisticsItems.getQuickNewTeacherCount();
		// Quick, signup and union orders are counted together as quick orders, e.g. 3 quick + 2
		// signup + 1 union gives 6.
		this.quickOrderCount = szStatisticsItems.getQuickOrderCount()+szStatisticsItems.getSignupOrderCount()+szStatisticsItems.getUnionOrderCount();
		this.quickOrderMoney = ArithUtil.add(ArithUtil.add(szStatisticsItems.getQuickOrderMoney(),szStatisticsItems.getSignupOrderMoney()), szStatisticsItems.getUnionOrderMoney());
		this.quickActualOrderMoney = ArithUtil.add(ArithUtil.add(szStatisticsItems.getQuickActualOrderMoney(),szStatisticsItems.getSignupActualOrderMoney()), szStatisticsItems.getUnionActualOrderMoney());
		// Must run after quickActualOrderMoney is set above, or it would add the old value, which
		// is zero on a fresh row. E.g. paid 500, cancelled 100 and quick actual 50 give 400 + 50 =
		// 450.
		actualOrderMoney = ArithUtil.add(actualOrderMoney, quickActualOrderMoney);

        // Mixes the parent signup count with the quick and union counts, e.g. 4 parent signups + 3
        // quick + 1 union gives 8.
        this.signupOrderCountParent = szStatisticsItems.getSignupOrderCountParent() + szStatisticsItems.getQuickOrderCount() + szStatisticsItems.getUnionOrderCount();
        this.signupOrderMoneyParent = ArithUtil.add(ArithUtil.add(szStatisticsItems.getSignupOrderMoneyParent(), szStatisticsItems.getQuickOrderMoney()), szStatisticsItems.getUnionOrderMoney());
        this.signupActualOrderMoneyParent = ArithUtil.add(ArithUtil.add(szStatisticsItems.getSignupActualOrderMoneyParent(), szStatisticsItems.getQuickActualOrderMoney()), szStatisticsItems.getUnionActualOrderMoney());
	}
	/**
	 * Copies the de-duplicated completed-order counts; as with setSzStatisticsItems, null is
	 * ignored and the existing values remain.
	 */
	public void setSzStatisticsDistinctItems(SzStatisticsDistinctItems szStatisticsDistinctItems) {
		if (szStatisticsDistinctItems == null) {
			return;
		}
		//完单相关字段 两个或者两个以上报名 联报之类
		this.confirmPaidTeacherCount = szStatisticsDistinctItems.getConfirmPaidTeacherCount();
		this.confirmPaidStudentCount = szStatisticsDistinctItems.getConfirmPaidStudentCount();
		this.confirmPaidOrgCount = szStatisticsDistinctItems.getConfirmPaidOrgCount();
        this.quickConfirmPaidStudentCount = szStatisticsDistinctItems.getQuickConfirmPaidStudentCount();
        this.quickConfirmPaidOrgCount = szStatisticsDistinctItems.getQuickConfirmPaidOrgCount();
	}
	

	@Override
	public String toString() {
		// Lists every instance field, including the manager fields and the derived totals.
		return ToStringBuilder.reflectionToString(this);
	}


	@Override
	public int hashCode() {
		// Hashes every instance field by reflection, matching equals, so changing any figure
		// changes the hash.
		return HashCodeBuilder.reflectionHashCode(this);
	}
	
	@Override
	public boolean equals(Object obj) {
		// Compares every instance field, so two rows for the same city but a different time or
		// figure are unequal, even though compareTo looks only at areaName.
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	/**
	 * Shared by all instances; orders Chinese area names by the China locale's collation rules
	 * instead of by raw char codes.
	 */
	private static Collator cmp = Collator.getInstance(Locale.CHINA);
	@Override
	public int compareTo(StatisticsCityDetailDto o) {
		// A null area name sorts first, and two null area names compare equal. A null o
		// throws NullPointerException.
		if (areaName ==null) {
			return o.areaName == null ? 0 : -1;
		}
		if (o.areaName == null) {
			return 1;
		}
		// Only the sign of the collator's result matters to sorting.
		return cmp.compare(areaName, o.areaName);
	}
	/**
	 * Prints the result of comparing 承德 against 北京 under the collator; a positive number means 承德
	 * sorts after 北京.
	 */
	public static void main(String[] args) {
		StatisticsCityDetailDto all = new StatisticsCityDetailDto();
		StatisticsCityDetailDto n1 = new StatisticsCityDetailDto();
		n1.setAreaName("北京");
		all.setAreaName("承德");
		System.out.println(all.compareTo(n1));
	}
	/**
	 * Getters return the stored values, which can be null for the key and manager fields and for
	 * any counter given null through a setter.
	 */
	public Date getTime() {
		return time;
	}
	public Long getAreaId() {
		return areaId;
	}
	public String getAreaName() {
		return areaName;
	}
	public Integer getMid() {
		return mid;
	}
	public String getManagerName() {
		return managerName;
	}
	public String getManagerNickName() {
		return managerNickName;
	}
	public Integer getAppActiveCount() {
		return appActiveCount;
	}
	public Double getActualPaidClassMoney() {
		return actualPaidClassMoney;
	}
	public Integer getNewEfficientTeacherCount() {
		return newEfficientTeacherCount;
	}
	public Integer getNewEnteredOrgCount() {
		return newEnteredOrgCount;
	}
	public Integer getStudentAppActiveCount() {
		return studentAppActiveCount;
	}
	public Double getActualOrderMoney() {
		return actualOrderMoney;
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
	public Integer getQuickNewTeacherCount() {
		return quickNewTeacherCount;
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
	public Integer getConfirmPaidTeacherCount() {
		return confirmPaidTeacherCount;
	}
	public Integer getConfirmPaidStudentCount() {
		return confirmPaidStudentCount;
	}
	public Integer getConfirmPaidOrgCount() {
		return confirmPaidOrgCount;
	}
	public Integer getSignupOrderCountParent() {
		return signupOrderCountParent;
	}
	public Double getSignupOrderMoneyParent() {
		return signupOrderMoneyParent;
	}
	public Double getSignupActualOrderMoneyParent() {
		return signupActualOrderMoneyParent;
	}
	public Integer getQuickConfirmPaidStudentCount() {
		return quickConfirmPaidStudentCount;
	}
	public Integer getQuickConfirmPaidOrgCount() {
		return quickConfirmPaidOrgCount;
	}
	/**
	 * Setters store values as given; a later setSzStatisticsItems or setSzStatisticsDistinctItems
	 * call overwrites the fields it covers.
	 */
	public void setTime(Date time) {
		this.time = time;
	}
	public void setAreaId(Long areaId) {
		this.areaId = areaId;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public void setMid(Integer mid) {
		this.mid = mid;
	}
	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}
	public void setManagerNickName(String managerNickName) {
		this.managerNickName = managerNickName;
	}
	public void setAppActiveCount(Integer appActiveCount) {
		this.appActiveCount = appActiveCount;
	}
	public void setActualPaidClassMoney(Double actualPaidClassMoney) {
		this.actualPaidClassMoney = actualPaidClassMoney;
	}
	public void setNewEfficientTeacherCount(Integer newEfficientTeacherCount) {
		this.newEfficientTeacherCount = newEfficientTeacherCount;
	}
	public void setNewEnteredOrgCount(Integer newEnteredOrgCount) {
		this.newEnteredOrgCount = newEnteredOrgCount;
	}
	public void setStudentAppActiveCount(Integer studentAppActiveCount) {
		this.studentAppActiveCount = studentAppActiveCount;
	}
	/**
	 * Replaces the derived figure of paid minus cancelled plus quick actual money; a later
	 * setSzStatisticsItems call recomputes it.
	 */
	public void setActualOrderMoney(Double actualOrderMoney) {
		this.actualOrderMoney = actualOrderMoney;
	}
	public void setNewPaidTeacherCount(Integer newPaidTeacherCount) {
		this.newPaidTeacherCount = newPaidTeacherCount;
	}
	public void setNewPaidStudentCount(Integer newPaidStudentCount) {
		this.newPaidStudentCount = newPaidStudentCount;
	}
	public void setNewPaidOrgCount(Integer newPaidOrgCount) {
		this.newPaidOrgCount = newPaidOrgCount;
	}
	public void setNonSpecialOrderCount(Integer nonSpecialOrderCount) {
		this.nonSpecialOrderCount = nonSpecialOrderCount;
	}
	public void setQuickNewTeacherCount(Integer quickNewTeacherCount) {
		this.quickNewTeacherCount = quickNewTeacherCount;
	}
	/**
	 * setSzStatisticsItems fills this with quick plus signup plus union orders, so values set here
	 * should follow the same sum to stay comparable.
	 */
	public void setQuickOrderCount(Integer quickOrderCount) {
		this.quickOrderCount = quickOrderCount;
	}
	public void setQuickOrderMoney(Double quickOrderMoney) {
		this.quickOrderMoney = quickOrderMoney;
	}
	public void setQuickActualOrderMoney(Double quickActualOrderMoney) {
		this.quickActualOrderMoney = quickActualOrderMoney;
	}
	public void setConfirmPaidTeacherCount(Integer confirmPaidTeacherCount) {
		this.confirmPaidTeacherCount = confirmPaidTeacherCount;
	}
	public void setConfirmPaidStudentCount(Integer confirmPaidStudentCount) {
		this.confirmPaidStudentCount = confirmPaidStudentCount;
	}
	public void setConfirmPaidOrgCount(Integer confirmPaidOrgCount) {
		this.confirmPaidOrgCount = confirmPaidOrgCount;
	}
	public void setSignupOrderCountParent(Integer signupOrderCountParent) {
		this.signupOrderCountParent = signupOrderCountParent;
	}
	public void setSignupOrderMoneyParent(Double signupOrderMoneyParent) {
		this.signupOrderMoneyParent = signupOrderMoneyParent;
	}
	public void setSignupActualOrderMoneyParent(Double signupActualOrderMoneyParent) {
		this.signupActualOrderMoneyParent = signupActualOrderMoneyParent;
	}
	public void setQuickConfirmPaidStudentCount(Integer quickConfirmPaidStudentCount) {
		this.quickConfirmPaidStudentCount = quickConfirmPaidStudentCount;
	}
	public void setQuickConfirmPaidOrgCount(Integer quickConfirmPaidOrgCount) {
		this.quickConfirmPaidOrgCount = quickConfirmPaidOrgCount;
	}
	

}
