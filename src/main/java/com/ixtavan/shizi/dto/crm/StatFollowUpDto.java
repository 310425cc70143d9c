/*
 * Carries one row of follow-up statistics: a label, an optional type and counts split by kind of
 * follow-up, plus a set of integer ids, an account and a self value. It is a plain bean with
 * hand-written accessors and no logic. The property names total, visit, meeting, phone, other and
 * name match the column keys used by the count table layout.
 */
package com.ixtavan.shizi.dto.crm;

import com.ixtavan.cas.ac.dto.AccountDto;

public class StatFollowUpDto {
    private String name;
    /**
     * Type is a boxed Integer, so it can be null when not set, unlike the primitive fields below.
     */
    private Integer type;
    /**
     * The count fields are primitive longs that default to 0. A row whose counts were never set
     * looks the same as a row with real zero counts. No code here checks that total equals the sum
     * of the other counts.
     */
    private long total;
    private long visit;
    private long meeting;
    private long phone;
    private long other;
    /**
     * These ints default to 0, so an id that was never set cannot be told apart from an id of 0.
     */
    private int mid;
    private int m1id;
    private int m2id;
    private int m3id;
    private int m4id;
    private int m5id;

    /**
     * The account object is stored and returned by reference, with no copy.
     */
    private AccountDto accountDto;

    /**
     * Self is a primitive int that defaults to 0. No accessor here gives it any special meaning.
     */
    private int self;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getVisit() {
        return visit;
    }

    public void setVisit(long visit) {
        this.visit = visit;
    }

    public long getMeeting() {
        return meeting;
    }

    public void setMeeting(long meeting) {
        this.meeting = meeting;
    }

    public long getPhone() {
        return phone;
    }

    public void setPhone(long phone) {
        this.phone = phone;
    }

    public long getOther() {
        return other;
    }

    public void setOther(long other) {
        this.other = other;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public AccountDto getAccountDto() {
        return accountDto;
    }

    public void setAccountDto(AccountDto accountDto) {
        this.accountDto = accountDto;
    }

    public int getSelf() {
        return self;
    }

    public void setSelf(int self) {
        this.self = self;
    }
}
