/*
 * Holds the input for moving a batch of customers into a trash type, with the operating member id
 * and a comment. It is a plain bean on top of Request, and none of its accessors check their
 * values.
 */
package com.ixtavan.shizi.dto.request.crm;

import com.ixtavan.shizi.dto.request.Request;

import java.util.List;

public class CustomerDeleteRequest extends Request {

    /**
     * This is a primitive int, so an absent value reads as 0 rather than null, and callers cannot
     * tell "unset" from 0.
     */
    private int srcMid;

    private List<Long> customerIds;

    /**
     * This is also a primitive int that defaults to 0, whereas CustomerRecoverRequest keeps its
     * trash type as a nullable Integer.
     */
    private int trashType;

    private String comment;

    public int getSrcMid() {
        return srcMid;
    }

    public void setSrcMid(int srcMid) {
        this.srcMid = srcMid;
    }

    public List<Long> getCustomerIds() {
        return customerIds;
    }

    public void setCustomerIds(List<Long> customerIds) {
        this.customerIds = customerIds;
    }

    public int getTrashType() {
        return trashType;
    }

    public void setTrashType(int trashType) {
        this.trashType = trashType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}
