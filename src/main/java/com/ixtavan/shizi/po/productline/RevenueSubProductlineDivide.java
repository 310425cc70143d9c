/*
 * Builds a stored sub-productline divide entry from a request's DivideDetail. The constructor
 * resolves the mid, converts the divide coefficient according to the divide type, and sets the
 * cost-share number to zero. getMid reports a missing mid as 0.
 */
package com.ixtavan.shizi.po.productline;

import com.ixtavan.shizi.dto.request.RevenueProductlineRequest;
import com.ixtavan.shizi.enums.revenue_productline.DivideType;
import com.ixtavan.shizi.util.ArithUtil;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

@Data
public class RevenueSubProductlineDivide implements Serializable {

    private static final long serialVersionUID = 2513723727471542414L;

    private Integer id;
    
    private Integer ruleId;
    
    private String name;
    
    private Integer kind;

    //DivideUnit表中的mid
    private Integer mid;
    
    private Integer divideType;
    
    private Integer divideNum;
    
    private Integer costShareType;

    private Integer costShareNum;
    
    private Date validDate;
    
    public RevenueSubProductlineDivide() {}

    public RevenueSubProductlineDivide(RevenueProductlineRequest.DivideDetail dd, Integer ruleId, Map<Integer, SubProductlineDivideUnit> unitById) {
        this.ruleId = ruleId;
        this.id = dd.getId();
        this.name = dd.getName();
        this.kind = dd.getKind();
        // The unit map is looked up with kind. When there is no entry, the detail's own mid is
        // used instead.
        SubProductlineDivideUnit unit = unitById.get(kind);
        
        if(unit != null) {
            this.mid = unit.getMid();
        }else {
            this.mid = dd.getMid();
        }
        this.divideType = dd.getDivideType();
        // A percent value is truncated to int by intValue(), so dd.getDivideNum() must be non-null
        // here. Any other type is converted by ArithUtil.mul100Value.
        if(DivideType.PERCENT.getType() == divideType) {
            this.divideNum = dd.getDivideNum().intValue();
        }else {
            this.divideNum = ArithUtil.mul100Value(dd.getDivideNum());
        }
        this.costShareType = dd.getCostShareType();
        // The stored cost-share number is 0 whatever the request holds.
        this.costShareNum = 0;
    }

    /**
     * Callers can unbox the result without a null check. Because this getter is declared by hand,
     * Lombok does not generate one.
     */
    public Integer getMid() {
        if(mid == null) {
            return 0;
        }else {
            return mid;
        }
    }
    
}
