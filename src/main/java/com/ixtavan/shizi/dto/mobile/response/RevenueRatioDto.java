/*
 * Holds one revenue source's share figures for display: source key and descriptions, two ratios
 * kept as preformatted strings, the revenue both as display text and as a Long amount, and a level
 * used for ordering sources. Fields have plain accessors and start null.
 */
package com.ixtavan.shizi.dto.mobile.response;

import java.io.Serializable;

public class RevenueRatioDto implements Serializable {
    
    /**
     * Fixed serialization id; keep it unchanged while serialized instances must still be readable.
     */
    private static final long serialVersionUID = 7066049774122614293L;
    private String revenueSource;
    private String revenueSourceDesc;
    private String subRevenueSourceDesc;
    /**
     * Ratios are stored as text, so any formatting or percent sign is fixed by whoever sets them,
     * and they cannot be compared numerically without parsing.
     */
    private String ratio;
    private String productLineRatio;
    private String revenue;// 前台显示的业绩
    private Long value;// 实际的金额
    //业绩来源排序
    private Integer level;
    
    public String getRevenueSource() {
        return revenueSource;
    }
    public void setRevenueSource(String revenueSource) {
        this.revenueSource = revenueSource;
    }
    public String getRevenueSourceDesc() {
        return revenueSourceDesc;
    }
    public void setRevenueSourceDesc(String revenueSourceDesc) {
        this.revenueSourceDesc = revenueSourceDesc;
    }
    public String getSubRevenueSourceDesc() {
        return subRevenueSourceDesc;
    }
    public void setSubRevenueSourceDesc(String subRevenueSourceDesc) {
        this.subRevenueSourceDesc = subRevenueSourceDesc;
    }
    public String getRevenue() {
        return revenue;
    }
    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }
    public Long getValue() {
        return value;
    }
    public void setValue(Long value) {
        this.value = value;
    }
    public String getRatio() {
        return ratio;
    }
    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
    public String getProductLineRatio() {
        return productLineRatio;
    }
    public void setProductLineRatio(String productLineRatio) {
        this.productLineRatio = productLineRatio;
    }
    /**
     * Boxed Integer; sorting on it by unboxing throws NullPointerException for entries whose level
     * was never set.
     */
    public Integer getLevel() {
        return level;
    }
    public void setLevel(Integer level) {
        this.level = level;
    }
}
