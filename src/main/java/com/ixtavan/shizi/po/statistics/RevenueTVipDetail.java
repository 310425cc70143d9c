/*
 * Serializable Lombok data bean for a detail row keyed by user and related id, with revenue held
 * as a Long.
 */
package com.ixtavan.shizi.po.statistics;

import com.ixtavan.shizi.util.ArithUtil;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class RevenueTVipDetail implements Serializable{
	private static final long serialVersionUID = -2955829188799991120L;
	
	private Date statTime;
    private Integer vipType;
    private Integer subType;
    private Long revenue;
	private String relatedId;
    private Long userId;
    private Integer m2id;
    private Integer inviteMid;
    private Integer source;
    
    /**
     * This replaces Lombok's getter: a null revenue gives 0.0, otherwise the Long is passed with
     * 100 to ArithUtil.div.
     */
    public Double getRevenue() {
		if(revenue==null)
			return 0.00;
		return ArithUtil.div(Double.valueOf(revenue),100);
	}

}
