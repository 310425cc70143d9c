/*
 * Lombok data bean for one revenue detail row; revenue is stored as a Long and read back through a
 * custom Double getter.
 */
package com.ixtavan.shizi.po.statistics;

import com.ixtavan.shizi.util.ArithUtil;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class RevenueShxyDetail implements Serializable {
	private static final long serialVersionUID = -545686248596047158L;

	private String relatedId;
	private Date statTime;
	private Integer mid;
	private Long revenue;
	private Integer source;
	private Integer type;
	private Integer subType;
	private Integer thirdType;
	private String name;
	private Integer buyerNumber;
	private Integer m2id;
	private Integer divideUnit;

	/**
	 * Lombok generates no getter here because this one exists, so the setter takes a Long while
	 * this returns a Double: null reads as 0.0, otherwise the value and 100 go to ArithUtil.div.
	 */
	public Double getRevenue() {
		if (revenue == null) {
			return 0.00;
		}
		return ArithUtil.div(Double.valueOf(revenue), 100);
	}
}
