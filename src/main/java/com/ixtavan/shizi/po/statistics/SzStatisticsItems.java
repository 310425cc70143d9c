/*
 * Flattens a SzStatistics and a StatisticsItems into one bean, so callers can work with the key
 * properties and the order, money and activity figures as if they were fields of one object. Every
 * getter and setter forwards to one of the two held objects and stores nothing itself. The wrapper
 * only holds references, so the no-argument constructor or one of the two replacing setters must
 * leave both sides non-null before any flattened accessor is used. Equality, hashing and text form
 * come from reflection over the two inner references.
 */
package com.ixtavan.shizi.po.statistics;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class SzStatisticsItems implements Serializable{
    private static final long serialVersionUID = -7598429620840305573L;

    /**
     * Backs the six key properties; a null here makes each of their accessors throw
     * NullPointerException.
     */
    private SzStatistics szStatistics;

    /**
     * Backs every count and money property; the same null rule applies.
     */
    private StatisticsItems statisticsItems;

    /**
     * Creates both inner objects, so a bean built this way can be filled through the flat setters
     * straight away.
     */
    public SzStatisticsItems(){
        this.szStatistics =  new SzStatistics();
        this.statisticsItems = new StatisticsItems();
    }

    /**
     * Stores the arguments by reference with no copy and no null check. Changes made through this
     * wrapper show up in the caller's objects, and a null argument fails only at the first
     * accessor that reaches it.
     */
    public SzStatisticsItems(SzStatistics szStatistics, StatisticsItems statisticsItems) {
        this.szStatistics = szStatistics;
        this.statisticsItems = statisticsItems;
    }

    @Override
    public int hashCode() {
        // Combines the hash codes of the two inner fields, so any setter call changes the result
        // whenever the inner classes hash by value. Avoid mutating an instance while it is a key
        // in a hash map or a member of a hash set.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // True only if both inner fields are equal by their own equals, for objects of compatible
        // classes; the static serialVersionUID is not compared.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        // Shows the two inner objects through their own toString rather than listing each
        // flattened property.
        return ToStringBuilder.reflectionToString(this);
    }

    public SzStatistics getSzStatistics() {
        return szStatistics;

    }

    public StatisticsItems getStatisticsItems() {
        return statisticsItems;
    }

    public void setSzStatistics(SzStatistics szStatistics) {
        this.szStatistics = szStatistics;
    }

    public void setStatisticsItems(StatisticsItems statisticsItems) {
        this.statisticsItems = statisticsItems;
    }
    
    /**
     * get and set for szStatistics start.
     */
    public Integer getMid(){
        // Resolves the inner object through the getter on every call, so replacing it with
        // setSzStatistics redirects all key accessors at once.
        return getSzStatistics().getMid();
    }
    public Integer getContainLower(){
        return getSzStatistics().getContainLower();
    }
    public Long getSubjectId(){
        return getSzStatistics().getSubjectId();
    }
    public Long getAreaId(){
        return getSzStatistics().getAreaId();
    }
    public Date getStartTime(){
        return getSzStatistics().getStartTime();
    }
    public Date getTime(){
        return getSzStatistics().getTime();
    }

    public void setMid(Integer mid) {
        getSzStatistics().setMid(mid);       ;
    }
    public void setContainLower(Integer containLower) {
        getSzStatistics().setContainLower(containLower);
    }
    public void setSubjectId(Long subjectId) {
        getSzStatistics().setSubjectId(subjectId);
    }
    public void setAreaId(Long areaId) {
        getSzStatistics().setAreaId(areaId);
    }
    public void setStartTime(Date startTime) {
        getSzStatistics().setStartTime(startTime);
    }
    public void setTime(Date Time) {
        // Writes into the shared SzStatistics; a value set here is visible to every holder of that
        // same instance.
        getSzStatistics().setTime(Time);
    }
    
    

    /**
     * get and set for StatisticsItems start.
     */
    public void setNewEfficientTeacherCount(Integer newEfficientTeacherCount) {
        // Counts go through as Integer and money as Double, unchanged: no rounding, no range
        // check, and null is passed on as is.
        this.getStatisticsItems().setNewEfficientTeacherCount(newEfficientTeacherCount);
    }

    public void setAppActiveCount(Integer appActiveCount) {
        this.getStatisticsItems().setAppActiveCount(appActiveCount);
    }

    public void setNewEnteredOrgCount(Integer newEnteredOrgCount) {
        this.getStatisticsItems().setNewEnteredOrgCount(newEnteredOrgCount);
    }

    public void setOrderCount(Integer orderCount) {
        this.getStatisticsItems().setOrderCount(orderCount);
    }

    public void setFirstPaidOrderCount(Integer firstPaidOrderCount) {
        this.getStatisticsItems().setFirstPaidOrderCount(firstPaidOrderCount);
    }

    public void setPaidOrderMoney(Double paidOrderMoney) {
        // Money values are stored exactly as the given double, so sums built from them carry
        // ordinary floating-point error, such as 0.1 + 0.2 giving 0.30000000000000004.
        this.getStatisticsItems().setPaidOrderMoney(paidOrderMoney);
    }

    public void setCancelOrderMoney(Double cancelOrderMoney) {
        this.getStatisticsItems().setCancelOrderMoney(cancelOrderMoney);
    }

    public void setActualPaidOrderMoney(Double actualPaidOrderMoney) {
        this.getStatisticsItems().setActualPaidOrderMoney(actualPaidOrderMoney);
    }

    public void setActualCancelOrderMoney(Double actualCancelOrderMoney) {
        this.getStatisticsItems().setActualCancelOrderMoney(actualCancelOrderMoney);
    }

    public void setPaidClassMoney(Double paidClassMoney) {
        this.getStatisticsItems().setPaidClassMoney(paidClassMoney);
    }

    public void setActualPaidClassMoney(Double actualPaidClassMoney) {
        this.getStatisticsItems().setActualPaidClassMoney(actualPaidClassMoney);
    }

    public void setNewPaidTeacherCount(Integer newPaidTeacherCount) {
        this.getStatisticsItems().setNewPaidTeacherCount(newPaidTeacherCount);
    }

    public void setNewPaidStudentCount(Integer newPaidStudentCount) {
        this.getStatisticsItems().setNewPaidStudentCount(newPaidStudentCount) ;;
    }

    public void setNewPaidOrgCount(Integer newPaidOrgCount) {
        this.getStatisticsItems().setNewPaidOrgCount(newPaidOrgCount) ;
    }

    public void setNonSpecialOrderCount(Integer nonSpecialOrderCount) {
        this.getStatisticsItems().setNonSpecialOrderCount(nonSpecialOrderCount);
    }

    public void setStudentAppActiveCount(Integer studentAppActiveCount) {
        this.getStatisticsItems().setStudentAppActiveCount(studentAppActiveCount);
    }

    public void setQuickNewTeacherCount(Integer quickNewTeacherCount) {
        this.getStatisticsItems().setQuickNewTeacherCount(quickNewTeacherCount);
    }

    public void setSignupOrderCount(Integer signupOrderCount) {
        this.getStatisticsItems().setSignupOrderCount(signupOrderCount);
    }

    public Double getSignupOrderMoney() {
        // Reads the same inner property that setSignupOrderMoney writes.
        return this.getStatisticsItems().getSignupOrderMoney();
    }
    public void setSignupOrderMoney(Double signupOrderMoney) {
        this.getStatisticsItems().setSignupOrderMoney(signupOrderMoney);
    }
    public void setSignupActualOrderMoney(Double signupActualOrderMoney) {
        // Forwards to a property of its own; nothing here links it to the signup order money or
        // the signup count.
        this.getStatisticsItems().setSignupActualOrderMoney(signupActualOrderMoney) ;
    }

    public void setUnionOrderCount(Integer unionOrderCount) {
        this.getStatisticsItems().setUnionOrderCount(unionOrderCount);
    }

    public void setUnionOrderMoney(Double unionOrderMoney) {
        this.getStatisticsItems().setUnionOrderMoney(unionOrderMoney);
    }

    public void setUnionActualOrderMoney(Double unionActualOrderMoney) {
        this.getStatisticsItems().setUnionActualOrderMoney(unionActualOrderMoney);
    }

    public void setQuickOrderCount(Integer quickOrderCount) {
        this.getStatisticsItems().setQuickOrderCount(quickOrderCount);
    }

    public void setQuickOrderMoney(Double quickOrderMoney) {
        this.getStatisticsItems().setQuickOrderMoney(quickOrderMoney);
    }

    public void setQuickActualOrderMoney(Double quickActualOrderMoney) {
        this.getStatisticsItems().setQuickActualOrderMoney(quickActualOrderMoney);
    }

    public void setSignupOrderCountParent(Integer signupOrderCountParent) {
        // The Parent-suffixed signup values are forwarded to their own properties and are written
        // separately from the plain signup setters above.
        this.getStatisticsItems().setSignupOrderCountParent(signupOrderCountParent);
    }

    public void setSignupOrderMoneyParent(Double signupOrderMoneyParent) {
        this.getStatisticsItems().setSignupOrderMoneyParent(signupOrderMoneyParent);
    }

    public void setSignupActualOrderMoneyParent(Double signupActualOrderMoneyParent) {
        this.getStatisticsItems().setSignupActualOrderMoneyParent(signupActualOrderMoneyParent);
    }

    /* the following is just getter;*/
    public Integer getNewEfficientTeacherCount() {
        // Each getter reads live from statisticsItems rather than from a snapshot, so it reflects
        // the latest write made through any holder of that instance.
        return this.getStatisticsItems().getNewEfficientTeacherCount();
    }

    public Integer getAppActiveCount() {
        return this.getStatisticsItems().getAppActiveCount();
    }

    public Integer getNewEnteredOrgCount() {
        return this.getStatisticsItems().getNewEnteredOrgCount();
    }

    public Integer getOrderCount() {
        return this.getStatisticsItems().getOrderCount();
    }

    public Integer getFirstPaidOrderCount() {
        return this.getStatisticsItems().getFirstPaidOrderCount();
    }

    public Double getPaidOrderMoney() {
        // Returns the boxed Double; assigning the result to a primitive double throws
        // NullPointerException when the inner value is null.
        return this.getStatisticsItems().getPaidOrderMoney();
    }
    public Double getCancelOrderMoney() {
        return this.getStatisticsItems().getCancelOrderMoney();
    }
    public Double getActualPaidOrderMoney() {
        return this.getStatisticsItems().getActualPaidOrderMoney();
    }

    public Double getActualCancelOrderMoney() {
        return this.getStatisticsItems().getActualCancelOrderMoney();
    }

    public Double getPaidClassMoney() {
        return this.getStatisticsItems().getPaidClassMoney();
    }

    public Double getActualPaidClassMoney() {
        return this.getStatisticsItems().getActualPaidClassMoney();
    }

    public Integer getNewPaidTeacherCount() {
        // Integer results likewise throw NullPointerException when unboxed to int while the inner
        // value is null.
        return this.getStatisticsItems().getNewPaidTeacherCount();
    }

    public Integer getNewPaidStudentCount() {
        return this.getStatisticsItems().getNewPaidStudentCount();
    }

    public Integer getNewPaidOrgCount() {
        return this.getStatisticsItems().getNewPaidOrgCount();
    }

    public Integer getNonSpecialOrderCount() {
        return this.getStatisticsItems().getNonSpecialOrderCount();
    }

    public Integer getStudentAppActiveCount() {
        return this.getStatisticsItems().getStudentAppActiveCount();
    }

    public Integer getQuickNewTeacherCount() {
        return this.getStatisticsItems().getQuickNewTeacherCount();
    }

    public Integer getSignupOrderCount() {
        return this.getStatisticsItems().getSignupOrderCount();
    }

    public Double getSignupActualOrderMoney() {
        return this.getStatisticsItems().getSignupActualOrderMoney();
    }

    public Integer getUnionOrderCount() {
        return this.getStatisticsItems().getUnionOrderCount();
    }

    public Double getUnionOrderMoney() {
        return this.getStatisticsItems().getUnionOrderMoney();
    }

    public Double getUnionActualOrderMoney() {
        return this.getStatisticsItems().getUnionActualOrderMoney();
    }

    public Integer getQuickOrderCount() {
        return this.getStatisticsItems().getQuickOrderCount();
    }

    public Double getQuickOrderMoney() {
        return this.getStatisticsItems().getQuickOrderMoney();
    }

    public Double getQuickActualOrderMoney() {
        return this.getStatisticsItems().getQuickActualOrderMoney();
    }

    public Integer getSignupOrderCountParent() {
        return this.getStatisticsItems().getSignupOrderCountParent();
    }

    public Double getSignupOrderMoneyParent() {
        return this.getStatisticsItems().getSignupOrderMoneyParent();
    }

    public Double getSignupActualOrderMoneyParent() {
        // Last forwarding getter; a new property needs its own getter and setter pair here, or it
        // stays reachable only through getStatisticsItems.
        return this.getStatisticsItems().getSignupActualOrderMoneyParent();
    }

}
