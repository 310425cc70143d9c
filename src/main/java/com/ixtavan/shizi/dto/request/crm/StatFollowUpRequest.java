/*
 * Holds the filters for follow-up statistics: the Date-based counterpart of
 * StatFollowUpExcelRequest, with an extra self field. Every accessor stores or returns its field
 * unchanged. Primitive ints read as 0 when never set, except firstFollowUp, which starts at -1.
 */
package com.ixtavan.shizi.dto.request.crm;

import com.ixtavan.shizi.dto.request.Request;

import java.util.Date;

public class StatFollowUpRequest extends Request {

    /**
     * Starts at -1 so that a request that leaves it out can be told apart from one that sends 0,
     * matching the export request's default.
     */
    private int firstFollowUp = -1;

    private int businessUnit;

    private int customerType;

    private int followUpType;

    /**
     * Both dates are stored as given. Unlike FollowUpRequest.setEndTime, nothing widens endDate to
     * the end of its day, so the caller decides whether the range is inclusive.
     */
    private Date startDate;

    private Date endDate;

    private String key;

    private int mid;

    private int m1id;

    private int m2id;

    private int m3id;

    private int m4id;

    private int m5id;

    private int mtype;

    /**
     * A primitive int that defaults to 0; only this class has it, not the export request.
     */
    private int self;

    public int getFirstFollowUp() {
        return firstFollowUp;
    }

    public void setFirstFollowUp(int firstFollowUp) {
        this.firstFollowUp = firstFollowUp;
    }

    public int getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(int businessUnit) {
        this.businessUnit = businessUnit;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getM1id() {
        return m1id;
    }

    public void setM1id(int m1id) {
        this.m1id = m1id;
    }

    public int getM2id() {
        return m2id;
    }

    public void setM2id(int m2id) {
        this.m2id = m2id;
    }

    public int getM3id() {
        return m3id;
    }

    public void setM3id(int m3id) {
        this.m3id = m3id;
    }

    public int getM4id() {
        return m4id;
    }

    public void setM4id(int m4id) {
        this.m4id = m4id;
    }

    public int getM5id() {
        return m5id;
    }

    public void setM5id(int m5id) {
        this.m5id = m5id;
    }

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

	public int getFollowUpType() {
		return followUpType;
	}

	public void setFollowUpType(int followUpType) {
		this.followUpType = followUpType;
	}

    public int getSelf() {
        return self;
    }

    public void setSelf(int self) {
        this.self = self;
    }

}
