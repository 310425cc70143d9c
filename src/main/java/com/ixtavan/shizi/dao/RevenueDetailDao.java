/*
 * Runs a RevenueAnalysisQuery and returns one page of RevenueDetailData rows, paged through the
 * shizi PageDto.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery;
import com.ixtavan.shizi.po.statistics.RevenueDetailData;

import java.util.List;

public interface RevenueDetailDao {

	List<RevenueDetailData> query(RevenueAnalysisQuery query, PageDto pageDto);
}
