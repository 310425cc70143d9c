/*
 * Runs revenue rank queries from one RevenueAnalysisQuery, with a separate method for each of the
 * two rank levels noted on them.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery;
import com.ixtavan.shizi.po.statistics.RevenueRankData;

import java.util.List;

public interface RevenueRankDao {

	/** M1-M4 收入排名 */
	List<RevenueRankData> query(RevenueAnalysisQuery query);

	/** M0 收入排名 */
	List<RevenueRankData> queryM0RankDetail(RevenueAnalysisQuery query);
}
