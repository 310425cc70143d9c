/*
 * Names a source member, a target member and the customers to move between them. It is a plain
 * Request subclass with nullable Integer ids and no validation.
 */
package com.ixtavan.shizi.dto.request.crm;

import com.ixtavan.shizi.dto.request.Request;

import java.util.List;

public class CustomerTargetRequest extends Request {

    /**
     * An explicit serialization id. Under Java serialization, changing the value makes older
     * serialized forms unreadable.
     */
    private static final long serialVersionUID = -3158002416946219222L;

    private Integer srcMid;

    private Integer targetMid;

    private List<Long> customerIds;

    public Integer getSrcMid() {
        return srcMid;
    }

    public void setSrcMid(Integer srcMid) {
        this.srcMid = srcMid;
    }

    public Integer getTargetMid() {
        return targetMid;
    }

    public void setTargetMid(Integer targetMid) {
        this.targetMid = targetMid;
    }

    public List<Long> getCustomerIds() {
        return customerIds;
    }

    public void setCustomerIds(List<Long> customerIds) {
        this.customerIds = customerIds;
    }

}
