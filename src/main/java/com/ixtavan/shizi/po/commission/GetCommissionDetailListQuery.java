/*
 * Carries the filters, paging values and calling manager for a commission detail list query.
 * Lombok @Data generates the accessors, equals, hashCode and toString, and clone gives a copy that
 * can be changed separately.
 */
package com.ixtavan.shizi.po.commission;

import com.ixtavan.shizi.enums.commission.ContractType;
import com.ixtavan.shizi.po.manager.Manager;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class GetCommissionDetailListQuery implements Serializable,Cloneable{
    private static final long serialVersionUID = -441828111687996200L;
    private Date startTime;
    private Date endTime;
    private Integer productType;
    private int[] subProductTypes;
    private int[] orderTypes;
    private int filterMidType;
    private int filterMid;
    private Integer[] filterSubMids;
    private Integer filterMidManagerType;
    private String keyword;
    private List<Manager> searchedManagers;
    private int pageOffset;
    private int pageSize;
    private Manager loginManager;
    private List<Integer> m1ids;
    private ContractType contractType;

    @Override
    public GetCommissionDetailListQuery clone(){
        try{
            // Object.clone makes a shallow copy, so the arrays, lists and Manager objects stay
            // shared: writing into the copy's orderTypes elements also changes the original's.
            return (GetCommissionDetailListQuery) super.clone();
        }catch (CloneNotSupportedException e){
            return null;
        }
    }
}
