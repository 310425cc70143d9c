/*
 * Flattens two statistics objects into one bean. Each shared key property (mid, containLower,
 * subjectId, areaId, startTime, time) is read and written straight through on the held
 * SzStatistics, and each distinct-count property is read and written on the held
 * StatisticsDistinctItems. The wrapper keeps no values of its own, so anything set through it
 * lands in the inner objects and is seen by any other holder of the same instances. Equality,
 * hashing and text form are built by reflection over the two inner references.
 */
package com.ixtavan.shizi.po.statistics;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class SzStatisticsDistinctItems implements Serializable{
    private static final long serialVersionUID = 2356380759814406490L;

    /**
     * Target of all the key-property accessors below; if it is set to null, each of them throws
     * NullPointerException.
     */
    private SzStatistics szStatistics;

    /**
     * Target of the count accessors; the same null rule holds as for szStatistics.
     */
    private StatisticsDistinctItems statisticsDistinctItems;

    /**
     * Starts with two fresh inner objects, so every delegating accessor works at once without any
     * setter call first.
     */
    public SzStatisticsDistinctItems() {
        this.szStatistics =  new SzStatistics();
        this.statisticsDistinctItems = new StatisticsDistinctItems();
    }

    /**
     * Keeps the given references as they are, with no copy and no null check; a null argument only
     * fails later, at the first accessor that reaches that side.
     */
    public SzStatisticsDistinctItems(SzStatistics szStatistics, StatisticsDistinctItems statisticsDistinctItems) {
        this.szStatistics = szStatistics;
        this.statisticsDistinctItems = statisticsDistinctItems;
    }

    /**
     * Hashes the two inner fields, skipping the static serialVersionUID, so the result follows
     * their own hashCode. Changing a value through a setter after this object is used as a hash
     * key can make it unfindable.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when both inner fields are equal by their own equals; an object of an
        // unrelated class never compares equal.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        // Prints the two inner objects through their own toString, not the flattened properties.
        return ToStringBuilder.reflectionToString(this);
    }

    public SzStatistics getSzStatistics() {
        return szStatistics;

    }

    public StatisticsDistinctItems getStatisticsDistinctItems() {
        return statisticsDistinctItems;
    }

    public void setSzStatistics(SzStatistics szStatistics) {
        this.szStatistics = szStatistics;
    }

    public void setStatisticsDistinctItems(StatisticsDistinctItems statisticsDistinctItems) {
        this.statisticsDistinctItems = statisticsDistinctItems;
    }
    
    /**
     * get and set for szStatistics start.
     */
    public Integer getMid(){
        // Looks the inner object up on each call, so after setSzStatistics swaps it, all key
        // getters and setters act on the new one.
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
        // Writes into the shared SzStatistics, so another wrapper built on the same instance sees
        // the new value too.
        getSzStatistics().setTime(Time);
    }
    
    

    /**
     * get and set for StatisticsDistinctItems start.
     */
    public void setQuickConfirmPaidStudentCount(
            Integer quickConfirmPaidStudentCount) {
        // Counts pass through as Integer with no range check, so null and negative values are
        // stored unchanged.
        this.getStatisticsDistinctItems().setQuickConfirmPaidStudentCount(quickConfirmPaidStudentCount);
    }

    public void setQuickConfirmPaidOrgCount(Integer quickConfirmPaidOrgCount) {
        this.getStatisticsDistinctItems().setQuickConfirmPaidOrgCount(quickConfirmPaidOrgCount) ;;
    }
    
    public void setPaidTeacherCount(Integer paidTeacherCount) {
        this.getStatisticsDistinctItems().setPaidTeacherCount(paidTeacherCount);
    }

    public void setPaidStudentCount(Integer paidStudentCount) {
        this.getStatisticsDistinctItems().setPaidStudentCount(paidStudentCount) ;;
    }

    public void setPaidOrgCount(Integer paidOrgCount) {
        this.getStatisticsDistinctItems().setPaidOrgCount(paidOrgCount) ;
    }

    public void setConfirmPaidTeacherCount(Integer confirmPaidTeacherCount) {
        this.getStatisticsDistinctItems().setConfirmPaidTeacherCount(confirmPaidTeacherCount);
    }

    public void setConfirmPaidStudentCount(Integer confirmPaidStudentCount) {
        this.getStatisticsDistinctItems().setConfirmPaidStudentCount(confirmPaidStudentCount);
    }

    public void setConfirmPaidOrgCount(Integer confirmPaidOrgCount) {
        this.getStatisticsDistinctItems().setConfirmPaidOrgCount(confirmPaidOrgCount);
    }

    public Integer getPaidTeacherCount() {
        // Returns whatever the inner object holds; after the no-argument constructor that is the
        // initial state of a new StatisticsDistinctItems.
        return this.getStatisticsDistinctItems().getPaidTeacherCount();
    }

    public Integer getPaidStudentCount() {
        return this.getStatisticsDistinctItems().getPaidStudentCount();
    }

    public Integer getPaidOrgCount() {
        return this.getStatisticsDistinctItems().getPaidOrgCount();
    }

    public Integer getConfirmPaidTeacherCount() {
        return this.getStatisticsDistinctItems().getConfirmPaidTeacherCount();
    }

    public Integer getConfirmPaidStudentCount() {
        return this.getStatisticsDistinctItems().getConfirmPaidStudentCount();
    }

    public Integer getConfirmPaidOrgCount() {
        return this.getStatisticsDistinctItems().getConfirmPaidOrgCount();
    }

    public Integer getQuickConfirmPaidStudentCount() {
        return this.getStatisticsDistinctItems().getQuickConfirmPaidStudentCount();
    }

    public Integer getQuickConfirmPaidOrgCount() {
        return this.getStatisticsDistinctItems().getQuickConfirmPaidOrgCount();
    }


}
