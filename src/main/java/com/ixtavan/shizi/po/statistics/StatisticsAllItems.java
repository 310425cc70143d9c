/*
 * Combines two counter holders into one flat record: a StatisticsItems for the plain totals and a
 * StatisticsDistinctItems for the distinct counts, plus a start time kept on this object itself.
 * Every metric getter and setter forwards to one of the two holders, so callers read and write a
 * single flat set of properties while the values live in the nested objects. The holder references
 * are shared, not copied: changing a metric through this object changes the holder returned by
 * getStatisticsItems or getStatisticsDistinctItems, and the reverse. Equality, hash code and text
 * form are computed by reflection over the three instance fields.
 */
package com.ixtavan.shizi.po.statistics;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class StatisticsAllItems implements Serializable {
    
    /**
     * Serializing this object also writes both nested holders, so each non-null holder must itself
     * be serializable at run time or serialization fails.
     */
    private static final long serialVersionUID = -8668782913134158309L;
    
    /**
     * Neither constructor sets this, so it stays null until setStartTime is called; none of the
     * delegating metric accessors read or write it.
     */
    private Date startTime;
    
    // 非distinct统计信息
    private StatisticsItems statisticsItems;

    // distinct统计信息
    private StatisticsDistinctItems statisticsDistinctItems;

    /**
     * Starts with fresh holders, so every delegating accessor works at once; in the distinct
     * holder all eight counts begin at 0.
     */
    public StatisticsAllItems() {
        statisticsItems = new StatisticsItems();
        statisticsDistinctItems = new StatisticsDistinctItems();
    }
    
    /**
     * Keeps the given holders by reference without checking them; if either is null, every
     * accessor that forwards to it throws NullPointerException, and startTime stays null here too.
     */
    public StatisticsAllItems(StatisticsItems statisticsItems, StatisticsDistinctItems statisticsDistinctItems) {
        this.statisticsItems = statisticsItems;
        this.statisticsDistinctItems = statisticsDistinctItems;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns the live holder, not a copy, so changes made through it show up in the flat getters
     * below.
     */
    public StatisticsItems getStatisticsItems() {
        return statisticsItems;
    }

    /**
     * Replacing a holder sends all later flat accessors for its metrics to the new object; values
     * written earlier through this object stay with the old holder.
     */
    public void setStatisticsItems(StatisticsItems statisticsItems) {
        this.statisticsItems = statisticsItems;
    }

    public StatisticsDistinctItems getStatisticsDistinctItems() {
        return statisticsDistinctItems;
    }

    public void setStatisticsDistinctItems(StatisticsDistinctItems statisticsDistinctItems) {
        this.statisticsDistinctItems = statisticsDistinctItems;
    }

    /**
     * From here through setSignupActualOrderMoneyParent, each accessor reads or writes the
     * same-named property of statisticsItems; counts are Integer and money amounts Double, and
     * what happens on null is decided by StatisticsItems.
     */
    public Integer getNewEfficientTeacherCount() {
        return statisticsItems.getNewEfficientTeacherCount();
    }

    public void setNewEfficientTeacherCount(Integer newEfficientTeacherCount) {
        statisticsItems.setNewEfficientTeacherCount(newEfficientTeacherCount);
    }

    public Integer getAppActiveCount() {
        return statisticsItems.getAppActiveCount();
    }

    public void setAppActiveCount(Integer appActiveCount) {
        statisticsItems.setAppActiveCount(appActiveCount);
    }

    public Integer getNewEnteredOrgCount() {
        return statisticsItems.getNewEnteredOrgCount();
    }

    public void setNewEnteredOrgCount(Integer newEnteredOrgCount) {
        statisticsItems.setNewEnteredOrgCount(newEnteredOrgCount);
    }

    public Integer getOrderCount() {
        return statisticsItems.getOrderCount();
    }

    public void setOrderCount(Integer orderCount) {
        statisticsItems.setOrderCount(orderCount);
    }

    public Integer getFirstPaidOrderCount() {
        return statisticsItems.getFirstPaidOrderCount();
    }

    public void setFirstPaidOrderCount(Integer firstPaidOrderCount) {
        statisticsItems.setFirstPaidOrderCount(firstPaidOrderCount);
    }

    /**
     * Money values are Double, so sums built from them carry binary floating-point rounding, e.g.
     * 0.1 + 0.2 gives 0.30000000000000004.
     */
    public Double getPaidOrderMoney() {
        return statisticsItems.getPaidOrderMoney();
    }

    public void setPaidOrderMoney(Double paidOrderMoney) {
        statisticsItems.setPaidOrderMoney(paidOrderMoney);
    }

    public Double getCancelOrderMoney() {
        return statisticsItems.getCancelOrderMoney();
    }

    public void setCancelOrderMoney(Double cancelOrderMoney) {
        statisticsItems.setCancelOrderMoney(cancelOrderMoney);
    }

    public Double getActualPaidOrderMoney() {
        return statisticsItems.getActualPaidOrderMoney();
    }

    public void setActualPaidOrderMoney(Double actualPaidOrderMoney) {
        statisticsItems.setActualPaidOrderMoney(actualPaidOrderMoney);
    }

    public Double getActualCancelOrderMoney() {
        return statisticsItems.getActualCancelOrderMoney();
    }

    public void setActualCancelOrderMoney(Double actualCancelOrderMoney) {
        statisticsItems.setActualCancelOrderMoney(actualCancelOrderMoney);
    }

    public Double getPaidClassMoney() {
        return statisticsItems.getPaidClassMoney();
    }

    public void setPaidClassMoney(Double paidClassMoney) {
        statisticsItems.setPaidClassMoney(paidClassMoney);
    }

    public Double getActualPaidClassMoney() {
        return statisticsItems.getActualPaidClassMoney();
    }

    public void setActualPaidClassMoney(Double actualPaidClassMoney) {
        statisticsItems.setActualPaidClassMoney(actualPaidClassMoney);
    }

    public Integer getNewPaidTeacherCount() {
        return statisticsItems.getNewPaidTeacherCount();
    }

    public void setNewPaidTeacherCount(Integer newPaidTeacherCount) {
        statisticsItems.setNewPaidTeacherCount(newPaidTeacherCount);
    }

    public Integer getNewPaidStudentCount() {
        return statisticsItems.getNewPaidStudentCount();
    }

    public void setNewPaidStudentCount(Integer newPaidStudentCount) {
        statisticsItems.setNewPaidStudentCount(newPaidStudentCount);
    }

    public Integer getNewPaidOrgCount() {
        return statisticsItems.getNewPaidOrgCount();
    }

    public void setNewPaidOrgCount(Integer newPaidOrgCount) {
        statisticsItems.setNewPaidOrgCount(newPaidOrgCount);
    }

    public Integer getNonSpecialOrderCount() {
        return statisticsItems.getNonSpecialOrderCount();
    }

    public void setNonSpecialOrderCount(Integer nonSpecialOrderCount) {
        statisticsItems.setNonSpecialOrderCount(nonSpecialOrderCount);
    }

    public Integer getQuickNewTeacherCount() {
        return statisticsItems.getQuickNewTeacherCount();
    }

    public void setQuickNewTeacherCount(Integer quickNewTeacherCount) {
        statisticsItems.setQuickNewTeacherCount(quickNewTeacherCount);
    }

    public Integer getSignupOrderCount() {
        return statisticsItems.getSignupOrderCount();
    }

    public void setSignupOrderCount(Integer signupOrderCount) {
        statisticsItems.setSignupOrderCount(signupOrderCount);
    }

    public Double getSignupOrderMoney() {
        return statisticsItems.getSignupOrderMoney();
    }

    public void setSignupOrderMoney(Double signupOrderMoney) {
        statisticsItems.setSignupOrderMoney(signupOrderMoney);
    }

    public Double getSignupActualOrderMoney() {
        return statisticsItems.getSignupActualOrderMoney();
    }

    public void setSignupActualOrderMoney(Double signupActualOrderMoney) {
        statisticsItems.setSignupActualOrderMoney(signupActualOrderMoney);
    }

    public Integer getUnionOrderCount() {
        return statisticsItems.getUnionOrderCount();
    }

    public void setUnionOrderCount(Integer unionOrderCount) {
        statisticsItems.setUnionOrderCount(unionOrderCount);
    }

    public Double getUnionOrderMoney() {
        return statisticsItems.getUnionOrderMoney();
    }

    public void setUnionOrderMoney(Double unionOrderMoney) {
        statisticsItems.setUnionOrderMoney(unionOrderMoney);
    }

    public Double getUnionActualOrderMoney() {
        return statisticsItems.getUnionActualOrderMoney();
    }

    public void setUnionActualOrderMoney(Double unionActualOrderMoney) {
        statisticsItems.setUnionActualOrderMoney(unionActualOrderMoney);
    }

    public Integer getQuickOrderCount() {
        return statisticsItems.getQuickOrderCount();
    }

    public void setQuickOrderCount(Integer quickOrderCount) {
        statisticsItems.setQuickOrderCount(quickOrderCount);
    }

    public Double getQuickOrderMoney() {
        return statisticsItems.getQuickOrderMoney();
    }

    public void setQuickOrderMoney(Double quickOrderMoney) {
        statisticsItems.setQuickOrderMoney(quickOrderMoney);
    }

    public Double getQuickActualOrderMoney() {
        return statisticsItems.getQuickActualOrderMoney();
    }

    public void setQuickActualOrderMoney(Double quickActualOrderMoney) {
        statisticsItems.setQuickActualOrderMoney(quickActualOrderMoney);
    }

    /**
     * The student app count and the three Parent sign-up values below forward into statisticsItems
     * in the same way.
     */
    public Integer getStudentAppActiveCount() {
    	return statisticsItems.getStudentAppActiveCount();
    }
    public void setStudentAppActiveCount(Integer studentAppActiveCount) {
    	statisticsItems.setStudentAppActiveCount(studentAppActiveCount);
    }

    public Integer getSignupOrderCountParent() {
    	return statisticsItems.getSignupOrderCountParent();
    }
    public void setSignupOrderCountParent(Integer signupOrderCountParent) {
    	statisticsItems.setSignupOrderCountParent(signupOrderCountParent);
    }
    public Double getSignupOrderMoneyParent() {
    	return statisticsItems.getSignupOrderMoneyParent();
    }
    public void setSignupOrderMoneyParent(Double signupOrderMoneyParent) {
    	statisticsItems.setSignupOrderMoneyParent(signupOrderMoneyParent);
    }
    public Double getSignupActualOrderMoneyParent() {
    	return statisticsItems.getSignupActualOrderMoneyParent();
    }
    public void setSignupActualOrderMoneyParent(Double signupActualOrderMoneyParent) {
    	statisticsItems.setSignupActualOrderMoneyParent(signupActualOrderMoneyParent);
    }
    
    /**
     * From here on, accessors forward to statisticsDistinctItems instead; its setters store 0 for
     * null, so setPaidTeacherCount(null) followed by getPaidTeacherCount() yields 0.
     */
    public Integer getPaidTeacherCount() {
        return statisticsDistinctItems.getPaidTeacherCount();
    }

    public void setPaidTeacherCount(Integer paidTeacherCount) {
        statisticsDistinctItems.setPaidTeacherCount(paidTeacherCount);
    }

    public Integer getPaidStudentCount() {
        return statisticsDistinctItems.getPaidStudentCount();
    }

    public void setPaidStudentCount(Integer paidStudentCount) {
        statisticsDistinctItems.setPaidStudentCount(paidStudentCount);
    }

    public Integer getPaidOrgCount() {
        return statisticsDistinctItems.getPaidOrgCount();
    }

    public void setPaidOrgCount(Integer paidOrgCount) {
        statisticsDistinctItems.setPaidOrgCount(paidOrgCount);
    }

    public Integer getConfirmPaidTeacherCount() {
        return statisticsDistinctItems.getConfirmPaidTeacherCount();
    }

    public void setConfirmPaidTeacherCount(Integer confirmPaidTeacherCount) {
        statisticsDistinctItems.setConfirmPaidTeacherCount(confirmPaidTeacherCount);
    }

    public Integer getConfirmPaidStudentCount() {
        return statisticsDistinctItems.getConfirmPaidStudentCount();
    }

    public void setConfirmPaidStudentCount(Integer confirmPaidStudentCount) {
        statisticsDistinctItems.setConfirmPaidStudentCount(confirmPaidStudentCount);
    }

    public Integer getConfirmPaidOrgCount() {
        return statisticsDistinctItems.getConfirmPaidOrgCount();
    }

    public void setConfirmPaidOrgCount(Integer confirmPaidOrgCount) {
        statisticsDistinctItems.setConfirmPaidOrgCount(confirmPaidOrgCount);
    }

    public Integer getQuickConfirmPaidStudentCount() {
        return statisticsDistinctItems.getQuickConfirmPaidStudentCount();
    }

    public void setQuickConfirmPaidStudentCount(Integer quickConfirmPaidStudentCount) {
        statisticsDistinctItems.setQuickConfirmPaidStudentCount(quickConfirmPaidStudentCount);
    }

    public Integer getQuickConfirmPaidOrgCount() {
        return statisticsDistinctItems.getQuickConfirmPaidOrgCount();
    }

    public void setQuickConfirmPaidOrgCount(Integer quickConfirmPaidOrgCount) {
        statisticsDistinctItems.setQuickConfirmPaidOrgCount(quickConfirmPaidOrgCount);
    }

    @Override
    public int hashCode() {
        // Hashes startTime and the two holders using their own hashCode methods, so the result
        // changes whenever any metric changes; an instance used as a HashMap key or HashSet
        // element must not be modified while stored.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the three non-static fields one by one with their equals methods, so two
        // instances match only when their start times and both holders are equal; comparing with
        // null returns false.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        // Prints the start time and both holders using each holder's own toString, so the output
        // nests the metric values inside this object's text.
        return ToStringBuilder.reflectionToString(this);
    }
}
