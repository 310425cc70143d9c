/*
 * Serializable Lombok data bean for a detail row; amount and buyTime stay raw Longs and only
 * revenue is read through a scaling getter.
 */
package com.ixtavan.shizi.po.statistics;

import com.ixtavan.shizi.util.ArithUtil;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class RevenueTianxDetail implements Serializable {
	private static final long serialVersionUID = 5034242198199196388L;

	private Integer source;
	private String relatedId;
	private Date statTime;
	private Integer mid;
	private Long revenue;
	private Integer type;
	private Integer subType;
	private Integer serviceType;
	private Long amount;
	private Long buyTime;
	private String orgName;
	private Integer m2id;

	/**
	 * This overrides the generated getter, so its Double result differs from the Long the setter
	 * takes; a null revenue gives 0.0.
	 */
	public Double getRevenue() {
		if (revenue == null) {
			return 0.00;
		}
		return ArithUtil.div(Double.valueOf(revenue), 100);
	}
}
