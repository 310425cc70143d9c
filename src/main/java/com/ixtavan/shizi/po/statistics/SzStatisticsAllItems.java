/*
 * Bundles a SzStatistics and a StatisticsAllItems into one serializable object whose flat getters
 * and setters forward to them. The mid, containLower, subjectId and areaId accessors go to
 * szStatistics. The start time, the nested StatisticsItems and StatisticsDistinctItems, and all
 * count and money accessors go to statisticsAllItems. The object holds references rather than
 * copies, so a change made through it is seen by anyone else holding the same delegate, and
 * replacing a delegate redirects every later forwarded call.
 */
package com.ixtavan.shizi.po.statistics;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 统计项目
 */
public class SzStatisticsAllItems implements Serializable {

    /**
     * Serialization also writes both delegate objects, so it succeeds only if the SzStatistics and
     * StatisticsAllItems instances are themselves serializable. Changing this value makes
     * instances written under the current one fail to deserialize.
     */
    private static final long serialVersionUID = -592257044238848625L;

    /**
     * Set to a new object by the no-arg constructor. The two-argument constructor and
     * setSzStatistics store whatever they receive, including null.
     */
    private SzStatistics szStatistics;

    /**
     * Target of every statistics count, money, start-time and nested-items call. It is shared with
     * the caller when supplied through the constructor or setter.
     */
    private StatisticsAllItems statisticsAllItems;

    /**
     * Creates fresh empty delegates so forwarded setters can be used at once. For example, new
     * SzStatisticsAllItems().setMid(5) writes into the wrapper's own new SzStatistics.
     */
    public SzStatisticsAllItems() {
        this.szStatistics = new SzStatistics();
        this.statisticsAllItems = new StatisticsAllItems();
    }

    /**
     * Stores both arguments as given, with no null check. Passing null for either one makes the
     * first forwarded call on that delegate throw NullPointerException.
     */
    public SzStatisticsAllItems(SzStatistics szStatistics, StatisticsAllItems statisticsAllItems) {
        this.szStatistics = szStatistics;
        this.statisticsAllItems = statisticsAllItems;
    }

    public SzStatistics getSzStatistics() {
        return szStatistics;
    }

    /**
     * Replacing the delegate drops values set earlier through setMid, setAreaId and the like,
     * since those values lived in the old object.
     */
    public void setSzStatistics(SzStatistics szStatistics) {
        this.szStatistics = szStatistics;
    }

    public StatisticsAllItems getStatisticsAllItems() {
        return statisticsAllItems;
    }

    /**
     * Replacing this delegate likewise drops every count, money value and start time set earlier
     * through this wrapper.
     */
    public void setStatisticsAllItems(StatisticsAllItems statisticsAllItems) {
        this.statisticsAllItems = statisticsAllItems;
    }

    /**
     * Read from szStatistics on each call, so it reflects any change made to that object
     * elsewhere.
     */
    public Integer getMid() {
        return this.szStatistics.getMid();
    }

    public void setMid(Integer mid) {
        this.szStatistics.setMid(mid);
    }

    public Integer getContainLower() {
        return this.szStatistics.getContainLower();
    }

    public void setContainLower(Integer containLower) {
        this.szStatistics.setContainLower(containLower);
    }

    public Long getSubjectId() {
        return this.szStatistics.getSubjectId();
    }

    public void setSubjectId(Long subjectId) {
        this.szStatistics.setSubjectId(subjectId);
    }

    public Long getAreaId() {
        return this.szStatistics.getAreaId();
    }

    public void setAreaId(Long areaId) {
        this.szStatistics.setAreaId(areaId);
    }

    /**
     * The period start lives in statisticsAllItems, not in szStatistics with mid, subjectId and
     * areaId.
     */
    public Date getStartTime() {
        return this.statisticsAllItems.getStartTime();
    }

    public void setStartTime(Date startTime) {
        this.statisticsAllItems.setStartTime(startTime);
    }

    public StatisticsItems getStatisticsItems() {
        return this.statisticsAllItems.getStatisticsItems();
    }

    public void setStatisticsItems(StatisticsItems statisticsItems) {
        this.statisticsAllItems.setStatisticsItems(statisticsItems);
    }

    public StatisticsDistinctItems getStatisticsDistinctItems() {
        return this.statisticsAllItems.getStatisticsDistinctItems();
    }

    public void setStatisticsDistinctItems(StatisticsDistinctItems statisticsDistinctItems) {
        this.statisticsAllItems.setStatisticsDistinctItems(statisticsDistinctItems);
    }

    /**
     * From here on, each counter and money accessor forwards to the same-named method on
     * statisticsAllItems. Any null-to-zero defaulting is whatever that class applies; this wrapper
     * adds none.
     */
    public Integer getNewEfficientTeacherCount() {
        return statisticsAllItems.getNewEfficientTeacherCount();
    }

    public void setNewEfficientTeacherCount(Integer newEfficientTeacherCount) {
        statisticsAllItems.setNewEfficientTeacherCount(newEfficientTeacherCount);
    }

    public Integer getAppActiveCount() {
        return statisticsAllItems.getAppActiveCount();
    }

    public void setAppActiveCount(Integer appActiveCount) {
        statisticsAllItems.setAppActiveCount(appActiveCount);
    }

    public Integer getNewEnteredOrgCount() {
        return statisticsAllItems.getNewEnteredOrgCount();
    }

    public void setNewEnteredOrgCount(Integer newEnteredOrgCount) {
        statisticsAllItems.setNewEnteredOrgCount(newEnteredOrgCount);
    }

    public Integer getOrderCount() {
        return statisticsAllItems.getOrderCount();
    }

    public void setOrderCount(Integer orderCount) {
        statisticsAllItems.setOrderCount(orderCount);
    }

    public Integer getFirstPaidOrderCount() {
        return statisticsAllItems.getFirstPaidOrderCount();
    }

    public void setFirstPaidOrderCount(Integer firstPaidOrderCount) {
        statisticsAllItems.setFirstPaidOrderCount(firstPaidOrderCount);
    }

    public Double getPaidOrderMoney() {
        return statisticsAllItems.getPaidOrderMoney();
    }

    public void setPaidOrderMoney(Double paidOrderMoney) {
        statisticsAllItems.setPaidOrderMoney(paidOrderMoney);
    }

    public Double getCancelOrderMoney() {
        return statisticsAllItems.getCancelOrderMoney();
    }

    public void setCancelOrderMoney(Double cancelOrderMoney) {
        statisticsAllItems.setCancelOrderMoney(cancelOrderMoney);
    }

    public Double getActualPaidOrderMoney() {
        return statisticsAllItems.getActualPaidOrderMoney();
    }

    public void setActualPaidOrderMoney(Double actualPaidOrderMoney) {
        statisticsAllItems.setActualPaidOrderMoney(actualPaidOrderMoney);
    }

    public Double getActualCancelOrderMoney() {
        return statisticsAllItems.getActualCancelOrderMoney();
    }

    public void setActualCancelOrderMoney(Double actualCancelOrderMoney) {
        statisticsAllItems.setActualCancelOrderMoney(actualCancelOrderMoney);
    }

    public Double getPaidClassMoney() {
        return statisticsAllItems.getPaidClassMoney();
    }

    public void setPaidClassMoney(Double paidClassMoney) {
        statisticsAllItems.setPaidClassMoney(paidClassMoney);
    }

    public Double getActualPaidClassMoney() {
        return statisticsAllItems.getActualPaidClassMoney();
    }

    public void setActualPaidClassMoney(Double actualPaidClassMoney) {
        statisticsAllItems.setActualPaidClassMoney(actualPaidClassMoney);
    }

    public Integer getNewPaidTeacherCount() {
        return statisticsAllItems.getNewPaidTeacherCount();
    }

    public void setNewPaidTeacherCount(Integer newPaidTeacherCount) {
        statisticsAllItems.setNewPaidTeacherCount(newPaidTeacherCount);
    }

    public Integer getNewPaidStudentCount() {
        return statisticsAllItems.getNewPaidStudentCount();
    }

    public void setNewPaidStudentCount(Integer newPaidStudentCount) {
        statisticsAllItems.setNewPaidStudentCount(newPaidStudentCount);
    }

    public Integer getNewPaidOrgCount() {
        return statisticsAllItems.getNewPaidOrgCount();
    }

    public void setNewPaidOrgCount(Integer newPaidOrgCount) {
        statisticsAllItems.setNewPaidOrgCount(newPaidOrgCount);
    }

    public Integer getNonSpecialOrderCount() {
        return statisticsAllItems.getNonSpecialOrderCount();
    }

    public void setNonSpecialOrderCount(Integer nonSpecialOrderCount) {
        statisticsAllItems.setNonSpecialOrderCount(nonSpecialOrderCount);
    }

    /**
     * This accessor and the confirm-paid and quick-confirm-paid accessors below have no same-named
     * field in StatisticsItems; they reach statisticsAllItems only.
     */
    public Integer getPaidTeacherCount() {
        return statisticsAllItems.getPaidTeacherCount();
    }

    public void setPaidTeacherCount(Integer paidTeacherCount) {
        statisticsAllItems.setPaidTeacherCount(paidTeacherCount);
    }

    public Integer getPaidStudentCount() {
        return statisticsAllItems.getPaidStudentCount();
    }

    public void setPaidStudentCount(Integer paidStudentCount) {
        statisticsAllItems.setPaidStudentCount(paidStudentCount);
    }

    public Integer getPaidOrgCount() {
        return statisticsAllItems.getPaidOrgCount();
    }

    public void setPaidOrgCount(Integer paidOrgCount) {
        statisticsAllItems.setPaidOrgCount(paidOrgCount);
    }

    public Integer getConfirmPaidTeacherCount() {
        return statisticsAllItems.getConfirmPaidTeacherCount();
    }

    public void setConfirmPaidTeacherCount(Integer confirmPaidTeacherCount) {
        statisticsAllItems.setConfirmPaidTeacherCount(confirmPaidTeacherCount);
    }

    public Integer getConfirmPaidStudentCount() {
        return statisticsAllItems.getConfirmPaidStudentCount();
    }

    public void setConfirmPaidStudentCount(Integer confirmPaidStudentCount) {
        statisticsAllItems.setConfirmPaidStudentCount(confirmPaidStudentCount);
    }

    public Integer getConfirmPaidOrgCount() {
        return statisticsAllItems.getConfirmPaidOrgCount();
    }

    public void setConfirmPaidOrgCount(Integer confirmPaidOrgCount) {
        statisticsAllItems.setConfirmPaidOrgCount(confirmPaidOrgCount);
    }

    public Integer getStudentAppActiveCount() {
        return statisticsAllItems.getStudentAppActiveCount();
    }

    public void setStudentAppActiveCount(Integer studentAppActiveCount) {
        statisticsAllItems.setStudentAppActiveCount(studentAppActiveCount);
    }

    public Integer getQuickConfirmPaidStudentCount() {
        return statisticsAllItems.getQuickConfirmPaidStudentCount();
    }

    public void setQuickConfirmPaidStudentCount(Integer quickConfirmPaidStudentCount) {
        statisticsAllItems.setQuickConfirmPaidStudentCount(quickConfirmPaidStudentCount);
    }

    public Integer getQuickConfirmPaidOrgCount() {
        return statisticsAllItems.getQuickConfirmPaidOrgCount();
    }

    public void setQuickConfirmPaidOrgCount(Integer quickConfirmPaidOrgCount) {
        statisticsAllItems.setQuickConfirmPaidOrgCount(quickConfirmPaidOrgCount);
    }

    /**
     * The parent-signup accessors share their names with fields that StatisticsItems also keeps,
     * but here they go through statisticsAllItems.
     */
    public Integer getSignupOrderCountParent() {
        return statisticsAllItems.getSignupOrderCountParent();
    }

    public void setSignupOrderCountParent(Integer signupOrderCountParent) {
        statisticsAllItems.setSignupOrderCountParent(signupOrderCountParent);
    }

    public Double getSignupOrderMoneyParent() {
        return statisticsAllItems.getSignupOrderMoneyParent();
    }

    public void setSignupOrderMoneyParent(Double signupOrderMoneyParent) {
        statisticsAllItems.setSignupOrderMoneyParent(signupOrderMoneyParent);
    }

    public Double getSignupActualOrderMoneyParent() {
        return statisticsAllItems.getSignupActualOrderMoneyParent();
    }

    public void setSignupActualOrderMoneyParent(Double signupActualOrderMoneyParent) {
        statisticsAllItems.setSignupActualOrderMoneyParent(signupActualOrderMoneyParent);
    }

    /**
     * Computed by reflection over the two delegate fields, so the result depends on their own
     * hashCode methods. Modifying either delegate through this wrapper can change the result, so
     * an instance must not be mutated while it serves as a hash key.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * Two wrappers are equal when their delegates are equal by their own equals methods, or both
     * null. Two wrappers sharing the same delegate objects are therefore equal.
     */
    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    /**
     * Prints only the two delegate fields, each through its own toString, rather than the
     * flattened forwarded values.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
