/*
 * A plain bean naming the customers, an operation type and a target member, with getters and
 * setters only. Unlike the sibling delete and target requests, it does not extend Request.
 */
package com.ixtavan.shizi.dto.request.crm;

import java.util.List;

public class CustomerRecover {

    /**
     * 恢复的学员ID
     */
    private List<Long> customerIds;

    /**
     * 操作类型 0：复活 1：放弃
     */
    private Integer opType;

    /**
     * 所属员工
     */
    private Integer targetMid;

    public List<Long> getCustomerIds() {
        return customerIds;
    }

    public void setCustomerIds(List<Long> customerIds) {
        this.customerIds = customerIds;
    }

    public Integer getOpType() {
        return opType;
    }

    public void setOpType(Integer opType) {
        this.opType = opType;
    }

    /**
     * This is a nullable Integer, so it stays null when the caller leaves it out.
     */
    public Integer getTargetMid() {
        return targetMid;
    }

    public void setTargetMid(Integer targetMid) {
        this.targetMid = targetMid;
    }
}
