/*
 * Plain paging and filtering parameters for mobile queries, with hand-written accessors. Two pairs
 * of fields interact: pageNum and nextCursor feed each other through their getters, so reading one
 * can change the other. Time filters come either as a Long beginTime with a TimeType or as a
 * beginDate/endDate pair. Customer type, stage, user number, count and opType are passed through
 * unchanged.
 */
package com.ixtavan.shizi.dto.mobile.request;

import com.ixtavan.shizi.enums.TimeType;

import java.util.Date;

public class MobileAbstractRequest {
    private Long beginTime;
    /**
     * Defaults make an untouched request ask for the first page of 100 items with TimeType.ALL.
     */
    private TimeType timeType = TimeType.ALL;
    private int pageSize = 100;
    private int pageNum = 1;
    private Integer nextCursor;
    private Integer userNumber;
    private int customerType;
    private int customerStage;
    private Date beginDate;
    private Date endDate;
    private int count;
    private Integer opType;

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public Integer getOpType() {
        return opType;
    }

    public void setOpType(Integer opType) {
        this.opType = opType;
    }

    public TimeType getTimeType() {
        return timeType;
    }

    public void setTimeType(TimeType timeType) {
        this.timeType = timeType;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * A positive nextCursor wins and is also written back into pageNum; a null, zero or negative
     * cursor leaves pageNum as set. For example, after setPageNum(2) and setNextCursor(4) this
     * returns 4, and pageNum stays 4 from then on.
     */
    public int getPageNum() {
        if (nextCursor != null && nextCursor > 0) {
            pageNum = nextCursor;
        }
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * When no cursor was set, this copies the current pageNum into nextCursor and keeps it. For
     * example, with pageNum 3 it returns 3; a later setPageNum(5) is then overridden by
     * getPageNum, which returns 3 while that cursor stays stored.
     */
    public Integer getNextCursor() {
        if (nextCursor == null) {
            nextCursor = pageNum;
        }
        return nextCursor;
    }

    public void setNextCursor(Integer nextCursor) {
        this.nextCursor = nextCursor;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Integer getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(Integer userNumber) {
        this.userNumber = userNumber;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public int getCustomerStage() {
        return customerStage;
    }

    public void setCustomerStage(int customerStage) {
        this.customerStage = customerStage;
    }

    /**
     * Reads the fields directly, so it shows pageNum and nextCursor without the syncing the
     * getters do.
     */
    @Override
    public String toString() {
        return "MobileAbstractRequest [beginTime=" + beginTime + ", timeType=" + timeType + ", pageSize=" + pageSize
                + ", pageNum=" + pageNum + ", nextCursor=" + nextCursor + ", userNumber=" + userNumber
                + ", customerType=" + customerType + ", customerStage=" + customerStage + ", beginDate=" + beginDate
                + ", endDate=" + endDate + ", count=" + count + ", opType=" + opType + "]";
    }
}
