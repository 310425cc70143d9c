/*
 * Request bean for listing commission details. On top of what Request provides, including the
 * PageDto read by clone, it carries filters: start time, interval, product type, sub product and
 * order type arrays, a mid filter pair, a keyword and a contract type. Lombok generates the
 * getters and toString, plus equals and hashCode that ignore fields inherited from Request. The
 * setters are hand-written and store each value unchecked.
 */
package com.ixtavan.shizi.dto.request;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@EqualsAndHashCode(callSuper=false)
@ToString
public class GetCommissionDetailListRequest extends Request implements Cloneable {

    private static final long serialVersionUID = -441828111687996200L;

    @Override
    public GetCommissionDetailListRequest clone() throws CloneNotSupportedException {
        // Although the method declares CloneNotSupportedException, a failed super.clone is caught
        // here and the method returns null instead.
        try {
            GetCommissionDetailListRequest req = (GetCommissionDetailListRequest) super.clone();
            // The PageDto is swapped for its clone only when one is set; a null page stays null in
            // the copy.
            if (this.getPageDto() != null) {
                req.setPageDto(this.getPageDto().clone());
            }
            return req;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Getter
    private Long startTime;
    @Getter
    private String interval;
    @Getter
    private Integer productType;
    /**
     * The int arrays are stored by reference, so a caller that later changes its array also
     * changes this request's filter.
     */
    @Getter
    private int[] subProductTypes;
    @Getter
    private int[] orderTypes;
    /**
     * filterMidType and filterMid start at 0 rather than null, so an unset mid filter reads as 0.
     */
    @Getter
    private Integer filterMidType = 0;
    @Getter
    private Integer filterMid = 0;
    @Getter
    private String keyword;
    @Getter
    private Integer contractType;

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public void setProductType(Integer productType) {
        this.productType = productType;
    }

    public void setSubProductTypes(int[] subProductTypes) {
        this.subProductTypes = subProductTypes;
    }

    public void setOrderTypes(int[] orderTypes) {
        this.orderTypes = orderTypes;
    }

    public void setFilterMidType(Integer filterMidType) {
        this.filterMidType = filterMidType;
    }

    public void setFilterMid(Integer filterMid) {
        this.filterMid = filterMid;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setContractType(Integer contractType) {
        this.contractType = contractType;
    }
    
    
}
