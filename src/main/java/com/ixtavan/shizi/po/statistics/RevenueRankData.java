/*
 * Mutable Lombok bean for one rank row: a manager (mid, mType) with its revenue, totalCount and
 * rank for a statDate, plus the m1id and m2id fields.
 */
package com.ixtavan.shizi.po.statistics;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * One row of a revenue rank table, yunying_statistics.sz_revenue_rank_&lt;kind&gt;_&lt;interval&gt;.
 */
@Data
public class RevenueRankData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Date statDate;
	private Long mid;
	private Integer mType;
	private Integer type;
	private Integer totalCount;
	private Long revenue;
	private Integer rank;
	private Integer m2id;
	private Integer m1id;
	private Date updateTime;
}
