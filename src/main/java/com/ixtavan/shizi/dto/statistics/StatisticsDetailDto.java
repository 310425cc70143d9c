/*
 * Bundles one statistics row as two parts and exposes both through one flat set of getters and
 * setters. The identity part says whose or which subject's figures these are; the metrics part
 * holds the counts and money amounts. Every flat accessor forwards to the matching accessor of one
 * part, so the flat view and the parts never disagree. Each constructor builds both parts, so the
 * forwarding accessors work from the start. Equality, hashing and text output are derived by
 * reflection from the two part references.
 */
package com.ixtavan.shizi.dto.statistics;

import com.ixtavan.shizi.po.manager.Manager;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class StatisticsDetailDto implements Serializable {
    private static final long serialVersionUID = -1431812672796809356L;

    /**
     * Holds the time, manager and subject fields; the flat identity accessors below read and write
     * it, and setManagerInfo fills it from a manager.
     */
    private StatisticsIdentifyDto szStatisticsIdentify;
    /**
     * Holds every count and money figure; the second half of the flat accessors forwards here.
     */
    private StatisticsItemsDto statisticsItems;

    /**
     * Both parts start empty rather than null, because each forwarding accessor dereferences its
     * part without a null check.
     */
    public StatisticsDetailDto() {
        szStatisticsIdentify = new StatisticsIdentifyDto();
        statisticsItems = new StatisticsItemsDto();
    }

    /**
     * Builds a row keyed by a point in time: only the identity part's time is filled, and every
     * other identity field stays null.
     */
    public StatisticsDetailDto(Date time) {
        szStatisticsIdentify = new StatisticsIdentifyDto(time);
        statisticsItems = new StatisticsItemsDto();
    }

    /**
     * Builds a row keyed by subject: the identity part gets the id and name, and the metrics part
     * starts empty.
     */
    public StatisticsDetailDto(Long subjcetId, String subjectName) {
        szStatisticsIdentify = new StatisticsIdentifyDto(subjcetId, subjectName);
        statisticsItems = new StatisticsItemsDto();
    }

    @Override
    public String toString() {
        // Reflection lists the two part fields, so the output nests whatever text the parts' own
        // toString methods produce.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // The hash comes from the two part fields, and the identity part's hash follows its field
        // values. Changing any forwarded identity field therefore changes this hash, so an
        // instance should not be mutated while it sits in a hash-based collection.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Two details are equal when their part fields are equal pair by pair under the parts' own
        // equals. The static serial version field takes no part in the comparison.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    public StatisticsIdentifyDto getSzStatisticsIdentify() {
        return szStatisticsIdentify;
    }

    public StatisticsItemsDto getStatisticsItems() {
        return statisticsItems;
    }

    /**
     * Replaces the part outright rather than copying into it. Passing null makes every forwarding
     * identity accessor below throw NullPointerException.
     */
    public void setSzStatisticsIdentify(StatisticsIdentifyDto szStatisticsIdentify) {
        this.szStatisticsIdentify = szStatisticsIdentify;
    }

    /**
     * The same rule applies as for the identity setter: a null part breaks every metrics accessor.
     * The given object is shared by reference, so later changes to it show through this detail.
     */
    public void setStatisticsItems(StatisticsItemsDto statisticsItems) {
        this.statisticsItems = statisticsItems;
    }

    /**
     * Copies the manager's display name, nickname, role name and status into the identity part.
     * Mid and groupId are left as they were and must be set separately.
     */
    public void setManagerInfo(Manager manager) {
        this.getSzStatisticsIdentify().setManagerInfo(manager);
    }

    /**
     * Every method from here to setSubjectName forwards to the identity part, so callers never
     * need to reach that part directly.
     */
    public Date getTime() {
        return getSzStatisticsIdentify().getTime();
    }

    public Integer getMid() {
        return getSzStatisticsIdentify().getMid();
    }

    public Integer getGroupId() {
        return getSzStatisticsIdentify().getGroupId();
    }

    public Integer getContainLower() {
        return getSzStatisticsIdentify().getContainLower();
    }

    public String getManagerName() {
        return getSzStatisticsIdentify().getManagerName();
    }

    public String getManagerPosition() {
        return getSzStatisticsIdentify().getManagerPosition();
    }

    public String getManagerRole() {
        return getSzStatisticsIdentify().getManagerRole();
    }

    public Integer getAccountStatus() {
        return getSzStatisticsIdentify().getAccountStatus();
    }

    public Long getSubjectId() {
        return getSzStatisticsIdentify().getSubjectId();
    }

    public String getSubjectName() {
        return getSzStatisticsIdentify().getSubjectName();
    }

    /**
     * Writes go straight through to the identity part, so they also change this detail's equals
     * and hashCode results.
     */
    public void setTime(Date time) {
        getSzStatisticsIdentify().setTime(time);
    }

    public void setMid(Integer mid) {
        getSzStatisticsIdentify().setMid(mid);
    }

    public void setGroupId(Integer groupId) {
        getSzStatisticsIdentify().setGroupId(groupId);
    }

    public void setContainLower(Integer containLower) {
        getSzStatisticsIdentify().setContainLower(containLower);
    }

    public void setManagerName(String managerName) {
        getSzStatisticsIdentify().setManagerName(managerName);
    }

    public void setManagerPosition(String managerPosition) {
        getSzStatisticsIdentify().setManagerPosition(managerPosition);
    }

    public void setManagerRole(String managerRole) {
        getSzStatisticsIdentify().setManagerRole(managerRole);
    }

    public void setAccountStatus(Integer accountStatus) {
        getSzStatisticsIdentify().setAccountStatus(accountStatus);
    }

    public void setSubjectId(Long subjectId) {
        getSzStatisticsIdentify().setSubjectId(subjectId);
    }

    public void setSubjectName(String subjectName) {
        getSzStatisticsIdentify().setSubjectName(subjectName);
    }

    /**
     * The getters from here to getQuickConfirmPaidOrgCount forward to the metrics part. They
     * return whatever it holds, with no defaulting or rounding here.
     */
    public Integer getNewEfficientTeacherCount() {
        return getStatisticsItems().getNewEfficientTeacherCount();
    }

    public Integer getAppActiveCount() {
        return getStatisticsItems().getAppActiveCount();
    }

    public Integer getNewEnteredOrgCount() {
        return getStatisticsItems().getNewEnteredOrgCount();
    }

    public Integer getPaidTeacherCount() {
        return getStatisticsItems().getPaidTeacherCount();
    }

    public Integer getPaidStudentCount() {
        return getStatisticsItems().getPaidStudentCount();
    }

    public Integer getPaidOrgCount() {
        return getStatisticsItems().getPaidOrgCount();
    }

    public Integer getOrderCount() {
        return getStatisticsItems().getOrderCount();
    }

    public Double getOrderMoney() {
        return getStatisticsItems().getOrderMoney();
    }
    
    /**
     * Reads a field separate from the order money above; this class derives neither value from the
     * other.
     */
    public Double getActualOrderMoney() {
    	return getStatisticsItems().getActualOrderMoney();
    }

    public Integer getFirstPaidOrderCount() {
        return getStatisticsItems().getFirstPaidOrderCount();
    }

    public Double getPaidClassMoney() {
        return getStatisticsItems().getPaidClassMoney();
    }
    
    public Double getActualPaidClassMoney() {
    	return getStatisticsItems().getActualPaidClassMoney();
    }

    public Integer getNewPaidTeacherCount() {
        return getStatisticsItems().getNewPaidTeacherCount();
    }

    public Integer getNewPaidStudentCount() {
        return getStatisticsItems().getNewPaidStudentCount();
    }

    public Integer getNewPaidOrgCount() {
        return getStatisticsItems().getNewPaidOrgCount();
    }

    public Integer getConfirmPaidTeacherCount() {
        return getStatisticsItems().getConfirmPaidTeacherCount();
    }

    public Integer getConfirmPaidStudentCount() {
        return getStatisticsItems().getConfirmPaidStudentCount();
    }

    public Integer getConfirmPaidOrgCount() {
        return getStatisticsItems().getConfirmPaidOrgCount();
    }

    public Integer getNonSpecialOrderCount() {
        return getStatisticsItems().getNonSpecialOrderCount();
    }

    public Integer getQuickNewTeacherCount() {
        return getStatisticsItems().getQuickNewTeacherCount();
    }

    public Integer getQuickOrderCount() {
        return getStatisticsItems().getQuickOrderCount();
    }

    public Double getQuickOrderMoney() {
        return getStatisticsItems().getQuickOrderMoney();
    }
    
    public Double getQuickActualOrderMoney() {
    	return getStatisticsItems().getQuickActualOrderMoney();
    }

    public Integer getSignupOrderCountParent() {
        return getStatisticsItems().getSignupOrderCountParent();
    }

    public Double getSignupOrderMoneyParent() {
        return getStatisticsItems().getSignupOrderMoneyParent();
    }
    
    public Double getSignupActualOrderMoneyParent() {
    	return getStatisticsItems().getSignupActualOrderMoneyParent();
    }

    public Integer getQuickConfirmPaidStudentCount() {
        return getStatisticsItems().getQuickConfirmPaidStudentCount();
    }

    public Integer getQuickConfirmPaidOrgCount() {
        return getStatisticsItems().getQuickConfirmPaidOrgCount();
    }

    /**
     * The setters from here to the end mirror the getters above, each writing one metrics field.
     * They do no validation, so null and negative values pass through unchanged.
     */
    public void setNewEfficientTeacherCount(Integer newEfficientTeacherCount) {
        getStatisticsItems().setNewEfficientTeacherCount(newEfficientTeacherCount);
    }

    public void setAppActiveCount(Integer appActiveCount) {
        getStatisticsItems().setAppActiveCount(appActiveCount);
    }

    public void setNewEnteredOrgCount(Integer newEnteredOrgCount) {
        getStatisticsItems().setNewEnteredOrgCount(newEnteredOrgCount);
    }

    public void setPaidTeacherCount(Integer paidTeacherCount) {
        getStatisticsItems().setPaidTeacherCount(paidTeacherCount);
    }

    public void setPaidStudentCount(Integer paidStudentCount) {
        getStatisticsItems().setPaidStudentCount(paidStudentCount);
    }

    public void setPaidOrgCount(Integer paidOrgCount) {
        getStatisticsItems().setPaidOrgCount(paidOrgCount);
    }

    public void setOrderCount(Integer orderCount) {
        getStatisticsItems().setOrderCount(orderCount);
    }

    public void setOrderMoney(Double orderMoney) {
        getStatisticsItems().setOrderMoney(orderMoney);
    }

    public void setActualOrderMoney(Double actualOrderMoney) {
        getStatisticsItems().setActualOrderMoney(actualOrderMoney);
    }

    public void setFirstPaidOrderCount(Integer firstPaidOrderCount) {
        getStatisticsItems().setFirstPaidOrderCount(firstPaidOrderCount);
    }

    public void setPaidClassMoney(Double paidClassMoney) {
        getStatisticsItems().setPaidClassMoney(paidClassMoney);
    }

    public void setActualPaidClassMoney(Double actualPaidClassMoney) {
        getStatisticsItems().setActualPaidClassMoney(actualPaidClassMoney);
    }

    public void setNewPaidTeacherCount(Integer newPaidTeacherCount) {
        getStatisticsItems().setNewPaidTeacherCount(newPaidTeacherCount);
    }

    public void setNewPaidStudentCount(Integer newPaidStudentCount) {
        getStatisticsItems().setNewPaidStudentCount(newPaidStudentCount);
    }

    public void setNewPaidOrgCount(Integer newPaidOrgCount) {
        getStatisticsItems().setNewPaidOrgCount(newPaidOrgCount);
    }

    public void setConfirmPaidTeacherCount(Integer confirmPaidTeacherCount) {
        getStatisticsItems().setConfirmPaidTeacherCount(confirmPaidTeacherCount);
    }

    public void setConfirmPaidStudentCount(Integer confirmPaidStudentCount) {
        getStatisticsItems().setConfirmPaidStudentCount(confirmPaidStudentCount);
    }

    public void setConfirmPaidOrgCount(Integer confirmPaidOrgCount) {
        getStatisticsItems().setConfirmPaidOrgCount(confirmPaidOrgCount);
    }

    public void setNonSpecialOrderCount(Integer nonSpecialOrderCount) {
        getStatisticsItems().setNonSpecialOrderCount(nonSpecialOrderCount);
    }

    public void setQuickNewTeacherCount(Integer quickNewTeacherCount) {
        getStatisticsItems().setQuickNewTeacherCount(quickNewTeacherCount);
    }

    public void setQuickOrderCount(Integer quickOrderCount) {
        getStatisticsItems().setQuickOrderCount(quickOrderCount);
    }

    public void setQuickOrderMoney(Double quickOrderMoney) {
        getStatisticsItems().setQuickOrderMoney(quickOrderMoney);
    }
    
    public void setQuickActualOrderMoney(Double quickActualOrderMoney) {
    	 getStatisticsItems().setQuickActualOrderMoney(quickActualOrderMoney);
    }

    public void setSignupOrderCountParent(Integer signupOrderCountParent) {
        getStatisticsItems().setSignupOrderCountParent(signupOrderCountParent);
    }

    public void setSignupOrderMoneyParent(Double signupOrderMoneyParent) {
        getStatisticsItems().setSignupOrderMoneyParent(signupOrderMoneyParent);
    }
    
    public void setSignupActualOrderMoneyParent(Double signupActualOrderMoneyParent) {
    	getStatisticsItems().setSignupActualOrderMoneyParent(signupActualOrderMoneyParent);
    }

    public void setQuickConfirmPaidStudentCount(Integer quickConfirmPaidStudentCount) {
        getStatisticsItems().setQuickConfirmPaidStudentCount(quickConfirmPaidStudentCount);
    }

    /**
     * This is the last forwarding setter. A new metrics field needs a getter and setter pair here
     * too, or it stays reachable only through getStatisticsItems.
     */
    public void setQuickConfirmPaidOrgCount(Integer quickConfirmPaidOrgCount) {
        getStatisticsItems().setQuickConfirmPaidOrgCount(quickConfirmPaidOrgCount);
    }

}
