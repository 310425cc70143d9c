/*
 * Reads daily revenue analysis rows and reshapes them in memory. The revenue type is an index into
 * REVENUE_TYPE_MAP, which picks one of four daily tables. In-memory helpers group rows by manager
 * or month, sum them by revenue source or sub-source, and build running totals.
 * convertToRevenueSubDetail chains groupByManager and sumByRevenueSource, then fills per-source
 * string properties through reflection. Separate queries list sub-managers below a manager and sum
 * divide-table revenue per mid or per type.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.RevenueStatisticsDao;
import com.ixtavan.shizi.dto.services.RevenueResponse;
import com.ixtavan.shizi.dto.statistics.SubManagerRevenueDto;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.enums.statistics.SubRevenueSource;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisByDay;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery;
import com.ixtavan.shizi.util.RevenueFormatUtils;
import com.firefly.utils.ReflectUtils;
import com.firefly.utils.json.Json;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
public class RevenueStatisticsDaoImpl implements RevenueStatisticsDao {

	
	/**
	 * 日志记录对象
	 */
	private final Logger log = LoggerFactory.getLogger(RevenueStatisticsDaoImpl.class);
	
	/**
	 * 表字段
	 */
	private static final String REVENUE_ANALYSIS_BY_DAY_FIELDS 
		= "`id`, `stat_date`, `mid`, `contain_lower`, `type`, `sub_type`, `revenue`, `m_type`, `m5id`, `m4id`, `m3id`, `m2id`, `m1id`, `update_time`";

	
	/**
	 * 支付, 分成, 确权, 拨款
	 */
	private static final String[] REVENUE_TYPE_MAP = new String[] {
		"`yunying_statistics`.`sz_revenue_analysis_pay_day`",                 
		"`yunying_statistics`.`sz_revenue_analysis_divide_day`",
		"`yunying_statistics`.`sz_revenue_analysis_confirm_day`",
		"`yunying_statistics`.`sz_revenue_analysis_deposit_day`"
	};
	
	
	/**
	 * The named-parameter template is chosen by the bean name in the qualifier. Each SQL method in
	 * this class uses it.
	 */
	@Autowired
	@Qualifier(value = "namedParameterJdbcTemplateService")
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	
	
	/**
	 * Produces one detail per distinct mid. Because the grouping map is a HashMap, the order of
	 * the returned list is unspecified.
	 */
	@Override
	public List<SubManagerRevenueDto.RevenueSubDetail> convertToRevenueSubDetail(List<RevenueAnalysisByDay> all) {
		Map<Long, List<RevenueAnalysisByDay>> map = groupByManager(all);
		
		List<SubManagerRevenueDto.RevenueSubDetail> data = new ArrayList<SubManagerRevenueDto.RevenueSubDetail>(map.entrySet().size());
		
		for(Map.Entry<Long, List<RevenueAnalysisByDay>> entry : map.entrySet()) {
			
			/**
			 * 各排量
			 */
			Map<RevenueSource, Long> source = sumByRevenueSource(entry.getValue());
			if(log.isDebugEnabled())
				log.debug("the detail entry sum by revenue source -> {} | {}", entry.getKey(), Json.toJson(source));
			
			SubManagerRevenueDto.RevenueSubDetail detail = new SubManagerRevenueDto.RevenueSubDetail();
			detail.setMid(entry.getKey());
			
			/**
			 * 总和
			 */
			Long total = 0l;
			
			/**
			 * 根据排量获取对应的值
			 */
			for(Map.Entry<RevenueSource, Long> s : source.entrySet()) {
				// Each source's sum is added to total before the setter lookup, so it still counts
				// toward the total if the lookup or the invoke fails. Such failures are logged and
				// skipped. The setter is found by the source's tag as the property name and
				// receives the formatted string.
				try {
					total += s.getValue();
					String value = RevenueFormatUtils.format(s.getValue());
					ReflectUtils.getSetterMethod(detail.getClass(), s.getKey().getTag()).invoke(detail, value);
				} catch (Throwable e) {
					log.error("set sub detail property error", e);
				}
			}
			
			/**
			 * 各项之和, 如果all没有值或值为零, 则算出
			 */
			if(!StringUtils.hasText(detail.getAll()) || "0".equals(detail.getAll())) {
				detail.setAll(RevenueFormatUtils.format(total));
			}
			
			data.add(detail);
		}
		
		return data;
	}

	
	/**
	 * Groups rows into lists keyed by mid. Each list keeps the input order, and a null mid becomes
	 * an ordinary HashMap key.
	 */
	@Override
	public Map<Long, List<RevenueAnalysisByDay>> groupByManager(List<RevenueAnalysisByDay> all) {
		Map<Long, List<RevenueAnalysisByDay>> map = new HashMap<Long, List<RevenueAnalysisByDay>>();
		
		for(RevenueAnalysisByDay day : all) {
			List<RevenueAnalysisByDay> list = map.get(day.getMid());
			
			if(list == null) {
				list = new ArrayList<RevenueAnalysisByDay>();
				map.put(day.getMid(), list);
			}
			
			list.add(day);
		}
		
		return map;
	}

	
	@Override
	public Map<RevenueSource, Long> sumByRevenueSource(List<RevenueAnalysisByDay> all) {
		// The map is presized for one entry per RevenueSource. Rows whose type resolves to no
		// source are dropped from the sums.
		Map<RevenueSource, Long> map = Maps.newHashMapWithExpectedSize(RevenueSource.values().length);
		
		for(RevenueAnalysisByDay day : all) {
			RevenueSource source = RevenueSource.byId(day.getType());
			
			if(source == null) {
				continue;
			}
			
			Long current = map.get(source);
			if(current == null) {
				current = day.getRevenue();
			} else {
				current += day.getRevenue();
			}
			
			map.put(source, current);
		}
		
		return map;
	}


	@Override
	public Map<SubRevenueSource, Long> sumBySubRevenueSource(List<RevenueAnalysisByDay> all) {
		// Unlike sumByRevenueSource, no row is skipped. Whatever SubRevenueSource.byId returns for
		// the parent and subType becomes the key, even when the parent lookup found nothing.
		Map<SubRevenueSource, Long> map = new HashMap<SubRevenueSource, Long>();
		
		for(RevenueAnalysisByDay day : all) {
			RevenueSource parent = RevenueSource.byId(day.getType());
			SubRevenueSource sub = SubRevenueSource.byId(parent, day.getSubType());
			
			Long current = map.get(sub);
			if(current == null) {
				current = day.getRevenue();
			} else {
				current += day.getRevenue();
			}
			
			map.put(sub, current);
		}
		
		return map;
	}


	@Override
	public Map<Integer, List<RevenueAnalysisByDay>> groupByMonth(List<RevenueAnalysisByDay> all) {
		Map<Integer, List<RevenueAnalysisByDay>> map = new HashMap<Integer, List<RevenueAnalysisByDay>>();
		
		for(RevenueAnalysisByDay day : all) {
			// The key is Calendar.MONTH, which is zero-based (January is 0) and read in the
			// default time zone. The year is ignored, so rows from the same month of different
			// years share a list.
			Calendar cal = Calendar.getInstance();
			cal.setTime(day.getStatDate());
			
			List<RevenueAnalysisByDay> list = map.get(cal.get(Calendar.MONTH));
			
			if(list == null) {
				list = new ArrayList<RevenueAnalysisByDay>();
				map.put(cal.get(Calendar.MONTH), list);
			}
			
			list.add(day);
		}
		
		return map;
	}


	@Override
	public Map<Integer, Long> sumRevenueByMonth(Map<Integer, List<RevenueAnalysisByDay>> map) {
		// Sums revenue per month key in a long. A month with no rows in the input gets no entry.
		Map<Integer, Long> ret = new HashMap<Integer, Long>();
		
		for(Map.Entry<Integer, List<RevenueAnalysisByDay>> entry : map.entrySet()) {
			long count = 0;
			
			for(RevenueAnalysisByDay day : entry.getValue()) {
				count += day.getRevenue();
			}
			
			ret.put(entry.getKey(), count);
		}
		
		return ret;
	}


	@Override
	public Map<Integer, Long> accumulateRevenueByMonth(Map<Integer, List<RevenueAnalysisByDay>> map) {
		Map<Integer, Long> ret = new HashMap<Integer, Long>();
		
		Map<Integer, Long> m = sumRevenueByMonth(map);	
		
		long sum = 0;
		// Walks months 0 to 11 and carries the running sum through months that have no entry, so
		// all twelve keys are always present. For example, {0:10, 2:5} gives 10, 10, 15, then 15
		// for months 3 to 11. Keys outside 0 to 11 are ignored.
		for(int i = 0; i <= 11; i++) {
			Long current = m.get(i);
			
			if(current != null) {
				sum += current;
				ret.put(i, sum);
			} else {
				ret.put(i, sum);
			}
		}
		
		return ret;
	}


	@Override
	public List<RevenueAnalysisByDay> accumulateRevenueByDay(List<RevenueAnalysisByDay> list) {
		long sum = 0;
		for(RevenueAnalysisByDay day : list) {
			// Overwrites each row's revenue in place with the running total, so the caller's
			// objects change. The list order sets the order of accumulation: revenues 3, 4, 5
			// become 3, 7, 12.
			day.setRevenue(sum + day.getRevenue());
			sum = day.getRevenue();
		}
		
		return list;
	}


	@Override
	public List<RevenueAnalysisByDay> query(RevenueAnalysisQuery query) {
		// Unlike the rank query, no interval is needed, because the table depends only on
		// revenueType, which must be 0 to 3.
		if(query.getRevenueType() == null || query.getRevenueType() < 0) {
			throw new IllegalArgumentException("the revenue type is null or less than 0");
		}
		
		if(query.getStartDate() == null) {
			throw new IllegalArgumentException("the start date is null");
		}
		
		if(query.getEndDate() == null) {
			throw new IllegalArgumentException("the end date is null");
		}
		
		log.info("query statistics -> {}", query);
		
		StringBuilder sql = new StringBuilder();
		sql.append("select ").append(REVENUE_ANALYSIS_BY_DAY_FIELDS)
		.append(" from ").append(REVENUE_TYPE_MAP[query.getRevenueType()])
		.append(" where ")
		.append(" `stat_date` >= :startDate and `stat_date` < :endDate ");
		
		// Filters on contain_lower only when containLower is set. Otherwise rows with both values
		// are returned.
		if(query.getContainLower() != null) {
			sql.append(" and `contain_lower` = :containLower");
		}
		
		// Type 0 selects only the overall row, where type and sub_type are both 0. A non-zero type
		// with subType set matches exactly. Otherwise DETAIL excludes sub_type 0, ALL keeps only
		// sub_type 0, and a null subTypeEnum leaves sub_type unfiltered.
		if(query.getType() != null) {
			// all
			if(query.getType().equals(0)) {
				sql.append(" and `type` = 0 and `sub_type` = 0 "); 
			} else {
				if(query.getSubType() != null) {
					sql.append(" and `type` = :type and `sub_type` = :subType ");
				} else {
					if(query.getSubTypeEnum() == RevenueAnalysisQuery.SubType.DETAIL) {
						sql.append(" and `type` = :type and `sub_type` != 0 ");  // detail sub
					} else if(query.getSubTypeEnum() == RevenueAnalysisQuery.SubType.ALL) {
						sql.append(" and `type` = :type and `sub_type` = 0 "); // all sub
					} 
				}
			}
		} else {   // no type set

			// With no type, DETAIL and ALL both exclude the overall type-0 rows. A null
			// subTypeEnum adds no type or sub_type condition at all.
			if(query.getSubTypeEnum() == RevenueAnalysisQuery.SubType.DETAIL) {
				sql.append(" and `type` != 0 and `sub_type` != 0 ");  // detail sub
			} else if(query.getSubTypeEnum() == RevenueAnalysisQuery.SubType.ALL) {
				sql.append(" and `type` != 0 and `sub_type` = 0 "); // all sub
			} 
		}
		
		if(query.getmType() != null) {
			sql.append(" and `m_type` = :mType ");
		}
		
		// A non-null mids list overrides every hierarchy filter. An empty list returns an empty
		// result without querying.
		if(query.getMids() != null) {
			if(query.getMids().isEmpty()) {
				return new ArrayList<RevenueAnalysisByDay>();
			}
			
			sql.append(" and `mid` in (:mids) ");
		} else {
			if(query.getMid() != null) {
				sql.append(" and `mid` = :mid ");
			}
			
			// Each manager-level id that is set adds its own condition, so several ids narrow the
			// result together.
			if(query.getM5id() != null) {
				sql.append(" and `m5id` = :m5id ");
			}
			
			if(query.getM4id() != null) {
				sql.append(" and `m4id` = :m4id ");
			}
			
			if(query.getM3id() != null) {
				sql.append(" and `m3id` = :m3id ");
			}
			
			if(query.getM2id() != null) {
				sql.append(" and `m2id` = :m2id ");
			}
			
			if(query.getM1id() != null) {
				sql.append(" and `m1id` = :m1id ");
			}
		}
		
		// Ascending dates mean that accumulateRevenueByDay, applied to this result, builds running
		// totals forward in time.
		sql.append(" order by `stat_date` asc ");
		
		List<RevenueAnalysisByDay> ret = namedParameterJdbcTemplate.query(sql.toString(),
				new BeanPropertySqlParameterSource(query),
				new BeanPropertyRowMapper<RevenueAnalysisByDay>(RevenueAnalysisByDay.class));
		
		return ret;
	}


	@Override
	public List<Integer> querySubManagerInRevenueStatistics(Manager requestManager, boolean containLower, ManagerType managerType,
			RevenueAnalysisQuery.RevenueType revenueType, Date startDate, Date endDate) {
		log.info("query parameters -> {}, {}", requestManager.getId(), revenueType.getDesc());
		
		// An M0 requester gets null rather than an empty list, as does any type the switch below
		// does not handle.
		if(requestManager.getTypeEnum() == ManagerType.M0) {
			return null;
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder sql = new StringBuilder();
		sql.append("select distinct `mid` from ")
		.append(REVENUE_TYPE_MAP[revenueType.getValue()])
		.append(" where ")
		.append(" `stat_date` >= :startDate and `stat_date` < :endDate and `type` != 0 and `sub_type` = 0 and `mid` != :mid ");
		
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put("mid", requestManager.getId());
		
		if(managerType != null) {
			sql.append(" and `m_type` = :mtype ");
			params.put("mtype", managerType.getCode());
		}
		
		// The boolean maps directly onto the 0 or 1 stored in contain_lower.
		if(containLower == false) {
			sql.append(" and `contain_lower` = 0 ");
		} else {
			sql.append(" and `contain_lower` = 1 ");
		}
		
		
		// The requester's level picks the ancestor column to match against its own id. This limits
		// the result to managers recorded under the requester at that level.
		switch(requestManager.getTypeEnum()) {
		case M5:
			sql.append(" and `m5id` = :mid ");
			break;
		case M4:
			sql.append(" and `m4id` = :mid ");
			break;
		case M3:
			sql.append(" and `m3id` = :mid ");
			break;
		case M2:
			sql.append(" and `m2id` = :mid ");
			break;
		case M1:
			sql.append(" and `m1id` = :mid ");
			break;
		default:
			return null;
		}
		
		// queryForList with Integer.class reads the single mid column of each row.
		List<Integer> list = namedParameterJdbcTemplate.queryForList(sql.toString(), params, Integer.class);
		
		return list;
	}


	@Override
	public List<RevenueResponse> getRevenueOfCompany(Date start, Date end) {
		if(start == null || end == null) {
			throw new IllegalArgumentException("the start time or end time is null");
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder sql = new StringBuilder();
		// Sums divide-table revenue per mid, only for rows with m_type 31. The aliases id and
		// revenue let BeanPropertyRowMapper fill RevenueResponse.
		sql.append("select `mid` as `id`, sum(`revenue`) as `revenue` from `yunying_statistics`.`sz_revenue_analysis_divide_day`")
		.append(" where `stat_date` >= :startDate and `stat_date` < :endDate and `m_type` = 31 group by `mid`");
		
		params.put("startDate", start);
		params.put("endDate", end);
		
		List<RevenueResponse> list = namedParameterJdbcTemplate.query(sql.toString(), 
				new MapSqlParameterSource(params), 
				new BeanPropertyRowMapper<RevenueResponse>(RevenueResponse.class));
		
		return list;
	}

	@Override
	public List<RevenueResponse> getRevenueOfProduceLine(Date start, Date end) {
		if(start == null || end == null) {
			throw new IllegalArgumentException("the start time or end time is null");
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder sql = new StringBuilder();
		// Sums divide-table revenue per type, only for rows with sub_type 0, m4id 0 and
		// contain_lower 1. The type is returned as id.
		sql.append("select `type` as `id`, sum(`revenue`) as `revenue` "
				+ "from `yunying_statistics`.`sz_revenue_analysis_divide_day`")
		.append(" where `stat_date` >= :startDate and `stat_date` < :endDate ")
		.append("and `type` != 0 and `sub_type` = 0 and `m4id` = 0 and `contain_lower` = 1 group by `type`");
		
		params.put("startDate", start);
		params.put("endDate", end);
		
		List<RevenueResponse> list = namedParameterJdbcTemplate.query(sql.toString(), 
				new MapSqlParameterSource(params), 
				new BeanPropertyRowMapper<RevenueResponse>(RevenueResponse.class));
		
		// Each id is resolved back to a RevenueSource for its description. Ids with no matching
		// source keep productLine unset.
		if(list != null) {
			for(RevenueResponse res : list) {
				RevenueSource s = RevenueSource.byId(res.getId());
				
				if(s != null) {
					res.setProductLine(s.getDesc());
				}
			}
		}
		
		return list;
	}
	
	
}
