/*
 * Reads revenue ranking rows from statistics tables, one table per revenue type and interval.
 * getTableName builds the table name from the query's revenueType index and interval key. query
 * and queryM0RankDetail validate the query, append SQL conditions only for the properties that are
 * set, and bind every :name placeholder from the query object's getters. Result columns are mapped
 * by name onto RevenueRankData.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.RevenueRankDao;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery;
import com.ixtavan.shizi.po.statistics.RevenueRankData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class RevenueRankDaoImpl implements RevenueRankDao {

	
	/**
	 * 日志对象
	 */
	private final Logger log = LoggerFactory.getLogger(RevenueRankDaoImpl.class);
	
	/**
	 * 收益排名类型
	 */
	private static final String[] REVENUE_TYPE_MAP = new String[] {
		"pay",                 
		"divide",
		"confirm",
		"deposit"
	};
	
	/**
	 * 排名间隔
	 */
	private static final Map<Interval, String> INTERVAL_MAP = new HashMap<Interval, String>();
	
	static {
		
		// Maps each Interval constant to its getKey() value once, at class load, so that
		// getTableName can look up the interval part of the table name without going through the
		// enum.
		for(Interval interval : Interval.values()) {
			INTERVAL_MAP.put(interval, interval.getKey());
		}
		
	}
	
	/**
	 * table前缀
	 */
	private static final String TABLE_NAME_PREFIX = "`yunying_statistics`.`sz_revenue_rank_";
	
	/**
	 * 字段
	 */
	private static final String FIELDS = "`id`, `stat_date`, `mid`, `m_type`, `type`, "
			+ "`total_count`, `revenue`, `rank`, `m2id`, `m1id`, `update_time`";
	
	/**
	 * The named-parameter template is chosen by the bean name in the qualifier, so the SQL runs
	 * against the data source behind that bean.
	 */
	@Autowired
	@Qualifier(value = "namedParameterJdbcTemplateService")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	
	/**
	 * 根据参数拼接出表名
	 * @param query
	 * @return
	 */
	private String getTableName(RevenueAnalysisQuery query) {
		// revenueType indexes REVENUE_TYPE_MAP, so it must be 0 to 3, or array access throws. For
		// example, type 1 with an interval whose key is k gives
		// `yunying_statistics`.`sz_revenue_rank_divide_k`.
		return TABLE_NAME_PREFIX + REVENUE_TYPE_MAP[query.getRevenueType()] 
				   + "_" + INTERVAL_MAP.get(query.getInterval()) + "`";
	}
	
	
	@Override
	public List<RevenueRankData> query(RevenueAnalysisQuery query) {
		// The checks run before any SQL is built. Type and interval pick the table, and both dates
		// are always bound.
		if(query.getRevenueType() == null || query.getRevenueType() < 0) {
			throw new IllegalArgumentException("the revenue type is null or less than 0");
		}
		
		if(query.getInterval() == null) {
			throw new IllegalArgumentException("the interval is null");
		}
		
		if(query.getStartDate() == null) {
			throw new IllegalArgumentException("the start date is null");
		}
		
		if(query.getEndDate() == null) {
			throw new IllegalArgumentException("the end date is null");
		}
		
		log.info("query rank -> {}", query);
		
		StringBuilder sql = new StringBuilder();
		// The range is half-open: startDate is included and endDate is excluded, so consecutive
		// ranges do not double-count a stat_date.
		sql.append("select ").append(FIELDS)
		.append(" from ").append(getTableName(query))
		.append(" where ")
		.append(" `stat_date` >= :startDate and `stat_date` < :endDate ");
		
		// A non-null mids list overrides the mid, m2id and m1id filters. An empty list returns an
		// empty result without querying.
		if(query.getMids() != null) {
			if(query.getMids().isEmpty()) {
				return new ArrayList<RevenueRankData>();
			}
			sql.append(" and `mid` in (:mids) ");
		} else {
			if(query.getMid() != null) {
				sql.append(" and `mid` = :mid ");
			}
			
			if(query.getM2id() != null) {
				sql.append(" and `m2id` = :m2id ");
			}
			
			if(query.getM1id() != null) {
				sql.append(" and `m1id` = :m1id ");
			}
		}
		
		if(query.getmType() != null) {
			sql.append(" and `m_type` = :mType ");
		}
		
		if(query.getType() != null) {
			sql.append(" and `type` = :type ");
		}
		
		// The limit property is always bound, so it must be readable from the query. Rows come
		// back best rank first.
		sql.append(" order by `rank` asc limit :limit");
		
		
		// BeanPropertySqlParameterSource resolves each :name through the query's getter.
		// BeanPropertyRowMapper maps columns such as stat_date onto statDate.
		List<RevenueRankData> list = namedParameterJdbcTemplate.query(sql.toString(),
				new BeanPropertySqlParameterSource(query),
				new BeanPropertyRowMapper<RevenueRankData>(RevenueRankData.class));
		
		return list;
	}


	@Override
	public List<RevenueRankData> queryM0RankDetail(RevenueAnalysisQuery query) {
		// The same checks as query, but the SQL below filters on mid alone and has no ordering or
		// limit. mid must be set, since :mid is always bound.
		if(query.getRevenueType() == null || query.getRevenueType() < 0) {
			throw new IllegalArgumentException("the revenue type is null or less than 0");
		}
		
		if(query.getInterval() == null) {
			throw new IllegalArgumentException("the interval is null");
		}
		
		if(query.getStartDate() == null) {
			throw new IllegalArgumentException("the start date is null");
		}
		
		if(query.getEndDate() == null) {
			throw new IllegalArgumentException("the end date is null");
		}
		
		StringBuilder sql = new StringBuilder();
		sql.append("select ").append(FIELDS)
		.append(" from ").append(getTableName(query))
		.append(" where ")
		.append(" `stat_date` >= :startDate and `stat_date` < :endDate ")
		.append(" and `mid` = :mid ")
		;
		
		List<RevenueRankData> list = namedParameterJdbcTemplate.query(sql.toString(),
				new BeanPropertySqlParameterSource(query),
				new BeanPropertyRowMapper<RevenueRankData>(RevenueRankData.class));
		
		return list;
	}
	
}
