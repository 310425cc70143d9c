/*
 * Mutable bean holding a primitive user id plus source and destination mid values, which are boxed
 * Integers and so may be null.
 */
package com.ixtavan.shizi.dto;

public class AllotInfoDto {
    private long userId;
    private Integer srcMid;
    private Integer dstMid;
    public long getUserId() {
        return userId;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }
    public Integer getSrcMid() {
        return srcMid;
    }
    public void setSrcMid(Integer srcMid) {
        this.srcMid = srcMid;
    }
    public Integer getDstMid() {
        return dstMid;
    }
    public void setDstMid(Integer dstMid) {
        this.dstMid = dstMid;
    }
}
