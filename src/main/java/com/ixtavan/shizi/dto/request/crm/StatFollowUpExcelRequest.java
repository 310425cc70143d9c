/*
 * Holds the filters for a follow-up statistics export: a first-follow-up flag, business unit,
 * customer and follow-up types, a date range, a keyword and a set of member ids. It matches
 * StatFollowUpRequest field for field, except that its dates are raw long values instead of Dates
 * and it has no self field. All values are primitives, so unset fields read as 0, apart from
 * firstFollowUp.
 */
package com.ixtavan.shizi.dto.request.crm;

import com.ixtavan.shizi.dto.request.Request;

public class StatFollowUpExcelRequest extends Request {

    /**
     * Defaults to -1 rather than 0, so an omitted value can be told apart from an explicit 0.
     */
    private int firstFollowUp = -1;

    private int businessUnit;

    private int customerType;

    private int followUpType;

    /**
     * The start and end dates are kept as raw longs and passed through unchanged, with no
     * conversion or end-of-day adjustment here.
     */
    private long startDate;

    private long endDate;

    private String key;

    private int mid;

    private int m1id;

    private int m2id;

    private int m3id;

    private int m4id;

    private int m5id;

    private int mtype;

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

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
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
}
