/*
 * Plain Lombok holder for one ranked revenue row: stat date, mid, type and subtype, a count,
 * revenue as a Long, and its rank.
 */
package com.ixtavan.shizi.po.mobile;

import java.util.Date;

import lombok.Data;

/**
 * A row of the yunying_statistics.sz_revenue_total_rank_* tables.
 */
@Data
public class RevenueTotalRankData {
	private Long id;
	private Date statDate;
	private Long mid;
	private Integer type;
	private Integer subType;
	private Integer totalCount;
	private Long revenue;
	private Integer rank;
	private Date updateTime;
}
