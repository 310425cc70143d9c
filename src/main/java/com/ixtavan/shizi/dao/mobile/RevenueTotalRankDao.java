package com.ixtavan.shizi.dao.mobile;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.mobile.RevenueTotalRankData;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery;

import java.util.List;

/**
 * 收入统计功能（机会事件-收入统计）
 *
 */
public interface RevenueTotalRankDao {
    
    /**
     * 查询
     * @param query 查询参数
     * @param page  分页
     * @return  统计结果
     */
    public List<RevenueTotalRankData> query(RevenueAnalysisQuery query, PageDto page);
	
}
