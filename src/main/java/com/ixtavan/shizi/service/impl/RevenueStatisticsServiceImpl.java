/*
 * Computes revenue statistics over a manager hierarchy and exports detail rows to Excel. The
 * statistics cover period totals, day or month curves, per-source ratios, per-subordinate tables,
 * rank lists and paged detail rows. Most public methods first turn a RevenueInfoRequest into a
 * RevenueAnalysisQuery through convertToQuery, which reads the login user and super admin from
 * ThreadLocalHelper, so calls must run on a thread where those are set. The period-comparison
 * methods call an inner helper twice, moving the request's start time back one interval before the
 * second call, so the caller's request is left changed. Sources the user may see come from
 * permissionsUtil and decide which columns and rows are shown or zeroed. Exports run one job per
 * source or merged group on a shared pool, then join the futures and zip the files.
 */
package com.ixtavan.shizi.service.impl;

import com.alibaba.fastjson.JSON;
import com.ixtavan.shizi.api.BusinessUtil;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.RevenueDetailDao;
import com.ixtavan.shizi.dao.RevenueRankDao;
import com.ixtavan.shizi.dao.RevenueStatisticsDao;
import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.dto.ListWithColumnExporter;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.exporter.Excelable;
import com.ixtavan.shizi.dto.mobile.response.RevenueStatisticsResponse;
import com.ixtavan.shizi.dto.mobile.response.RevenueTrendResponse;
import com.ixtavan.shizi.dto.mobile.response.RevenueTrendResponse.Item;
import com.ixtavan.shizi.dto.org.OrgBaseDto;
import com.ixtavan.shizi.dto.request.RevenueInfoRequest;
import com.ixtavan.shizi.dto.services.RevenueResponse;
import com.ixtavan.shizi.dto.statistics.BasicRevenueDetail;
import com.ixtavan.shizi.dto.statistics.BasicRevenueDetailDto;
import com.ixtavan.shizi.dto.statistics.BasicRevenueDetailForExcel;
import com.ixtavan.shizi.dto.statistics.MyRankDto;
import com.ixtavan.shizi.dto.statistics.RevenueCurveGraphDto;
import com.ixtavan.shizi.dto.statistics.RevenueDto;
import com.ixtavan.shizi.dto.statistics.RevenueM0RankDetailDto;
import com.ixtavan.shizi.dto.statistics.RevenueM0RankDetailDto.RevenueM0RankDetail;
import com.ixtavan.shizi.dto.statistics.RevenueRankSubDetailDto;
import com.ixtavan.shizi.dto.statistics.RevenueRankSubDetailDto.RevenueRankSubDetail;
import com.ixtavan.shizi.dto.statistics.RevenueRankTopDto;
import com.ixtavan.shizi.dto.statistics.RevenueRatioDetailDto;
import com.ixtavan.shizi.dto.statistics.RevenueRatioDetailDto.RevenueRatioDetail;
import com.ixtavan.shizi.dto.statistics.RevenueRatioDto;
import com.ixtavan.shizi.dto.statistics.RevenueSubManagerDto;
import com.ixtavan.shizi.dto.statistics.SubManagerRevenueDto;
import com.ixtavan.shizi.dto.statistics.SubManagerRevenueDto.RevenueSubDetail;
import com.ixtavan.shizi.dto.teacher.TeacherBaseDto;
import com.ixtavan.shizi.enums.ColumnType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.enums.statistics.SubRevenueSource;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisByDay;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisByDay.ContainLower;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery.RevenueType;
import com.ixtavan.shizi.po.statistics.RevenueAnalysisQuery.SubType;
import com.ixtavan.shizi.po.statistics.RevenueDetailData;
import com.ixtavan.shizi.po.statistics.RevenueRankData;
import com.ixtavan.shizi.service.OrgSolrService;
import com.ixtavan.shizi.service.RevenueStatisticsService;
import com.ixtavan.shizi.service.TeacherSolrService;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.ArithUtil;
import com.ixtavan.shizi.util.DateUtils;
import com.ixtavan.shizi.util.ExcelUtils;
import com.ixtavan.shizi.util.PermissionsUtil;
import com.ixtavan.shizi.util.RevenueFormatUtils;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import com.beust.jcommander.internal.Sets;
import com.firefly.utils.ReflectUtils;
import com.ixtavan.shizi.util.StringUtils;
import com.firefly.utils.json.Json;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RevenueStatisticsServiceImpl implements RevenueStatisticsService {
	
	private static final Logger log = LoggerFactory.getLogger(RevenueStatisticsServiceImpl.class);
	
	@Autowired
	private RevenueStatisticsDao revenueStatisticsDao;
	
	@Autowired
	private RevenueRankDao revenueRankDao;
	
	@Autowired
	private RevenueDetailDao revenueDetailDao;
	
	@Autowired
	private ManagerDao managerDao;
	
	/**
	 * Injected only when such a bean exists; hasPermission and getRevenueSourceListAvailably read
	 * every permitted revenue source from it.
	 */
	@Autowired(required = false)
	private PermissionsUtil permissionsUtil;
	
	@Autowired
	private TeacherSolrService teacherSolrService;
	
	@Autowired
    private OrgSolrService orgSolrService;
	
	/**
	 * Rows requested per detail page and the maximum rows written into one Excel file by
	 * generateExcel.
	 */
	private int exportAllDetailExcelPageSize = 50000;
	
	/**
	 * Cached pool shared by both export methods: it makes threads on demand and reuses idle ones,
	 * all given the same name, so log lines from parallel exports can't be told apart by thread
	 * name.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "revenue statistics thread");
		}
	});
	
	/**
	 * Builds the base query that nearly every method starts from. The period runs from the first
	 * day of the interval containing the request start time to that interval's end day. The target
	 * manager is the extMid manager if one is given, otherwise the login user. Callers often
	 * overwrite mid, mids, containLower or the level ids afterwards, so the values set here are
	 * only defaults.
	 */
	protected RevenueAnalysisQuery convertToQuery(RevenueInfoRequest request) {
		Manager loginManager = ThreadLocalHelper.getLoginUser();
		Manager superAdmin = ThreadLocalHelper.getSuperAdmin();
		
		Interval interval = Interval.getByKey(request.getInterval());
		Date start = DateUtils.getFirstDayOfInterval(new Date(request.getStartTime()), interval);
		// The end date is derived from the normalized start, not from the raw request time, so any
		// time inside the interval gives the same range.
		Date end = DateUtils.getEndDayOfInterval(start, interval);
		Manager manager = getManager(superAdmin, loginManager, request.getExtMid());
		
		RevenueAnalysisQuery query = new RevenueAnalysisQuery();
		query.setStartDate(start);
		query.setEndDate(end);
		query.setRevenueType(request.getRevenueType());
		// The boolean flag maps to ALL (this manager plus lower levels) or OWN (this manager
		// only).
		query.setContainLower(request.getContainLower() ? ContainLower.ALL.getValue() : ContainLower.OWN.getValue());
		query.setMid((long) manager.getId());
		query.setManager(manager);
		query.setType(getType(request));
		return query;
	}

	/**
	 * Returns the extMid manager when extMid is non-null, including a lookup for id 0, and
	 * otherwise the passed manager. A null result throws IllegalArgumentException, so callers
	 * never receive null from here.
	 */
	protected Manager getManager(Manager superAdmin, Manager manager, Integer extMid) {
		Manager theManager = manager;
		if(extMid != null) {
			theManager = managerDao.getById(extMid, true);
		}
		
		if(theManager == null) {
			throw new IllegalArgumentException("");
		}
		return theManager;
	}

	/**
	 * A blank or missing revenue source gives type 0; otherwise the id of the RevenueSource whose
	 * tag matches.
	 */
	protected Integer getType(RevenueInfoRequest request) {
		if(!StringUtils.hasText(request.getRevenueSource())) {
			return 0;
		}
		String revenueSource = request.getRevenueSource();
		return RevenueSource.byTag(revenueSource).getId(); 
	}

	
	
	/**
	 * Returns a two-entry list, the current period first and the same date in the previous
	 * interval second, so callers can compare the two by position.
	 */
	@Override
	public RevenueDto getRevenue(RevenueInfoRequest request) {
		RevenueDto.RevenueDetail current = getRevenueCountByTime(request);
		Interval interval =  Interval.getByKey(request.getInterval());
		Date start = DateUtils.getFirstDayOfInterval(new Date(request.getStartTime()), interval);
		Date lastInterval = DateUtils.getSameDateInLastInterval(start , interval);
		
		// Overwrites the caller's start time, so after return the request points at the previous
		// interval.
		request.setStartTime(lastInterval.getTime());
		RevenueDto.RevenueDetail last = getRevenueCountByTime(request);
		
		List<RevenueDto.RevenueDetail>list = new ArrayList<>();
		
		list.add(current);
		list.add(last);
		RevenueDto income = new RevenueDto();
		income.setRevenueDetail(list);
		return income;
	}
	
	/**
	 * For each RevenueType, sums one period's revenue into a map, then formats a label for the
	 * period. With permission for the ALL source it sums the daily rows from the statistics DAO.
	 * Without it, it sums the per-source entries from getRevenueRatioGraph, which already leave
	 * out sources the user may not see, so the total only covers permitted sources.
	 */
	protected RevenueDto.RevenueDetail getRevenueCountByTime(RevenueInfoRequest request) {
		RevenueDto.RevenueDetail ret = new RevenueDto.RevenueDetail();
		
		boolean hasSumPermission = hasPermission(RevenueSource.ALL.getId(), request.getExtMid());
		
		Map<RevenueType, Long> map = new HashMap<>();
		for (RevenueType revenueType : RevenueType.values() ) {
			long count = 0;
			
			// A fresh clone per revenue type keeps the type set below from leaking into the next
			// pass or into the caller's request.
			RevenueInfoRequest r = request.clone();
			if(hasSumPermission){
				RevenueAnalysisQuery q = convertToQuery(r);
				Manager m = q.getManager();
				//m0只看自己
				if(m != null && m.getTypeEnum() == ManagerType.M0){
					q.setContainLower(ContainLower.OWN.getValue());
				}
				q.setRevenueType(revenueType.getValue());
				List<RevenueAnalysisByDay> list = revenueStatisticsDao.query(q);
				// A null result counts as zero, so every revenue type always has an entry in the
				// map.
				if(list != null) {
					for (RevenueAnalysisByDay day : list) {
						count += day.getRevenue();
					}
				}
			} else {
				r.setRevenueType(revenueType.getValue());
				List<RevenueRatioDto> list = getRevenueRatioGraph(r);
				// getRevenueRatioGraph returns null when there is no data, which leaves the count
				// at 0.
				if(list != null && !list.isEmpty()){
					for(RevenueRatioDto revenue : list){
						if(revenue.getRevenue() != null){
							count += revenue.getRevenue();
						}
					}
				}
			}
			map.put(revenueType, count);
		}
		
		Interval interval =  Interval.getByKey(request.getInterval());
		Date firstDate = DateUtils.getFirstDayOfInterval(new Date(request.getStartTime()), interval);
		Calendar cal = Calendar.getInstance();
		cal.setTime(firstDate);
		String result = null;
		// The label depends on the interval: yyyy-MM-dd for a day, a start-to-end range for a
		// week, yyyy-MM for a month, year plus quarter number for a quarter and the bare year for
		// a year. Any other interval throws.
		switch (interval) {
		case DAY:
			String s = "yyyy-MM-dd";
			SimpleDateFormat sdf = new SimpleDateFormat(s);
			result = sdf.format(firstDate);
			break;
		case WEEK:
			Date today = new Date();
			// Moves the calendar to the sixth day after the week's first day, the last day of the
			// week range.
			cal.add(Calendar.DAY_OF_WEEK, 6);
			Date lastDate = cal.getTime();
			String s2 = "yyyy-MM-dd";
			SimpleDateFormat sdf2 = new SimpleDateFormat(s2);
			// A week that has already ended shows its full range; the current week ends its label
			// at today instead.
			if(lastDate.getTime() < today.getTime()){
				result = sdf2.format(firstDate) + "至" +sdf2.format(lastDate);
			} else {
				result = sdf2.format(firstDate) + "至" +sdf2.format(today);
			}
			break;
		case MONTH:
			String s3= "yyyy-MM";
			SimpleDateFormat sdf3 = new SimpleDateFormat(s3);
			result = sdf3.format(firstDate);
			break;
		case QUARTER:
			int month = cal.get(Calendar.MONTH) + 1;
			// Maps a 1-based month to its quarter. Month 5 gives (5 + 2) / 3 = 2, and month 12
			// gives 14 / 3 = 4.
			int quarter = (month + 3 - 1) / 3;
			result = Integer.toString(cal.get(Calendar.YEAR)) +"-"+ Integer.toString(quarter) +"季度";
			break;
		case YEAR:
			int year = cal.get(Calendar.YEAR);
			result = Integer.toString(year);
			break;
		default:
			throw new UnsupportedOperationException("wrong interval");
		} 
		ret.setTime(result);
		// All four keys are present because the loop above runs once for every RevenueType value.
		ret.setReceipted(RevenueFormatUtils.format(map.get(RevenueType.RECEIPTED)));
		ret.setShared(RevenueFormatUtils.format(map.get(RevenueType.SHARED)));
		ret.setConfirmed(RevenueFormatUtils.format(map.get(RevenueType.CONFIRMED)));
		ret.setPreShared(RevenueFormatUtils.format(map.get(RevenueType.PRESHARED)));
		return ret;
	}
	
	/**
	 * Produces one graph point per day for DAY, WEEK and MONTH, or one per month for QUARTER and
	 * YEAR, from the query start up to the query end or today, whichever is earlier. Days without
	 * a row are padded with zero rows. When addition is true the values become running totals
	 * through the DAO's accumulate methods. The value is written into the RevenueCurveGraphDto
	 * property named by the source tag, and a null type means ALL.
	 */
	@Override
	public List<RevenueCurveGraphDto> getCurveGraph(RevenueAnalysisQuery query, boolean addition, String reqInterval) {
		Manager currentManager = query.getManager();
		// Changes the caller's query: an M0 manager is limited to its own revenue.
		if(currentManager != null && currentManager.getTypeEnum() == ManagerType.M0){
			query.setContainLower(ContainLower.OWN.getValue());
		}
		List<RevenueAnalysisByDay> list = revenueStatisticsDao.query(query);
		if(list == null) {
			list = Collections.emptyList();
		}
		Interval interval =  Interval.getByKey(reqInterval);
		List<RevenueCurveGraphDto> ret = new ArrayList<>();
		RevenueSource revenueSource = (query.getType() == null) ? RevenueSource.ALL : RevenueSource.byId(query.getType());
		// The curve normally ends now. It is clamped to the query end date only when today's start
		// is after that date, so current and future periods stop at today.
		Calendar end = Calendar.getInstance();
		Date today = DateUtils.getFirstDayOfInterval(end, Interval.DAY);
		if(today.after(query.getEndDate())) {
			end.setTime(query.getEndDate());
		}
		switch (interval) {
		case DAY: 
		case WEEK: 
		case MONTH:
			List<RevenueAnalysisByDay> dayList = list;
			Map<String, RevenueAnalysisByDay> dayMap = new HashMap<>();
			Calendar c = Calendar.getInstance();
			for(RevenueAnalysisByDay d : list) {
				c.setTime(d.getStatDate());
				// The day key uses Calendar.MONTH, which is zero-based; the padding loop builds
				// its key the same way, so both must stay identical for rows to match. If two rows
				// fall on one calendar day, the later one in the list replaces the earlier.
				String date = c.get(Calendar.YEAR)+ "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH) ;
				dayMap.put(date, d);
			}
			//填充空值
			List<RevenueAnalysisByDay> dayListPadding = new ArrayList<>();
			Calendar cal = Calendar.getInstance();
			cal.setTime(query.getStartDate());
			// The loop includes the end day: cal moves forward one day per pass until it is past
			// end.
			while(!cal.after(end)) {
				int i = cal.get(Calendar.DAY_OF_MONTH);
				String date = cal.get(Calendar.YEAR)  + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DAY_OF_MONTH);
				RevenueAnalysisByDay d = dayMap.get(date);
				// A day with no row gets a placeholder with id 0, the query's mid and type, the
				// day as stat and update time, and revenue 0, so the curve has no gaps.
				if(d == null) {
					RevenueAnalysisByDay t = new RevenueAnalysisByDay();
					cal.set(Calendar.DAY_OF_MONTH, i);
					t.setId(0L);
					t.setMid(query.getMid());
					t.setType(query.getType());
					t.setStatDate(cal.getTime());
					t.setUpdateTime(cal.getTime());
					
					t.setRevenue(0L);
					dayListPadding.add(t);
				}else {
					dayListPadding.add(d);
				}
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
			// With addition each point holds the running total up to that day; otherwise it holds
			// the day's own revenue.
			dayList = addition ? revenueStatisticsDao.accumulateRevenueByDay(dayListPadding) : dayListPadding;
			for (RevenueAnalysisByDay day : dayList) {
				RevenueCurveGraphDto graph = new RevenueCurveGraphDto();
				graph.setTime(day.getStatDate());
				try {
					// The setter is looked up by the source tag. A failure is only logged, and the
					// point is still added with that property unset.
					ReflectUtils.getSetterMethod(RevenueCurveGraphDto.class, revenueSource.getTag()).
						invoke(graph, RevenueFormatUtils.format(day.getRevenue()));
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					log.warn("the revenue curve graph dto set revenue exception", e);
				}
				ret.add(graph);
			}
			break;
		case QUARTER:	
		case YEAR: {
			// The padded day list is not used here; the raw rows are grouped by month, then either
			// summed per month or accumulated across months.
			Map<Integer, List<RevenueAnalysisByDay>> m = revenueStatisticsDao.groupByMonth(list);
			Map<Integer, Long> map = addition ? revenueStatisticsDao
					.accumulateRevenueByMonth(m) : revenueStatisticsDao.sumRevenueByMonth(m);
			cal = Calendar.getInstance();
			cal.setTime(query.getStartDate());
			while(!cal.after(end)) {
				RevenueCurveGraphDto graph = new RevenueCurveGraphDto();
				graph.setTime(cal.getTime());
				try {
					ReflectUtils.getSetterMethod(RevenueCurveGraphDto.class, revenueSource.getTag()).
						invoke(graph, RevenueFormatUtils.format(map.get(cal.get(Calendar.MONTH))));
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					log.warn("the revenue curve graph dto set revenue exception", e);
				}
				ret.add(graph);
				// Steps one calendar month at a time from the query start date, adding one point
				// per month until past end.
				cal.add(Calendar.MONTH, 1);
			}
			break;
		}
		default:
			throw new IllegalStateException("the interval error");
		}
		
		return ret;
	}
	
	@Override
	public RevenueStatisticsResponse getMobileRevenueStatistics(RevenueAnalysisQuery query) {
		RevenueTrendResponse t = getMobileRevenueTrend(query);
		if(t == null) {
			return null;
		}
		RevenueStatisticsResponse res = new RevenueStatisticsResponse();
		
		Double selfRevenue = 0.0;
		if(t.getSelfRevenue() != null) {
			for(Item item : t.getSelfRevenue()) {
				selfRevenue = ArithUtil.add(selfRevenue, item.getRevenue());
			}
		}
		res.setSelfRevenue(selfRevenue);
		
		Double teamRevenue = 0.0;
		if(t.getTeamRevenue() != null) {
			for(Item item : t.getTeamRevenue()) {
				teamRevenue = ArithUtil.add(teamRevenue, item.getRevenue());
			}
		}
		res.setTeamRevenue(teamRevenue);
		
		return res;
	}
	
	@Override
	public RevenueTrendResponse getMobileRevenueTrend(RevenueAnalysisQuery query) {
		RevenueTrendResponse res = new RevenueTrendResponse();
		RevenueSource source = RevenueSource.byId(query.getType());
		
		//个人
		query.setContainLower(ContainLower.OWN.getValue());
		// Always uses a daily curve, whatever interval the query was built from.
		List<RevenueCurveGraphDto> own = getCurveGraph(query, false, Interval.DAY.getKey());
		if(own != null) {
			if(log.isDebugEnabled()) {
				log.debug("mobile own -> {}", Json.toJson(own));
			}
			List<Item> selfRevenue = new ArrayList<>();
			for(RevenueCurveGraphDto r : own) {
				try {
					// Reads back the same tag-named property that getCurveGraph wrote, so the
					// query type must name the same source in both places.
					String v = (String) ReflectUtils.getGetterMethod(RevenueCurveGraphDto.class, source.getTag()).invoke(r);
					if(StringUtils.hasText(v)) {
						Item item = new Item(r.getTime().getTime(), Double.parseDouble(v));
						selfRevenue.add(item);
					}
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					log.warn("get self revenue exception", e);
				}
			}
			res.setSelfRevenue(selfRevenue);
		}
		
		//团队
		Manager manager = managerDao.getById(query.getMid().intValue(), true);
		if(manager == null) {
			throw new IllegalArgumentException("the manager is null");
		}
		// An M0 has no team of its own, so its team curve is its parent's subtree.
		if(manager.getTypeEnum() == ManagerType.M0) {
			manager = managerDao.getById(manager.getParentId(), true);
		}
		if(manager == null) {
			throw new IllegalArgumentException("the m0's parent is null");
		}
		// These writes stay on the caller's query after return.
		query.setMid((long)manager.getId());
		query.setManager(manager);
		query.setContainLower(ContainLower.ALL.getValue());
		List<RevenueCurveGraphDto> all = getCurveGraph(query, false, Interval.DAY.getKey());
		if(all != null) {
			if(log.isDebugEnabled()) {
				log.debug("mobile all -> {}", Json.toJson(all));
			}
			List<Item> teamRevenue = new ArrayList<>();
			for(RevenueCurveGraphDto r : all) {
				try {
					String v = (String) ReflectUtils.getGetterMethod(RevenueCurveGraphDto.class, source.getTag()).invoke(r);
					if(StringUtils.hasText(v)) {
						Item item = new Item(r.getTime().getTime(), Double.parseDouble(v));
						teamRevenue.add(item);
					}
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					// Unlike the self branch, the exception itself is not passed to the log here.
					log.warn("get team revenue exception");
				}
			}
			res.setTeamRevenue(teamRevenue);
		}
		return res;
	}

	@Override
	public List<RevenueCurveGraphDto> getCurveGraph(RevenueInfoRequest request) {
		// Builds the query from the request and then uses the request's addition flag and interval
		// for the curve.
		RevenueAnalysisQuery query = convertToQuery(request);
		return getCurveGraph(query, request.getAddition(), request.getInterval());
	}
	
	/**
	 * Picks the node whose subordinates are shown; 0 counts the same as null. With mid 5 and
	 * extMid 9 it returns 9 when 5 is the login user and 5 otherwise. With no mid and extMid 9 it
	 * returns 9, and with neither it returns the login user's id.
	 */
	private Integer getCurrentNodeMid(RevenueInfoRequest request){
		Manager loginManager = ThreadLocalHelper.getLoginUser();
		Integer currentMid = 0;
		if(request.getMid() != null && !request.getMid().equals(0)){
			if(request.getExtMid() != null && !request.getExtMid().equals(0)){
				if(request.getMid().equals(loginManager.getId())){
					currentMid = request.getExtMid();
				}else{
					currentMid = request.getMid();
				}
			}else{
				currentMid = request.getMid();
			}
		} else {
			if(request.getExtMid() != null && !request.getExtMid().equals(0)){
				currentMid = request.getExtMid();
			} else{
				currentMid = loginManager.getId();
			}
		}
		return currentMid;
	}

	@Override
	public List<RevenueSubManagerDto> getSubManager(RevenueInfoRequest request) {
		Integer currentMid = getCurrentNodeMid(request);
		
		// Only checks that a manager can be resolved for the node, falling back to the extMid or
		// login manager; if none is found it throws.
		Manager requestManager = managerDao.getById(currentMid, true);
		if(requestManager == null ){
			Manager loginManager = ThreadLocalHelper.getLoginUser();
			Manager superAdmin = ThreadLocalHelper.getSuperAdmin();
			requestManager = getManager(superAdmin, loginManager, request.getExtMid());
		}
		if(requestManager == null) {
			throw new IllegalArgumentException("the request manager is null");
		}
		SubManagerRevenueDto subDetail = getSubManagerRevenueGroupByRevenueSource(request);
		if(subDetail != null){
			if(subDetail.getData() == null || subDetail.getData().isEmpty()){
				return null;
			}else{
				List<RevenueSubManagerDto> ret = new ArrayList<>();
				for(RevenueSubDetail detail : subDetail.getData()){
					// Skips the self row and the total row that
					// getSubManagerRevenueGroupByRevenueSource adds, whose names are the fixed
					// labels 自己 and 总计, and skips rows with no name.
					if(detail.getName() != null && !detail.getName().equals("自己") && !detail.getName().equals("总计")){
						RevenueSubManagerDto subManager = new RevenueSubManagerDto();
						subManager.setMid(detail.getMid().intValue());
						subManager.setName(detail.getName());
						ret.add(subManager);
					}
				}
				return ret;
			}
		}else{
			return null;
		}
	}
	
	/**
	 * Builds empty revenue rows, holding only mid and name, for the given managers. It skips the
	 * request manager itself and any manager whose role or role status is missing or whose status
	 * isn't 0. It returns null when the id list is empty or no manager is found.
	 */
	private List<RevenueSubDetail> fillSubordinate(Manager requestManager, List<Integer> managerIds, boolean showOneself) {
		if(managerIds == null || managerIds.isEmpty()) {
			return null;
		}
		
		List<RevenueSubDetail> retData = new ArrayList<>();
		
		Map<Integer, Manager> map = managerDao.getMapByIds(managerIds, true);
		if(map == null || map.isEmpty()) {
			return null;
		}
		
		for(Map.Entry<Integer, Manager> entry : map.entrySet()) {
			Manager m = entry.getValue();
			if(requestManager.getId() == m.getId()) {
				continue;
			}
			if(m.getRole() == null || m.getRole().getStatus() == null || !m.getRole().getStatus().equals(0)) {
				continue;
			}
			RevenueSubDetail detail = new RevenueSubDetail();
			detail.setMid((long)m.getId());
			detail.setName(getManagerName(m, requestManager, showOneself));
			retData.add(detail);
		}
		return retData;
	}

	/**
	 * Runs the query and turns its rows into one output row per manager. Every row id and every
	 * non-zero M1 to M5 ancestor id is loaded in one batch to fill the hierarchy names. If
	 * managerIds is null, the output holds exactly the managers that have revenue. Otherwise it
	 * holds each given manager, with an empty row for active managers without revenue. With no
	 * query rows, or none after conversion, it falls back to fillSubordinate.
	 */
	private SubManagerRevenueDto _getRevenueSubDetail(RevenueAnalysisQuery query, Manager requestManager, List<Integer> managerIds, boolean showOneself) {
		List<RevenueAnalysisByDay> list = revenueStatisticsDao.query(query);
		if(list == null || list.isEmpty()){
			List<RevenueSubDetail> retData = fillSubordinate(requestManager, managerIds, showOneself);
			SubManagerRevenueDto ret = new SubManagerRevenueDto();
			ret.setData(retData);
			return ret;
		}
		Map<Long, RevenueAnalysisByDay> revenueMap = new HashMap<>();
		
		Set<Integer> revenueMidList = new HashSet<>();
		for(RevenueAnalysisByDay day : list) {
			// Keyed by mid, so a later row for the same manager replaces an earlier one; this map
			// is only used to read the ancestor ids below.
			revenueMap.put(day.getMid(), day);
			revenueMidList.add(day.getMid().intValue());
			if(day.getM1id() != null && !day.getM1id().equals(0L)) {
				revenueMidList.add(day.getM1id().intValue());
			}
			if(day.getM2id() != null && !day.getM2id().equals(0L)) {
				revenueMidList.add(day.getM2id().intValue());
			}
			if(day.getM3id() != null && !day.getM3id().equals(0L)) {
				revenueMidList.add(day.getM3id().intValue());
			}
			if(day.getM4id() != null && !day.getM4id().equals(0L)) {
				revenueMidList.add(day.getM4id().intValue());
			}
			if(day.getM5id() != null && !day.getM5id().equals(0L)) {
				revenueMidList.add(day.getM5id().intValue());
			}
		}
		if(log.isDebugEnabled()) {
			log.debug("the revenue mid list -> {}", revenueMidList);
		}
		Map<Integer, Manager> revenueManagerMap = managerDao.getMapByIds(revenueMidList, true);
		if(log.isDebugEnabled()) {
			log.debug("the revenue manager map -> {}", revenueManagerMap.keySet());
		}
		
		// The DAO merges the daily rows into one detail per manager, with per-source values.
		List<RevenueSubDetail> data = revenueStatisticsDao.convertToRevenueSubDetail(list);
		if(data!=null&&data.size()>0) {
			Map<Integer, RevenueSubDetail> detailMap = new HashMap<>();
			// With no given ids the list is built from the detail rows, so every manager with
			// revenue gets a row.
			if(managerIds == null) {
				managerIds = new ArrayList<>();
				for(RevenueSubDetail detail : data) {
					managerIds.add(detail.getMid().intValue());
					detailMap.put(detail.getMid().intValue(), detail);
				}
			} else {
				for(RevenueSubDetail detail : data) {
					detailMap.put(detail.getMid().intValue(), detail);
				}
			}
			
			Map<Integer, Manager> map = managerDao.getMapByIds(managerIds, true);
			List<RevenueSubDetail> retData = new ArrayList<>();
			// Output order follows the iteration order of the map returned by getMapByIds, not the
			// order of the query rows.
			if(map != null && map.size() > 0){
				for(Map.Entry<Integer, Manager> entry : map.entrySet() ){
					Manager m = entry.getValue();
					RevenueSubDetail detail = detailMap.get(entry.getKey());
					if(detail == null) {
						// An inactive manager is dropped only when it has no revenue; managers
						// with revenue stay whatever their role status.
						if(m.getRole() == null || m.getRole().getStatus() == null || !m.getRole().getStatus().equals(0)) {
							continue;
						}
						detail = new RevenueSubDetail();
						detail.setMid((long)m.getId());
						if(m.getTypeEnum() != null) {
							detail.setManagerType(m.getTypeEnum().getCode());
						}
						detail.setName(getManagerName(m, requestManager, showOneself));
						retData.add(detail);
					} else {
						detail.setMid((long)m.getId());
						detail.setName(getManagerName(m, requestManager, showOneself));
						if(m.getTypeEnum() != null) {
							detail.setManagerType(m.getTypeEnum().getCode());
						}
						retData.add(detail);
					}
				}
			}
			// Fills the hierarchy columns from the ancestor ids stored on the manager's revenue
			// row. The M0 columns are set only when the row's own manager is an M0.
			for(RevenueSubDetail r : retData ) {
				RevenueAnalysisByDay a = revenueMap.get(r.getMid());
				if(a != null) {
					log.debug("the a -> {}, {}, {}, {}, {}", a.getM1id(), a.getM2id(), a.getM3id(), a.getM4id(), a.getM5id());
					Manager curManager = revenueManagerMap.get(a.getMid().intValue());
					if(curManager != null && curManager.getTypeEnum() == ManagerType.M0) {
						r.setM0id((long) curManager.getId());
						r.setM0Name(curManager.getDisplayName());
					}
					if(a.getM1id() != null && !a.getM1id().equals(0L)) {
						Manager m = revenueManagerMap.get(a.getM1id().intValue());
						if(m != null) {
							r.setM1id(a.getM1id());
							r.setM1Name(getManagerName(m, requestManager, showOneself));
						}
					}
					if(a.getM2id() != null && !a.getM2id().equals(0L)) {
						Manager m = revenueManagerMap.get(a.getM2id().intValue());
						if(m != null) {
							r.setM2id(a.getM2id());
							r.setM2Name(getManagerName(m, requestManager, showOneself));
						}
					}
					if(a.getM3id() != null && !a.getM3id().equals(0L)) {
						Manager m = revenueManagerMap.get(a.getM3id().intValue());
						if(m != null) {
							r.setM3id(a.getM3id());
							r.setM3Name(getManagerName(m, requestManager, showOneself));
						}
					}
					if(a.getM4id() != null && !a.getM4id().equals(0L)) {
						Manager m = revenueManagerMap.get(a.getM4id().intValue());
						log.debug("the a, m4 manager -> {}", m);
						if(m != null) {
							r.setM4id(a.getM4id());
							r.setM4Name(getManagerName(m, requestManager, showOneself));
						}
					}
					if(a.getM5id() != null && !a.getM5id().equals(0L)) {
						Manager m = revenueManagerMap.get(a.getM5id().intValue());
						if(m != null) {
							r.setM5id(a.getM5id());
							r.setM5Name(getManagerName(m, requestManager, showOneself));
						}
					}
				}
			}
			SubManagerRevenueDto ret = new SubManagerRevenueDto();
			ret.setData(retData);
			return ret;
		}else {
			List<RevenueSubDetail> retData = fillSubordinate(requestManager, managerIds, showOneself);
			SubManagerRevenueDto ret = new SubManagerRevenueDto();
			ret.setData(retData);
			return ret;
		}
	}

	/**
	 * Chooses a display name. The fixed self label 自己 is used when m is the request manager and
	 * showOneself is true. M0 and M1 use the display name. Other types use the role nickname, or
	 * else the region name prefixed to the role name, where the region value —— means none. Those
	 * other types need a non-null role.
	 */
	private String getManagerName(Manager m, Manager requestManager, boolean showOneself) {
		if(requestManager.getId() == m.getId() && showOneself) {
			return "自己";
		} else if(m.getTypeEnum() == ManagerType.M0 || m.getTypeEnum() == ManagerType.M1) {
			return m.getDisplayName();
		} else {
			if(StringUtils.hasText(m.getRole().getNickName())){
				return m.getRole().getNickName();
			}
			String region = BusinessUtil.getManagerRegionV2(AreaUtils.getAreaNameByCode(m.getAreaId(), null), m);
			if(!"——".equals(region)) {
				return region + m.getRole().getName();
			}
			return m.getRole().getName();
		}
	}
	
	/**
	 * Appends a total row, named 总计 and given the passed mid, to the same list and returns the
	 * same object. For each RevenueSource tag it parses that property on every row and adds them,
	 * then writes the sum formatted as #0.00, or "0" when zero. For example "12.50" and "7.5" give
	 * 20.0, written as "20.00". Null or empty input is returned unchanged.
	 */
	private SubManagerRevenueDto addTotal(SubManagerRevenueDto current, Long mid) {
		Map<String, Double> total = new HashMap<>();
		for(RevenueSource revenueSource : RevenueSource.values()) {
			total.put(revenueSource.getTag(), 0.0);
		}
		
		if(current == null || current.getData() == null || current.getData().isEmpty()) {
			return current;
		}
		RevenueSubDetail all = new RevenueSubDetail();
		all.setMid(mid);
		all.setName("总计");
		
		for(RevenueSubDetail c : current.getData()) {
			for(RevenueSource revenueSource : RevenueSource.values()) {
				Double d = total.get(revenueSource.getTag());
				// A reflection failure is logged and that row adds nothing to the sum for that
				// source.
				try {
					d = d + Double.parseDouble((String) ReflectUtils.getGetterMethod(RevenueSubDetail.class, revenueSource.getTag()).invoke(c));
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					log.warn("get revenue exception", e);
				}
				total.put(revenueSource.getTag(), d);
			}
		}
		
		for(RevenueSource revenueSource : RevenueSource.values()) {
			try {
				Double d = total.get(revenueSource.getTag());
				DecimalFormat format = new DecimalFormat("#0.00");
				ReflectUtils.getSetterMethod(RevenueSubDetail.class, revenueSource.getTag()).invoke(all, d == null || d == 0 ? "0" : format.format(d));
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				log.warn("set revenue exception", e);
			}
		}
		current.getData().add(all);
		return current;
	}

	/**
	 * Cleans the rows in place before returning the table. Values equal to "0.00" become "0", and
	 * every source the user may not see is set to "0". It then sets the column definitions: a name
	 * column plus one NUM_SPLIT column for each permitted source, in permission order.
	 */
	private SubManagerRevenueDto revenueSubDetailFilter(SubManagerRevenueDto rsd, RevenueInfoRequest request) {
		if(rsd == null || rsd.getData() == null || rsd.getData().isEmpty()) {
			return rsd;
		}
		List<RevenueSource> totalRevenueSourceList = new ArrayList<>(Arrays.asList(RevenueSource.values()));
		// The sources to zero are every RevenueSource that is not in the permitted list.
		List<RevenueSource> revenueSourceListAvailably = getRevenueSourceListAvailably(request.getExtMid());
		List<RevenueSource> diff = new ArrayList<>();
		for(RevenueSource s : totalRevenueSourceList) {
			if(!revenueSourceListAvailably.contains(s)) {
				diff.add(s);
			}
		}
		if(log.isDebugEnabled()) {
			log.debug("current revenue diff -> {}", diff);
		}
		
		for(RevenueSubDetail c : rsd.getData()) {
			for(RevenueSource revenueSource : RevenueSource.values()) {
				try {
					String s = (String) ReflectUtils.getGetterMethod(RevenueSubDetail.class, revenueSource.getTag()).invoke(c);
					if(s != null && s.trim().equals("0.00")) {
						ReflectUtils.getSetterMethod(RevenueSubDetail.class, revenueSource.getTag()).invoke(c, "0");
					}
					if(diff.contains(revenueSource)) {
						log.debug("clear revenue source -> {}", revenueSource.getTag());
						ReflectUtils.getSetterMethod(RevenueSubDetail.class, revenueSource.getTag()).invoke(c, "0");
					}
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					log.warn("get revenue exception", e);
				}
			}
		}
		
		List<ColumnDefineDto> r = new ArrayList<>();
		ColumnDefineDto column = new ColumnDefineDto();
		column.setName("name");
		column.setDisplay("姓名");
		column.setWidth(120);
		r.add(column);
		if(revenueSourceListAvailably != null) {
			for(RevenueSource source : revenueSourceListAvailably) {
				column = new ColumnDefineDto();
				column.setName(source.getTag());
				column.setDisplay(source.getDesc());
				column.setTypeEnum(ColumnType.NUM_SPLIT);
				column.setWidth(120);
				r.add(column);
			}
		}
		rsd.setColumnDefs(r);
		return rsd;
	}
	
	@Override
	public SubManagerRevenueDto getSubManagerRevenueGroupByRevenueSource(RevenueInfoRequest request) {
		Integer currentMid = getCurrentNodeMid(request);
		
		RevenueAnalysisQuery query = convertToQuery(request);
		// In addition mode the end is cut at the start of the day after the chosen date, or the
		// first of the next month for QUARTER and YEAR. The range then runs from the period start
		// to the chosen date. For a MONTH request on the 10th, the end is midnight on the 11th.
		if(request.getAddition()){
			Date s = new Date(request.getStartTime());
			Interval interval = Interval.getByKey(request.getInterval());
			Calendar c;
			switch (interval) {
			case QUARTER:
			case YEAR:
				c = Calendar.getInstance();
				c.setTime(s);
				c.add(Calendar.MONTH, 1);
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.set(Calendar.MILLISECOND, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.HOUR_OF_DAY, 0);
				query.setEndDate(c.getTime());
				break;
			default:
				c = Calendar.getInstance();
				c.setTime(s);
				c.add(Calendar.DATE, 1);
				c.set(Calendar.MILLISECOND, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.HOUR_OF_DAY, 0);
				query.setEndDate(c.getTime());
				break;
			}
		}
		
		// Type is cleared so every source is returned and each row carries all source columns.
		query.setType(null);
		Manager loginManager = ThreadLocalHelper.getLoginUser();
		Manager superAdmin = ThreadLocalHelper.getSuperAdmin();
		Manager currManager = getManager(superAdmin, loginManager, request.getExtMid());
		Manager requestManager = managerDao.getById(currentMid, true);
		if(requestManager == null) {
			requestManager = currManager;
		}
		if(requestManager == null) {
			throw new IllegalArgumentException("the request manager is null");
		}
		
		Long totalRowMid = (long) requestManager.getId();
		
		// The first pass counts only the node's own revenue, queried by its mid.
		query.setContainLower(ContainLower.OWN.getValue());
		
		query.setMid((long)currentMid);
		SubManagerRevenueDto current = _getRevenueSubDetail(query, requestManager, null, true);
		if(current != null){
			if(current.getData() == null){
				current.setData(new ArrayList<RevenueSubDetail>());
				RevenueSubDetail c = new RevenueSubDetail();
				c.setName("自己");
				// The self row's mid is the negative manager id. getAnalysis and
				// getBasicRevenueDetail read a negative mid as this manager's own revenue only.
				c.setMid(-(long)requestManager.getId());
				current.getData().add(c);
			}else if(current.getData().isEmpty()){
				RevenueSubDetail c = new RevenueSubDetail();
				c.setName("自己");
				c.setMid(-(long)requestManager.getId());
				current.getData().add(c);
			}else{
				// Takes the first row as the node's own, since the first pass was limited to its
				// mid.
				RevenueSubDetail c = current.getData().get(0);
				c.setMid(-c.getMid());
			}
			
			if (requestManager.getTypeEnum() == ManagerType.M0) {
				addTotal(current, totalRowMid);
				return revenueSubDetailFilter(current, request);
			}
			
			Set<Integer> midSet = new HashSet<>();
			// Subordinate ids are the union of child-type managers with revenue in the period and
			// the ids the manager DAO returns for the child type, so active subordinates without
			// revenue still get a row.
			List<Integer> revenueStatMids = revenueStatisticsDao.querySubManagerInRevenueStatistics(requestManager, requestManager.getTypeEnum() != ManagerType.M1,
					requestManager.getTypeEnum().getChildType(), RevenueType.from(query.getRevenueType()), query.getStartDate(), query.getEndDate());
			if(revenueStatMids != null && !revenueStatMids.isEmpty()) {
				midSet.addAll(revenueStatMids);
			}
			List<Integer> casMids = managerDao. getSubManagerIdsByMtype(requestManager, requestManager.getTypeEnum().getChildType(),
					2);
			if(casMids != null && !casMids.isEmpty()) {
				midSet.addAll(casMids);
			}
			List<Integer> mids = new ArrayList<>(midSet);
			if(log.isDebugEnabled()) {
				log.debug("the sub mids -> {}", mids);
			}
			if(mids.isEmpty()){
				addTotal(current, totalRowMid);
				return revenueSubDetailFilter(current, request);
			}
			// Switches to a hierarchy filter: no single mid, the child manager type and the node's
			// own level id. An M1's children are counted alone, while higher levels include
			// everything below each child.
			query.setMid(null);
			if(requestManager.getTypeEnum() == ManagerType.M1) {
				query.setContainLower(ContainLower.OWN.getValue());
			} else {
				query.setContainLower(ContainLower.ALL.getValue());
			}
			query.setMids(null);
			query.setmType(requestManager.getTypeEnum().getChildType().getCode());
			switch (requestManager.getTypeEnum()) {
				case M5:
					query.setM5id((long)requestManager.getId());
					break;
				case M4:
					query.setM4id((long)requestManager.getId());
					break;
				case M3:
					query.setM3id((long)requestManager.getId());
					break;
				case M2:
					query.setM2id((long)requestManager.getId());
					break;
				case M1:
					query.setM1id((long)requestManager.getId());
					break;
				default:
					break;
			}
			// Passing the id list gives exactly one row per listed manager, with zero rows for
			// those without revenue.
			SubManagerRevenueDto subordinate = _getRevenueSubDetail(query, requestManager, mids, true);
			if(subordinate == null || subordinate.getData() == null || subordinate.getData().isEmpty()){
				addTotal(current, totalRowMid);
				return revenueSubDetailFilter(current, request);
			}else{
				if(current == null || current.getData() == null || current.getData().isEmpty()){
					return revenueSubDetailFilter(addTotal(subordinate, totalRowMid), request);
				}
				//1. 合并， 2. 添加自己和总计
				List<RevenueSubDetail> r = new ArrayList<>();
				r.addAll(current.getData());
				r.addAll(subordinate.getData());
				subordinate.setData(r);
				return revenueSubDetailFilter(addTotal(subordinate, totalRowMid), request);
			}
		}else{
			throw new IllegalStateException("the current manager revenue detail is null");
		}
	}

	@Override
	public SubManagerRevenueDto getAllSubManagerRevenueGroupByRevenueSource(RevenueInfoRequest request) {
		RevenueAnalysisQuery query = convertToQuery(request);
		query.setContainLower(ContainLower.OWN.getValue());
		query.setType(null);
		Manager requestManager = (request.getExtMid() != null && 
				!request.getExtMid().equals(0)) ? managerDao.getById(request.getExtMid(), true) : 
					managerDao.getById(request.getMid(), true);
		if(requestManager == null ){
			Manager loginManager = ThreadLocalHelper.getLoginUser();
			Manager superAdmin = ThreadLocalHelper.getSuperAdmin();
			requestManager = getManager(superAdmin, loginManager, request.getExtMid());
		}
		if(requestManager == null) {
			throw new IllegalArgumentException("the request manager is null");
		}
		if(query.getManager().getTypeEnum() != ManagerType.M0){
			query.setMid(null);
			try{
				// The setter name comes from the enum name, so an M3 manager sets m3id through
				// setM3id and filters the query to that subtree.
				String p = query.getManager().getTypeEnum().toString().toLowerCase() + "id";
				Method m = ReflectUtils.getSetterMethod(RevenueAnalysisQuery.class, p);
				log.debug("export all -> {}, {}", p, m);
				if(m != null){
					m.invoke(query, (long)query.getManager().getId());
				}
			}catch(IllegalAccessException | IllegalArgumentException | InvocationTargetException e){
				throw new IllegalArgumentException("the request mid error");
			}
		}
		
		SubManagerRevenueDto ret = _getRevenueSubDetail(query, requestManager, null, false);
		
		List<ColumnDefineDto> r = new ArrayList<>();
		ColumnDefineDto column = new ColumnDefineDto();
		column.setName("name");
		column.setDisplay("姓名");
		column.setWidth(120);
		r.add(column);
		
		column = new ColumnDefineDto();
		column.setName("m5Name");
		column.setDisplay("总部");
		column.setWidth(120);
		r.add(column);
		column = new ColumnDefineDto();
		column.setName("m4Name");
		column.setDisplay("总监");
		column.setWidth(120);
		r.add(column);
		column = new ColumnDefineDto();
		column.setName("m3Name");
		column.setDisplay("大区经理");
		column.setWidth(120);
		r.add(column);
		column = new ColumnDefineDto();
		column.setName("m2Name");
		column.setDisplay("经理");
		column.setWidth(120);
		r.add(column);
		column = new ColumnDefineDto();
		column.setName("m1Name");
		column.setDisplay("主管");
		column.setWidth(120);
		r.add(column);
		column = new ColumnDefineDto();
		column.setName("m0Name");
		column.setDisplay("专员");
		column.setWidth(120);
		r.add(column);
		
		List<RevenueSource> list = getRevenueSourceListAvailably(request.getExtMid());
		if(list != null){
			for(RevenueSource source : list){
				column = new ColumnDefineDto();
				column.setName(source.getTag());
				column.setDisplay(source.getDesc());
				column.setWidth(120);
				r.add(column);
			}
		}

		ret.setColumnDefs(r);
		if(ret.getData() != null){
			for(RevenueSubDetail d :ret.getData()){
				// Every row's m5Name is replaced by the same fixed label the column header uses.
				d.setM5Name("总部");
			}
			Collections.sort(ret.getData(), new Comparator<RevenueSubDetail>(){
				@Override
				public int compare(RevenueSubDetail o1, RevenueSubDetail o2) {
					if(o1 != null && o2 != null){
						// Sorts by descending manager type code, so higher levels come first.
						return o2.getManagerType().compareTo(o1.getManagerType());
					}else{
						return 0;
					}
				}
			});
		}
		return ret;
	}
	
	
	@Override
	public List<RevenueRatioDto> getRevenueRatioGraph(RevenueInfoRequest request) {
		RevenueAnalysisQuery query = convertToQuery(request);
		Manager currentManager = query.getManager();
		if(currentManager != null && currentManager.getTypeEnum() == ManagerType.M0){
			query.setContainLower(ContainLower.OWN.getValue());
		}else if(request.getMid() != null){
			Manager requestManager = managerDao.getById(request.getMid(), true);
			if(requestManager != null && requestManager.getTypeEnum()==ManagerType.M0){
				query.setContainLower(ContainLower.OWN.getValue());
			}
		}
		
		if(request.getMid() != null && !request.getMid().equals(-1)) {
			query.setMid((long)request.getMid().intValue());
		}
		
		// True only when a specific non-ALL source is requested; the query then asks for detail
		// rows so the sums can be split by sub-source.
		boolean subRevenueSource = false;
		if(StringUtils.hasText(request.getRevenueSource())) {
			if(RevenueSource.ALL.getTag().equals(request.getRevenueSource())) {
				query.setType(null);
			} else {
				query.setType(RevenueSource.byTag(request.getRevenueSource()).getId());
				query.setSubTypeEnum(SubType.DETAIL);
				subRevenueSource = true;
			}
		} else {
			query.setType(null);
		}
		List<RevenueAnalysisByDay> list = revenueStatisticsDao.query(query);
		if(list == null || list.isEmpty()) {
			return null;
		}
		
		if(subRevenueSource) {
			Map<SubRevenueSource, Long> map = revenueStatisticsDao.sumBySubRevenueSource(list);
			if(map == null || map.size() == 0){
				return null;
			}
			List<RevenueRatioDto> ret = new ArrayList<>();
			for(Map.Entry<SubRevenueSource, Long> entry : map.entrySet()){
				RevenueRatioDto dto = new RevenueRatioDto();
				dto.setType(query.getType());
				dto.setSubType(entry.getKey().getId());
				dto.setName(entry.getKey().getDesc());
				dto.setValue(RevenueFormatUtils.format(entry.getValue()));
				dto.setRevenue(entry.getValue());
				ret.add(dto);
			}
			Comparator<RevenueRatioDto> comparator = new Comparator<RevenueRatioDto>(){
				@Override
				public int compare(RevenueRatioDto r1, RevenueRatioDto r2) {
					return new Long(r2.getRevenue()).compareTo(new Long(r1.getRevenue()));
				}
			};
			Collections.sort(ret, comparator);
			return ret;
		} else {
			Map<RevenueSource, Long> map = revenueStatisticsDao.sumByRevenueSource(list);
			if(map == null || map.size() == 0){
				return null;
			}
			List<RevenueRatioDto> ret = new ArrayList<>();
			for(Map.Entry<RevenueSource, Long> entry : map.entrySet()){
				// The ALL entry is a combined figure and is left out so the ratios don't count
				// revenue twice.
				if(entry.getKey() == RevenueSource.ALL){
					continue;
				}
				RevenueRatioDto dto = new RevenueRatioDto();
				dto.setType(entry.getKey().getId());
				dto.setName(entry.getKey().getDesc());
				dto.setValue(RevenueFormatUtils.format(entry.getValue()));
				dto.setRevenue(entry.getValue());
				ret.add(dto);
			}
			List<RevenueSource> rsList = getRevenueSourceListAvailably(request.getExtMid());
			Iterator<RevenueRatioDto> it = ret.iterator();
			while(it.hasNext()) {
				RevenueRatioDto d = it.next();
				// Removes entries with no type and any source outside the user's permitted list.
				if(d.getType() == null || !rsList.contains(RevenueSource.byId(d.getType()))) {
					it.remove();
				}
			}
			Comparator<RevenueRatioDto> comparator = new Comparator<RevenueRatioDto>(){
				@Override
				public int compare(RevenueRatioDto r1, RevenueRatioDto r2) {
					return new Long(r2.getRevenue()).compareTo(new Long(r1.getRevenue()));
				}
			};
			Collections.sort(ret, comparator);
			return ret;
		}
	}
	
	@Override
	public List<Map<String, String>> getAnalysis(RevenueInfoRequest request) {
		request.setContainLower(request.getMid() != null && request.getMid() > 0);
		if(request.getMid() != null && request.getMid() < 0 ) {
			request.setMid(-request.getMid());
		}

		RevenueRatioDetailDto d = getRevenueRatioDetail(request);
		List<Map<String, String>> list = new ArrayList<>();
		if(d != null && d.getData() != null && !d.getData().isEmpty()){
			for(RevenueRatioDetail r : d.getData()) {
				Map<String, String> map = new HashMap<>();
				map.put("title", r.getType());
				if("100%".equals(r.getPercent())) {
					map.put("value", r.getRevenue());
				}else {
					map.put("value", r.getRevenue() + " (" + r.getPercent() + ")");
				}
				map.put("type", null);
				list.add(map);
			}
			
			// Fills in sub-sources missing from the data and moves the total row to the end.
			return getAllDescOfSubRevenueSource(request,list);
		}
		String revenueSource = request.getRevenueSource();
		RevenueSource rs = RevenueSource.byTag(revenueSource);
		List<SubRevenueSource> listSub = SubRevenueSource.byParent(rs);
		for(SubRevenueSource sr : listSub) {
			String desc = sr.getDesc();
			Map<String, String> newMap = new HashMap<>();
			newMap.put("title", desc);
			newMap.put("value", "0.00(0.00%)");
			newMap.put("type", null);
			list.add(newMap);
		}
		Map<String, String> total = new HashMap<>();
		total.put("title", "总计");
		total.put("value", "0");
		total.put("type", null);
		list.add(total);
		return list;
	}
	
	

	private List<Map<String, String>> getAllDescOfSubRevenueSource(RevenueInfoRequest request,
			List<Map<String, String>> list) {
		if(list != null){
			String revenueSource = request.getRevenueSource();
			RevenueSource rs = RevenueSource.byTag(revenueSource);
			List<SubRevenueSource> listSub = SubRevenueSource.byParent(rs);
			for(SubRevenueSource sr : listSub) {
				int notEqualNum = 0;
				String desc = sr.getDesc();
				for (Map<String, String> map : list) {
					if(desc.equals(map.get("title"))){
						break;
					}
					notEqualNum+=1;
				}
				// notEqualNum counts the rows before the first match, so it equals the list size
				// only when no row matches. With 4 rows and no match it is 4, and a zero row is
				// appended.
				if(notEqualNum==list.size()){
					Map<String, String> newMap = new HashMap<>();
					newMap.put("title", desc);
					newMap.put("value", "0");
					newMap.put("type", null);
					list.add(newMap);
				}
			}
			
			//获取所有type后，把总计放到最后
			Iterator<Map<String, String>> it = list.iterator();
			Map<String, String> mapTemp = null;
			while(it.hasNext()){
				Map<String, String> map= it.next();
				if(map.get("title").equals("总计")){
					mapTemp = map;
					it.remove();
					break;
				}
			}
			list.add(mapTemp);
			
			return list;
		}else{
			return null;
		}
		
	}

	@Override
	public RevenueRatioDetailDto getRevenueRatioDetail(RevenueInfoRequest request) {
		List<RevenueRatioDto> list = getRevenueRatioGraph(request);
		
		RevenueSource reqSource = RevenueSource.byTag(
				StringUtils.hasText(request.getRevenueSource())? request.getRevenueSource() : RevenueSource.ALL.getTag());
		
		if(list == null || list.isEmpty()) {
			if(reqSource == RevenueSource.ALL) {
				RevenueRatioDetailDto detail = new RevenueRatioDetailDto();
				List<RevenueSource> alist = getRevenueSourceListAvailably(request.getExtMid());
				if(alist != null) {
					List<RevenueRatioDetail> data = new ArrayList<>();
					for(RevenueSource s : alist) {
						if(s == RevenueSource.ALL) {
							continue;
						}
						RevenueRatioDetail dd = new RevenueRatioDetail();
						dd.setTypeId(s.getId());
						dd.setType(s.getDesc());
						dd.setRevenue("0.00");
						dd.setPercent("0.00%");
						data.add(dd);
					}
					RevenueRatioDetail td = new RevenueRatioDetail();
					td.setType("总计");
					td.setRevenue("0.00");
					td.setPercent("0.00%");
					data.add(td);
					detail.setData(data);
				}
				return detail;
			}
			List<RevenueRatioDetail> data = new ArrayList<>();
 			List<SubRevenueSource> subList = SubRevenueSource.byParent(reqSource);
 			for(SubRevenueSource s : subList) {
 				RevenueRatioDetail dd = new RevenueRatioDetail();
 				dd.setType(s.getDesc());
 				dd.setRevenue("0.00");
 				dd.setPercent("0.00%");
 				data.add(dd);
 			}
			
			RevenueRatioDetail d = new RevenueRatioDetail();
			d.setType("总计");
			d.setRevenue("0.00");
			d.setPercent("0.00%");
			data.add(d);
			RevenueRatioDetailDto detail = new RevenueRatioDetailDto();
			detail.setData(data);
			return detail;
		}
			

		
		BigDecimal total = BigDecimal.valueOf(0.0);
		for(RevenueRatioDto r : list) {
			total = total.add(new BigDecimal(r.getValue()));
		}
		DecimalFormat format = new DecimalFormat("#0.00");
		BigDecimal multiplicand= BigDecimal.valueOf(100);
		
		List<RevenueRatioDetail> data = new ArrayList<>();
		Map<Integer, RevenueRatioDetail> typeMap = new HashMap<>();
		for(RevenueRatioDto r : list) {
			RevenueRatioDetail d = new RevenueRatioDetail();
			// The type id is the source id for ALL and the sub-source id otherwise, matching the
			// ids used to find missing entries below.
			d.setTypeId(reqSource == RevenueSource.ALL ? r.getType() : r.getSubType());
			d.setType(r.getName());
			d.setRevenue(r.getValue());
			// BigDecimal.equals also compares scale, so a zero total summed from "0.00" strings
			// does not equal 0.0. The division then throws ArithmeticException, and the catch sets
			// 0.00%.
			if(!total.equals(BigDecimal.valueOf(0.0))) {
				try {
					// For 30.00 out of 100.00: 0.3000 times 100 gives "30.00%". For 1 out of 3:
					// 0.3333 gives "33.33%".
					BigDecimal value = new BigDecimal(r.getValue()).divide(total, 4, RoundingMode.HALF_EVEN).multiply(multiplicand);
					d.setPercent(format.format(value.doubleValue()) + "%");
				} catch (Exception e) {
					d.setPercent("0.00%");
				}
			} else {
				d.setPercent("0.00%");
			}
			data.add(d);
			typeMap.put(d.getTypeId(), d);
		}
		
		if(reqSource == RevenueSource.ALL) {
			List<RevenueSource> alist = getRevenueSourceListAvailably(request.getExtMid());
			for(RevenueSource s : alist) {
				if(s == RevenueSource.ALL) {
					continue;
				}
				RevenueRatioDetail d = typeMap.get(s.getId());
				if(d == null) {
					RevenueRatioDetail dd = new RevenueRatioDetail();
					dd.setType(s.getDesc());
					dd.setRevenue("0.00");
					dd.setPercent("0.00%");
					data.add(dd);
				}
			}
		} else {
			List<SubRevenueSource> subList = SubRevenueSource.byParent(reqSource);
			for(SubRevenueSource s : subList) {
				RevenueRatioDetail d = typeMap.get(s.getId());
				if(d == null) {
					RevenueRatioDetail dd = new RevenueRatioDetail();
					dd.setType(s.getDesc());
					dd.setRevenue("0.00");
					dd.setPercent("0.00%");
					data.add(dd);	
				}
			}
		}
		
		RevenueRatioDetail d = new RevenueRatioDetail();
		d.setType("总计");
		d.setRevenue(format.format(total.doubleValue()));
		d.setPercent("100%");
		data.add(d);
		
		RevenueRatioDetailDto detail = new RevenueRatioDetailDto();
		detail.setData(data);
		return detail;
	}

	@Override
	public List<RevenueRankTopDto> getRevenueRankTopGraph(RevenueInfoRequest request) {
		List<RevenueRankTopDto> current = getRevenueRankTop(request);
		if(current == null) {
			return null;
		}
		Interval interval =  Interval.getByKey(request.getInterval());
		Date start = DateUtils.getFirstDayOfInterval(new Date(request.getStartTime()), interval);
		Date lastInterval = DateUtils.getSameDateInLastInterval(start , interval);
		request.setStartTime(lastInterval.getTime());
		
		//获取上一周期的排名，用于计算rank的上升或下降
		request.setLimit(100);
		List<RevenueRankTopDto> last = getRevenueRankTop(request);
		Map<Long, RevenueRankTopDto> lastMap = new HashMap<>();
		if(last != null) {
			for(RevenueRankTopDto r : last) {
				lastMap.put(r.getMid(), r);
			}
		}
		
		for(RevenueRankTopDto d : current) {
			RevenueRankTopDto lastRank = lastMap.get(d.getMid());
			if(lastRank != null) {
				d.setLastRank(lastRank.getRank());
				d.setRankChange(lastRank.getRank() - d.getRank());
			}
			
			
		}
		
		Comparator<RevenueRankTopDto> comparator = new Comparator<RevenueRankTopDto>(){
			@Override
			public int compare(RevenueRankTopDto r1, RevenueRankTopDto r2) {
				if(StringUtils.hasText(r2.getValue()) && StringUtils.hasText(r1.getValue()))
					return new Double(r2.getValue()).compareTo(new Double(r1.getValue()));
				else return 0;
			}
		};
		Collections.sort(current, comparator);
		return current;
	}

	@Override
	public RevenueRankSubDetailDto getRevenueRankSubDetail(RevenueInfoRequest request) {
		request.setLimit(65535);
		List<RevenueRankTopDto> current = getRevenueRankTopGraph(request);
		if(current == null) {
			return new RevenueRankSubDetailDto();
		}
		List<RevenueRankSubDetail> data = new ArrayList<>();
		for(RevenueRankTopDto r : current) {
			RevenueRankSubDetail s = new RevenueRankSubDetail();
			ReflectUtils.copy(r, s);
			s.setRevenue(r.getValue());
			data.add(s);
		}
		RevenueRankSubDetailDto ret = new RevenueRankSubDetailDto();
		ret.setData(data);
		return ret;
	}
	
	@Override
	public MyRankDto getMyRank(RevenueInfoRequest request) {
		MyRankDto current = _getMyRank(request);
		if(current == null) {
			return null;
		}
		Interval interval =  Interval.getByKey(request.getInterval());
		Date start = DateUtils.getFirstDayOfInterval(new Date(request.getStartTime()), interval);
		Date lastInterval = DateUtils.getSameDateInLastInterval(start , interval);
		request.setStartTime(lastInterval.getTime());
		
		MyRankDto last = _getMyRank(request);
		if(last != null){
			current.setLastRank(last.getRank());
			current.setRankChange(last.getRank() - current.getRank());
		}
		return current;
	}
	/**
	 * Returns null for manager types whose code is at least M3's, for users without ALL-source
	 * permission, and when no rank row is found. Only the first rank row is used. The exceed text
	 * uses (1 - rank / total) * 100 with no decimals: rank 3 of 20 gives 85. An M2 uses a fixed
	 * nationwide region label, and other types use their own region.
	 */
	private MyRankDto _getMyRank(RevenueInfoRequest request) {
		RevenueAnalysisQuery query = convertToQuery(request);
		query.setInterval(Interval.getByKey(request.getInterval()));
		
		if(query.getManager().getTypeEnum().getCode() >=  ManagerType.M3.getCode()) {
			return null;
		}
		if(!hasPermission(RevenueSource.ALL.getId(), request.getExtMid())) {
			return null;
		}
		
		List<RevenueRankData> list = revenueRankDao.query(query);
		if(list == null || list.isEmpty()) {
			return null;
		}
		RevenueRankData data = list.get(0);
		MyRankDto myRank = new MyRankDto();
		myRank.setRank(data.getRank());
		myRank.setValue(RevenueFormatUtils.format(data.getRevenue()));
		DecimalFormat format = new DecimalFormat("#");
		
		double percent = (1 - Double.valueOf(data.getRank()) / Double.valueOf(data.getTotalCount())) * 100;
		myRank.setExceed("超过了" + format.format(percent) + "%的小伙伴");
		myRank.setName(query.getManager().getDisplayName());
		String region = query.getManager().getTypeEnum() == ManagerType.M2 ? "全国" : BusinessUtil.getManagerRegionV2(AreaUtils.getAreaNameByCode(
				query.getManager().getAreaId(), null), query.getManager());
		myRank.setDetail(region + "(" + query.getManager().getName() + ")");
		myRank.setRankArea(region);
		return myRank;
	}

	private List<RevenueRankTopDto> getRevenueRankTop(RevenueInfoRequest request) {
		// Builds the rank list for the query's manager. M3 to M5 rank their M2 subordinates by id
		// list, and each row is named by that M2's region with a nationwide rank area. M2 and M1
		// rank the M0 managers under them through their level id, and rows are named by display
		// name. Other types throw. Rank rows whose manager can't be loaded are skipped with a
		// warning.
		RevenueAnalysisQuery query = convertToQuery(request);
		query.setInterval(Interval.getByKey(request.getInterval()));
		
		Map<Integer, String> regionByMid = null;
		switch (query.getManager().getTypeEnum()) {
		case M5:
		case M4:
		case M3:
			List<Integer> mids = managerDao.getSubManagerIdsByMtype(query.getManager(), ManagerType.M2, 2);
			if(mids == null || mids.isEmpty()) {
				// A higher-level manager with no M2 below it is treated as an error, not as an
				// empty ranking.
				throw new IllegalArgumentException(" the manager " + query.getManager().getId() + " can not find m2 managers ");
			}
			query.setMids(mids);
			regionByMid = managerDao.getMidRegionMapByMids(mids);
			break;
		case M2:
			query.setMid(null);
			query.setM2id((long) query.getManager().getId());
			query.setmType(ManagerType.M0.getCode());
			break;
		case M1:
			query.setMid(null);
			query.setM1id((long) query.getManager().getId());
			query.setmType(ManagerType.M0.getCode());
			break;
		default:
			throw new IllegalArgumentException("the manager must be m1-m5");
		}
		if(request.getLimit() != null) {
			query.setLimit(request.getLimit());
		}
		List<RevenueRankData> list = revenueRankDao.query(query);
		if(list == null || list.isEmpty()) {
			return null;
		}
		List<Integer> ids = new ArrayList<>();
		for(RevenueRankData r : list) {
			ids.add(r.getMid().intValue());
		}
		String region = BusinessUtil.getManagerRegionV2(AreaUtils
				.getAreaNameByCode(query.getManager().getAreaId(), null), query.getManager());
		
		Map<Integer, Manager> map = managerDao.getMapByIds(ids, true);
		List<RevenueRankTopDto> ret = new ArrayList<>();
		for(RevenueRankData r : list) {
			Manager m = map.get(r.getMid().intValue());
			if(m == null) {
				log.warn("can't find manager for RevenueRankData:{}", r);
				continue;
			}
			RevenueRankTopDto rank = new RevenueRankTopDto();
			rank.setMid(r.getMid());
			rank.setValue(RevenueFormatUtils.format(r.getRevenue()));
			rank.setRank(r.getRank());
			rank.setType(RevenueSource.byId(r.getType()).getDesc());
			// A loaded manager must have a role here.
			rank.setRole(m.getRole().getName());
			rank.setPosition(m.getRole().getNickName());
			if(regionByMid == null) {
				rank.setName(m.getDisplayName());
				rank.setDetail(rank.getName());	
				rank.setRankArea(region);
			} else {
				region = regionByMid.get(r.getMid().intValue());
				rank.setName(region);
				rank.setDetail(region + "(" + m.getDisplayName() + ")");
				rank.setRankArea("全国");
			}
			ret.add(rank);
		}
		return ret;
	}

	@Override
	public RevenueM0RankDetailDto getRevenueM0RankDetail(RevenueInfoRequest request) {
		List<RevenueM0RankDetail> current = getRevenueM0Rank(request);
		if(current == null) {
			return new RevenueM0RankDetailDto();
		}
		
		List<RevenueSource> rsList = getRevenueSourceListAvailably(request.getExtMid());
		
		Interval interval = Interval.getByKey(request.getInterval());
		Date start = DateUtils.getFirstDayOfInterval(new Date(request.getStartTime()), interval);
		Date lastInterval = DateUtils.getSameDateInLastInterval(start, interval);
		request.setStartTime(lastInterval.getTime());
		//获取上一周期的排名，用于计算rank的上升或下降
		List<RevenueM0RankDetail> last = getRevenueM0Rank(request);
		Map<Integer, RevenueM0RankDetail> lastMap = new HashMap<>();
		if(last != null) {
			for(RevenueM0RankDetail d : last) {
				lastMap.put(d.getTypeId(), d);
			}
		}
		RevenueM0RankDetailDto ret = new RevenueM0RankDetailDto();
		for(RevenueM0RankDetail d : current) {
			RevenueM0RankDetail lastDetail = lastMap.get(d.getTypeId());
			if(lastDetail != null) {
				d.setLastRank(lastDetail.getRank());
				d.setRankChange(lastDetail.getRank() - d.getRank());
			}
			if(RevenueSource.byId(d.getTypeId()) == RevenueSource.ALL) {
				if(rsList.contains(RevenueSource.ALL)) {
					DecimalFormat format = new DecimalFormat("#");
					// Rank 3 of 20 gives (1 - 0.15) * 100 = 85, shown with no decimals.
					double percent = (1 - Double.valueOf(d.getRank()) / Double.valueOf(d.getTotalCount())) * 100;
					ret.setMyRank("超过了" + format.format(percent) + "%的小伙伴。");
					ret.setTotalRevenue("你的总收入为：" + d.getRevenue() + "；");
				}else {
					ret.setMyRank("");
					ret.setTotalRevenue("");
				}
			}
		}
		
		ret.setData(current);
		
		List<RevenueM0RankDetail> list = ret.getData();
		if(list != null && !list.isEmpty()) {
			if(log.isDebugEnabled()) {
				log.debug("before deleting -> {}",Json.toJson(list));
			}
			RevenueM0RankDetail total = null;
			Iterator<RevenueM0RankDetail> iterator = list.iterator();    
			while(iterator.hasNext()) {    
				RevenueM0RankDetail detail = iterator.next();    
				if(detail.getTypeId() == null) {
					iterator.remove();
					continue;
				}
				RevenueSource s = RevenueSource.byId(detail.getTypeId());
				if(!rsList.contains(s)) {
					iterator.remove();
					continue;
				}
				if(s == RevenueSource.ALL) {
					total = detail;
					iterator.remove();
					continue;
				}
			}  
			if(total != null) {
				list.add(total);
			}
			if(log.isDebugEnabled()) {
				log.debug("after deleting -> {}",Json.toJson(list));
			}
		}
		return ret;
	}
	
	@Override
	public boolean hasPermission(Integer revenueSourceId, Integer extMid) {
		Manager superAdmin = ThreadLocalHelper.getSuperAdmin();
		Manager loginManager = ThreadLocalHelper.getLoginUser();
		try{
			List<RevenueSource> listRS = permissionsUtil.getAvailableRevenueSource(superAdmin, loginManager, extMid);
			if(listRS!=null&&!listRS.isEmpty()) {
				for (RevenueSource r:listRS) {
					if(revenueSourceId!=null&&revenueSourceId.equals(r.getId())) {
						return true;
					}
				}
			}
		}catch(BusinessException e) {
			log.warn("get permission error", e);
		}
		return false;
	}
	
	/**
	 * Returns the permitted source list, or null when the permission lookup throws
	 * BusinessException.
	 */
	private List<RevenueSource> getRevenueSourceListAvailably(Integer extMid){
		Manager superAdmin = ThreadLocalHelper.getSuperAdmin();
		Manager loginManager = ThreadLocalHelper.getLoginUser();
		try{
			List<RevenueSource> listRS = permissionsUtil.getAvailableRevenueSource(superAdmin, loginManager, extMid);
			return listRS;
			
		}catch(BusinessException e) {
			log.warn("get permission error", e);
		}
		return null;
	}
	
	/**
	 * Loads an M0's per-source rank rows and throws for any other manager type. Rows whose type
	 * doesn't map to a RevenueSource are skipped. Returns null when there are no rows.
	 */
	private List<RevenueM0RankDetail> getRevenueM0Rank(RevenueInfoRequest request) {
		RevenueAnalysisQuery query = convertToQuery(request);
		query.setInterval(Interval.getByKey(request.getInterval()));
		if(query.getManager().getTypeEnum() != ManagerType.M0) {
			throw new IllegalArgumentException("the manager type is not m0");
		}
		List<RevenueRankData> list = revenueRankDao.queryM0RankDetail(query);
		if(list == null || list.isEmpty()) {
			return null;
		}
		List<RevenueM0RankDetail> data = new ArrayList<>();
		for(RevenueRankData rank : list) {
			RevenueSource revenueSource = RevenueSource.byId(rank.getType());
			if(revenueSource == null) {
				continue;
			}
			RevenueM0RankDetail detail = new RevenueM0RankDetail();
			detail.setRank(rank.getRank());
			detail.setRevenue(RevenueFormatUtils.format(rank.getRevenue()));
			detail.setType(revenueSource.getDesc());
			detail.setTypeId(rank.getType());
			detail.setTotalCount(rank.getTotalCount());
			data.add(detail);
		}
		return data;
	}


	/**
	 * Queries the same page again through getBasicRevenueDetail, which never drops zero-revenue
	 * rows, and turns it into export rows with the quick-receipt related ids. Rows with no manager
	 * position but an owner are then given the owner's role nickname, using one batch lookup.
	 */
	private List<BasicRevenueDetail> getBasicRevenueDetailForExcel(RevenueInfoRequest request, PageDto page, Set<String> relatedIds, RevenueSource revenueSource) {
		BasicRevenueDetailDto ret = getBasicRevenueDetail(request, page);
		if(ret == null || ret.getData() == null || ret.getData().isEmpty()){
			return Collections.emptyList();
		}
		
		List<BasicRevenueDetail> list = BasicRevenueDetailForExcel.tranlateBasicRevenueDetails(ret.getData(), relatedIds, revenueSource);

		Set<Integer> mids = Sets.newHashSet();
		for (BasicRevenueDetail revenueDetail : list) {
			if (revenueDetail.getManagerPosition() == null && revenueDetail.getOwnerMid() != null) {
				mids.add(revenueDetail.getOwnerMid().intValue());
			}
		}
		Map<Integer, Manager> managerMap = managerDao.getMapByIds(mids, false);
		for (BasicRevenueDetail revenueDetail : list) {
			if (revenueDetail.getManagerPosition() == null && revenueDetail.getOwnerMid() != null) {
				Integer mid = revenueDetail.getOwnerMid().intValue();
				if (managerMap.containsKey(mid) && managerMap.get(mid).getRole() != null) {
					revenueDetail.setManagerPosition(managerMap.get(mid).getRole().getNickName());
				}
			}
		}
		return list;
	}
	
	@Override
	public BasicRevenueDetailDto getBasicRevenueDetail(RevenueInfoRequest request, PageDto page) {
		return this.getBasicRevenueDetail(request, page, false);
	}

	/**
	 * Loads one page of detail rows for one revenue source and enriches them. A negative mid means
	 * that manager's own rows only. For a positive mid, an M0 filters by its own id, an M5 has no
	 * manager filter, and the other types filter by their level id. Each row is copied with its
	 * descriptions, formatted amounts and rate, then a second pass adds owner, manager, region,
	 * product line, teacher and organization details from batch lookups.
	 */
	private BasicRevenueDetailDto getBasicRevenueDetail(RevenueInfoRequest request, PageDto page, boolean whetherToDeleteZeroData) {
		if(request.getMid() == null) {
			throw new IllegalArgumentException("the mid is null");
		}
		RevenueAnalysisQuery query = convertToQuery(request);
		query.setSubTypeEnum(SubType.DETAIL);
		RevenueSource parent = RevenueSource.byTag(request.getRevenueSource());
		if(parent == null) {
			throw new IllegalArgumentException("the revenue source is null, " + request.getRevenueSource());
		}
		
		if(request.getMid() < 0) {
			query.setMid(-((long) request.getMid()));
		} else {
			Manager m = managerDao.getById(request.getMid(), true);
			if(m.getTypeEnum() == ManagerType.M0) {
				query.setMid((long)m.getId());
			} else if(m.getTypeEnum() == ManagerType.M5) {
				query.setMid(null);
			} else {
				query.setMid(null);
				try{
					String p = m.getTypeEnum().toString().toLowerCase() + "id";
					// The setter name comes from the type, so an M2 manager calls setM2id with its
					// id.
					ReflectUtils.getSetterMethod(RevenueAnalysisQuery.class, p).invoke(query, (long)m.getId());
				}catch(IllegalAccessException | IllegalArgumentException | InvocationTargetException e){
					throw new IllegalArgumentException("the request mid error");
				}
			}
		}
		
		List<RevenueDetailData> list = revenueDetailDao.query(query, page);
		if(list == null || list.isEmpty()) {
			return new BasicRevenueDetailDto();
		}
		List<BasicRevenueDetail> data = new ArrayList<>();
		Set<Integer> mids = new HashSet<>();
		Set<Integer> ownMids = new HashSet<>();
		Set<Long> tids = new HashSet<>();
		Set<Long> teacherNumbers = new HashSet<>();
		Set<Long> orgIds = new HashSet<>();
		Set<Long> orgNumbers = new HashSet<>();
		for(RevenueDetailData detail : list) {
			BasicRevenueDetail basic = new BasicRevenueDetail();
			basic.setId(detail.getId());
			basic.setStatDate(detail.getStatDate());
			if(detail.getRelatedId()!=null){
				basic.setRelatedId(detail.getRelatedId().toString());
			}
			if(detail.getPurchaseId()!=null){
				basic.setPurchaseId(detail.getPurchaseId().toString());
			}
			basic.setSubType(detail.getSubType());
			if(detail.getSubType() != null && SubRevenueSource.byId(parent, detail.getSubType()) != null) {
				basic.setSubTypeDesc(SubRevenueSource.byId(parent, detail.getSubType()).getDesc());
			}
			basic.setOrderType(detail.getOrderType());
			if(detail.getOrderType() != null && RevenueDetailData.OrderType.from(detail.getOrderType()) != null) {
				basic.setOrderTypeDesc(RevenueDetailData.OrderType.from(detail.getOrderType()).getDesc());
			}
			basic.setOrderStatus(detail.getOrderStatus());
			if(detail.getOrderStatus() != null && RevenueDetailData.OrderStatus.from(detail.getOrderStatus()) != null) {
				basic.setOrderStatusDesc(RevenueDetailData.OrderStatus.from(detail.getOrderStatus()).getDesc());
			}
			
			if(StringUtils.hasText(detail.getSetType())) {
				basic.setSetType(detail.getSetType());
				basic.setSetTypeDesc(RevenueDetailData.getSetTypeDesc(detail.getSetType()));
			}
			
			if(detail.getUserType() != null) {
				basic.setUserType(detail.getUserType());
				basic.setUserTypeDesc(RevenueDetailData.getUserTypeDesc(detail.getUserType()));
			}
			
			basic.setRevenue(detail.getRevenue());
			basic.setFormattedRevenue(RevenueFormatUtils.format(detail.getRevenue()));
			basic.setPayMoney(detail.getPayMoney());
			basic.setFormattedPayMoney(RevenueFormatUtils.format(detail.getPayMoney()));
			basic.setDeposit(detail.getDeposit());
			basic.setFormattedDeposit(RevenueFormatUtils.format(detail.getDeposit()));
			
			if(detail.getDivideRate() != null) {
				// The stored rate is divided by 100 with two decimals, HALF_EVEN: 3500 becomes
				// "35.00%" and 75 becomes "0.75%".
				BigDecimal dec = BigDecimal.valueOf(detail.getDivideRate().intValue());
				BigDecimal ret = dec.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_EVEN);
				basic.setDivideRate(ret.toPlainString() + "%");
			}
			basic.setAmount(detail.getAmount());
			basic.setNote(detail.getNote());
			basic.setOrgName(detail.getOrgName());
			basic.setBuyerNumber(detail.getBuyerNumber());
			basic.setName(detail.getName());
			
			basic.setDivideUnit(detail.getDivideUnit());
			if(detail.getDivideUnit() != null && RevenueDetailData.DivideUnit.from(detail.getDivideUnit()) != null) {
				basic.setDivideUnitDesc(RevenueDetailData.DivideUnit.from(detail.getDivideUnit()).getDesc());
			}
			
			basic.setOwnerMid(detail.getOwnerMid());
			// The row's mid is the M2 id when there is one, otherwise the owner. This mid is the
			// key used for the region, manager name and product line lookups.
			if(detail.getM2id() != null ){
				basic.setMid(detail.getM2id());
			}else{
				basic.setMid(detail.getOwnerMid());
			}
			
			if(detail.getTeacherId() != null){
				basic.setTid((long) detail.getTeacherId().intValue());
			}
			if(detail.getTeacherNumber() != null) {
				basic.setTeacherNumber(detail.getTeacherNumber().longValue());
			}
			if(detail.getOrgId() != null){
				basic.setOrgId((long)detail.getOrgId().intValue());
			}
			if(detail.getOrgNumber() != null) {
				basic.setOrgNumber(detail.getOrgNumber());
				orgNumbers.add(detail.getOrgNumber());
			}
			
			basic.setThirdName(detail.getThirdName());
			basic.setCustomerName(detail.getCustomerName());
			
			// For online-service rows the user id names either a teacher (role 0) or an
			// organization (role 6), and replaces the teacher id or organization id taken from the
			// row.
			if(parent == RevenueSource.ONLINE_SERVICE && detail.getUserRole() != null && StringUtils.hasText(detail.getUserId())) {
				if(detail.getUserRole().equals(0)) {
					basic.setTid(Long.parseLong(detail.getUserId()));
				} else if (detail.getUserRole().equals(6)) {//机构角色
					basic.setOrgId(Long.parseLong(detail.getUserId()));
				}
			}
			if (detail.getRelatedSubId() != null) {
				basic.setRelatedSubId(detail.getRelatedSubId());
			}
			
			mids.add(basic.getMid().intValue());
			ownMids.add(detail.getOwnerMid().intValue());
			data.add(basic);
			
			if(basic.getTid() != null) {
				tids.add(basic.getTid());
			}
			
			if(detail.getTeacherNumber() != null) {
				teacherNumbers.add(detail.getTeacherNumber());
			}
			
			if(basic.getOrgId() != null) {
				orgIds.add(basic.getOrgId());
			}
		}
		
		//获取拥有人
		Map<Integer, Manager> ownByMid = managerDao.getMapByIds(ownMids, true);
		
		//获取区域名称
		Map<Integer, String> regionByMid = managerDao.getMidRegionMapByMids(mids);
		
		//获取manager名称，职位
		Map<Integer, Manager> managerByMid = managerDao.getMapByIds(mids, true);
		
		//获取managerName productLine
		Map<Integer, String> productlineNameByMid = managerDao.getProductLineNameByMids(mids);
		
		Map<Long, TeacherBaseDto> teacherInfos = null;
		Map<Long, Long> teacherNumberById = null;
		Map<Long, OrgBaseDto> orgInfos = null;
		Map<Long, Long> orgNumberById = null;
		if(!teacherNumbers.isEmpty()) {
			if(log.isDebugEnabled()) {
				log.debug("get details, the teacherNumbers -> {}", teacherNumbers);
			}
			try{
				// Teacher numbers are joined by spaces and searched; the ids found are added so
				// their teacher details are also loaded. A search failure is only logged, and the
				// known teacher ids are still used.
				List<Long> temp = teacherSolrService.searchTeacherIdByKey(listToString(teacherNumbers), null, null, 10);
				tids.addAll(temp);
			}catch(Exception e){
				log.warn("TeacherSolrService.searchTeacherIdByKey出错", e);
			}
		}
		
		if(!orgNumbers.isEmpty()) {
			try{
				List<Long> temp = orgSolrService.searchOrgIdByKey(listToString(orgNumbers), null, 10);
				orgIds.addAll(temp);
			}catch(Exception e){
				log.warn("OrgSolrService.searchOrgIdByKey出错", e);
			}
		}
		
		//获取教师信息
		if(!tids.isEmpty()) {
			if(log.isDebugEnabled()) {
				log.debug("get details, the tids -> {}", tids);
			}
			teacherInfos = teacherSolrService.getTeacherBaseById(tids);
			// The number-to-id map is built only when the rows had teacher numbers, and is used to
			// fill the teacher id on rows that lack one.
			if(!teacherNumbers.isEmpty() && teacherInfos != null && teacherInfos.size() > 0) {
				teacherNumberById = new HashMap<>();
				for(TeacherBaseDto e : teacherInfos.values()) {
					teacherNumberById.put(e.getNumber(), e.getId());
				}
			}
			if(log.isDebugEnabled()) {
				log.debug("get details, the teacher names -> {}", teacherInfos);
			}
		}
		
		//获取机构信息
		if(!orgIds.isEmpty()) {
			if(log.isDebugEnabled()) {
				log.debug("get details, the orgIds -> {}", orgIds);
			}
			orgInfos = orgSolrService.getOrgBaseMapByOrgIds(orgIds);
			if(!orgNumbers.isEmpty() && orgInfos != null && orgInfos.size() > 0) {
				orgNumberById = new HashMap<>();
				for(OrgBaseDto e : orgInfos.values()) {
					orgNumberById.put(e.getNumber(), e.getOrgId());
				}
			}
			if(log.isDebugEnabled()) {
				log.debug("get details, the orgInfos -> {}", orgInfos);
			}
		}
		
		List<BasicRevenueDetail> temp = new LinkedList<>();
		for(BasicRevenueDetail basic : data) {
			// In delete mode, rows whose formatted revenue parses to 0.0 are skipped, and a row
			// whose revenue can't be parsed is kept.
			if(whetherToDeleteZeroData) {
                // 跳过收入为0的数据
                if(basic.getFormattedRevenue() != null) {
                    try {
                        double double1 = Double.valueOf(basic.getFormattedRevenue());
                        if(double1 == 0.0) {
                            continue;
                        }
                    }catch(NumberFormatException e) {
                        log.info("formattedRevenue字段转换为double错误:" + JSON.toJSON(basic), e);
                    }
                }
            }
			
			// Teacher and organization ids are resolved from their numbers first, because the info
			// lookups below are keyed by those ids.
			if(basic.getTid() == null && teacherNumberById != null) {
				basic.setTid(teacherNumberById.get(basic.getTeacherNumber()));
			}
			
			if(basic.getOrgId() == null && orgNumberById != null) {
				basic.setOrgId(orgNumberById.get(basic.getOrgNumber()));
			}
			
			if(ownByMid != null){
				Manager own = ownByMid.get(basic.getOwnerMid().intValue());
				if(own != null){
					basic.setOwner(own.getDisplayName());
				}
			}
			
			if(teacherInfos != null) {
				TeacherBaseDto teacherBaseDto = teacherInfos.get(basic.getTid());
				if(teacherBaseDto != null){
					basic.setTeacherName(teacherBaseDto.getName());
					basic.setTeacherNumber(teacherBaseDto.getNumber());
				}
			}
			
			if(managerByMid != null){
				Manager m = managerByMid.get(basic.getMid().intValue());
				if(m != null){
					basic.setManagerName(m.getDisplayName());
					basic.setManagerPosition(m.getRole().getNickName());
				}
			}
			
			if(regionByMid != null){
				basic.setArea(regionByMid.get(basic.getMid().intValue()));
			}
			
			if(orgInfos != null) {
				OrgBaseDto orgInfo = orgInfos.get(basic.getOrgId());
				if(orgInfo != null) {
					basic.setOrgShortName(orgInfo.getShortName());
					basic.setOrgNumber(orgInfo.getNumber());
				}
			}
			
			if(productlineNameByMid != null){
				String productLineName = productlineNameByMid.get(basic.getMid().intValue());
				if(productLineName != null) {
					basic.setProductLineName(productLineName);
				}
			}
			temp.add(basic);
		}
		BasicRevenueDetailDto ret = new BasicRevenueDetailDto();
		ret.setData(temp);
		return ret;
	}
	
	/**
	 * Joins the values with single spaces, so {12, 34} gives "12 34" and an empty collection gives
	 * "". Order follows the collection's iterator, which for a HashSet is not fixed.
	 */
	private String listToString(Collection<Long> numbers) {
		StringBuilder s = new StringBuilder();
		Iterator<Long> iterator = numbers.iterator();
		while (iterator.hasNext()) {
			s.append(iterator.next());
			if (iterator.hasNext()) {
				s.append(" ");
			}
		}
		return s.toString();
	}

	@Override
	public BasicRevenueDetailDto getDetails(RevenueInfoRequest request, PageDto page) {
		RevenueSource source = RevenueSource.byTag(request.getRevenueSource());
		RevenueType revenueType = RevenueType.from(request.getRevenueType());
		BasicRevenueDetailDto ret = getBasicRevenueDetail(request, page);
		if(ret != null){
			List<ColumnDefineDto> r = BasicRevenueDetail.getColumns(revenueType, source);
			ret.setColumnDefs(r);
		}
		return ret;
	}
	
	@Override
	public File exportAndMergeAllDetails(RevenueInfoRequest request) {
		File tempDir = createTempDir();
		RevenueSource reqRevenueSource = null;
		if(StringUtils.hasText(request.getRevenueSource())) {
			reqRevenueSource = RevenueSource.byTag(request.getRevenueSource());
			if(reqRevenueSource == RevenueSource.ALL) {
				reqRevenueSource = null;
			}
		}
		List<Future<List<File>>> list = new ArrayList<>();
		boolean isConfirmedRevenue = RevenueType.from(request.getRevenueType()) == RevenueType.CONFIRMED;
		List<RevenueSource> mergedRevenueSource = new LinkedList<>();
		List<RevenueSource> mergedCps = new LinkedList<>();
		for(RevenueSource revenueSource : RevenueSource.values()) {
			if(revenueSource == RevenueSource.ALL || 
					!(reqRevenueSource == null || revenueSource == reqRevenueSource)) {
				continue;
			}
			boolean whetherToSeparate = false;
			boolean isCps = false;
			if(isConfirmedRevenue) {
				whetherToSeparate = true;
			} else {
				isCps = (revenueSource.getTag().equals("cps") || revenueSource.getTag().equals("distributionCps"));
			}
			if(whetherToSeparate) {
				// Each job gets its own clone of the request with its source set, so the parallel
				// jobs don't share a request object.
				RevenueInfoRequest req = request.clone();
				req.setRevenueSource(revenueSource.getTag());
				Future<List<File>> future = executorService.submit(new Callable<List<File>>() {
					@Override
					public List<File> call() throws Exception {
						return generateExcel(tempDir, req, revenueSource);
					}
					
				});
				list.add(future);
			} else if(isCps) {
				mergedCps.add(revenueSource);
			} else {
				if(revenueSource.getTag().equals("poundage")){
					continue;
				}
				mergedRevenueSource.add(revenueSource);
			}
		}
		
		// The merged jobs clone this shared reference again inside the worker, so neither job
		// changes the caller's request.
		final RevenueInfoRequest req = request;
		if(mergedRevenueSource.size() > 0) {
			Future<List<File>> future = executorService.submit(new Callable<List<File>>() {
				@Override
				public List<File> call() throws Exception {
					return generateExcel(tempDir, req.clone(), mergedRevenueSource, true, "合并表");
				}
			});
			list.add(future);
		}
		if(mergedCps.size() > 0) {
			Future<List<File>> future = executorService.submit(new Callable<List<File>>() {
				@Override
				public List<File> call() throws Exception {
					return generateExcel(tempDir, req.clone(), mergedCps, false, "CPS合并表");
				}
			});
			list.add(future);
		}
		
		List<File> allFiles = new ArrayList<>();
		for(Future<List<File>> future : list) {
			try {
				allFiles.addAll(future.get());
			} catch (InterruptedException | ExecutionException e) {
				log.warn("the export all details exception", e);
				throw new IllegalStateException("the export all details exception", e);
			}
		}
		
		if(log.isDebugEnabled()) {
			log.debug("export all details, the files -> {}", allFiles);
		}
		String fileName = UUID.randomUUID().toString();
		return zipFiles(tempDir, allFiles, fileName);
	}

	@Override
	public File exportAllDetails(RevenueInfoRequest request) {
		File tempDir = createTempDir();
		RevenueSource reqRevenueSource = null;
		if(StringUtils.hasText(request.getRevenueSource())) {
			reqRevenueSource = RevenueSource.byTag(request.getRevenueSource());
			if(reqRevenueSource == RevenueSource.ALL) {
				reqRevenueSource = null;
			}
		}
		List<Future<List<File>>> list = new ArrayList<>();
		
		for(RevenueSource revenueSource : RevenueSource.values()) {
			if(revenueSource == RevenueSource.ALL || 
					!(reqRevenueSource == null || revenueSource == reqRevenueSource)) {
				continue;
			}
			RevenueInfoRequest req = request.clone();
			req.setRevenueSource(revenueSource.getTag());
			Future<List<File>> future = executorService.submit(new Callable<List<File>>() {
				@Override
				public List<File> call() throws Exception {
					return generateExcel(tempDir, req, revenueSource);
				}
			});
			list.add(future);
		}
		List<File> allFiles = new ArrayList<>();
		for(Future<List<File>> future : list) {
			try {
				allFiles.addAll(future.get());
			} catch (InterruptedException | ExecutionException e) {
				log.warn("the export all details exception", e);
				throw new IllegalStateException("the export all details exception", e);
			}
		}
		
		if(log.isDebugEnabled()) {
			log.debug("export all details, the files -> {}", allFiles);
		}
		String fileName = UUID.randomUUID().toString();
		return zipFiles(tempDir, allFiles, fileName);
	}


	/**
	 * Creates a directory with a random UUID name under the classpath root, which must be a
	 * directory on the file system. A URISyntaxException is logged and null is returned.
	 */
	public static File createTempDir() {
		File tempDir = null;
		try {
			tempDir = new File(new File(RevenueStatisticsServiceImpl.class.getResource("/").toURI()), UUID.randomUUID().toString());
			if(!tempDir.exists()) {
				tempDir.mkdirs();
			}
		} catch (URISyntaxException e) {
			log.warn("create temp dir error", e);
		}
		return tempDir;
	}
	
	/**
	 * Writes every file into tempDir/fileName.zip and then deletes the source files, whether
	 * zipping worked or not. Entries are named by file name alone, so names must be unique. An
	 * IOException during writing is only logged, and the zip file is still returned. Returns null
	 * when there are no files.
	 */
	public static File zipFiles(File tempDir, List<File> allFiles, String fileName) {
		if(allFiles == null || allFiles.isEmpty()) {
			return null;
		}
		File zipFile = new File(tempDir, fileName + ".zip");
		if(!zipFile.exists()) {
			try {
				zipFile.createNewFile();
			} catch (IOException e) {
				log.warn("create the zip file exception", e);
			}
		}
		byte[] buf = new byte[1024];
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
			for (File file : allFiles) {
				try (FileInputStream in = new FileInputStream(file)) {
					// 定义zip条目名称
					out.putNextEntry(new ZipEntry(file.getName()));
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					out.closeEntry();
				}
			}
		} catch (IOException e) {
			log.warn("create the zip file exception", e);
		}
		
		//删除导出的excel,仅保留zip
		for(File file : allFiles) {
			file.delete();
		}
		
		return zipFile;
	}


	public List<File> generateExcel(File tempDir, RevenueInfoRequest request, RevenueSource revenueSource) {
		return generateExcel(tempDir, request, Arrays.asList(revenueSource), false, revenueSource.getDesc());
	}

	/**
	 * Writes the rows of one or more sources into Excel files of at most
	 * exportAllDetailExcelPageSize rows each, and a file can hold rows from more than one source.
	 * pageSize holds the free space left in the current file. With 50000: a source giving 30000
	 * rows leaves 20000 free. A next page of 50000 then fills file 1 with its first 20000, carries
	 * 30000 over, and leaves 20000 free. File names end with _page_ and the file's running count.
	 */
	private List<File> generateExcel(File tempDir, RevenueInfoRequest req, List<RevenueSource> revenueSources, boolean isNewHeadStyle, String name) {
		RevenueType revenueType = RevenueType.from(req.getRevenueType());
		// Zero-revenue rows are dropped only for merged multi-source PRESHARED or SHARED exports.
		boolean whetherToDeleteZeroData = revenueSources.size() > 1 && (revenueType == RevenueType.PRESHARED || revenueType == RevenueType.SHARED);
		List<File> files = new LinkedList<>();
		String fileName = revenueType.getDesc() +"_" + name + "_page_";
		BasicRevenueDetailDto cache = new BasicRevenueDetailDto();
		cache.clearData();
		
		Set<String> relatedIds = null;
		
		// The new header style uses fixed export columns. For RECEIPTED it first collects the
		// quick-receipt related ids, which the row conversion uses.
		if(isNewHeadStyle) {
			cache.setColumnDefs(BasicRevenueDetailForExcel.getColumns(revenueType));
			if(revenueType == RevenueType.RECEIPTED) {
				relatedIds = getAllRelatedIdsFromQuickReceipt(req.clone());
			}
		}
		
		int pageSize = exportAllDetailExcelPageSize;
		int pageCount = 1;
		// Column definitions are collected across sources in first-seen order, with duplicates
		// removed by ColumnDefineDto equality.
		Set<ColumnDefineDto> set = new LinkedHashSet<>();
		for(RevenueSource revenueSource : revenueSources) {
			RevenueInfoRequest request = req.clone();
			request.setRevenueSource(revenueSource.getTag());
			
			int pageNum = 1;
			int curPageCount = 0;
			PageDto page = new PageDto();
			if(!isNewHeadStyle) {
				List<ColumnDefineDto> r = BasicRevenueDetail.getColumns(revenueType, revenueSource);
				set.addAll(r);
			}
			
			do {
				page.setPageNum(pageNum);
				page.setMaxPageSize(exportAllDetailExcelPageSize);
				page.setPageSize(exportAllDetailExcelPageSize);
				BasicRevenueDetailDto ret = getBasicRevenueDetail(request, page, whetherToDeleteZeroData);
				List<BasicRevenueDetail> list = ret.getData();
				int realSize = 0;
				if(list != null ) {
					if(isNewHeadStyle) {
						// In new header style the same page is queried again and converted, and
						// realSize counts the converted rows.
						list = getBasicRevenueDetailForExcel(request, page, relatedIds, revenueSource);
					}
					realSize = list.size();
				}
				
				if(realSize < pageSize) {
					if(list != null) {
						cache.addData(list);
					}
					pageSize -= realSize;
				} else {
					// The rows are copied out of the page list so the cache doesn't hold a view of
					// that list.
					cache.addData(new ArrayList<>(list.subList(0, pageSize)));
					if(!isNewHeadStyle) {
						cache.setColumnDefs(new ArrayList<>(set));
					}
					
					exportToExcel(request, cache, tempDir, fileName + pageCount + ".xls", files);
					cache.clearData();
					pageCount++;
					cache.addData(new ArrayList<>(list.subList(pageSize, realSize)));
					pageSize = exportAllDetailExcelPageSize - (realSize - pageSize);
				}
				// Paging relies on the query setting the page's current and total counts. A short
				// page ends this source, and otherwise the loop runs until the rows seen reach the
				// total count.
				if(page.getCurPageCount() < exportAllDetailExcelPageSize) {
					break;
				}
				curPageCount += page.getCurPageCount();
				pageNum += 1;
			} while(curPageCount < page.getCount());
		}
		// Writes whatever is left in the cache as the last file.
		if(!cache.getData().isEmpty()) {
			if(!isNewHeadStyle) {
				cache.setColumnDefs(new ArrayList<>(set));
			}
			exportToExcel(req, cache, tempDir, fileName + pageCount + ".xls", files);
		}
		
		return files;
	}

	/**
	 * Writes the cached rows to tempDir/fileName and adds that file to the list. The exporter
	 * reads the cache here, so generateExcel must call this before it clears the cache. Empty data
	 * writes nothing, and an IOException is only logged.
	 */
	private void exportToExcel(RevenueInfoRequest request, BasicRevenueDetailDto ret, File tempDir, String fileName, List<File> files) {
		if(ret != null && ret.getData() != null && !ret.getData().isEmpty()){
			File file = new File(tempDir, fileName);
			ListWithColumnExporter exporter = getListWithColumnExporter(request, ret);
			try(FileOutputStream output = new FileOutputStream(file);) {
				ExcelUtils.exportToExcel(output, fileName, null, exporter.getData(), (Excelable) exporter);
			} catch (IOException e) {
				log.warn("export to excel exception", e);
			}
			files.add(file);
		}
	}

	/**
	 * Sets the source on the passed request to quick receipt, loads its detail rows with no page
	 * and returns their related ids. Returns null when the result has no data list.
	 */
	private Set<String> getAllRelatedIdsFromQuickReceipt(RevenueInfoRequest request) {
		request.setRevenueSource(RevenueSource.QUICK_RECEIPT.getTag());
		List<BasicRevenueDetail> quickReceipts = getBasicRevenueDetail(request, null).getData();
		if(quickReceipts == null) {
			return null;
		}
		Set<String> relatedIds = new HashSet<>();
		for(BasicRevenueDetail e : quickReceipts) {
			relatedIds.add(e.getRelatedId());
		}
		return relatedIds;
	}

	/**
	 * Wraps the cached rows in an exporter. getData turns each row into a map from getter property
	 * name to value by reflection. getColumnDefs copies the column definitions with the
	 * TRANS_EMPTY type. getExtra gives the start and last day of the request's interval. All three
	 * read ret when called, not when the exporter is created.
	 */
	private ListWithColumnExporter getListWithColumnExporter(RevenueInfoRequest request, BasicRevenueDetailDto ret) {
		ListWithColumnExporter exporter = new ListWithColumnExporter() {

			@Override
			public List<Map<String, Object>> getData() {
				List<Map<String, Object>> list = new ArrayList<>();
				if(ret.getData() != null && ret.getData().size() > 0) {
					for(BasicRevenueDetail detail : ret.getData()) {
						Map<String, Object> map = new HashMap<>();
						Map<String, Method> methods = ReflectUtils.getGetterMethods(detail.getClass());
						for(Map.Entry<String, Method> entry : methods.entrySet()) {
							try {
								map.put(entry.getKey(), entry.getValue().invoke(detail));
							} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
								log.error("invoke RevenueSubDetail getter method exception", e);
							} 
						}
						list.add(map);
					}
					
				}
				return list;
			}

			public List<ColumnDefineDto> getColumnDefs() {
				List<ColumnDefineDto> list = new ArrayList<>();
				if(ret.getColumnDefs() != null) { 
					for(ColumnDefineDto d : ret.getColumnDefs()) {
						ColumnDefineDto t = new ColumnDefineDto();
						ReflectUtils.copy(d, t);
						t.setTypeEnum(ColumnType.TRANS_EMPTY);
						list.add(t);
					}
				}
				return list;
			}

			public Map<String, Object> getExtra() {
				Interval interval = Interval.getByKey(request.getInterval());
				Date start = DateUtils.getFirstDayOfInterval(new Date(request.getStartTime()), interval);
				Date end = DateUtils.getLastDayOfInterval(start,interval);
				Map<String, Object> extra = new HashMap<>();
				extra.put("startTime", start);
				extra.put("endTime", end);
				return extra;
			}
		};
		return exporter;
	}

	@Override
	public List<RevenueResponse> getRevenueOfCompany(Date start, Date end) {
		List<RevenueResponse> list = revenueStatisticsDao.getRevenueOfCompany(start, end);
		
		if(list != null) {
			Set<Integer> ids = new HashSet<>();
			for(RevenueResponse r : list) {
				ids.add(r.getId());
			}
			
			Map<Integer, Manager> map = managerDao.getMapByIds(ids, true);
			for(RevenueResponse r : list) {
				Manager m = map.get(r.getId());
				if(m != null) {
					r.setCompany(m.getNickName().replaceFirst("经理$", ""));
				}
				if(r.getRevenue() != null) {
					r.setRevenue(ArithUtil.div(r.getRevenue(), 100.00));
				}
			}
		}
		return list;
	}

	@Override
	public List<RevenueResponse> getRevenueOfProduceLine(Date start, Date end) {
		List<RevenueResponse> list = revenueStatisticsDao.getRevenueOfProduceLine(start, end);

		if(list != null) {
			for(RevenueResponse r : list) {
				if(r.getRevenue() != null) {
					r.setRevenue(ArithUtil.div(r.getRevenue(), 100.00));
				}
			}
		}
		return list;
	}

}
