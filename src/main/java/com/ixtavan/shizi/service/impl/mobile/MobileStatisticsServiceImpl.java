/*
 * Serves revenue statistics to the mobile client for one manager, resolved from the request's mid
 * or, when that is absent, from the thread-local mobile operation uid. The source menus are built
 * from that manager's permission tags, mapped to RevenueSource values. Trend, ratio, summary, team
 * and own-detail requests mostly begin with convertToQuery and then change that same query object
 * (containLower, manager, type) between DAO calls, so the order of steps inside a method matters.
 * getRevenueRatio asks getRevenueSummary for its all-source denominator, and getRevenueSummary
 * falls back on summing getRevenueRatio rows when the manager lacks the all-source permission.
 * Sorting and paging happen in memory through subList, except in getOwnDetail, which hands pageDto
 * to the DAO.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.ac.dto.PermissionDto;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.RevenueDetailDao;
import com.ixtavan.shizi.dao.RevenueStatisticsDao;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.mobile.RevenueSourceDto;
import com.ixtavan.shizi.dto.mobile.request.MobileStatisticsRequest;
import com.ixtavan.shizi.dto.mobile.response.OwnDetailDto;
import com.ixtavan.shizi.dto.mobile.response.RevenueRatioDto;
import com.ixtavan.shizi.dto.mobile.response.RevenueSummaryDto;
import com.ixtavan.shizi.dto.mobile.response.RevenueTrendDto;
import com.ixtavan.shizi.dto.mobile.response.TeamDetailDto;
import com.ixtavan.shizi.dto.statistics.RevenueCurveGraphDto;
import com.ixtavan.shizi.dto.statistics.SubManagerRevenueDto;
import com.ixtavan.shizi.dto.statistics.SubManagerRevenueDto.RevenueSubDetail;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.enums.statistics.SubRevenueSource;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisByDay;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisByDay.ContainLower;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery.RevenueType;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery.SubType;
import com.ixtavan.shizi.po.statistics.RevenueDetailData;
import com.ixtavan.shizi.po.statistics.RevenueDetailData.OrderType;
import com.ixtavan.shizi.service.RevenueStatisticsService;
import com.ixtavan.shizi.service.mobile.MobileStatisticsService;
import com.ixtavan.shizi.util.DateUtils;
import com.ixtavan.shizi.util.RevenueFormatUtils;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import com.firefly.utils.ReflectUtils;
import com.firefly.utils.json.Json;
import com.firefly.utils.time.SafeSimpleDateFormat;
import com.google.common.collect.Sets;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class MobileStatisticsServiceImpl implements MobileStatisticsService {
    
	private final Logger logger = LoggerFactory.getLogger(MobileStatisticsServiceImpl.class);
	
	@Autowired
	private ManagerDao managerDao;
	@Autowired
	private RevenueStatisticsService revenueStatisticsService;
	@Autowired
	private RevenueStatisticsDao revenueStatisticsDao;
	@Autowired
	private RevenueDetailDao revenueDetailDao;

	/**
	 * Shared static formatter used by getOwnDetail to render each row's statTime as a yyyy-MM-dd
	 * order date.
	 */
	private static final SafeSimpleDateFormat safeFormat = new SafeSimpleDateFormat("yyyy-MM-dd");


	/**
	 * Collects the revenue sources the manager may see by mapping each permission tag through
	 * RevenueSource.byPermissionTag; tags with no matching source are dropped.
	 */
	private Set<RevenueSource> getRevenueSource(Integer currentMid) {
		Manager loginManager = getLoginManager(currentMid);
		// transCasPermissionToTag returns an empty set rather than null for a manager with no
		// permissions, so the result here is then an empty set.
		Set<String> tags = transCasPermissionToTag(loginManager.getPermissions());
		if (tags != null) {
			Set<RevenueSource> set = new HashSet<>();
			for (String tag : tags) {
				RevenueSource rs = RevenueSource.byPermissionTag(tag);
				if (rs != null) {
					set.add(rs);
				}
			}
			return set;
		}
		return null;
	}

	@Override
	public List<RevenueSourceDto> getRevenueRatioSource(MobileStatisticsRequest request) {
		// A request mid overrides the thread-local login uid; getLoginManager throws when neither
		// is present or the manager is not found.
		Manager loginManager = getLoginManager(request.getMid() == null ? null : request.getMid().intValue());
		Set<String> tags = transCasPermissionToTag(loginManager.getPermissions());
		List<RevenueSourceDto> list = new ArrayList<>();
		// The all-source tag becomes a separate combined entry and is removed from the tag set so
		// the loop below does not turn it into an ordinary source entry; tags is a fresh set built
		// for this call, so removing from it is local.
		if (tags.contains("yunying_shizi_p_statistics_revenue_all_")) {
			tags.remove("yunying_shizi_p_statistics_revenue_all_");
			
			RevenueSourceDto all = new RevenueSourceDto();
			all.setId(RevenueSource.ALL.getId());
			all.setCode(String.valueOf(RevenueSource.ALL.getId()));
			// With a stage that RevenueType.from recognises, the stage description is put in front
			// of the all-source description; an unknown or absent stage keeps the plain
			// description.
			if (request.getStage() == null) {
				all.setName(RevenueSource.ALL.getDesc());
			} else {
				RevenueAnalysisQuery.RevenueType t = RevenueAnalysisQuery.RevenueType.from(request.getStage());
				if (t != null) {
					all.setName(t.getDesc() + RevenueSource.ALL.getDesc());
				} else {
					all.setName(RevenueSource.ALL.getDesc());
				}
			}
			all.setSubs(new ArrayList<>());
			
			RevenueSourceDto subAll = new RevenueSourceDto();
			subAll.setId(RevenueSource.ALL.getId());
			subAll.setCode(String.valueOf(RevenueSource.ALL.getId()));
			subAll.setName("一级产品线");
			all.getSubs().add(subAll);
			// The id -1 / code "-1" entry makes convertToQuery set query type -1, which
			// getRevenueRatio treats as second-level rows across every source with the all-source
			// total as denominator.
			RevenueSourceDto secondLevelAll = new RevenueSourceDto();
			secondLevelAll.setId(-1);
			secondLevelAll.setCode("-1");
			secondLevelAll.setName("二级产品线");
			all.getSubs().add(secondLevelAll);
			list.add(all);
		}
		// Iteration follows HashSet order, so the order of the per-source entries after the
		// combined one is not fixed between calls.
		for (String p : tags) {
			RevenueSource rs = RevenueSource.byPermissionTag(p);
			if (rs != null) {
				RevenueSourceDto s = new RevenueSourceDto();
				s.setId(rs.getId());
				s.setCode(String.valueOf(rs.getId()));
				s.setName(rs.getDesc());
				s.setSubs(new ArrayList<>());
				
				RevenueSourceDto subAll = new RevenueSourceDto();
				subAll.setId(rs.getId());
				subAll.setCode(String.valueOf(rs.getId()));
				subAll.setName(rs.getDesc());
				s.getSubs().add(subAll);
				
				list.add(s);
			}
		}
		return list;
	}

	@Override
	public List<RevenueSourceDto> getSource(MobileStatisticsRequest request) {
		// The requested source narrows the menu below; it is parsed the same way convertToQuery
		// parses it.
		MobileStatisticsRequest.RevenueSourceId sourceId = MobileStatisticsRequest.getRevenueSourceId(request.getRevenueSource());
		RevenueSource reqRevenueSource = RevenueSource.byId(sourceId.revenueSourceId);
		Manager loginManager = getLoginManager(request.getMid() == null ? null : request.getMid().intValue());
		Set<String> tags = transCasPermissionToTag(loginManager.getPermissions());
		List<RevenueSourceDto> list = new ArrayList<>();
		if (logger.isDebugEnabled()) {
			logger.debug("mobile/getSource, loginManager -> {}, {}, tags -> {}", 
				new Object[]{loginManager.getId(), loginManager.getPermissions(), tags});
		}
		// Same combined all-source entry as in getRevenueRatioSource, but with a single sub entry
		// instead of the first-level/second-level pair.
		if (tags.contains("yunying_shizi_p_statistics_revenue_all_")) {
			tags.remove("yunying_shizi_p_statistics_revenue_all_");
			
			RevenueSourceDto all = new RevenueSourceDto();
			all.setId(RevenueSource.ALL.getId());
			all.setCode(String.valueOf(RevenueSource.ALL.getId()));
			if (request.getStage() == null) {
				all.setName(RevenueSource.ALL.getDesc());
			} else {
				RevenueAnalysisQuery.RevenueType t = RevenueAnalysisQuery.RevenueType.from(request.getStage());
				if (t != null) {
					all.setName(t.getDesc() + RevenueSource.ALL.getDesc());
				} else {
					all.setName(RevenueSource.ALL.getDesc());
				}
			}
			all.setSubs(new ArrayList<>());
			
			RevenueSourceDto subAll = new RevenueSourceDto();
			subAll.setId(RevenueSource.ALL.getId());
			subAll.setCode(String.valueOf(RevenueSource.ALL.getId()));
			subAll.setName(RevenueSource.ALL.getDesc());
			all.getSubs().add(subAll);
			list.add(all);
		}
	
		for (String p : tags) {
			RevenueSource rs = RevenueSource.byPermissionTag(p);
			// A source is listed when no source or the all-source was requested, or when it is
			// exactly the requested one; a tag with no matching RevenueSource is skipped.
			if ((reqRevenueSource == null || reqRevenueSource == RevenueSource.ALL || (reqRevenueSource == rs && rs != RevenueSource.ALL)) && rs != null) {
				RevenueSourceDto s = new RevenueSourceDto();
				s.setId(rs.getId());
				s.setCode(String.valueOf(rs.getId()));
				s.setName(rs.getDesc());
				s.setSubs(new ArrayList<>());
				
				RevenueSourceDto subAll = new RevenueSourceDto();
				subAll.setId(rs.getId());
				subAll.setCode(String.valueOf(rs.getId()));
				// The first sub entry shares the parent's id and code, so choosing it queries the
				// whole source with no sub-type.
				subAll.setName("全部");
				s.getSubs().add(subAll);
				
				list.add(s);
				List<SubRevenueSource> subList = SubRevenueSource.byParent(rs);
				if (subList != null) {
					for (SubRevenueSource subRS : subList) {
						RevenueSourceDto s1 = new RevenueSourceDto();
						s1.setId(subRS.getId());
						// Sub codes are "parentId_subId", for example a parent with id 3 and a sub
						// with id 2 gives "3_2", which getRevenueSourceId later splits back into
						// source and sub-source ids.
						s1.setCode(rs.getId() + "_" + subRS.getId());
						s1.setName(subRS.getDesc());
						s.getSubs().add(s1);
					}
				}
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("mobile/getSource ret -> {}", list);
		}
		return list;
	}
	
	/**
	 * Resolves the acting manager for every public method; both failure cases throw
	 * IllegalArgumentException instead of returning null.
	 */
	private Manager getLoginManager(Integer currentMid) {
		Integer mid = currentMid == null ? ThreadLocalHelper.getMobileOperationUid() : currentMid;
		if (mid == null) {
			throw new IllegalArgumentException("the login mid is null");
		}
		Manager loginManager = managerDao.getById(mid, false);
		if (loginManager == null) {
			throw new IllegalArgumentException("the login manager is null");
		}
		return loginManager;
	}
	
	/**
	 * Reduces the CAS permission list to a set of tag strings, so duplicate tags collapse into one
	 * entry.
	 */
	private Set<String> transCasPermissionToTag(List<PermissionDto> permissions) {
		if (CollectionUtils.isEmpty(permissions)) {
			return Collections.emptySet();
		}
		Set<String> result = Sets.newHashSetWithExpectedSize(permissions.size());
		for (PermissionDto permission : permissions) {
			result.add(permission.getTag());
		}
		return result;
	}

	@Override
	public RevenueTrendDto getRevenueTrend(MobileStatisticsRequest request) {
		RevenueTrendDto ret = new RevenueTrendDto();
		RevenueAnalysisQuery query = convertToQuery(request);
		if (logger.isDebugEnabled()) {
			logger.debug("get trend query -> {}", query);
		}
		// endTime is one day after the day-interval start worked out on cal, and startTime is 30
		// days before it, giving a 30-day window that runs to the end of the current day.
		Calendar cal = Calendar.getInstance();
		DateUtils.getFirstDayOfInterval(cal, Interval.DAY);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		Date endTime = cal.getTime();
		Date startTime = org.apache.commons.lang3.time.DateUtils.addDays(endTime, -30);
		query.setStartDate(startTime);
		query.setEndDate(endTime);
		// These settings replace whatever date range and scope convertToQuery derived from the
		// request; only manager, stage and source are kept.
		query.setInterval(Interval.MONTH);
		query.setContainLower(ContainLower.OWN.getValue());
		
		// Resolved once and used for both curves to choose which getter of RevenueCurveGraphDto
		// supplies each point's revenue.
		RevenueSource revenueSource = RevenueSource.byId(query.getType());
		
		// The own curve has to be fetched before the manager swap below, because the query object
		// is reused and changed in place.
		List<RevenueCurveGraphDto> selfRevenue = revenueStatisticsService.getCurveGraph(query, false, query.getInterval().getKey());
		ret.setSelfRevenue(convertRevenueCurveGraph(selfRevenue, revenueSource));
		Manager manager = query.getManager();
		// An M0 manager's team curve is taken from its parent manager, so an M0 sees the team it
		// belongs to rather than an empty subtree.
		if (manager.getTypeEnum() == ManagerType.M0) {
			manager = managerDao.getById(manager.getParentId(), true);
			query.setManager(manager);
			query.setMid((long) manager.getId());
		}
		logger.debug("the team manager is {}, {}", manager.getId(), manager.getTypeEnum());
		// ContainLower ALL widens the second query to the manager's subordinates.
		query.setContainLower(ContainLower.ALL.getValue());
		List<RevenueCurveGraphDto> teamRevenue = revenueStatisticsService.getCurveGraph(query, false, query.getInterval().getKey());
		ret.setTeamRevenue(convertRevenueCurveGraph(teamRevenue, revenueSource));
		return ret;
	}

	/**
	 * Turns curve points into trend items, taking each point's revenue from the getter whose name
	 * is given by revenueSource.getTag(); null or empty input gives an empty list.
	 */
	private List<RevenueTrendDto.Item> convertRevenueCurveGraph(List<RevenueCurveGraphDto> revenue, RevenueSource revenueSource) {
		List<RevenueTrendDto.Item> ret = new ArrayList<>();
		if (revenue != null && !revenue.isEmpty()) {
			for (RevenueCurveGraphDto c : revenue) {
				RevenueTrendDto.Item item = new RevenueTrendDto.Item();
				item.setDate(c.getTime());
				try {
					// If the reflective call fails, the warning is logged and the item is still
					// added with only its date set.
					item.setRevenue((String) ReflectUtils.getGetterMethod(RevenueCurveGraphDto.class, revenueSource.getTag()).invoke(c));
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					logger.warn("set revenue exception", e);
				}
				ret.add(item);
			}
		}
		return ret;
	}

	/**
	 * Builds the shared query from a mobile request: period, stage, own/team scope, manager and
	 * revenue source.
	 */
	protected RevenueAnalysisQuery convertToQuery(MobileStatisticsRequest request) {
		Manager manager = getLoginManager(request.getMid() == null ? null : request.getMid().intValue());
		RevenueAnalysisQuery query = new RevenueAnalysisQuery();
		// With an interval key and a date in epoch milliseconds, the period is the whole interval
		// containing that date, from its first day to its end day as DateUtils computes them.
		if (StringUtils.hasText(request.getInterval()) && request.getDate() != null) {
			Interval interval = Interval.getByKey(request.getInterval());
			Date start = DateUtils.getFirstDayOfInterval(new Date(request.getDate().longValue()), interval);
			Date end = DateUtils.getEndDayOfInterval(start, interval);
			query.setStartDate(start);
			query.setEndDate(end);
		} else {
			// Without both values the period runs from midnight on 1 January 2014 up to the
			// current moment plus one day.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, 2014);
			cal.set(Calendar.MONTH, 0);
			cal.set(Calendar.DATE, 1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			query.setStartDate(cal.getTime());
			cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, 1);
			query.setEndDate(cal.getTime());
		}
		query.setRevenueType(request.getStage());
		// The request's containLower flag is unboxed here, so a request without it set fails at
		// this line.
		query.setContainLower(request.getContainLower() ? ContainLower.ALL.getValue() : ContainLower.OWN.getValue());
		query.setMid((long) manager.getId());
		query.setManager(manager);
		// "-1" is the second-level-across-all-sources choice offered by getRevenueRatioSource; it
		// sets the type only, leaving subType unset.
		if ("-1".equals(request.getRevenueSource())) {
			query.setType(-1);
		} else {
			MobileStatisticsRequest.RevenueSourceId id = MobileStatisticsRequest.getRevenueSourceId(request.getRevenueSource());
			query.setType(id.revenueSourceId);
			query.setSubType(id.subRevenueSourceId);
		}
		return query;
	}

	/**
	 * Computes per-source or per-sub-source revenue shares for the manager, sorted by value and
	 * cut to one page. Outcomes for query type: -1 gives second-level rows from every permitted
	 * source with only the all-source ratio; all-source gives first-level rows with shares of
	 * their own sum; a specific source gives its second-level rows plus, when one parent remains,
	 * a level-1 row carrying the parent total.
	 */
	@Override
	public List<RevenueRatioDto> getRevenueRatio(MobileStatisticsRequest request, PageDto pageDto) {
		if (logger.isDebugEnabled()) {
			logger.debug("get revenue ratio, params -> {}, {}", request, pageDto);
		}
		List<RevenueRatioDto> ret = new ArrayList<>();
		
		RevenueAnalysisQuery query = convertToQuery(request);
		Manager manager = query.getManager();
		
		// An M0 asking for team figures has no subordinates, so an empty list is returned before
		// any query is run.
		if (request.getContainLower() && manager != null && manager.getTypeEnum() == ManagerType.M0) {
			return new ArrayList<>();
		}
		
		boolean subRevenueSource = false;
		boolean totalLevel2 = false;
		// A null type ends in the IllegalArgumentException of the else branch at the bottom.
		if (query.getType() != null) {
			if (query.getType().equals(-1)) {
				query.setType(null);
				query.setSubTypeEnum(SubType.DETAIL);
				subRevenueSource = true;
				totalLevel2 = true;
			} else {
				RevenueSource revenueSource = RevenueSource.byId(query.getType());
				//获取详细的二级产品线收入
				if (revenueSource == RevenueSource.ALL) {
					// The all-source id is cleared because the database filter treats all-source
					// the same as no source filter, and this branch deliberately skips
					// second-level data.
					query.setType(null);		//在数据库过滤的时候，all等同为null，
					
					//mobile/revenueRatio 在筛选全部的时候，不在获取二级产品线的数据
				} else {
					// An explicit sub-type in the request is kept, so only that sub-source is
					// summed; otherwise every sub-source of the chosen source is fetched.
					if (query.getSubType() == null) {
						query.setSubTypeEnum(SubType.DETAIL);
					}
					subRevenueSource = true;
				}
			}
			Set<RevenueSource> revenueSourceSet = getRevenueSource(request.getMid() == null ? null : request.getMid().intValue());
			List<RevenueAnalysisByDay> list = revenueStatisticsDao.query(query);
			if (list == null || list.isEmpty()) {
				return ret;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("get revenue ratio -> {}", Json.toJson(list));
			}
			// Every ratio below is value / total rounded HALF_EVEN to 4 decimal places, then
			// multiplied by 100 and printed with two decimals; e.g. 2500 of 10000 gives 0.2500,
			// then 25.00%, and 1 of 3 gives 0.3333, then 33.33%.
			BigDecimal multiplicand = BigDecimal.valueOf(100);
			DecimalFormat format = new DecimalFormat("#0.00");
			if (subRevenueSource) {
				Long count = null;
				// The all-source denominator is fetched only when the manager holds the all-source
				// permission; in that case getRevenueSummary takes its direct DAO branch and does
				// not call back into this method. Without the permission count stays null and no
				// ratio field is set.
				if (revenueSourceSet.contains(RevenueSource.ALL)) {
					MobileStatisticsRequest totalReq = new MobileStatisticsRequest();
					// A separate request object is used so only its revenue source is switched to
					// the all-source id, which the summary needs to sum revenue of every source.
					ReflectUtils.copy(request, totalReq);
					totalReq.setRevenueSource(String.valueOf(RevenueSource.ALL.getId()));		// 查的是所有的总的收入，回头算百分比时，使用的分母。
					RevenueSummaryDto summary = getRevenueSummary(totalReq);
					if (summary != null && request.getContainLower() != null) {
						if (request.getContainLower()) {
							count = summary.getTeamRevenueValue();
						} else {
							count = summary.getSelfRevenueValue();
						}
					}
				}
				// totalMap collects, per parent source, the sum of the permitted sub-source
				// values; it is the denominator for each row's product-line ratio and the value of
				// the level-1 row.
				Map<RevenueSource, Long> totalMap = new HashMap<>();
				Map<SubRevenueSource, Long> map = revenueStatisticsDao.sumBySubRevenueSource(list);
				if (map == null || map.size() == 0) {
					return ret;
				}
				for (Entry<SubRevenueSource, Long> entry : map.entrySet()) {
					SubRevenueSource s = entry.getKey();
					logger.debug("get revenue ratio, sub revenue source -> {}", entry.getKey());
					// Sub-sources whose parent source the manager has no permission for are left
					// out of both the rows and the parent totals.
					if (!revenueSourceSet.contains(s.getParent())) {
						continue;
					}
					RevenueRatioDto d = new RevenueRatioDto();
					d.setValue(entry.getValue());
					d.setRevenue(RevenueFormatUtils.format(entry.getValue()));
					if (s.getParent() != null) {
						d.setRevenueSource(s.getParent().getId() + "_" + s.getId());
						d.setRevenueSourceDesc(s.getParent().getDesc());
					}
					d.setSubRevenueSourceDesc(s.getDesc());
					d.setLevel(2);
					ret.add(d);
					if (entry.getValue() != null) {
						Long total = totalMap.get(s.getParent());
						if (total == null) {
							total = entry.getValue();
						} else {
							total += entry.getValue();
						}
						totalMap.put(s.getParent(), total);
					}
				}
				// The parents seen among the rows are gathered so that the case where exactly one
				// product line is present can be recognised afterwards.
				Set<RevenueSource> set = new HashSet<>();
				for (RevenueRatioDto d : ret) {
					// The revenue source code "parentId_subId" written above is split back into
					// ids here to find the parent total.
					MobileStatisticsRequest.RevenueSourceId id = MobileStatisticsRequest.getRevenueSourceId(d.getRevenueSource());
					if (id != null) {
						RevenueSource parent = RevenueSource.byId(id.revenueSourceId);
						set.add(parent);
						if (parent == null || parent == RevenueSource.ALL) {
							continue;
						}
						if (SubRevenueSource.byId(parent, id.subRevenueSourceId) != null) {
							Long t = totalMap.get(parent);
							if (t != null) {
								// A zero parent total is shown as 0.00% instead of dividing by
								// zero.
								if (t != 0) {
									BigDecimal total = new BigDecimal(t);
									BigDecimal value = new BigDecimal(d.getValue());
									value = value.divide(total, 4, RoundingMode.HALF_EVEN).multiply(multiplicand);
									// In the second-level-across-all mode no product-line ratio is
									// set; these rows carry only the share of the all-source
									// total.
									if (!totalLevel2) {
										d.setProductLineRatio(format.format(value.doubleValue()) + "%");
									}
								} else {
									if (!totalLevel2) {
										d.setProductLineRatio("0.00%");
									}
								}
								if (count != null) {
									if (count != 0) {
										BigDecimal total = new BigDecimal(count);
										BigDecimal value = new BigDecimal(d.getValue());
										value = value.divide(total, 4, RoundingMode.HALF_EVEN).multiply(multiplicand);
										d.setRatio(format.format(value.doubleValue()) + "%");
									} else {
										d.setRatio("0.00%");
									}
								}
							}
						}
					}
				}
				// For a single product line a level-1 row is added holding the parent total, whose
				// product-line ratio is by definition 100.00%; getRevenueSummary skips such
				// level-1 rows whenever level-2 rows are present, so the total is not counted
				// twice.
				if (!totalLevel2 && set.size() == 1) {
					//只查某一个产品的情况，具体产品的一级产品线占比
					RevenueSource parent = new ArrayList<>(set).get(0);
					if (parent != null) {
						Long t = totalMap.get(parent);
						if (t != null) {
							RevenueRatioDto d = new RevenueRatioDto();
							d.setValue(t);
							d.setRevenue(RevenueFormatUtils.format(t));
							d.setRevenueSource(String.valueOf(parent.getId()));
							d.setRevenueSourceDesc(parent.getDesc());
							d.setProductLineRatio("100.00%");
							d.setLevel(1);
							if (count != null) {
								if (count != 0) {
									BigDecimal total = new BigDecimal(count);
									BigDecimal value = new BigDecimal(d.getValue());
									value = value.divide(total, 4, RoundingMode.HALF_EVEN).multiply(multiplicand);
									d.setRatio(format.format(value.doubleValue()) + "%");
								} else {
									d.setRatio("0.00%");
								}
							}
							ret.add(d);
						}
					}
				}
			} else {
				// In the first-level path the denominator is the sum of the listed sources only,
				// e.g. permitted sources of 600, 300 and 100 give 60.00%, 30.00% and 10.00%.
				Long count = 0L;
				Map<RevenueSource, Long> map = revenueStatisticsDao.sumByRevenueSource(list);
				if (map == null || map.size() == 0) {
					return ret;
				}
				for (Entry<RevenueSource, Long> entry : map.entrySet()) {
					// The all-source aggregate row is skipped so it is neither listed nor added
					// into the denominator.
					if (entry.getKey() == RevenueSource.ALL) {
						continue;
					}
					if (!revenueSourceSet.contains(entry.getKey())) {
						continue;
					}
					RevenueRatioDto d = new RevenueRatioDto();
					d.setValue(entry.getValue());
					d.setRevenue(RevenueFormatUtils.format(entry.getValue()));
					d.setRevenueSource(String.valueOf(entry.getKey().getId()));
					d.setRevenueSourceDesc(entry.getKey().getDesc());
					d.setLevel(1);
					ret.add(d);
					if (entry.getValue() != null) {
						count += entry.getValue();
					}
				}
				for (RevenueRatioDto d : ret) {
					MobileStatisticsRequest.RevenueSourceId id = MobileStatisticsRequest.getRevenueSourceId(d.getRevenueSource());
					RevenueSource parent = RevenueSource.byId(id.revenueSourceId);
					if (parent == null || parent == RevenueSource.ALL) {
						continue;
					}
					if (count != 0) {
						BigDecimal total = new BigDecimal(count);
						BigDecimal value = new BigDecimal(d.getValue());
						value = value.divide(total, 4, RoundingMode.HALF_EVEN).multiply(multiplicand);
						d.setRatio(format.format(value.doubleValue()) + "%");
					} else {
						d.setRatio("0.00%");
					}
				}
			}
			// Rows are ordered by value descending unless the sort order is exactly "asc"; a null
			// value on either side compares as equal.
			Comparator<RevenueRatioDto> comparator = new Comparator<RevenueRatioDto>() {

				@Override
				public int compare(RevenueRatioDto r1, RevenueRatioDto r2) {
					if (pageDto == null || pageDto.getSort() == null) {
						if (r2.getValue() != null && r1.getValue() != null) {
							return r2.getValue().compareTo(r1.getValue());
						} 
						return 0;
					}
					if ("asc".equals(pageDto.getSort().getOrder())) {
						if (r2.getValue() != null && r1.getValue() != null) {
							return r1.getValue().compareTo(r2.getValue());
						} 
						return 0;
					} else if ("desc".equals(pageDto.getSort().getOrder())) {
						if (r2.getValue() != null && r1.getValue() != null) {
							return r2.getValue().compareTo(r1.getValue());
						} 
						return 0;
					} else {
						if (r2.getValue() != null && r1.getValue() != null) {
							return r2.getValue().compareTo(r1.getValue());
						} 
						return 0;
					}
				} 
			};
			// subList then records the full row count on pageDto and returns one page of the
			// sorted rows.
			Collections.sort(ret, comparator);
			return subList(ret, pageDto);
		} else {
			throw new IllegalArgumentException("the revenue source is null");
		}
	}
	
	/**
	 * Applies in-memory paging: records the total count and the size of the returned page on
	 * pageDto and forces the sort field to "revenue". pageNum is 1-based; e.g. 25 rows with
	 * pageNum 3 and pageSize 10 give from 20, to 25 and a five-row page, and a page beyond the end
	 * gives an empty list. A null pageDto or an empty list returns the input list itself.
	 */
	public static <T> List<T> subList(List<T> ret, PageDto pageDto) {
		if (ret != null && pageDto != null) {
			pageDto.setCount(ret.size());
			if (pageDto.getSort() != null) {
				pageDto.getSort().setField("revenue");
			}
			if (!ret.isEmpty()) {
				int from = Math.min((pageDto.getPageNum() - 1) * pageDto.getPageSize(), ret.size());
				int to = Math.min(from + pageDto.getPageSize(), ret.size());
				// The page is copied into a new list so it does not stay a view backed by the full
				// list.
				List<T> r = new ArrayList<>(ret.subList(from, to));
				pageDto.setCurPageCount(r.size());
				return r;
			}
		}
		return ret;
	}

	/**
	 * Totals own and team revenue for the request's period and source, as raw values and formatted
	 * strings.
	 */
	@Override
	public RevenueSummaryDto getRevenueSummary(MobileStatisticsRequest request) {
		Set<RevenueSource> revenueSourceSet = getRevenueSource(request.getMid() == null ? null : request.getMid().intValue());
		// Holders of the all-source permission get their totals straight from the revenue rows;
		// others get them by adding up what getRevenueRatio returns for the sources they may see.
		if (revenueSourceSet.contains(RevenueSource.ALL)) {
			RevenueAnalysisQuery query = convertToQuery(request);
			// Type -1 (second-level across all sources) is mapped to 0 before querying the daily
			// rows.
			if (query.getType() != null && query.getType().equals(-1)) {
				query.setType(0);
			}
			query.setContainLower(ContainLower.OWN.getValue());		//不包括下属
			long selfRevenue = 0;
			List<RevenueAnalysisByDay> list = revenueStatisticsDao.query(query);
			if (list != null) {
				for (RevenueAnalysisByDay day : list) {
					selfRevenue += day.getRevenue();
				}
			}
			// As in getRevenueTrend, an M0 manager's team total is taken from its parent manager;
			// the own total has already been computed with the original manager.
			Manager manager = query.getManager();
			if (manager != null && manager.getTypeEnum() == ManagerType.M0) {
				manager = managerDao.getById(manager.getParentId(), true);
				query.setManager(manager);
				query.setMid((long) manager.getId());
			}
			query.setContainLower(ContainLower.ALL.getValue());		//包括下属
			long teamRevenue = 0;
			list = revenueStatisticsDao.query(query);
			if (list != null) {
				for (RevenueAnalysisByDay day : list) {
					teamRevenue += day.getRevenue();
				}
			}
			RevenueSummaryDto ret = new RevenueSummaryDto();
			ret.setSelfRevenueValue(selfRevenue);
			ret.setSelfRevenue(RevenueFormatUtils.format(selfRevenue));
			ret.setTeamRevenueValue(teamRevenue);
			ret.setTeamRevenue(RevenueFormatUtils.format(teamRevenue));
			return ret;
		} else {
			// The caller's request is changed here and is left with containLower set to true when
			// the method returns.
			request.setContainLower(false);
			List<RevenueRatioDto> self = getRevenueRatio(request, null);
			long selfRevenue = 0;
			if (self != null) {
				for (RevenueRatioDto ratio : self) {
					// Level-1 rows repeat the sum of their level-2 rows, so they are counted only
					// when the list has no level-2 rows.
					if (Integer.valueOf(1).equals(ratio.getLevel()) && hasLevel2(self)) {
						continue;
					}
					selfRevenue += ratio.getValue();
				}
			}
			// For an M0 manager getRevenueRatio returns an empty list in team mode, so the team
			// total there is 0.
			request.setContainLower(true);
			List<RevenueRatioDto> team = getRevenueRatio(request, null);
			long teamRevenue = 0;
			if (team != null) {
				for (RevenueRatioDto ratio : team) {
					if (Integer.valueOf(1).equals(ratio.getLevel()) && hasLevel2(team)) {
						continue;
					}
					teamRevenue += ratio.getValue();
				}
			}
			RevenueSummaryDto ret = new RevenueSummaryDto();
			ret.setSelfRevenueValue(selfRevenue);
			ret.setSelfRevenue(RevenueFormatUtils.format(selfRevenue));
			ret.setTeamRevenueValue(teamRevenue);
			ret.setTeamRevenue(RevenueFormatUtils.format(teamRevenue));
			return ret;
		}
	}
	
	/**
	 * True as soon as any row has level 2; used to decide whether level-1 rows would double-count.
	 */
	private static boolean hasLevel2(List<RevenueRatioDto> list) {
		for (RevenueRatioDto r : list) {
			if (Integer.valueOf(2).equals(r.getLevel())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a revenue ranking for one stage: the requester's own row first, then one row for each
	 * subordinate found in revenue statistics or in the manager hierarchy, ranked by value and
	 * then sorted and paged as requested.
	 */
	@Override
	public List<TeamDetailDto> getTeamDetail(MobileStatisticsRequest request, PageDto pageDto) {
		if (request.getStage() == null) {
			throw new IllegalArgumentException("the stage is null");
		}
		RevenueAnalysisQuery query = convertToQuery(request);
		Manager requestManager = query.getManager();
		RevenueType revenueType = RevenueAnalysisQuery.RevenueType.from(query.getRevenueType());
		if (revenueType == null) {
			throw new IllegalArgumentException("the stage is null");
		}
		// An M0 has no subordinates, so it gets an empty list rather than a ranking of itself
		// alone.
		if (requestManager.getTypeEnum() == ManagerType.M0) {
			return new ArrayList<>();
		}
		List<TeamDetailDto> ret = new ArrayList<>();
		// The own row counts only the requester's own revenue, not that of subordinates.
		query.setContainLower(ContainLower.OWN.getValue());
		List<RevenueAnalysisByDay> ownRevenue = revenueStatisticsDao.query(query);
		if (logger.isDebugEnabled()) {
			logger.debug("the own revenue , {}", ownRevenue == null ? "null" : Json.toJson(ownRevenue));
		}
		TeamDetailDto own = new TeamDetailDto();
		own.setAccountDto(query.getManager().getAccount());
		own.setStage(revenueType.getValue());
		own.setStageDesc(revenueType.getDesc());
		own.setValue(0.0);
		own.setRevenue("0.00");
		if (ownRevenue != null) {
			Long count = 0L;
			for (RevenueAnalysisByDay d : ownRevenue) {
				count += d.getRevenue();
			}
			// value is parsed back from the formatted string, so it follows whatever rounding
			// RevenueFormatUtils.format applies.
			own.setRevenue(RevenueFormatUtils.format(count));
			own.setValue(Double.parseDouble(own.getRevenue()));
		}
		if (logger.isDebugEnabled()) {
			logger.debug("the own revenue object  -> {}, {}", own.getValue(), own.getRevenue());
		}
		ret.add(own);
		
		// The candidate set merges managers with revenue rows in the period and managers from the
		// hierarchy, so subordinates with no revenue can still be listed; the set removes
		// duplicates.
		Set<Integer> midSet = new HashSet<>();
		
		// For M1 and M2 all subordinate ids are collected; for every other type only managers of
		// the next lower type are collected.
		if (requestManager.getTypeEnum() == ManagerType.M1 || requestManager.getTypeEnum() == ManagerType.M2) {
		    List<Integer> revenueStatMids = revenueStatisticsDao.querySubManagerInRevenueStatistics(requestManager, false, null, revenueType, query.getStartDate(), query.getEndDate());
		    if(revenueStatMids != null && !revenueStatMids.isEmpty()) {
		    	midSet.addAll(revenueStatMids);
		    }
		} else {
			List<Integer> revenueStatMids = revenueStatisticsDao.querySubManagerInRevenueStatistics(requestManager, true, requestManager.getTypeEnum().getChildType(), revenueType, query.getStartDate(), query.getEndDate());
		    if(revenueStatMids != null && !revenueStatMids.isEmpty()) {
		    	midSet.addAll(revenueStatMids);
		    }
		}
		
		if (requestManager.getTypeEnum() != ManagerType.M1 && requestManager.getTypeEnum() != ManagerType.M2) {
			List<Integer> casMids = managerDao.getSubManagerIdsByMtype(requestManager, 
					requestManager.getTypeEnum().getChildType(), 2);
			if (casMids != null && !casMids.isEmpty()) {
				midSet.addAll(casMids);
			}
		} else {
			List<Integer> casMids = managerDao.getAllSubManagerIds(requestManager.getId());
			if (casMids != null && !casMids.isEmpty()) {
				midSet.addAll(casMids);
			}
		}
		
	    // The mid filter is cleared so the query is bounded by the requester's level id set in the
	    // switch below instead of by one manager.
	    query.setMids(null);
	    query.setMid(null);
	    
	    // Above M2 the query is limited to the child manager type with subordinates included; for
	    // M1 and M2 each subordinate's own revenue is used.
	    if (requestManager.getTypeEnum() != ManagerType.M1 && requestManager.getTypeEnum() != ManagerType.M2) {
			query.setmType(requestManager.getTypeEnum().getChildType().getCode());
			query.setContainLower(ContainLower.ALL.getValue());
	    } else {
	    	query.setContainLower(ContainLower.OWN.getValue());
	    }
		switch (requestManager.getTypeEnum()) {
            case M5:
                query.setM5id((long) requestManager.getId());
                break;
            case M4:
                query.setM4id((long) requestManager.getId());
                break;
            case M3:
                query.setM3id((long) requestManager.getId());
                break;
            case M2:
                query.setM2id((long) requestManager.getId());
                break;
            case M1:
                query.setM1id((long) requestManager.getId());
                break;
            default:
                break;
	    }
			
		// mids comes from a HashSet, so the map iteration below has no fixed order; the sorts
		// afterwards decide the final order.
		List<Integer> mids = new ArrayList<>(midSet);
		Map<Integer, Manager> map = managerDao.getMapByIds(mids, true);
		List<RevenueAnalysisByDay> list = revenueStatisticsDao.query(query);
		List<SubManagerRevenueDto.RevenueSubDetail> data = revenueStatisticsDao.convertToRevenueSubDetail(list);
		// Revenue details are indexed by manager id so that each candidate manager is looked up
		// once.
		Map<Integer, SubManagerRevenueDto.RevenueSubDetail> detailMap = new HashMap<>();
		if (data != null) {
			for (SubManagerRevenueDto.RevenueSubDetail detail : data) {
				detailMap.put(detail.getMid().intValue(), detail);
			}
		}
		if (map != null) {
			for (Entry<Integer, Manager> entry : map.entrySet()) {
				Manager m = entry.getValue();
				if (m.getAccount() == null) {
					logger.warn("the manager {} has not account", m.getId());
					continue;
				}
				// The requester already has its own row, so a candidate whose id equals the
				// requester's open role uid is skipped.
				if (own.getAccountDto() != null && own.getAccountDto().getCurrentRole().getOpenRoleUid() == m.getId()) {
					continue;
				}
				RevenueSubDetail d = detailMap.get(entry.getKey());
				// A manager with no revenue row is listed with zero only when its role status is
				// 0, as the Chinese comment states for normal status.
				if (d == null) {
					// 只显示状态正常的人员
					if(m.getRole() != null && m.getRole().getStatus() != null && m.getRole().getStatus().equals(0)) {
						TeamDetailDto team = new TeamDetailDto();
						team.setRevenue("0");
						team.setValue(0.00);
						team.setAccountDto(m.getAccount());
						team.setStage(revenueType.getValue());
						team.setStageDesc(revenueType.getDesc());
						ret.add(team);
					}
					continue;
				}
				TeamDetailDto team = new TeamDetailDto();
				// d.getAll() is the manager's revenue string; value stays null if it is blank, and
				// a null value compares as equal in the sorts below.
				team.setRevenue(d.getAll());
				if (StringUtils.hasText(d.getAll())) {
					team.setValue(Double.parseDouble(d.getAll()));
				}
				if (m != null) {
					team.setAccountDto(m.getAccount());
				}
				team.setStage(revenueType.getValue());
				team.setStageDesc(revenueType.getDesc());
				ret.add(team);
			}
		}
		// The first sort is always by value descending so setRank can assign ranks in revenue
		// order.
		Collections.sort(ret, new Comparator<TeamDetailDto>() {
			
			@Override
			public int compare(TeamDetailDto r1, TeamDetailDto r2) {
				if (r2.getValue() != null && r1.getValue() != null) {
					return r2.getValue().compareTo(r1.getValue());
				}
				return 0;
			}
		});
		
		// Ranks are fixed before the second sort, so an ascending display still shows each row's
		// rank by highest revenue.
		setRank(ret);
		
		// Same ordering rule as in getRevenueRatio: descending unless the sort order is exactly
		// "asc".
		Collections.sort(ret, new Comparator<TeamDetailDto>() {
			
			@Override
			public int compare(TeamDetailDto r1, TeamDetailDto r2) {
				if (pageDto == null || pageDto.getSort() == null) {
					if (r2.getValue() != null && r1.getValue() != null) {
						return r2.getValue().compareTo(r1.getValue());
					}
					return 0;
				}
				if ("asc".equals(pageDto.getSort().getOrder())) {
					if (r2.getValue() != null && r1.getValue() != null) {
						return r1.getValue().compareTo(r2.getValue());
					}
					return 0;
				} else if ("desc".equals(pageDto.getSort().getOrder())) {
					if (r2.getValue() != null && r1.getValue() != null) {
						return r2.getValue().compareTo(r1.getValue());
					}
					return 0;
				} else {
					if (r2.getValue() != null && r1.getValue() != null) {
						return r2.getValue().compareTo(r1.getValue());
					}
					return 0;
				}
			}
		});
		return subList(ret, pageDto);
	}

	/**
	 * Assigns competition ranks to a list already sorted by value descending: equal values share a
	 * rank and the next distinct value skips the tied places. For values 50, 50, 30, 10, 10, 5 the
	 * ranks are 1, 1, 3, 4, 4, 6.
	 */
	private static void setRank(List<TeamDetailDto> ret) {
		int rank = 0;
		// count is the number of rows in the current group of equal values; adding it to rank
		// gives the next group's rank.
		Double v = Double.MIN_VALUE;
		int count = 1;
		for (TeamDetailDto t : ret) {
			if (Objects.equals(t.getValue(), v)) {
				t.setRank(rank);
				count++;
			} else {
				rank += count;
				t.setRank(rank);
				v = t.getValue();
				count = 1;
			}
		}
	}

	/**
	 * Lists the manager's own revenue detail rows for one specific source, paged and sorted by the
	 * DAO.
	 */
	@Override
	public List<OwnDetailDto> getOwnDetail(MobileStatisticsRequest request, PageDto pageDto) {
		RevenueAnalysisQuery query = convertToQuery(request);
		if (query.getType() == null) {
			throw new IllegalArgumentException("the revenue source is null");
		}
		RevenueSource revenueSource = RevenueSource.byId(query.getType());
		if (revenueSource == null) {
			throw new IllegalArgumentException("the revenue source is null");
		}
		// The all-source choice is not supported for detail rows, so it returns an empty list
		// instead of throwing.
		if (revenueSource == RevenueSource.ALL) {
			logger.warn("the revenue source must be not all");
			return new ArrayList<>();
		}
		// The request mid replaces the id convertToQuery copied from the resolved manager; both
		// come from the same request value when it is set.
		if (request.getMid() != null) {
			query.setMid(request.getMid().longValue());
		}
		// No requested sub-type selects DETAIL; a requested sub-type selects ALL.
		query.setSubTypeEnum(query.getSubType() == null ? SubType.DETAIL : SubType.ALL);
		// Missing sort field and order default to revenue descending before the DAO applies them.
		if (pageDto != null) {
			if (pageDto.getSort() != null) {
				if (!StringUtils.hasText(pageDto.getSort().getField())) {
					pageDto.getSort().setField("revenue");
				}
				if (!StringUtils.hasText(pageDto.getSort().getOrder())) {
					pageDto.getSort().setOrder("desc");
				}
			}
		}
		List<RevenueDetailData> list = revenueDetailDao.query(query, pageDto);
		List<OwnDetailDto> ret = new ArrayList<>();
		if (list != null) {
			for (RevenueDetailData d : list) {
				OwnDetailDto o = new OwnDetailDto();
				o.setSource(d.getSource());
				o.setAccountDto(query.getManager().getAccount());
				o.setRevenue(RevenueFormatUtils.format(d.getRevenue()));
				o.setValue(d.getRevenue());
				o.setRevenueSource(request.getRevenueSource());
				if (d.getOrderType() != null) {
					o.setOrderType(d.getOrderType());
					o.setOrderTypeDesc(OrderType.from(d.getOrderType()).getDesc());
				}
				// The source and sub-source descriptions depend only on the query, so every row
				// gets the same labels.
				if (query.getType() != null) {
					RevenueSource source = RevenueSource.byId(query.getType());
					if (source != null) {
						o.setRevenueSourceDesc(source.getDesc());
					}
					if (query.getSubType() != null) {
						SubRevenueSource sub = SubRevenueSource.byId(source, query.getSubType());
						if (sub != null) {
							o.setSubRevenueSourceDesc(sub.getDesc());
						}
					}
				}
				// The order id is the purchase id when present, otherwise the related id; rows
				// with neither keep no order id.
				if (d.getPurchaseId() != null) {
					o.setOrderId(d.getPurchaseId().toString());
				} else if (d.getRelatedId() != null) {
					o.setOrderId(d.getRelatedId().toString());
				}
				
				o.setStage(query.getRevenueType());
				if (query.getRevenueType() != null) {
					o.setStageDesc(RevenueAnalysisQuery.RevenueType.from(query.getRevenueType()).getDesc());
				}
				// statTime is rendered as yyyy-MM-dd; rows without it have no order date.
				if (d.getStatTime() != null) {
					o.setOrderDate(safeFormat.format(d.getStatTime()));
				}
				ret.add(o);
			}
		}
		return ret;
	}
}
