package com.ixtavan.shizi.po.statistics;

import com.ixtavan.shizi.util.ArithUtil;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * One revenue detail of the baijiabao source.
 */
@Data
public class RevenueBjbDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String relatedId;
	private Date statTime;
	private Long amount;
	private Long revenue;
	private String note;

	/**
	 * Divides the stored Long by 100, as RevenueShxyDetail does; a null revenue reads as 0.00.
	 */
	public Double getRevenue() {
		if (revenue == null) {
			return 0.00;
		}
		return ArithUtil.div(Double.valueOf(revenue), 100);
	}
}
