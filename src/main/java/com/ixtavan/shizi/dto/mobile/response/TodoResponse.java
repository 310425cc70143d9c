/*
 * Holds four to-do counts as primitive ints, each defaulting to zero when unset; accessors are
 * plain, with no validation or derived totals.
 */
package com.ixtavan.shizi.dto.mobile.response;

public class TodoResponse {

    //待预约计划
    private int planVisitCount;
    //到期新学员
    private int dueClueCount;
    //待回访计划
    private int payAttentionCount;
    //上课提醒
    private int liveClassCount;

    /**
     * Getters never return null since every counter is a primitive int, so a count that was never
     * set cannot be told apart from a real zero.
     */
    public int getPlanVisitCount() {
        return planVisitCount;
    }

    public void setPlanVisitCount(int planVisitCount) {
        this.planVisitCount = planVisitCount;
    }

    public int getDueClueCount() {
        return dueClueCount;
    }

    public void setDueClueCount(int dueClueCount) {
        this.dueClueCount = dueClueCount;
    }

    public int getPayAttentionCount() {
        return payAttentionCount;
    }

    public void setPayAttentionCount(int payAttentionCount) {
        this.payAttentionCount = payAttentionCount;
    }

    public int getLiveClassCount() {
        return liveClassCount;
    }

    public void setLiveClassCount(int liveClassCount) {
        this.liveClassCount = liveClassCount;
    }
}
