/*
 * Holds the input for restoring customers from a resource pool to a target member, and records
 * which member performs the operation. It is a plain bean whose getters and setters store values
 * unchanged and do no checks.
 */
package com.ixtavan.shizi.dto.request.crm;

import java.util.List;

public class CustomerRecoverRequest {

    /**
     * 恢复的学员ID
     */
    private List<Long> customerIds;

    /**
     * 资源池类型( 1:回收站, 2:洒水器, 3:蜂鸟, 4:基地, 5:黑洞)
     */
    private Integer trashType;

    /**
     * 指定学员恢复到哪目标员工上
     */
    private Integer targetMid;

    /**
     * 操作员工
     */
    private Integer srcMid;

    public List<Long> getCustomerIds() {
        return customerIds;
    }

    public void setCustomerIds(List<Long> customerIds) {
        this.customerIds = customerIds;
    }

    /**
     * The value is returned as stored. Nothing here limits it to the pool codes listed on the
     * field, and null means the caller sent none.
     */
    public Integer getTrashType() {
        return trashType;
    }

    public void setTrashType(Integer trashType) {
        this.trashType = trashType;
    }

    public Integer getTargetMid() {
        return targetMid;
    }

    public void setTargetMid(Integer targetMid) {
        this.targetMid = targetMid;
    }

    public Integer getSrcMid() {
        return srcMid;
    }

    public void setSrcMid(Integer srcMid) {
        this.srcMid = srcMid;
    }
}
