/*
 * Answers teacher counting, searching and reassignment against two Solr cores: teacher_base holds
 * one document per teacher and teacher_stat holds per-period figures keyed by tid, stat_type and
 * start_time. Scoped reads begin in generateQueryByManager, which limits the result by the
 * manager's type, duty type and follow type. generateQueryWithoutStat then adds the condition's
 * filters, and search merges base documents with their period statistics before adding
 * organisation, manager and follow-record data. Writes turn user ids into document ids and send
 * partial documents through partlyUpdateSolr. The id-batch lookups split their input into groups
 * of 400 per query.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.api.BusinessUtil;
import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.conf.TeacherSolrConst;
import com.ixtavan.shizi.dao.conditions.TeacherQueryConditions;
import com.ixtavan.shizi.dto.HoverObj;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.TeaOrgCountsDto;
import com.ixtavan.shizi.dto.opportunity.KfDispatchRequest;
import com.ixtavan.shizi.dto.org.OrgBaseDto;
import com.ixtavan.shizi.dto.request.GetCountRequest;
import com.ixtavan.shizi.dto.teacher.TeacherBaseDto;
import com.ixtavan.shizi.dto.teacher.TeacherDetailsDto;
import com.ixtavan.shizi.dto.teacher.TeacherDto;
import com.ixtavan.shizi.dto.teacher.TeacherNarrowDto;
import com.ixtavan.shizi.dto.teacher.TeacherPerformanceDto;
import com.ixtavan.shizi.enums.SzSubjectLevel;
import com.ixtavan.shizi.enums.common.FollowRecordBusiness;
import com.ixtavan.shizi.enums.common.OperateDutyType;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.enums.teacher.TeacherActivenessLevel;
import com.ixtavan.shizi.enums.teacher.TeacherCertType;
import com.ixtavan.shizi.enums.teacher.TeacherFilter;
import com.ixtavan.shizi.enums.teacher.TeacherSource;
import com.ixtavan.shizi.enums.teacher.TeacherStatus;
import com.ixtavan.shizi.enums.teacher.TeacherVipType;
import com.ixtavan.shizi.po.FollowRecord;
import com.ixtavan.shizi.po.Student;
import com.ixtavan.shizi.po.common.UserManager;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.teacher.SolrTeacher;
import com.ixtavan.shizi.po.teacher.SolrTeacherStat;
import com.ixtavan.shizi.service.OrgSolrService;
import com.ixtavan.shizi.service.SubjectService;
import com.ixtavan.shizi.service.TeacherSolrService;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.ArithUtil;
import com.ixtavan.shizi.util.DateUtils;
import com.ixtavan.shizi.util.ListUtil;
import com.ixtavan.shizi.util.ManagerUtil;
import com.ixtavan.shizi.util.SolrInputDocumentBuilder;
import com.ixtavan.shizi.util.SolrManagerUtil;
import com.ixtavan.shizi.util.SolrUtil;
import com.ixtavan.shizi.util.TeacherServiceUtil;
import com.ixtavan.shizi.util.ThreadLocalHelper;
import com.ixtavan.shizi.util.querytempletes.BatchQueryCallback;
import com.ixtavan.shizi.util.querytempletes.ListBatchQueryTemplate;
import com.ixtavan.shizi.util.querytempletes.MapBatchQueryTemplate;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.FieldStatsInfo;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service built on AbstractSolrServiceImpl, which supplies getSolr, logSolrInfo,
 * partlyUpdateSolr, ROWS_LIMIT, the sort and stat column tables and the DAOs used here. It holds
 * no per-request state, so one instance serves concurrent calls; each call builds its own
 * SolrQuery objects.
 */
@Service
public class TeacherSolrServiceImpl extends AbstractSolrServiceImpl implements TeacherSolrService {
	
	private static final Logger LOG = LoggerFactory.getLogger(TeacherSolrServiceImpl.class);
	/**
	 * Resolves organisation ids found on teacher documents into short names and numbers for the
	 * returned DTOs.
	 */
	@Autowired
	private OrgSolrService orgSolrService;
	/**
	 * Expands a subject filter to that subject's L4 descendants in generateQueryWithoutStat.
	 */
	@Autowired
	private SubjectService subjectService;
	
	/**
	 * Fills a counts DTO with pairs of counts, one for teachers with an org_id (the O setters) and
	 * one for teachers without (the T setters). The two "all" counts are always run; each other
	 * pair runs only when its request flag equals BizConf.TRUE. Every pair costs two Solr queries,
	 * so with all seven follow-type flags and the deserted flag set this makes 2 + 14 + 2 = 18
	 * queries. Pairs not requested stay at the DTO's defaults.
	 */
	@Override
	public TeaOrgCountsDto getCounts(Manager loginManager, GetCountRequest countTypes,boolean careDesert) throws SolrServerException, IOException {
		TeaOrgCountsDto result = new TeaOrgCountsDto();
		// A null query type leaves the follow type unset, so only the manager scope, the optional
		// deserted filter and the org_id split apply.
		result.setAllO(getNormalTeacherCount(loginManager, null, true,careDesert));
		result.setAllT(getNormalTeacherCount(loginManager, null, false,careDesert));
		if (countTypes.getToExpand() == BizConf.TRUE) {
			// The integers 0 to 6 passed below become the condition's follow type and are read by
			// the generateQueryBy* branches for the login manager's type; a branch with no case
			// for a value adds no extra filter.
			result.setToExpandO(getNormalTeacherCount(loginManager, 0, true,careDesert));
			result.setToExpandT(getNormalTeacherCount(loginManager, 0, false,careDesert));
		}
		if (countTypes.getToOperate() == BizConf.TRUE) {
			result.setToOperateO(getNormalTeacherCount(loginManager, 1, true,careDesert));
			result.setToOperateT(getNormalTeacherCount(loginManager, 1, false,careDesert));
		}
		if (countTypes.getOperating() == BizConf.TRUE) {
			result.setOperatingO(getNormalTeacherCount(loginManager, 2, true,careDesert));
			result.setOperatingT(getNormalTeacherCount(loginManager, 2, false,careDesert));
		}
		if (countTypes.getMyExpanding() == BizConf.TRUE) {
			result.setMyExpandingO(getNormalTeacherCount(loginManager, 3, true,careDesert));
			result.setMyExpandingT(getNormalTeacherCount(loginManager, 3, false,careDesert));
		}
		if (countTypes.getSubExpanding() == BizConf.TRUE) {
			result.setSubExpandingO(getNormalTeacherCount(loginManager, 4, true,careDesert));
			result.setSubExpandingT(getNormalTeacherCount(loginManager, 4, false,careDesert));
		}
		if (countTypes.getMyOperating() == BizConf.TRUE) {
			result.setMyOperatingO(getNormalTeacherCount(loginManager, 5, true,careDesert));
			result.setMyOperatingT(getNormalTeacherCount(loginManager, 5, false,careDesert));
		}
		if (countTypes.getSubOperating() == BizConf.TRUE) {
			result.setSubOperatingO(getNormalTeacherCount(loginManager, 6, true,careDesert));
			result.setSubOperatingT(getNormalTeacherCount(loginManager, 6, false,careDesert));
		}
		// Deserted counts ignore careDesert and always filter deserted = 1, with no follow type.
		if (countTypes.getDeserted() == BizConf.TRUE) {
			result.setDesertedO(getDesertedTeacherCount(loginManager, true));
			result.setDesertedT(getDesertedTeacherCount(loginManager, false));
		}
		return result;
	}

	/**
	 * Runs a query on teacher_base and returns numFound as an int, so callers set rows to 0 when
	 * they only need the count; the documents are never read.
	 */
	private int countFromSolr(SolrQuery params) throws SolrServerException, IOException {
		QueryResponse response = getSolr().query("teacher_base", params);
		logSolrInfo(params, response);
		return (int) response.getResults().getNumFound();
	}

	/**
	 * Counts teachers in the manager's scope for one follow type, split by whether org_id is
	 * present. careDesert adds deserted = 0, leaving deserted teachers out of the count.
	 */
	private int getNormalTeacherCount(Manager loginManager, Integer queryType, boolean orgTeacher, boolean careDesert)
			throws SolrServerException, IOException {
		TeacherQueryConditions condition = new TeacherQueryConditions();
		condition.setFollowType(queryType);
		SolrQuery params = generateQueryByManager(loginManager, condition);
		// The main query is the match-all "*"; every restriction is carried in filter queries,
		// which Solr intersects.
		params.setQuery("*");
		if(careDesert){
			params.addFilterQuery(SolrUtil.equal("deserted", 0));
		}
		if (orgTeacher) {
			params.addFilterQuery(SolrUtil.include("org_id"));
		} else {
			params.addFilterQuery(SolrUtil.exclude("org_id"));
		}
		params.setRows(0);
		return countFromSolr(params);
	}

	/**
	 * Counts deserted teachers in the manager's scope, without any follow-type filter, split by
	 * presence of org_id.
	 */
	private int getDesertedTeacherCount(Manager loginManager, boolean orgTeacher) throws SolrServerException,
			IOException {
		SolrQuery params = generateQueryByManager(loginManager, new TeacherQueryConditions());
		params.setQuery("*");
		params.addFilterQuery(SolrUtil.equal("deserted", 1));
		if (orgTeacher) {
			params.addFilterQuery(SolrUtil.include("org_id"));
		} else {
			params.addFilterQuery(SolrUtil.exclude("org_id"));
		}
		params.setRows(0);
		return countFromSolr(params);
	}

	/**
	 * Counts teachers for one operation slot (1 to 5) assigned to the login manager. It replaces
	 * the condition's noOperationType with a one-element list, changing the caller's object when
	 * one is passed, so generateQueryByManager adds the m0_id_N or m1_id_N = 0 filter for that
	 * slot. This method then adds m1_id_N = login manager id. toOperateType must not be null, as
	 * the switch unboxes it; values outside 1 to 5 add no slot filter.
	 */
	@Override
	public int getToOperateCount(Manager loginManager, TeacherQueryConditions condition, Integer toOperateType)
			throws SolrServerException, IOException {
		if (condition == null) {
			condition = new TeacherQueryConditions();
		}
		condition.setNoOperationType(Arrays.asList(toOperateType));
		SolrQuery params = generateQueryWithoutStat(loginManager, condition);
		Integer mid = loginManager.getId();
		// Slot numbers map directly to field suffixes: type 3 with manager id 42 adds m1_id_3 =
		// 42.
		switch (toOperateType) {
			case 1:
				params.addFilterQuery(SolrUtil.equal("m1_id_1", mid));
				break;
			case 2:
				params.addFilterQuery(SolrUtil.equal("m1_id_2", mid));
				break;
			case 3:
				params.addFilterQuery(SolrUtil.equal("m1_id_3", mid));
				break;
			case 4:
				params.addFilterQuery(SolrUtil.equal("m1_id_4", mid));
				break;
			case 5:
				params.addFilterQuery(SolrUtil.equal("m1_id_5", mid));
				break;
		}
		return countFromSolr(params);
	}

	/**
	 * Runs one count query per condition, in iteration order, so result index i matches the i-th
	 * condition. An empty collection gives an empty list with no queries.
	 */
	@Override
	public List<Integer> getCounts(Manager loginManager, Collection<TeacherQueryConditions> conditions)
			throws SolrServerException, IOException {
		List<Integer> result = new ArrayList<>(conditions.size());
		for (TeacherQueryConditions condition : conditions) {
			SolrQuery params = generateQueryWithoutStat(loginManager, condition);
			params.setRows(0);
			QueryResponse response = getSolr().query("teacher_base", params);
			logSolrInfo(params, response);
			result.add((int) response.getResults().getNumFound());
		}
		return result;
	}

	/**
	 * Builds the base query for a manager. A null manager gets a bare query with no filters and
	 * the condition is not read. Otherwise the manager type picks a scope builder, then the
	 * noOperationType and mid parts of the condition add filters. The condition must not be null
	 * when a manager is given. All added filters are ANDed by Solr.
	 */
	private SolrQuery generateQueryByManager(Manager loginManager, TeacherQueryConditions condition) {
		SolrQuery params = new SolrQuery();
		if (loginManager == null) {
			return params;
		}
		switch (loginManager.getTypeEnum()) {
		case M0:
			generateQueryByM0(params, loginManager, condition);
			break;
		case M1:
			generateQueryByM1(params, loginManager, condition);
			break;
		case M2:
			generateQueryByM2(params, loginManager, condition);
			break;
		case M3:
		case M4:
			generateQueryByM3M4(params, loginManager, condition);
			break;
		// M5 and any other type reach generateQueryByM5, which adds nothing, so these managers see
		// every teacher that other filters allow.
		default:// M5或其他
			generateQueryByM5(params);
		}
		//只保留对应运营字段尚未分配(为0)的老师
		if (CollectionUtils.isNotEmpty(condition.getNoOperationType())) {
			// The field family depends on the login manager's type code: at or above the M2 code
			// the m1_id_N slots must be 0, below it the m0_id_N slots. For example,
			// noOperationType [2, 4] for an M2 manager adds m1_id_2 = 0 and m1_id_4 = 0. Values
			// outside 1 to 5 are ignored.
			if (loginManager.getType() >= ManagerType.M2.getCode()) {
				for (Integer noOpType : condition.getNoOperationType()) {
					switch (noOpType) {
					case 1:
						params.addFilterQuery(SolrUtil.equal("m1_id_1", 0));
						break;
					case 2:
						params.addFilterQuery(SolrUtil.equal("m1_id_2", 0));
						break;
					case 3:
						params.addFilterQuery(SolrUtil.equal("m1_id_3", 0));
						break;
					case 4:
						params.addFilterQuery(SolrUtil.equal("m1_id_4", 0));
						break;
					case 5:
						params.addFilterQuery(SolrUtil.equal("m1_id_5", 0));
						break;
					}
				}
			} else {
				for (Integer noOpType : condition.getNoOperationType()) {
					switch (noOpType) {
					case 1:
						params.addFilterQuery(SolrUtil.equal("m0_id_1", 0));
						break;
					case 2:
						params.addFilterQuery(SolrUtil.equal("m0_id_2", 0));
						break;
					case 3:
						params.addFilterQuery(SolrUtil.equal("m0_id_3", 0));
						break;
					case 4:
						params.addFilterQuery(SolrUtil.equal("m0_id_4", 0));
						break;
					case 5:
						params.addFilterQuery(SolrUtil.equal("m0_id_5", 0));
						break;
					}
				}
			}
		}
		//查询下级
		if (condition.getMid() != null) {
			// When a mid is given, that manager's scope is added on top of the login manager's
			// scope, so the result is the overlap of both. An unknown mid adds nothing, and an M5
			// or other type has no case here and also adds nothing.
			Manager calcManager = getManagerDao().getById(condition.getMid(), true);
			if(calcManager != null){
				// An empty condition is used so the subordinate's scope adds only its type and
				// duty filters, not follow-type or duty-slot filters a second time.
				TeacherQueryConditions nullCondition = new TeacherQueryConditions();
				switch(calcManager.getTypeEnum()){
					case M0:
						generateQueryByM0(params, calcManager, nullCondition);
						break;
					case M1:
						generateQueryByM1(params, calcManager, nullCondition);
						break;
					case M2:
						generateQueryByM2(params, calcManager, nullCondition);
						break;
					case M3:
					case M4:
						generateQueryByM3M4(params, calcManager, nullCondition);
						break;
				}
			}
		}
		return params;
	}

	/**
	 * Scope for an M0 manager. With no duty type only m0_id = id is applied and the method returns
	 * before the duty-slot filter. Otherwise the duty type picks the base filter, and a condition
	 * duty type then adds one m0_id_N = id filter.
	 */
	private void generateQueryByM0(SolrQuery params, Manager manager, TeacherQueryConditions condition) {
		Integer mid = manager.getId();
		if(manager.getDutyTypeEnum() == null){
			params.addFilterQuery(SolrUtil.equal("m0_id", mid));
			return;
		}
		switch (manager.getDutyTypeEnum()) {
		case YUNYING:// 只能看自己跟进的老师
			params.addFilterQuery(SolrUtil.equal("op_id", mid));
			break;
		// Loads the manager's parent and filters on that parent's own parent id as m2_id; the
		// parent lookup must return a manager or the next line throws.
		case SHICHANG:// 看所属M2下已有运营跟进的老师
			Manager m1Manager = getManagerDao().getById(manager.getParentId(), true);
			params.addFilterQuery(SolrUtil.equal("m2_id", m1Manager.getParentId()));
			// Range with the bottom 0 excluded and an open top, so only teachers whose op_id is
			// above 0 match.
			params.addFilterQuery(SolrUtil.range("op_id", SolrUtil.RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
			break;
		default:
			params.addFilterQuery(SolrUtil.equal("m0_id", mid));
			// Follow type 2 narrows the default scope to teachers whose op_id is this manager;
			// other follow types add nothing here.
			if (condition.getFollowType() != null && condition.getFollowType().intValue() == 2) {
				params.addFilterQuery(SolrUtil.equal("op_id", mid));
			} 
			break;
		}
		// The condition's duty type code selects one m0_id_1 to m0_id_5 slot that must equal this
		// manager; the default case adds nothing.
		if (condition.getDutyType() != null) {
			switch (OperateDutyType.getByCode(condition.getDutyType())) {
				case CATEGORY:
					params.addFilterQuery(SolrUtil.equal("m0_id_1", mid));
					break;
				case AREA:
					params.addFilterQuery(SolrUtil.equal("m0_id_2", mid));
					break;
				case PAGE:
					params.addFilterQuery(SolrUtil.equal("m0_id_3", mid));
					break;
				case VIDEO:
					params.addFilterQuery(SolrUtil.equal("m0_id_4", mid));
					break;
				case COLLEGE:
					params.addFilterQuery(SolrUtil.equal("m0_id_5", mid));
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Scope for an M1 manager, built the same way as for M0 but on m1 fields, with more
	 * follow-type cases. With no duty type it filters m1_id = id, and follow type 0 also requires
	 * m0_id = 0. The early return there skips the duty-slot filter at the end.
	 */
	private void generateQueryByM1(SolrQuery params, Manager manager, TeacherQueryConditions condition) {
		Integer mid = manager.getId();
		if(manager.getDutyTypeEnum() == null){
			params.addFilterQuery(SolrUtil.equal("m1_id", mid));
			if(condition.getFollowType() != null && condition.getFollowType().intValue() == 0){
				params.addFilterQuery(SolrUtil.equal("m0_id", 0));
			}
			return;
		}
		// YUNYING managers are limited to teachers whose op_id is their id; follow types 5 and 6
		// then add one OR-filter over the five operation slots.
		switch (manager.getDutyTypeEnum()) {
		case YUNYING:
			params.addFilterQuery(SolrUtil.equal("op_id", mid));
			if (condition.getFollowType() != null) {
				switch (condition.getFollowType().intValue()) {
				// Builds five (m1_id_N = id, m0_id_N = 0) pairs, one per slot, and joins them with
				// SolrUtil.or into one filter, so a teacher that meets any one pair matches.
				case 5:
					List<SolrUtil.QueryItem> queryItems = new ArrayList<>(2);
					List<List<SolrUtil.QueryItem>> queryItemGroup = new ArrayList<>(5);
					//添加专业运营老师
					queryItems.add(new SolrUtil.QueryItem("m1_id_1", mid));
					queryItems.add(new SolrUtil.QueryItem("m0_id_1", 0));
					queryItemGroup.add(queryItems);
					//添加地区运营老师
					queryItems = new ArrayList<>(2);
					queryItems.add(new SolrUtil.QueryItem("m1_id_2", mid));
					queryItems.add(new SolrUtil.QueryItem("m0_id_2", 0));
					queryItemGroup.add(queryItems);
					//添加页面运营老师
					queryItems = new ArrayList<>(2);
					queryItems.add(new SolrUtil.QueryItem("m1_id_3", mid));
					queryItems.add(new SolrUtil.QueryItem("m0_id_3", 0));
					queryItemGroup.add(queryItems);
					//添加视频运营老师
					queryItems = new ArrayList<>(2);
					queryItems.add(new SolrUtil.QueryItem("m1_id_4", mid));
					queryItems.add(new SolrUtil.QueryItem("m0_id_4", 0));
					queryItemGroup.add(queryItems);
					//添加大学运营老师
					queryItems = new ArrayList<>(2);
					queryItems.add(new SolrUtil.QueryItem("m1_id_5", mid));
					queryItems.add(new SolrUtil.QueryItem("m0_id_5", 0));
					queryItemGroup.add(queryItems);
					params.addFilterQuery(SolrUtil.or(queryItemGroup));
					break;
				// Same five slot pairs as follow type 5, but each m0 item is built with false as a
				// third argument; this is the only difference between the two filters.
				case 6:
					List<SolrUtil.QueryItem> queryItemsB = new ArrayList<>(2);
					List<List<SolrUtil.QueryItem>> queryItemGroupB = new ArrayList<>(5);
					//添加专业运营老师
					queryItemsB.add(new SolrUtil.QueryItem("m1_id_1", mid));
					queryItemsB.add(new SolrUtil.QueryItem("m0_id_1", 0, false));
					queryItemGroupB.add(queryItemsB);
					//添加地区运营老师
					queryItemsB = new ArrayList<>(2);
					queryItemsB.add(new SolrUtil.QueryItem("m1_id_2", mid));
					queryItemsB.add(new SolrUtil.QueryItem("m0_id_2", 0, false));
					queryItemGroupB.add(queryItemsB);
					//添加页面运营老师
					queryItemsB = new ArrayList<>(2);
					queryItemsB.add(new SolrUtil.QueryItem("m1_id_3", mid));
					queryItemsB.add(new SolrUtil.QueryItem("m0_id_3", 0, false));
					queryItemGroupB.add(queryItemsB);
					//添加视频运营老师
					queryItemsB = new ArrayList<>(2);
					queryItemsB.add(new SolrUtil.QueryItem("m1_id_4", mid));
					queryItemsB.add(new SolrUtil.QueryItem("m0_id_4", 0, false));
					queryItemGroupB.add(queryItemsB);
					//添加大学运营老师
					queryItemsB = new ArrayList<>(2);
					queryItemsB.add(new SolrUtil.QueryItem("m1_id_5", mid));
					queryItemsB.add(new SolrUtil.QueryItem("m0_id_5", 0, false));
					queryItemGroupB.add(queryItemsB);
					params.addFilterQuery(SolrUtil.or(queryItemGroupB));
					break;
				}
			}
			break;
		// SHICHANG managers see teachers under their parent's m2_id that already have an op_id
		// above 0.
		case SHICHANG:
			params.addFilterQuery(SolrUtil.equal("m2_id", manager.getParentId()));
			params.addFilterQuery(SolrUtil.range("op_id", SolrUtil.RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
			break;
		// Default duty: teachers with m1_id = id; follow type 2 needs op_id above 0, 3 needs m0_id
		// = 0 and 4 needs m0_id other than 0.
		default:
			params.addFilterQuery(SolrUtil.equal("m1_id", mid));
			if (condition.getFollowType() != null) {
				switch (condition.getFollowType().intValue()) {
				case 2:
					params.addFilterQuery(SolrUtil.range("op_id", SolrUtil.RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
					break;
				case 3:
					params.addFilterQuery(SolrUtil.equal("m0_id", 0));
					break;
				case 4:
					params.addFilterQuery(SolrUtil.notEqual("m0_id", 0));
					break;
				}
			}
			break;
		}
		// Same slot mapping as in the M0 builder, on m1_id_1 to m1_id_5.
		if (condition.getDutyType() != null) {
			switch (OperateDutyType.getByCode(condition.getDutyType())) {
				case CATEGORY:
					params.addFilterQuery(SolrUtil.equal("m1_id_1", mid));
					break;
				case AREA:
					params.addFilterQuery(SolrUtil.equal("m1_id_2", mid));
					break;
				case PAGE:
					params.addFilterQuery(SolrUtil.equal("m1_id_3", mid));
					break;
				case VIDEO:
					params.addFilterQuery(SolrUtil.equal("m1_id_4", mid));
					break;
				case COLLEGE:
					params.addFilterQuery(SolrUtil.equal("m1_id_5", mid));
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 生成M2查询条件
	 * 需要时包含系统自己注册的老师(m2_id为-1)
	 */
	private void generateQueryByM2(SolrQuery params, Manager manager, TeacherQueryConditions condition) {
		// The scope is m2_id = id, or m2_id in (id, -1) when
		// TeacherServiceUtil.querySelfRegistTeacher says so for this manager.
		Integer mid = manager.getId();
		boolean querySelfRegistTeacher=TeacherServiceUtil.querySelfRegistTeacher(manager);
		if (querySelfRegistTeacher) {
			params.addFilterQuery(SolrUtil.or("m2_id", Arrays.asList(mid, -1)));
		} else {
			params.addFilterQuery(SolrUtil.equal("m2_id", mid));
		}
		// Follow type 0 needs m1_id = 0; type 1 needs m1_id other than 0 and no op_id above 0;
		// type 2 needs op_id above 0. Other values add nothing.
		if (condition.getFollowType() != null) {
			switch (condition.getFollowType().intValue()) {
			case 0:
				params.addFilterQuery(SolrUtil.equal("m1_id", 0));
				break;
			case 1:
				params.addFilterQuery(SolrUtil.notEqual("m1_id", 0));
				params.addFilterQuery(SolrUtil.notRange("op_id", SolrUtil.RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
				break;
			case 2:
				params.addFilterQuery(SolrUtil.range("op_id", SolrUtil.RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
				break;
			}
		}
	}

	/**
	 * 生成M3,M4查询条件
	 * 需要时包含系统自己注册的老师(m2_id为-1)
	 */
	private void generateQueryByM3M4(SolrQuery params, Manager manager, TeacherQueryConditions condition){
		// Collects the ids of M2 managers below this manager and filters m2_id by them. An empty
		// list is replaced by [0], so the filter still restricts m2_id to a single value instead
		// of being built from an empty list. -1 is added when self-registered teachers are
		// included. Follow types 0 to 2 are handled as in the M2 builder.
		boolean querySelfRegistTeacher=TeacherServiceUtil.querySelfRegistTeacher(manager);
		List<Integer> m2Mids = getManagerDao().getSubManagerIdsByMtype(manager, ManagerType.M2);
		if (CollectionUtils.isEmpty(m2Mids)) {
			m2Mids = new ArrayList<>(1);
			m2Mids.add(0);
		}
		if (querySelfRegistTeacher) {
			m2Mids.add(-1);
		}
		params.addFilterQuery(SolrUtil.or("m2_id", m2Mids));
		if (condition.getFollowType() != null) {
			switch (condition.getFollowType().intValue()) {
			case 0:
				params.addFilterQuery(SolrUtil.equal("m1_id", 0));
				break;
			case 1:
				params.addFilterQuery(SolrUtil.notEqual("m1_id", 0));
				//没有运营跟进的老师
				params.addFilterQuery(SolrUtil.notRange("op_id", SolrUtil.RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
				break;
			case 2:
				params.addFilterQuery(SolrUtil.range("op_id", SolrUtil.RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, 0, "*"));
				break;
			}
		}
	}
	
	/**
	 * Adds no filter, so M5 and unlisted manager types are not limited by scope.
	 */
	private void generateQueryByM5(SolrQuery params) {
	}

	/**
	 * 不用注意按照mid的和流转的自己/下级的过滤，在generateQueryByManager做了
	 */
	private SolrQuery generateQueryWithoutStat(Manager loginManager, TeacherQueryConditions condition) {
		// Starts from the manager scope, then adds one filter per non-null condition field. Used
		// by every paged and counted search in this class.
		SolrQuery params = generateQueryByManager(loginManager, condition);
		// An integrity flag of BizConf.TRUE needs integrity = 100; any other non-null value needs
		// integrity other than 100.
		if (condition.getIntegrity() != null) {
			if (condition.getIntegrity() == BizConf.TRUE) {
				params.addFilterQuery(SolrUtil.equal("integrity", 100));
			} else {
				params.addFilterQuery(SolrUtil.notEqual("integrity", 100));
			}
		}
		// Each verify-status list is turned into one filter by SolrUtil.or on its field.
		if (condition.getIdentityVerifyStatus() != null) {
			params.addFilterQuery(SolrUtil.or("identity_verify_status", condition.getIdentityVerifyStatus()));
		}
		if (condition.getEducationVerifyStatus() != null) {
			params.addFilterQuery(SolrUtil.or("education_verify_status", condition.getEducationVerifyStatus()));
		}
		if (condition.getTeacherVerifyStatus() != null) {
			params.addFilterQuery(SolrUtil.or("teacher_verify_status", condition.getTeacherVerifyStatus()));
		}
		if (condition.getProfessionalVerifyStatus() != null) {
			params.addFilterQuery(SolrUtil.or("professional_verify_status",
				condition.getProfessionalVerifyStatus()));
		}
		if (condition.getWorkUnitlVerifyStatus() != null) {
			params.addFilterQuery(SolrUtil.or("work_unit_verify_status", condition.getWorkUnitlVerifyStatus()));
		}
		// The area filter needs both an id and a level; AreaLevel.valueOf throws for a level name
		// that is not a constant.
		if (condition.getAreaId() != null && condition.getAreaLevel() != null) {
			AreaUtils.AreaLevel areaLevel = AreaUtils.AreaLevel.valueOf(condition.getAreaLevel());
			int offset = 1;
			if (areaLevel != null) {
				offset = areaLevel.getDivNum();
			}
			// The range is [areaId rounded down to a multiple of offset, that bottom + offset),
			// bottom included and top excluded. With offset 10000 and areaId 110000 this is [110000,
			// 120000). If no level gives an offset it stays 1, and the range [areaId, areaId + 1)
			// matches only the id itself.
			params.addFilterQuery(SolrUtil.range("area_id", SolrUtil.RangeType.INCLUDE_BOTTOM_EXCLUDE_TOP,
				(condition.getAreaId() / offset) * offset, (condition.getAreaId() / offset) * offset + offset));
		}
		if (condition.getIdentity() != null) {
			params.addFilterQuery(SolrUtil.or("category", condition.getIdentity()));
		}
		//创建时间
		boolean exists = false;
		// Each date window below starts open at both ends ("*") and becomes a filter only if at
		// least one bound is set. A start of 2020-01-01 with no end gives the range [start, *].
		// Bounds are formatted with the UTC Solr date format; both ends are included.
		String bottom = "*";
		String top = "*";
		if (condition.getCreatedAtStart() != null) {
			bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getCreatedAtStart());
			exists = true;
		}
		if (condition.getCreatedAtEnd() != null) {
			top = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getCreatedAtEnd());
			exists = true;
		}
		if (exists) {
			params.addFilterQuery(SolrUtil.range("created_at", SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom,
				top));
		}
		//有效时间
		bottom = "*";
		top = "*";
		exists = false;
		if (condition.getEffectiveStart() != null) {
			bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getEffectiveStart());
			exists = true;
		}
		if (condition.getEffectiveEnd() != null) {
			top = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getEffectiveEnd());
			exists = true;
		}
		if (exists) {
			params.addFilterQuery(SolrUtil.range("first_efficient_time", SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP,
				bottom, top));
		}
		//app激活时间
		bottom = "*";
		top = "*";
		exists = false;
		if (condition.getAppActiveStart() != null) {
			bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getAppActiveStart());
			exists = true;
		}
		if (condition.getAppActiveEnd() != null) {
			top = ThreadLocalHelper.getUtcSolrDateFormat().format(condition.getAppActiveEnd());
			exists = true;
		}
		if (exists) {
			params.addFilterQuery(SolrUtil.range("bind_device_time", SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP,
				bottom, top));
		}
		// Status is matched directly against efficient_status.
		if (condition.getStatus() != null) {
			params.addFilterQuery(SolrUtil.equal("efficient_status", condition.getStatus()));
		}
		// App-user flag BizConf.TRUE needs bind_device_time to be present; any other non-null
		// value needs it absent.
		if (condition.getIsAppUser() != null) {
			if (condition.getIsAppUser() == BizConf.TRUE) {
				params.addFilterQuery(SolrUtil.include("bind_device_time"));
			} else {
				params.addFilterQuery(SolrUtil.exclude("bind_device_time"));
			}
		}
		params.setQuery("*");
		// The key is escaped for Solr syntax, then every escaped space is turned back into a plain
		// space, so a key with spaces stays several terms matched on the text field and is not a
		// single escaped phrase.
		if (StringUtils.isNotBlank(condition.getKey())) {
			params.addFilterQuery(SolrUtil.equal("text", ClientUtils.escapeQueryChars(condition.getKey())
				.replaceAll("\\\\ ", " ")));
		}
		// isActive is compared with BizConf.TRUE and turned into a boolean for the active field.
		if (condition.getIsActive() != null) {
			params.addFilterQuery(SolrUtil.equal("active", condition.getIsActive() == BizConf.TRUE));
		}
		// ORGANIZATION needs org_id present, INDIVIDUAL needs it absent; any other code adds no
		// filter.
		if (condition.getTeacherFilter() != null) {
			if (condition.getTeacherFilter() == TeacherFilter.ORGANIZATION.getCode()) {
				params.addFilterQuery(SolrUtil.include("org_id"));
			} else if (condition.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
				params.addFilterQuery(SolrUtil.exclude("org_id"));
			}
		}
		// Deserted 1 needs deserted = 1; any other non-null value matches everything except 1,
		// including documents without the field.
		if (condition.getDeserted() != null) {
			if (condition.getDeserted() == 1) {
				params.addFilterQuery(SolrUtil.equal("deserted", 1));
			} else {
				params.addFilterQuery(SolrUtil.notEqual("deserted", 1));
			}
		}
		List<Integer> vipTypes = condition.getVipTypes();
		if (CollectionUtils.isNotEmpty(vipTypes)) {
			params.addFilterQuery(SolrUtil.or("vip_type", vipTypes));
		}
		// Equal levels give an exact match and begin below end gives an inclusive range; begin
		// above end, or either level null, adds no filter.
		if (condition.getBeginLevel() != null && condition.getEndLevel() != null) {
			if (condition.getBeginLevel().equals(condition.getEndLevel())) {
				params.addFilterQuery(SolrUtil.equal("growth_level", condition.getBeginLevel()));
			} else if (condition.getBeginLevel() < condition.getEndLevel()) {
				params.addFilterQuery(SolrUtil.range("growth_level", SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP,
					condition.getBeginLevel(), condition.getEndLevel()));
			}
		}
		List<Integer> activenessList = condition.getActiveness();
		// Choosing every activeness level, or none, adds no filter. The levels are sorted in place
		// on the caller's list, each is mapped to its interval from activenessIntervalMap, and
		// adjacent intervals are merged by ListUtil.intervalsMerge.
		if (CollectionUtils.isNotEmpty(activenessList) && activenessList.size() != TeacherActivenessLevel.size()) {
			Collections.sort(activenessList);
			List<String> activenessQueryConditions = new ArrayList<>(activenessList.size());
			List<ListUtil.Interval<Integer>> intervalList = new LinkedList<>();
			for (Integer activeness : activenessList) {
				intervalList.add(activenessIntervalMap.get(activeness));
			}
			for (ListUtil.Interval<Integer> interval : ListUtil.intervalsMerge(intervalList)) {
				// A fully closed merged interval becomes an inclusive range; any other type is
				// written with its start excluded. The ranges are joined with OR into one filter
				// query.
				if (interval.getIntervalType() == ListUtil.Interval.IntervalType.LEFT_CLOSED_RIGHT_CLOSED) {
					activenessQueryConditions.add(SolrUtil.range("activeness",
						SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, interval.getStart(), interval.getEnd()));
				} else {
					activenessQueryConditions.add(SolrUtil.range("activeness",
						SolrUtil.RangeType.EXCLUDE_BOTTOM_INCLUDE_TOP, interval.getStart(), interval.getEnd()));
				}
			}
			params.addFilterQuery(StringUtils.join(activenessQueryConditions, " OR "));
		}
		List<String> teacherLevelList = condition.getTeacherLevels();
		if (CollectionUtils.isNotEmpty(teacherLevelList)) {
			params.addFilterQuery(SolrUtil.or("teacher_level", teacherLevelList));
		}
		// The subject filter matches the given subject id and the ids of its L4 subjects from
		// subjectService. Long ids are cut to int to match the other entry.
		if (condition.getSubjectId() != null) {
			List<Integer> subjectIds = Lists.newArrayList();
			subjectIds.add(condition.getSubjectId());
			List<Long> l4Subjects = subjectService.getSubjectOfCertainLevel(condition.getSubjectId().longValue(),
				SzSubjectLevel.L4);
			for (Long subjectId : l4Subjects) {
				subjectIds.add(subjectId.intValue());
			}
			params.addFilterQuery(SolrUtil.or("subject_id", subjectIds));
		}
		return params;
	}

	/**
	 * Searches teachers and attaches each teacher's statistics for the chosen interval and start.
	 * A null pageDto means export: every match is read in rounds of ROWS_LIMIT, with no totals and
	 * no sort. With a pageDto, one page is read, totals over all matches are computed, and the
	 * page may be sorted by a base field or a stat field. Sorting by a stat field reads
	 * teacher_stat first and, if that page is short, fills it with teachers that have no stats.
	 * The list keeps query order.
	 */
	@Override
	public TeacherDetailsDto search(Manager loginManager, TeacherQueryConditions condition, PageDto pageDto)
			throws SolrServerException, IOException {
		TeacherDetailsDto result = new TeacherDetailsDto();
		SolrQuery params = generateQueryWithoutStat(loginManager, condition);
		// Query on the teacher_stat core; its filters are added either here for stat sorting or
		// later for the totals.
		SolrQuery statParams = new SolrQuery("*");
		String interval = condition.getStatisticalInterval();
		boolean export = pageDto == null;// 导出时pageDto为空
		boolean sortByStat = false;// pageDto不为空时是否有按stat排序
		if (export) {
			params.setRows(ROWS_LIMIT);
		} else {
			// Counts the matches first so that pageDto.validate can check the page against the
			// total before firstNum gives the start offset.
			params.setRows(0);
			pageDto.setCount((int) getSolr().query("teacher_base", params).getResults().getNumFound());
			pageDto.validate();
			params.setStart(pageDto.firstNum());
			params.setRows(pageDto.getPageSize());
			// A sort field counts only if SORT_COLUMN_BY_FIELD knows it. Fields in STAT_FIELDS
			// sort on teacher_stat; other known fields sort the base query, and no usable sort
			// falls back to newest created_at first.
			if (pageDto.getSort() != null && SORT_COLUMN_BY_FIELD.containsKey(pageDto.getSort().getField())) {
				if (STAT_FIELDS.contains(pageDto.getSort().getField())) {
					sortByStat = true;
					statParams
						.addFilterQuery(SolrUtil.equal("stat_type", statTypeByInterval(interval)));
					statParams.addFilterQuery(SolrUtil.equal("start_time", ThreadLocalHelper
						.getUtcSolrDateFormat().format(condition.getStatisticalStart())));
					statParams.addSort(SORT_COLUMN_BY_FIELD.get(pageDto.getSort().getField()), SolrQuery.ORDER.valueOf(pageDto.getSort()
						.getOrder()));
					// Joins teacher_stat to teacher_base on tid with all base filters ANDed, so
					// only stats of teachers within the search scope are ranked.
					statParams.addFilterQuery(SolrUtil.join("tid", "tid",
						"teacher_base", SolrUtil.and(params.getParams("fq"))));
					statParams.setStart(pageDto.firstNum());
					statParams.setRows(pageDto.getPageSize());
				} else {
					params.addSort(SORT_COLUMN_BY_FIELD.get(pageDto.getSort().getField()), SolrQuery.ORDER.valueOf(pageDto.getSort()
						.getOrder()));
				}
			} else {
				params.addSort("created_at", SolrQuery.ORDER.desc);
			}
		}
		// teachers and teacherStats collect the documents from both paths below; tmpTeacherIds is
		// reused for the ids of the current round.
		List<SolrTeacher> teachers = new ArrayList<>();
		List<SolrTeacherStat> teacherStats = new ArrayList<>();
		List<Long> tmpTeacherIds = new ArrayList<>();
		int start = 0;
		QueryResponse response;
		// 导出或者按基础字段赛选时
		if (!sortByStat) {
			// Each round reads one page of base documents and then the stat documents for just
			// those ids, so memory and query size grow per round. In the non-export case the rows
			// equal the page size, so the loop repeats only when a round returns exactly
			// ROWS_LIMIT teachers. A round with fewer teachers ends the export.
			List<SolrTeacher> tmpTeachers;
			do {
				response = getSolr().query("teacher_base", params);
				logSolrInfo(params, response);
				tmpTeachers = getSolr().getBinder().getBeans(SolrTeacher.class, response.getResults());
				LOG.debug("===tmpTeacher.size:{}==", tmpTeachers.size());
				teachers.addAll(tmpTeachers);
				tmpTeacherIds.clear();
				for (SolrTeacher t : tmpTeachers) {
					tmpTeacherIds.add(t.getUserId());
				}
				if (CollectionUtils.isNotEmpty(tmpTeacherIds)) {
					SolrQuery tmpSolrQuery = new SolrQuery("*");
					tmpSolrQuery.setRows(tmpTeacherIds.size());
					// The stat read for each round is limited to this round's ids. Its rows are
					// capped at the number of teachers read in this round.
					tmpSolrQuery.addFilterQuery(SolrUtil.or("tid", tmpTeacherIds));
					tmpSolrQuery.addFilterQuery(SolrUtil.equal("start_time", ThreadLocalHelper
						.getUtcSolrDateFormat().format(condition.getStatisticalStart())));
					tmpSolrQuery.addFilterQuery(SolrUtil.equal("stat_type",
						statTypeByInterval(interval)));
					response = getSolr().query("teacher_stat", tmpSolrQuery);
					logSolrInfo(tmpSolrQuery, response);
					List<SolrTeacherStat> tmpTeacherStats = getSolr().getBinder()
						.getBeans(SolrTeacherStat.class, response.getResults());
					teacherStats.addAll(tmpTeacherStats);
				}
				// Moves the start on by ROWS_LIMIT for the next export round.
				start += ROWS_LIMIT;
				params.setStart(start);
			} while (tmpTeachers.size() == ROWS_LIMIT);
		} else {
			// Stat-sorted path: the page comes from teacher_stat in stat order, and the base
			// documents are fetched by tid afterwards.
			response = getSolr().query("teacher_stat", statParams);
			logSolrInfo(statParams, response);
			teacherStats = getSolr().getBinder().getBeans(SolrTeacherStat.class, response.getResults());
			tmpTeacherIds.clear();
			for (SolrTeacherStat stat : teacherStats) {
				tmpTeacherIds.add(stat.getUserId());
			}
			if (CollectionUtils.isNotEmpty(tmpTeacherIds)) {
				SolrQuery tmpSolrQuery = new SolrQuery();
				tmpSolrQuery.setRows(pageDto.getPageSize());
				// The tids go into the main query rather than a filter; rows equal the page size,
				// which is also the most stats the page can return.
				tmpSolrQuery.setQuery(SolrUtil.or("tid", tmpTeacherIds));
				response = getSolr().query("teacher_base", tmpSolrQuery);
				List<SolrTeacher> tmpTeachers = getSolr().getBinder().getBeans(SolrTeacher.class, response.getResults());
				logSolrInfo(tmpSolrQuery, response);
				// Base documents are keyed by id so that teachers are added in the stat order, not
				// in the order the base query returned them. A stat without a base document is
				// logged and skipped.
				Map<Long, SolrTeacher> solrTeacherById = Maps.newLinkedHashMapWithExpectedSize(tmpTeachers.size());
				for (SolrTeacher t : tmpTeachers) {
					solrTeacherById.put(t.getUserId(), t);
				}
				for (SolrTeacherStat stat : teacherStats) {
					if (solrTeacherById.containsKey(stat.getUserId()) && solrTeacherById.get(stat.getUserId()) != null) {
						teachers.add(solrTeacherById.get(stat.getUserId()));
					} else {
						LOG.warn("teacher statistics information is got, but teacher base information is missing, teacher id {}",
							stat.getUserId());
					}
				}
			} else {
				LOG.debug("teacher statistics data not found.");
			}
		}
		// Keyed by teacher id in insertion order; this map is the final list, and later steps use
		// it to skip ids already on the page.
		Map<Long, TeacherDto> dtosById = new LinkedHashMap<>();
		Set<Long> orgIds = new HashSet<>(teachers.size());
		Set<Integer> relateMids, m2ids;
		relateMids = new HashSet<>(teachers.size() * 10);
		m2ids = new HashSet<>(teachers.size());

		SimpleDateFormat sf = ThreadLocalHelper.getViewNoTimeDateFormat();
		// Export also collects every related manager id and each teacher's m2 value (slot 0 of the
		// relate-manager array), dropping null and 0, to resolve manager names in bulk.
		if (export) {
			for (SolrTeacher teacher : teachers) {
				TeacherDto dto = getDtoFromSolrTeacher(teacher, sf);
				dtosById.put(dto.getId(), dto);
				orgIds.add(dto.getOrgId());
				Integer[] rMis = dto.getRelateManagers().getMids();
				relateMids.addAll(Arrays.asList(rMis));
				m2ids.add(rMis[0]);
			}
			relateMids.remove(null);
			relateMids.remove(0);
			m2ids.remove(null);
			m2ids.remove(0);
		} else {
			for (SolrTeacher teacher : teachers) {
				TeacherDto dto = getDtoFromSolrTeacher(teacher, sf);
				orgIds.add(dto.getOrgId());
				dtosById.put(dto.getId(), dto);
			}

		}
		// Stats are attached only to teachers in the map; stats for other ids are ignored.
		for (SolrTeacherStat stat : teacherStats) {
			if (dtosById.containsKey(stat.getUserId()) && dtosById.get(stat.getUserId()) != null) {
				addSolrTeacherStatToTeacherDto(stat, dtosById.get(stat.getUserId()));
			}
		}

		// Null org ids are removed before the batch lookup; teachers with no matching organisation
		// keep no org name or number.
		orgIds.remove(null);
		// Organisation names and numbers come from one lookup for all collected org ids.
		Map<Long, OrgBaseDto> orgIdInfoMap = orgSolrService.getOrgBaseMapByOrgIds(orgIds);
		Map<Integer, Manager> managerByMid;
		for (TeacherDto teacherDto : dtosById.values()) {
			OrgBaseDto orgInfo = orgIdInfoMap.get(teacherDto.getOrgId());
			if (orgInfo != null) {
				teacherDto.setOrgName(orgInfo.getShortName());
				teacherDto.setOrgNumber(orgInfo.getNumber());
			}
		}
		// For exports, managers with a type code above M2 also load the parents of the collected
		// m2 managers, so those names are available to setManagerNames.
		if (export) {
			// M2以上还需要M2的上级跟进人
			if (loginManager.getType() > ManagerType.M2.getCode()) {
				Map<Integer, Manager> m2ByMid = getManagerDao().getMapByIds(m2ids, true);
				for (Manager m : m2ByMid.values()) {
					relateMids.add(m.getParentId());
				}
				managerByMid = getManagerDao().getMapByIds(relateMids, true);
				for (TeacherDto teacher : dtosById.values()) {
					teacher.setManagerNames(managerByMid);
				}
			} else {
				managerByMid = getManagerDao().getMapByIds(relateMids, true);
				for (TeacherDto teacher : dtosById.values()) {
					teacher.setManagerNames(managerByMid);
				}
			}
		} else {
			// Reuses statParams for the totals: the start is reset, rows are 0, and the stat
			// filters are added now when the stat-sorted path did not add them. The totals cover
			// every matching teacher, not just the page.
			statParams.setStart(0);
			// 没按Stat赛选数据
			if (!sortByStat) {
				statParams
					.addFilterQuery(SolrUtil.equal("stat_type", statTypeByInterval(interval)));
				statParams.addFilterQuery(SolrUtil.equal("start_time", ThreadLocalHelper
					.getUtcSolrDateFormat().format(condition.getStatisticalStart())));
				statParams.addFilterQuery(SolrUtil.join("tid", "tid",
					"teacher_base", SolrUtil.and(params.getParams("fq"))));
			}
			// Requests field statistics for STAT_COLUMNS and reads the sums; income is kept as a
			// double and the counts are cut to int. Each field read must be present in the
			// response's stats map.
			statParams.addGetFieldStatistics(STAT_COLUMNS);
			statParams.setRows(0);
			response = getSolr().query("teacher_stat", statParams);
			LOG.debug("=====query for statistics sum=====");
			logSolrInfo(statParams, response);
			Map<String, FieldStatsInfo> statsByField = response.getFieldStatsInfo();
			result.setTotalIncome((Double) statsByField.get("income").getSum());
			result.setTotalOrderCount(((Double) statsByField.get("order_count").getSum()).intValue());
			result.setTotalPaidClassHour(((Double) statsByField.get("finish_class_hour")
				.getSum()).intValue());
			// Order income is the paid order money sum minus the cancelled order money sum, worked
			// out by ArithUtil.sub.
			result.setTotalOrderIncome(ArithUtil.sub((Double) statsByField.get("paid_order_money")
				.getSum(), (Double) statsByField.get("cancel_order_money").getSum()));
			result.setTotalPv(((Double) statsByField.get("pv").getSum()).intValue());
			result.setTotalUv(((Double) statsByField.get("uv").getSum()).intValue());
			//按stat字段排序时,如果没有填满这页的数据，则需要按创建时间降序的方式补齐这页数据
			if (sortByStat) {
				// Number of rows missing from a stat-sorted page; with page size 20 and 12
				// teachers that have stats, 8 more are needed.
				int size = pageDto.getPageSize() - dtosById.size();  //需要补充的数据量
				if (size > 0) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("====need to add no statistics data : [{}]=====", size);
					}
					// The fill rebuilds the base query without stat filters and reads teachers
					// newest first, skipping any already on the page.
					params = generateQueryWithoutStat(loginManager, condition);
					params.addSort("created_at", SolrQuery.ORDER.desc);
					// Reads two pages from the current page's start. With page size 10 and page 3
					// the first read is rows 20 to 39; after each round the start grows by
					// pageSize times the round number, so the next start is 30, then 50. Windows
					// can overlap, and the containsKey check keeps a teacher from being added
					// twice.
					params.setStart(pageDto.getPageSize() * (pageDto.getPageNum() - 1));
					params.setRows(pageDto.getPageSize() * 2); //每次取两页的数据量
					int num = 1;
					// Stops when enough teachers are added or a read returns no rows, so a page
					// can stay short when the scope runs out.
					while (size > 0) {
						response = getSolr().query("teacher_base", params);
						logSolrInfo(params, response);
						teachers = getSolr().getBinder().getBeans(SolrTeacher.class, response.getResults());
						List<SolrTeacher> usefulTeachers = new ArrayList<>(pageDto.getPageSize());
						for (SolrTeacher solrTeacher : teachers) {
							if (!dtosById.containsKey(solrTeacher.getUserId())) {
								usefulTeachers.add(solrTeacher);
								size--;
							}
							if (size == 0) {
								break;
							}
						}
						// The fill teachers go through the batch converter, which also sets their
						// org names; they carry no stats.
						List<TeacherDto> dtos = getDtoFromSolrTeacher(usefulTeachers);
						for (TeacherDto teacherDto : dtos) {
							dtosById.put(teacherDto.getId(), teacherDto);
						}
						if (size == 0 || response.getResults().isEmpty()) {
							break;
						}
						params.setStart(pageDto.getPageSize() * num++ + params.getStart());
					}
				}
			}
		}
		// Loads the latest teacher follow record for every id on the page or in the export.
		Map<Long, FollowRecord> recordMap = getFollowRecordDao().getLatestRecord(
			FollowRecordBusiness.TEACHER_FOLLOWRECORD.getBusiness(), dtosById.keySet());
		//导出或分公司时只设置最后跟进记录，否则还需要设置跟进人
		if (export || SystemType.FENGONGSI == loginManager.getSystemTypeEnum()) {
			// Export and FENGONGSI managers get only the last record text; other callers also get
			// a hover for each teacher's current manager.
			for (TeacherDto teacher : dtosById.values()) {
				if (recordMap.containsKey(teacher.getId())) {
					teacher.setLastRecord(recordMap.get(teacher.getId()).getDetail());
				}
			}
		} else {
			relateMids = new HashSet<>(dtosById.size());
			for (TeacherDto teacher : dtosById.values()) {
				relateMids.add(teacher.getCurrentManagerId());
				if (recordMap.containsKey(teacher.getId())) {
					teacher.setLastRecord(recordMap.get(teacher.getId()).getDetail());
				}
			}
			// Current managers are loaded in one batch; teachers whose manager is not found get no
			// hover.
			Map<Integer, Manager> managerByIds = getManagerDao().getMapByIds(relateMids, true);
			for (TeacherDto teacher : dtosById.values()) {
				Manager manager;
				manager = managerByIds.get(teacher.getCurrentManagerId());
				if (manager != null) {
					teacher.setManagerHover(new HoverObj(manager.getDisplayName(), manager.getType()));
				}
			}
		}
		// The result list is copied from the map values, keeping query order.
		result.setList(new ArrayList<>(dtosById.values()));
		return result;
	}

	/**
	 * Reads teachers by condition with no manager scope, up to pageDto's page size, in rounds of
	 * at most ROWS_LIMIT rows. A null pageDto is replaced by a new PageDto and its page size is
	 * used. Reading always begins at row 0, whatever the page number.
	 */
	@Override
	public List<TeacherDto> searchTeacherBase(TeacherQueryConditions condition, PageDto pageDto) throws IOException,
			SolrServerException {
		List<TeacherDto> result = Lists.newArrayList();
		pageDto = MoreObjects.firstNonNull(pageDto, new PageDto());
		SolrQuery params = generateQueryWithoutStat(null, condition);

		Integer start = 0;
		int needSize = pageDto.getPageSize();
		List<SolrTeacher> tmpTeachers = null;
		do {
			// Rows still needed are the page size minus those read so far; with page size 30 the
			// first round asks for 30 and the next computes 0 and returns.
			int size = Math.min(needSize - start, ROWS_LIMIT);
			if (size <= 0) {
				return result;
			}
			params.setRows(size);
			params.setStart(start);
			QueryResponse response = getSolr().query("teacher_base", params);
			logSolrInfo(params, response);
			tmpTeachers = getSolr().getBinder().getBeans(SolrTeacher.class, response.getResults());
			result.addAll(getDtoFromSolrTeacher(tmpTeachers));
			// The loop also ends when a round returns no teachers.
			start += size;
		} while (CollectionUtils.isNotEmpty(tmpTeachers));
		return result;
	}

	/**
	 * Looks up teachers by a mobile or number key. If no teacher matches, it searches students by
	 * the raw key and returns a row for each student instead. Teacher rows are copied into narrow
	 * DTOs and gain organisation, manager region, manager hover, mobile and a role label.
	 */
	@Override
	public List<TeacherNarrowDto> searchAllTeacher(String key, PageDto pageDto) throws SolrServerException, IOException {
		// The key is escaped once for the filter values and, with escaped spaces turned back to
		// plain spaces, used as the main query; a null key leaves both null.
		final String fieldKey = key == null ? null : ClientUtils.escapeQueryChars(key);
		SolrQuery params = new SolrQuery(fieldKey == null ? null : fieldKey.replaceAll("\\\\ ", " "));
		// An anonymous HashMap with the escaped key under mobile and number is turned into one
		// filter by SolrUtil.or.
		params.addFilterQuery(SolrUtil.or(new HashMap<String, String>() {

			private static final long serialVersionUID = 7843048116954727643L;
			{
				put("mobile", fieldKey);
				put("number", fieldKey);
			}
		}));
		// Only these fields are returned, so DTO values built from other fields stay unset or take
		// the converter's defaults.
		params.setFields("tid", "number", "name", "efficient_status", "created_at", "first_efficient_time", "mid",
			"org_id", "area_id", "source", "deserted", "blocked", "block_memo");
		// Without a pageDto, no rows or start are set and Solr's default row count applies. With
		// one, the start is (pageNum - 1) times page size, and the total found is written back to
		// it.
		if (pageDto != null) {
			params.setRows(pageDto.getPageSize());
			params.setStart((pageDto.getPageNum() - 1) * pageDto.getPageSize());
		}
		QueryResponse response = getSolr().query("teacher_base", params);
		if (pageDto != null) {
			pageDto.setCount((int) response.getResults().getNumFound());
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Query:" + params);
			LOG.debug("Cost:" + response.getElapsedTime());
		}
		List<SolrTeacher> solrTeachers = getSolr().getBinder().getBeans(SolrTeacher.class, response.getResults());
		List<TeacherNarrowDto> result = new ArrayList<>();
		if (solrTeachers == null || solrTeachers.isEmpty()) {
			// Student fallback: each student becomes a non-deserted row with FALSE status, the
			// student role label and a block hover when the student id is among the blocked
			// teachers.
			List<Student> students = getStudentDao().search(key);
			if (students == null || students.isEmpty()) {
				return Collections.emptyList();
			}
			List<Long> tids = new ArrayList<>(students.size());
			for (Student s : students) {
				tids.add(s.getId());
			}
			Map<Long, String> blockStudent = getTeacherManagerMapDao().getBlockedTeachers(tids);
			TeacherNarrowDto dto = null;
			for (Student s : students) {
				dto = new TeacherNarrowDto();
				dto.setDeserted(false);
				dto.setCreatedAt(s.getCreatedAt());
				dto.setNumber(s.getNumber());
				dto.setStatus(BizConf.FALSE);
				dto.setHasRole("学生");
				if (blockStudent.containsKey(s.getId())) {
					dto.setBlockHover(new HoverObj(blockStudent.get(s.getId()), BizConf.TRUE));
				}
				result.add(dto);
			}
			return result;
		} else {
			List<TeacherDto> teacherDtos = new ArrayList<>(solrTeachers.size());
			Set<Long> orgIds = new HashSet<>(solrTeachers.size());
			SimpleDateFormat sf = ThreadLocalHelper.getViewNoTimeDateFormat();
			// A teacher's org id is copied to the DTO and collected for one batch organisation
			// lookup.
			for (SolrTeacher teacher : solrTeachers) {
				TeacherDto dto = getDtoFromSolrTeacher(teacher, sf);
				if (teacher.getOrgId() != null) {
					orgIds.add(teacher.getOrgId().longValue());
					dto.setOrgId(teacher.getOrgId().longValue());
				}
				teacherDtos.add(dto);
			}
			Map<Long, OrgBaseDto> orgIdInfoMap = orgSolrService.getOrgBaseMapByOrgIds(orgIds);
			for (TeacherDto teacherDto : teacherDtos) {
				OrgBaseDto orgInfo = orgIdInfoMap.get(teacherDto.getOrgId());
				if (orgInfo != null) {
					teacherDto.setOrgName(orgInfo.getShortName());
					teacherDto.setOrgNumber(orgInfo.getNumber());
				}
			}
			Set<Long> tids = new HashSet<>(teacherDtos.size());
			Set<Integer> mids = new HashSet<>(teacherDtos.size());
			for (TeacherDto dto : teacherDtos) {
				tids.add(dto.getId());
				mids.add(dto.getCurrentManagerId());
				TeacherNarrowDto narrowDto = new TeacherNarrowDto();
				// Properties are copied by name with Commons BeanUtils. If copying fails the
				// teacher is skipped, though its id and manager id have already been collected.
				try {
					BeanUtils.copyProperties(narrowDto, dto);
				} catch (IllegalAccessException | InvocationTargetException e) {
					continue;
				}
				// Fields whose names or types differ between the two DTOs are set by hand after
				// the copy.
				narrowDto.setDeserted(dto.getDeserted());
		        narrowDto.setStatus(dto.getStatusHover().getStatus());
		        narrowDto.setManagerHover(dto.getManagerHover());
		        narrowDto.setBlockHover(dto.getBlockHover());
		        narrowDto.setMid(dto.getCurrentManagerId());
		        narrowDto.setOrganization(dto.getOrgName());
				
				result.add(narrowDto);
			}
			// Nulls are dropped before the three batch lookups: manager regions and managers by
			// mid, and student roles by tid.
			tids.remove(null);
			mids.remove(null);
			Map<Integer, String> midRegionMap = getManagerDao().getMidRegionMapByMids(mids);
			Map<Integer, Manager> managersByTid = getManagerDao().getMapByIds(mids, true);
			Map<Long, Boolean> isStudentById = getStudentDao().isUserHasStudentRole(tids);
			for (TeacherNarrowDto narrowDto : result) {
				Integer mid = narrowDto.getMid();
				// Region, hover and mobile are set only when the row's manager was found.
				if (managersByTid.containsKey(mid)) {
					narrowDto.setManagerRegion(BusinessUtil.getManagerRegionV2(midRegionMap.get(mid),
						managersByTid.get(mid)));
					narrowDto.setManagerHover(ManagerUtil.getManagerHover(managersByTid.get(mid)));
					narrowDto.setManageMobile(managersByTid.get(mid).getMobile());
				}

				// A teacher that also has the student role gets the combined label; otherwise the
				// teacher label.
				if (isStudentById.containsKey(narrowDto.getId()) && isStudentById.get(narrowDto.getId())) {
					narrowDto.setHasRole("学生、老师");
				} else {
					narrowDto.setHasRole("老师");
				}
			}
			return result;
		}
	}

	/**
	 * Reads one teacher by tid and adds that teacher's stats for one interval and start time.
	 * Returns null when no base document exists. When stats are missing the figures are set to
	 * zero rather than left unset, and the current manager's hover is added if the manager exists.
	 */
	@Override
	public TeacherDto getDetailById(Long uid, String interval, Date startTime) throws SolrServerException, IOException {
		SolrQuery params = new SolrQuery(SolrUtil.equal("tid", uid));
		QueryResponse response = getSolr().query("teacher_base", params);
		logSolrInfo(params, response);
		if (response.getResults().getNumFound() > 0) {
			// Uses the batch converter so the teacher's org name and number are filled; a tid
			// matching several documents keeps only the first.
			TeacherDto teacher = getDtoFromSolrTeacher(
				getSolr().getBinder().getBeans(SolrTeacher.class, response.getResults())).get(0);
			// The same query, whose main query is tid = uid, is reused against teacher_stat with
			// stat_type and start_time filters added.
			params.addFilterQuery(SolrUtil.equal("stat_type", statTypeByInterval(interval)));
			params.addFilterQuery(SolrUtil.equal("start_time", ThreadLocalHelper.getUtcSolrDateFormat()
				.format(startTime)));
			response = getSolr().query("teacher_stat", params);
			logSolrInfo(params, response);
			if (response.getResults().getNumFound() > 0) {
				SolrTeacherStat stat = getSolr().getBinder()
					.getBeans(SolrTeacherStat.class, response.getResults()).get(0);
				addSolrTeacherStatToTeacherDto(stat, teacher);
			} else {
				teacher.setOrderCount(0);
				teacher.setNonZeroOrderCount(0);
				teacher.setIncome(0.0d);
				teacher.setPaidClassHour(0);
				teacher.setOrderIncome(0.0d);
				teacher.setPv(0);
				teacher.setUv(0);
			}
			Integer mid = teacher.getCurrentManagerId();
			// 跟进人
			Manager m = getManagerDao().getById(mid, true);
			if (null != m) {
				teacher.setManagerHover(new HoverObj(m.getDisplayName(), m.getType()));
			}
			return teacher;
		} else {
			return null;
		}
	}

	/**
	 * Delegates birthday parsing from the id number to TeacherServiceUtil with the given format.
	 */
	private static Date getBirthday(String idnumber, SimpleDateFormat sdf) {
		return TeacherServiceUtil.getBirthday(idnumber, sdf);
	}

	/**
	 * Converts teachers to DTOs and fills org names and numbers from one batch lookup for all
	 * their org ids. An empty list gives an empty result; the organisation lookup is still called
	 * with an empty set.
	 */
	private List<TeacherDto> getDtoFromSolrTeacher(List<SolrTeacher> teachers) {
		List<TeacherDto> result = new ArrayList<>(teachers.size());
		Set<Long> orgIds = new HashSet<>(teachers.size());
		SimpleDateFormat sf = ThreadLocalHelper.getViewNoTimeDateFormat();
		for (SolrTeacher teacher : teachers) {
			TeacherDto dto = getDtoFromSolrTeacher(teacher, sf);
			// Null org ids are collected here and removed before the lookup.
			orgIds.add(dto.getOrgId());
			result.add(dto);
		}
		orgIds.remove(null);
		Map<Long, OrgBaseDto> orgIdInfoMap = orgSolrService.getOrgBaseMapByOrgIds(orgIds);
		for (TeacherDto teacher : result) {
			OrgBaseDto orgInfo = orgIdInfoMap.get(teacher.getOrgId());
			if (orgInfo != null) {
				teacher.setOrgName(orgInfo.getShortName());
				teacher.setOrgNumber(orgInfo.getNumber());
			}
		}
		return result;
	}

	/**
	 * Copies the stat figures onto the DTO; finishClassHour is stored as paidClassHour.
	 */
	private void addSolrTeacherStatToTeacherDto(SolrTeacherStat teacher, TeacherDto dto) {
		dto.setOrderCount(teacher.getOrderCount());
		dto.setNonZeroOrderCount(teacher.getNonZeroOrderCount());
		dto.setPaidClassHour(teacher.getFinishClassHour());
		dto.setIncome(teacher.getIncome());
		dto.setOrderIncome(teacher.getOrderIncome());
		dto.setPv(teacher.getPv());
		dto.setUv(teacher.getUv());
	}

	/**
	 * Maps one Solr document to a TeacherDto without any lookups; callers add org names, stats and
	 * managers afterwards. sf is used only for the VIP valid date. The method also changes the
	 * input bean: a null efficient status is set to DEACTIVE on the document itself.
	 */
	private TeacherDto getDtoFromSolrTeacher(SolrTeacher teacher, SimpleDateFormat sf) {
		TeacherDto dto = new TeacherDto();
		dto.setId(teacher.getUserId());
		dto.setName(teacher.getName());
		dto.setNumber(teacher.getNumber());
		dto.setMobile(teacher.getMobile());
		// The id number is parsed with a fresh yyyyMMdd format on each call, independent of sf.
		dto.setBirthday(getBirthday(teacher.getIdnumber(), new SimpleDateFormat("yyyyMMdd")));
		dto.setOrgId(teacher.getOrgId() == null ? null : teacher.getOrgId().longValue());
		dto.setCategory(teacher.getCategory());
		dto.setComment(teacher.getComment());
		// Null booleans become BizConf.FALSE; only an explicit true gives BizConf.TRUE.
		dto.setIsActive(teacher.getActive() != null && teacher.getActive() ? BizConf.TRUE : BizConf.FALSE);
		dto.setIsNewTrans(teacher.getIsNewTrans() != null && teacher.getIsNewTrans() ? BizConf.TRUE : BizConf.FALSE);
		dto.setProgress(teacher.getProgress());
		// A missing source is reported as the ALLOT code.
		dto.setSource(teacher.getSource() == null ? TeacherSource.ALLOT.getCode() : teacher.getSource());
		dto.setLeadsId(teacher.getClueId() == null ? null : teacher.getClueId().longValue());
		dto.setCreatedAt(teacher.getCreatedAt());
		dto.setFirstAppLoginTime(teacher.getBindDeviceTime());
		dto.setFirstEfficientTime(teacher.getFirstEfficientTime());
		dto.setArea(AreaUtils.getAreaDtoByCode(teacher.getAreaId() == null ? null : teacher.getAreaId().longValue()));
		dto.setSubject(teacher.getSubject());
		dto.setCurrentManagerId(teacher.getMid());
		//相关跟进人
		Integer[] mids=dto.getRelateManagers().getMids();
		// Fixed slot order: 0 m2, 1 m1, 2 to 6 m1_id_1 to m1_id_5, 7 m0, 8 to 12 m0_id_1 to
		// m0_id_5. search's export path reads slot 0 as the teacher's M2 id.
		mids[0]=teacher.getM2Id();
		mids[1]=teacher.getM1Id();
		mids[2]=teacher.getM1Id1();
		mids[3]=teacher.getM1Id2();
		mids[4]=teacher.getM1Id3();
		mids[5]=teacher.getM1Id4();
		mids[6]=teacher.getM1Id5();
		mids[7]=teacher.getM0Id();
		mids[8]=teacher.getM0Id1();
		mids[9]=teacher.getM0Id2();
		mids[10]=teacher.getM0Id3();
		mids[11]=teacher.getM0Id4();
		mids[12]=teacher.getM0Id5();
		
		// A teacher counts as an app user when bind_device_time is set.
		dto.setIsAppUser(teacher.getBindDeviceTime() == null ? BizConf.FALSE : BizConf.TRUE);
		// Profile hover text is the integrity value with a percent sign, so a null integrity shows
		// as "null%".
		dto.setProfileHover(new HoverObj(teacher.getIntegrity() + "%", teacher.getVerifyStatus(), teacher
			.getProfileRefuseReason()));
		if (teacher.getEfficientStatus() == null) {
			teacher.setEfficientStatus(TeacherStatus.DEACTIVE.getStatus());
		}
		// TeacherStatus.fromCode receives the defaulted status, so a document with no status shows
		// the DEACTIVE description.
		dto.setStatusHover(new HoverObj(TeacherStatus.fromCode(teacher.getEfficientStatus()).getDesc(), teacher
			.getEfficientStatus(), teacher.getUnefficientReason()));
		// A null blocked flag is shown as 0.
		dto.setBlockHover(new HoverObj(teacher.getBlockMemo(), teacher.getBlocked() == null ? 0 : teacher.getBlocked()));
		dto.addVerifyInfos(TeacherCertType.IDCARD, teacher.getIdentityVerifyStatus(), teacher.getIdentityRefuseReason());
		dto.addVerifyInfos(TeacherCertType.EDU, teacher.getEducationVerifyStatus(), teacher.getEducationRefuseReason());
		dto.addVerifyInfos(TeacherCertType.TEACHER, teacher.getTeacherVerifyStatus(), teacher.getTeacherRefuseReason());
		dto.addVerifyInfos(TeacherCertType.PRO, teacher.getProfessionalVerifyStatus(),
			teacher.getProfessionalRefuseReason());
		dto.addVerifyInfos(TeacherCertType.WORK_UNIT, teacher.getWorkUnitlVerifyStatus(),
			teacher.getWorkUnitRefuseReason());
		dto.setDeserted(teacher.getDeserted() == null ? false : teacher.getDeserted());
		// The VIP type code is mapped to its description; for NOT_VIP the valid date shows "--"
		// and the VIP invite and payment fields stay unset.
		TeacherVipType vipType = TeacherVipType.fromCode(teacher.getVipType());
		dto.setVipType(vipType.getDesc());
		dto.setVipTypeValue(teacher.getVipType());
		if (vipType == TeacherVipType.NOT_VIP) {
			dto.setVipValidDate("--");
		} else {
			dto.setVipValidDate(teacher.getVipValidDate(sf));
			dto.setVipInviteCode(teacher.getVipInviteCode());
			dto.setVipInviter(teacher.getVipInviter());
			dto.setVipPayTime(teacher.getVipPayTime());
			dto.setVipPayMoney(teacher.getVipPayMoney());
		}
		
		dto.setGrowthLevel(teacher.getGrowthLevel());
		if (teacher.getActiveness() != null) {
			// Activeness 0 to 100 becomes a level by rounding up in steps of 20, with 0 put in
			// level 1: 0 and 20 give 1, 21 gives 2, 45 gives 3 and 100 gives 5.
			dto.setActiveness(teacher.getActiveness() == 0 ? 1 : (teacher.getActiveness() + 19 ) / 20);
		}
		dto.setImResponseTime(teacher.getImResponseTime());
		dto.setTeacherLevel(teacher.getTeacherLevel());
		dto.setAvatarId(teacher.getAvatarId());
		return dto;
	}

	/**
	 * Returns the stats for one teacher and period, or an empty DTO carrying only the uid when
	 * teacher_stat has none.
	 */
	@Override
	public TeacherPerformanceDto getPerformanceById(final Long uid, String interval, Date startTime)
			throws SolrServerException, IOException {
		List<TeacherPerformanceDto> results = getPerformancesByIds(Arrays.asList(uid),
			statTypeByInterval(interval), startTime);
		if (results.isEmpty()) {
			return new TeacherPerformanceDto(uid);
		} else {
			return results.get(0);
		}
	}

	/**
	 * Looks up stat documents for many teachers in batches of 400 ids through
	 * ListBatchQueryTemplate, reading only the stat columns and tid. Null or empty input returns
	 * an empty list without a query. A document without order_count yields a DTO with only tid
	 * set.
	 */
	private List<TeacherPerformanceDto> getPerformancesByIds(final Collection<Long> uids, final int type,
			final Date statisticalTime) throws SolrServerException, IOException {
		if (uids == null || uids.isEmpty()) {
			return Collections.emptyList();
		}
		ListBatchQueryTemplate<Long, TeacherPerformanceDto> template = new ListBatchQueryTemplate<>();
		template.setSize(400);
		return template.batchQuery(uids, new BatchQueryCallback<Long, List<TeacherPerformanceDto>>() {

			@Override
			public List<TeacherPerformanceDto> doQuery(Collection<Long> querySet) {
				SolrQuery params = new SolrQuery("*");
				params.addFilterQuery(SolrUtil.or("tid", querySet));
				params.addFilterQuery(SolrUtil.equal("stat_type", type));
				params.addFilterQuery(SolrUtil.equal("start_time", ThreadLocalHelper
					.getUtcSolrDateFormat().format(statisticalTime)));
				// Rows are capped at ROWS_LIMIT per batch; a batch holds at most 400 ids and one
				// stat type and start time.
				params.setRows(ROWS_LIMIT);
				params.setFields((String[]) ArrayUtils.add(TeacherSolrConst.STAT_COLUMNS, "tid"));

				try {
					QueryResponse response = getSolr().query("teacher_stat", params);
					logSolrInfo(params, response);
					if (response.getResults().getNumFound() == 0) {
						return Collections.emptyList();
					}
					List<TeacherPerformanceDto> results = new ArrayList<>((int) response.getResults().getNumFound());
					for (SolrDocument stat : response.getResults()) {
						TeacherPerformanceDto teacher = new TeacherPerformanceDto();
						teacher.setTid((Long) stat.get("tid"));
						// The stat fields are read together and cast to Integer or Double; order
						// income is paid order money minus cancelled order money.
						if (stat.containsKey("order_count")) {
							teacher.setOrderCount((Integer) stat.get("order_count"));
							teacher.setPaidClassHour((Integer) stat.get("finish_class_hour"));
							teacher.setIncome((Double) stat.get("income"));
							teacher.setOrderIncome(ArithUtil.sub(
								(Double) stat.get("paid_order_money"),
								(Double) stat.get("cancel_order_money")));
							teacher.setPv((Integer) stat.get("pv"));
							teacher.setUv((Integer) stat.get("uv"));
						}
						results.add(teacher);
					}
					LOG.debug("===getPerformances by teacher id, size:{}===", results.size());
					return results;
				} catch (SolrServerException | IOException e) {
					// Solr failures are wrapped in RuntimeException because the callback method
					// cannot throw checked exceptions.
					throw new RuntimeException("Error while query [teacher performance] from solr", e);
				}

			}
		});
	}

	/**
	 * Breaks one teacher's figures for a period into the child interval, by month or by day, one
	 * DTO per child start date. Periods with no stat document are added as empty DTOs by
	 * completeData. A null uid returns an empty list; an unknown interval key makes the interval
	 * lookup return a value whose methods are then called.
	 */
	@Override
	public Collection<TeacherPerformanceDto> getPerformanceDetailById(Long uid, String interval, Date startTime)
			throws SolrServerException, IOException {
		if (uid == null) {
			return Collections.emptyList();
		}
		Map<Date, TeacherPerformanceDto> result = new HashMap<>();
		Interval temInterval = Interval.getByKey(interval);
		Interval childInterval = temInterval.childInterval();
		// end is the last day of the period per DateUtils, and both start and end bound an
		// inclusive start_time range.
		Date end = DateUtils.getLastDayOfIntervalEndToday(startTime, temInterval);
		String bottom = ThreadLocalHelper.getUtcSolrDateFormat().format(startTime);
		String top = ThreadLocalHelper.getUtcSolrDateFormat().format(end);
		SolrQuery params = new SolrQuery("*");
		params.addFilterQuery(SolrUtil.equal("tid", uid));
		params.addFilterQuery(SolrUtil.equal("stat_type", childInterval.getCode()));
		params.addFilterQuery(SolrUtil.range("start_time", SolrUtil.RangeType.INCLUDE_BOTTOM_INCLUDE_TOP, bottom,
			top));
		params.setRows(ROWS_LIMIT);
		// Only the stat columns and start_time are fetched, capped at ROWS_LIMIT documents.
		params.setFields((String[]) ArrayUtils.addAll(STAT_COLUMNS,
			new String[] { "start_time" }));
		try {
			QueryResponse response = getSolr().query("teacher_stat", params);
			logSolrInfo(params, response);
			if (response.getResults().getNumFound() != 0) {
				Date date = null;
				for (SolrDocument stat : response.getResults()) {
					TeacherPerformanceDto tPerformance = new TeacherPerformanceDto();
					// Results are keyed by their start_time; two documents with the same date keep
					// only the later one.
					date = (Date) stat.get("start_time");
					tPerformance.setTime(date);
					if (stat.containsKey("order_count")) {
						tPerformance.setOrderCount((Integer) stat.get("order_count"));
						tPerformance.setPaidClassHour((Integer) stat.get("finish_class_hour"));
						tPerformance.setIncome((Double) stat.get("income"));
						tPerformance.setOrderIncome(ArithUtil.sub(
							(Double) stat.get("paid_order_money"),
							(Double) stat.get("cancel_order_money")));
						tPerformance.setPv((Integer) stat.get("pv"));
						tPerformance.setUv((Integer) stat.get("uv"));
					}
					result.put(date, tPerformance);
				}
				if (LOG.isDebugEnabled()) {
					LOG.debug("PerformanceDetail result:" + result);
				}
			}
		} catch (SolrServerException | IOException e) {
			// Solr failures become a RuntimeException here too, though the method already declares
			// the checked exceptions.
			throw new RuntimeException("Error while query from solr", e);
		}

		// 补全缺失的时间段
		Calendar calendar = Calendar.getInstance();
		// A new Calendar in the JVM default time zone steps through the period; gaps are filled
		// only where the stepped dates equal the Solr dates exactly.
		return completeData(calendar, result, startTime, end, childInterval);
	}

	/**
	 * Walks from start to end, both included, by one month when interval is MONTH and by one day
	 * otherwise, and adds an empty DTO for each date missing from data. Both the given map and
	 * calendar are changed. The values come back in the map's own order, which for a HashMap is
	 * not date order. A start after end adds nothing.
	 */
	@Override
	public Collection<TeacherPerformanceDto> completeData(Calendar calendar, Map<Date, TeacherPerformanceDto> data,
			Date start, Date end, Interval interval) {
		calendar.setTime(start);
		if (Interval.MONTH == interval) {
			// With a daily interval, start Jan 1 and end Jan 3, the dates checked are Jan 1, Jan 2
			// and Jan 3.
			while (!start.after(end)) {
				if (!data.containsKey(start)) {
					data.put(start, new TeacherPerformanceDto(start));
				}
				calendar.add(Calendar.MONTH, 1);
				start = calendar.getTime();
			}
		} else {
			while (!start.after(end)) {
				if (!data.containsKey(start)) {
					data.put(start, new TeacherPerformanceDto(start));
				}
				calendar.add(Calendar.DATE, 1);
				start = calendar.getTime();
			}
		}
		return data.values();
	}

	/**
	 * Single-id form of the batch lookup; null gives null, as does an id with no document.
	 */
	@Override
	public TeacherBaseDto getTeacherBaseById(Long tid) {
		if (tid == null) {
			return null;
		}
		return getTeacherBaseById(Arrays.asList(tid)).get(tid);
	}

	/**
	 * Reads id, number, name and mobile for many teachers in batches of 400 through
	 * MapBatchQueryTemplate. Empty or null input returns an empty map.
	 */
	@Override
	public Map<Long, TeacherBaseDto> getTeacherBaseById(Collection<Long> tids) {
		if (CollectionUtils.isEmpty(tids)) {
			return Collections.emptyMap();
		}
		MapBatchQueryTemplate<Long, Long, TeacherBaseDto> queryTemplate = new MapBatchQueryTemplate<>();
		queryTemplate.setSize(400);
		return queryTemplate.batchQuery(tids, new BatchQueryCallback<Long, Map<Long, TeacherBaseDto>>() {

			@Override
			public Map<Long, TeacherBaseDto> doQuery(Collection<Long> querySet) {
				SolrQuery query = new SolrQuery("*");
				query.addFilterQuery(SolrUtil.or("tid", querySet));
				query.setFields("tid", "number", "name", "mobile");
				// Rows equal the batch size, since each tid maps to one document.
				query.setRows(querySet.size());
				Map<Long, TeacherBaseDto> result = new HashMap<>(querySet.size());
				try {
					QueryResponse response = getSolr().query("teacher_base", query);
					List<SolrTeacher> teachers = getSolr().getBinder()
						.getBeans(SolrTeacher.class, response.getResults());
					logSolrInfo(query, response);
					for (SolrTeacher teacher : teachers) {
						TeacherBaseDto baseDto = new TeacherBaseDto();
						baseDto.setId(teacher.getUserId());
						baseDto.setNumber(teacher.getNumber());
						baseDto.setName(teacher.getName());
						baseDto.setMobile(teacher.getMobile());
						result.put(baseDto.getId(), baseDto);
					}
				} catch (SolrServerException | IOException e) {
					// A failing batch is logged and contributes no entries, so the map can be
					// partial and callers see missing keys, not an exception.
					LOG.error("Error while get teacher base info from solr", e);
				}
				return result;
			}
		});
	}

	/**
	 * Reads full teacher documents for many user ids in batches of 400. withStatData has no effect
	 * on the query. A batch that fails is logged and treated as empty, so callers get a partial
	 * list rather than an exception.
	 */
	@Override
	public List<SolrTeacher> getTeachersById(Collection<Long> userIds, final Boolean withStatData) {
		if (CollectionUtils.isEmpty(userIds)) {
			return Collections.emptyList();
		}
		ListBatchQueryTemplate<Long, SolrTeacher> queryTemplate = new ListBatchQueryTemplate<>();
		queryTemplate.setSize(400);
		return queryTemplate.batchQuery(userIds, new BatchQueryCallback<Long, List<SolrTeacher>>() {

			@Override
			public List<SolrTeacher> doQuery(Collection<Long> querySet) {
				SolrQuery params = new SolrQuery("*");
				params.addFilterQuery(SolrUtil.or("tid", querySet));
				// Rows are capped at ROWS_LIMIT per batch.
				params.setRows(ROWS_LIMIT);
				try {
					QueryResponse response = getSolr().query("teacher_base", params);
					logSolrInfo(params, response);
					if (response.getResults().getNumFound() == 0) {
						return Collections.emptyList();
					}
					List<SolrTeacher> result = getSolr().getBinder()
						.getBeans(SolrTeacher.class, response.getResults());
					return result;
				} catch (SolrServerException | IOException e) {
					LOG.error("Error while query SolrTeacher by userId", e);
					return Collections.emptyList();
				}
			}
		});

	}

	/**
	 * Turns user ids into teacher_base document ids with SolrTeacher.generateId; nulls are
	 * skipped, so the result can be shorter than the input.
	 */
	private List<String> getSolrIdByUserId(Collection<Long> userIds) {
		if (CollectionUtils.isEmpty(userIds)) {
			return Collections.emptyList();
		}
		List<String> result = Lists.newArrayListWithExpectedSize(userIds.size());
		for (Long userId : userIds) {
			if (userId != null) {
				result.add(SolrTeacher.generateId(userId));
			}
		}
		return result;
	}

	/**
	 * Returns teacher ids in the login manager's scope that match the condition, at most
	 * ROWS_LIMIT of them. For a YUNYING manager with a noOperationType list, only the first slot
	 * in the list also needs m1_id_N = the manager's id; that list must not be empty.
	 */
	@Override
	public List<Long> getBelongUserIds(Manager loginManager, TeacherQueryConditions condition)
			throws SolrServerException, IOException {
		SolrQuery params = generateQueryWithoutStat(loginManager, condition);
		if (loginManager.getDutyTypeEnum() != null && loginManager.getDutyTypeEnum() == DutyType.YUNYING
			&& condition.getNoOperationType() != null) {
			Integer mid = loginManager.getId();
			switch (condition.getNoOperationType().get(0)) {
			case 1:
				params.addFilterQuery(SolrUtil.equal("m1_id_1", mid));
				break;
			case 2:
				params.addFilterQuery(SolrUtil.equal("m1_id_2", mid));
				break;
			case 3:
				params.addFilterQuery(SolrUtil.equal("m1_id_3", mid));
				break;
			case 4:
				params.addFilterQuery(SolrUtil.equal("m1_id_4", mid));
				break;
			case 5:
				params.addFilterQuery(SolrUtil.equal("m1_id_5", mid));
				break;
			}
		}

		// Field statistics on tid are requested, but the result is built from the tid field of
		// each returned document.
		params.addGetFieldStatistics("tid");
		params.setRows(ROWS_LIMIT);

		QueryResponse response = getSolr().query("teacher_base", params);
		logSolrInfo(params, response);
		List<Long> result = new ArrayList<>((int) response.getResults().getNumFound());
		for (final SolrDocument stat : response.getResults()) {
			result.add((Long) stat.getFieldValue("tid"));
		}
		return result;
	}

	@Override
	public List<Long> getSelfUserIds(Manager manager) throws SolrServerException, IOException {
		// Scope comes from SolrManagerUtil.selfQuery; only teachers without an org_id are kept and
		// only tid is returned, capped at ROWS_LIMIT.
		SolrQuery params = SolrManagerUtil.selfQuery(manager);
		params.addFilterQuery(SolrUtil.exclude("org_id"));
		params.setRows(ROWS_LIMIT);
		params.addField("tid");
		QueryResponse response = getSolr().query("teacher_base", params);
		logSolrInfo(params, response);
		List<Long> result = new ArrayList<>((int) response.getResults().getNumFound());
		for (final SolrDocument stat : response.getResults()) {
			result.add((Long) stat.getFieldValue("tid"));
		}
		return result;
	}

	/**
	 * Sends one partial update per teacher with the manager fields that
	 * SolrManagerUtil.setMidsByScheme builds from the user manager. Ids that are all null or empty
	 * send nothing.
	 */
	@Override
	public void updateMidByUserId(Collection<Long> userIds, UserManager teacherManager) throws SolrServerException,
			IOException {
		List<String> solrIds = getSolrIdByUserId(userIds);
		if (CollectionUtils.isEmpty(solrIds)) {
			return;
		}
		List<SolrInputDocument> docs = Lists.newArrayListWithExpectedSize(solrIds.size());
		for (String id : solrIds) {
			docs.add(SolrManagerUtil.setMidsByScheme(id, teacherManager).build());
		}
		partlyUpdateSolr("teacher_base", docs);
		LOG.debug("===TeacherSolrService : update teacher mid===");
	}

	/**
	 * Partial update of org_id and optionally mid. With a null userManager the document holds only
	 * its unique id before these fields; otherwise the manager fields come from setMidsByScheme.
	 * org_id is set even when orgId is null, while a null mid leaves mid untouched.
	 */
	@Override
	public void updateByUserId(Collection<Long> userIds, UserManager userManager, Long orgId, Integer mid)
			throws SolrServerException, IOException {
		List<String> solrIds = getSolrIdByUserId(userIds);
		if (CollectionUtils.isEmpty(solrIds)) {
			return;
		}
		List<SolrInputDocument> docs = Lists.newArrayListWithExpectedSize(solrIds.size());
		for (String id : solrIds) {
			SolrInputDocumentBuilder builder;
			if(userManager==null){
				builder=SolrInputDocumentBuilder.newBuilder().setUnique("id", id);
			}else{
				builder=SolrManagerUtil.setMidsByScheme(id,userManager);
			}
			builder.set("org_id", orgId);
			if (mid != null) {
				builder.set("mid", mid);
			}
			docs.add(builder.build());
		}
		partlyUpdateSolr("teacher_base", docs);
		LOG.debug("===TeacherSolrService : update teacher mid and orgId===");
	}

	/**
	 * Reassigns teachers according to the target manager's type and writes the new ownership
	 * fields as partial updates, with source set to 1 in every branch. A type M2 target takes
	 * every teacher directly and clears all m1 and m0 slots. An M1 or other target keeps the
	 * operation slots when source and target M2 are the same and clears them when they differ.
	 * srcM2Manager and toM2Manager must be given unless the target is M2.
	 */
	@Override
	public void allotExpand(Collection<Long> userIds, Manager srcManager, Manager toManager, Manager srcM2Manager,
			Manager toM2Manager) throws SolrServerException, IOException {
		List<String> solrIds = getSolrIdByUserId(userIds);
		if (CollectionUtils.isEmpty(solrIds)) {
			return;
		}
		List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrIds.size());
		Integer toMid = toManager.getId();
		//城市经理迁移老师
		if (toManager.getTypeEnum() == ManagerType.M2) {
			for (String id : solrIds) {
				SolrInputDocumentBuilder builder = SolrInputDocumentBuilder.newBuilder().setUnique("id",
					id);
				// M2 target: m2_id and mid become the target, and m1_id, m0_id and all ten slot
				// fields are set to 0.
				builder.set("m2_id", toMid)
					.set("m1_id", 0)
					.set("m1_id_1", 0)
					.set("m1_id_2", 0)
					.set("m1_id_3", 0)
					.set("m1_id_4", 0)
					.set("m1_id_5", 0)
					.set("m0_id", 0)
					.set("m0_id_1", 0)
					.set("m0_id_2", 0)
					.set("m0_id_3", 0)
					.set("m0_id_4", 0)
					.set("m0_id_5", 0)
					.set("mid", toMid)
					.set("source", 1);
				docs.add(builder.build());
			}
		} else if (toManager.getTypeEnum() == ManagerType.M1) {//M1迁移老师
			for (String id : solrIds) {
				SolrInputDocumentBuilder builder = SolrInputDocumentBuilder.newBuilder().setUnique("id",
					id);
				// M1 target: m2_id is the target's parent and m1_id and mid are the target; within
				// the same M2 only m0_id is cleared.
				builder.set("m2_id", toManager.getParentId())
					.set("m1_id", toMid).set("mid", toMid)
					.set("source", 1);
				// 从一个M2迁移到另一个M2时清空其他跟进字段
				if (!Objects.equals(srcM2Manager.getId(), toM2Manager.getId())) {
					builder.set("m1_id_1", 0).set("m1_id_2", 0)
						.set("m1_id_3", 0).set("m1_id_4", 0)
						.set("m1_id_5", 0).set("m0_id", 0)
						.set("m0_id_1", 0).set("m0_id_2", 0)
						.set("m0_id_3", 0).set("m0_id_4", 0)
						.set("m0_id_5", 0);
				} else {
					builder.set("m0_id", 0);
				}
				docs.add(builder.build());
			}
		} else {
			// Any other target: m2_id is the target M2, m1_id is the target's parent, and m0_id
			// and mid are the target.
			for (String id : solrIds) {
				SolrInputDocumentBuilder builder = SolrInputDocumentBuilder.newBuilder().setUnique("id",
					id);
				builder.set("m2_id", toM2Manager.getId())
						.set("m1_id", toManager.getParentId())
						.set("m0_id", toMid).set("mid", toMid)
						.set("source", 1);
				// Across M2s the ten slot fields are cleared, while m1_id and m0_id keep the
				// values set just above.
				if (!Objects.equals(srcM2Manager.getId(), toM2Manager.getId())) {
					builder.set("m1_id_1", 0).set("m1_id_2", 0)
						.set("m1_id_3", 0).set("m1_id_4", 0)
						.set("m1_id_5", 0)
						.set("m0_id_1", 0).set("m0_id_2", 0)
						.set("m0_id_3", 0).set("m0_id_4", 0)
						.set("m0_id_5", 0);
				}
				docs.add(builder.build());
			}
		}
		partlyUpdateSolr("teacher_base", docs);
		LOG.debug("===TeacherSolrService : allot expand===");

	}

	/**
	 * Moves all operation assignments from one manager to another. The current documents are read
	 * first, because the SolrManagerUtil helpers work from each teacher's existing slot values.
	 * The source type picks M1 or M0 handling; any source or target other than M1 is treated as
	 * M0. Both M0 targets also pass the target's parent id.
	 */
	@Override
	public void transferAllOperate(Collection<Long> userIds, Manager srcManager, Manager toManager)
			throws SolrServerException, IOException {
		List<SolrTeacher> solrTeachers = getTeachersById(userIds, true);
		if (CollectionUtils.isEmpty(solrTeachers)) {
			return;
		}
		Integer srcMid = srcManager.getId();
		Integer toMid = toManager.getId();
		Integer toParentMid = toManager.getParentId();
		List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrTeachers.size());
		if (srcManager.getTypeEnum() == ManagerType.M1) { // src M1
			if (toManager.getTypeEnum() == ManagerType.M1) { // src M1 to M1
				for (SolrTeacher t : solrTeachers) {
					SolrManagerUtil.transferAllOperateFromM1ToM1(docs, t, srcMid, toMid);
				}
			} else {// src M1 to M0 (toM0 parent M1)
				for (SolrTeacher t : solrTeachers) {
					SolrManagerUtil.transferAllOperateFromM1ToM0(docs, t, srcMid, toMid, toParentMid);
				}
			}
		} else {// src M0
			if (toManager.getTypeEnum() == ManagerType.M1) { // src m0 to m1
				for (SolrTeacher t : solrTeachers) {
					SolrManagerUtil.transferAllOperateFromM0ToM1(docs, t, srcMid, toMid);
				}
			} else {// src M0 to M0
				for (SolrTeacher t : solrTeachers) {
					SolrManagerUtil.transferAllOperateFromM0ToM0(docs, t, srcMid, toMid, toParentMid);
				}
			}
		}
		partlyUpdateSolr("teacher_base", docs);
		LOG.debug("===TeacherSolrService : transferAllOperate===");
	}

	/**
	 * Reads the current documents and lets SolrManagerUtil.returnByM1 build the partial updates
	 * for manager srcMid, then sends them in one call.
	 */
	@Override
	public void returnTeacherByM1(Collection<Long> userIds, Integer srcMid) throws SolrServerException, IOException {
		List<SolrTeacher> solrTeachers = getTeachersById(userIds, true);
		if (CollectionUtils.isEmpty(solrTeachers)) {
			return;
		}
		List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrTeachers.size());
		for (SolrTeacher t : solrTeachers) {
			SolrManagerUtil.returnByM1(docs, t, srcMid);
		}
		partlyUpdateSolr("teacher_base", docs);
		LOG.debug("===TeacherSolrService : clear teacher mid by M1===");
	}

	/**
	 * Same flow as returnTeacherByM1, with the updates built by SolrManagerUtil.returnByM2.
	 */
	@Override
	public void returnTeacherByM2(Collection<Long> userIds, Integer srcMid) throws SolrServerException, IOException {
		List<SolrTeacher> solrTeachers = getTeachersById(userIds, true);
		if (CollectionUtils.isEmpty(solrTeachers)) {
			return;
		}
		List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrTeachers.size());
		for (SolrTeacher t : solrTeachers) {
			SolrManagerUtil.returnByM2(docs, t, srcMid);
		}
		partlyUpdateSolr("teacher_base", docs);
		LOG.debug("===TeacherSolrService : clear teacher mid by M2===");
	}

	/**
	 * Builds each update with SolrManagerUtil.transferOut and then sets mid to the target and
	 * source to 1.
	 */
	@Override
	public void transferTeacher(Collection<Long> userIds, Integer mid) throws SolrServerException, IOException {
		List<String> solrIds = getSolrIdByUserId(userIds);
		if (CollectionUtils.isEmpty(solrIds)) {
			return;
		}
		List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrIds.size());
		for (String id : solrIds) {
			SolrInputDocumentBuilder builder=SolrManagerUtil.transferOut(id, mid);
			builder.set("mid", mid).set("source", 1);
			docs.add(builder.build());
		}
		partlyUpdateSolr("teacher_base", docs);
		LOG.debug("===TeacherSolrService : transfer teacher to M2===");
	}

	/**
	 * Updates comment and progress for one teacher, setting only the non-null values; with both
	 * null the update carries only the document id.
	 */
	@Override
	public void editTeacherCommentProgress(Long uid, String comment, String progress) throws SolrServerException, IOException {
		List<String> solrIds = getSolrIdByUserId(Arrays.asList(uid));
		if (CollectionUtils.isEmpty(solrIds)) {
			return;
		}
		List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrIds.size());
		for (String id : solrIds) {
			SolrInputDocumentBuilder builder = SolrInputDocumentBuilder.newBuilder().setUnique("id",
				id);
			if (comment != null) {
				builder.set("comment", comment);
			}
			if (progress != null) {
				builder.set("progress", progress);
			}
			docs.add(builder.build());
		}
		partlyUpdateSolr("teacher_base", docs);
		LOG.debug("===TeacherSolrService : editTeacherCommentProgress===");
	}

	/**
	 * Sets the deserted flag on each document as a boolean.
	 */
	@Override
	public void updateSolrDeserted(Collection<Long> userIds, boolean deserted) throws SolrServerException, IOException {
		List<String> solrIds = getSolrIdByUserId(userIds);
		if (CollectionUtils.isEmpty(solrIds)) {
			return;
		}
		List<SolrInputDocument> docs = Lists.newArrayListWithCapacity(solrIds.size());
		for (String id : solrIds) {
			SolrInputDocumentBuilder builder = SolrInputDocumentBuilder.newBuilder().setUnique("id",
				id);
			builder.set("deserted", deserted);
			docs.add(builder.build());
		}
		partlyUpdateSolr("teacher_base", docs);
		LOG.debug("===TeacherSolrService : updateSolrDeserted===");
	}

	/**
	 * Writes full teacher beans in chunks of 200, issuing a commit after each chunk. 450 beans
	 * become chunks [0,200), [200,400) and [400,450). A failure mid-way leaves earlier chunks
	 * committed. The third commit argument requests a soft commit in SolrJ's commit(collection,
	 * waitFlush, waitSearcher, softCommit).
	 */
	@Override
	public void updateTeacher(List<SolrTeacher> solrTeachers) throws SolrServerException, IOException {
		if (CollectionUtils.isEmpty(solrTeachers)) {
			return;
		}
		LOG.debug("Try to update teacher In V2 : {}", solrTeachers.get(0));
		int size = solrTeachers.size();
		int begin = 0, end = 200 > size ? size : 200;
		while (true) {
			getSolr().addBeans("teacher_base", solrTeachers.subList(begin, end));
			getSolr().commit("teacher_base", false, false, true);
			if (end == size) {
				return;
			} else {
				begin = end;
				end = end + 200 > size ? size : end + 200;
			}
		}
	}
	
	/**
	 * Counts teachers in the manager's scope. Efficiency and app activity add filters only when
	 * true, and the teacher filter code picks the org_id split. A null manager counts with no
	 * scope. An unknown filter code must still map through TeacherFilter.fromCode.
	 */
	@Override
	public int getTeacherCount(Manager manager, Boolean isEfficient, Boolean isAppActive, Integer teacherFilter)
			throws SolrServerException, IOException {
		TeacherQueryConditions condition = new TeacherQueryConditions();
		SolrQuery params = generateQueryByManager(manager, condition);
		params.setQuery("*");
		if (isEfficient != null && isEfficient) {
			params.addFilterQuery(SolrUtil.equal("efficient_status", BizConf.TRUE));
		}
		if (isAppActive != null && isAppActive) {
			params.addFilterQuery(SolrUtil.include("bind_device_time"));
		}
		
		if (teacherFilter != null) {
			switch (TeacherFilter.fromCode(teacherFilter)) {
			case INDIVIDUAL:
				params.addFilterQuery(SolrUtil.exclude("org_id"));
				break;
			case ORGANIZATION:
				params.addFilterQuery(SolrUtil.include("org_id"));
				break;
			default:
				break;
			}

		}
		params.setRows(0);
		return countFromSolr(params);
	}

	@Override
	public List<Long> searchTeacherIdByKey(String key, Boolean deserted, Boolean inOrg, Integer size)
			throws SolrServerException, IOException {
		// Returns no ids for a blank key without querying Solr.
		if (StringUtils.isBlank(key)) {
			return Collections.emptyList();
		}
		// No manager scope is applied; the escaped key, with escaped spaces restored, is the main
		// query.
		SolrQuery params = new SolrQuery();
		params.setQuery(ClientUtils.escapeQueryChars(key).replaceAll("\\\\ ", " "));
		if (deserted != null) {
			if (deserted) {
				params.addFilterQuery(SolrUtil.equal("deserted", 1));
			} else {
				params.addFilterQuery(SolrUtil.notEqual("deserted", 1));
			}
		}
		if (inOrg != null) {
			if (inOrg) {
				params.addFilterQuery(SolrUtil.include("org_id"));
			} else {
				params.addFilterQuery(SolrUtil.exclude("org_id"));
			}
		}
		params.setFields("tid");
		// A null size returns at most 50 ids; only tid is fetched.
		params.setRows(size == null ? 50 : size);
		QueryResponse response = getSolr().query("teacher_base", params);
		logSolrInfo(params, response);
		List<Long> result = new ArrayList<>((int) response.getResults().getNumFound());
		for (final SolrDocument stat : response.getResults()) {
			result.add((Long) stat.getFieldValue("tid"));
		}
		return result;
	}
	
	/**
	 * Counts teachers in the customer-service dispatch query for this manager.
	 */
	@Override
	public Integer getKfDispatchTeacherCount(Manager loginManager,KfDispatchRequest para) throws SolrServerException, IOException{
		SolrQuery params=generateKfDispatchBaseQuery(loginManager, para);
		params.setRows(0);
		QueryResponse response = getSolr().query("teacher_base", params);
		logSolrInfo(params, response);
		return (int)response.getResults().getNumFound();
	}
	
	/**
	 * Returns dispatch teachers sorted by kf_latest_recommand_time, newest first. With a pageDto
	 * it first counts and validates the page, then reads that page; without one it reads up to
	 * ROWS_LIMIT documents.
	 */
	@Override
	public List<SolrTeacher> getKfDispatchTeachers(Manager loginManager,KfDispatchRequest para) throws SolrServerException, IOException{
		SolrQuery params=generateKfDispatchBaseQuery(loginManager, para);
		PageDto pageDto=para.getPageDto();
		if(para.getPageDto()!=null){
			params.setRows(0);
			pageDto.setCount((int) getSolr().query("teacher_base", params).getResults().getNumFound());
			pageDto.validate();
			params.setStart(pageDto.firstNum());
			params.setRows(pageDto.getPageSize());
		}else{
			params.setRows(ROWS_LIMIT);
		}
		params.setSort("kf_latest_recommand_time", SolrQuery.ORDER.desc);
        QueryResponse response = getSolr().query("teacher_base", params);
        logSolrInfo(params, response);
        return getSolr().getBinder().getBeans(SolrTeacher.class, response.getResults());
	}
	
	/**
	 * Builds the dispatch query: the manager scope with an empty condition, a required
	 * kf_latest_recommand_time, an optional org filter and VIP types, and a key query or "*". The
	 * time window includes its start and excludes its end, unlike the inclusive created_at window
	 * in generateQueryWithoutStat.
	 */
	private SolrQuery generateKfDispatchBaseQuery(Manager loginManager, KfDispatchRequest para){
		SolrQuery params=generateQueryByManager(loginManager, new TeacherQueryConditions());
		params.addFilterQuery(SolrUtil.include("kf_latest_recommand_time"));
		
		if (para.getTeacherFilter() != null) {
			if (para.getTeacherFilter() == TeacherFilter.ORGANIZATION.getCode()) {
				params.addFilterQuery(SolrUtil.include("org_id"));
			} else if (para.getTeacherFilter() == TeacherFilter.INDIVIDUAL.getCode()) {
				params.addFilterQuery(SolrUtil.exclude("org_id"));
			}
		}
		if(StringUtils.isNotBlank(para.getKey())){
			params.setQuery(ClientUtils.escapeQueryChars(para.getKey()).replaceAll("\\\\ ", " "));
		}else{
			params.setQuery("*");
		}
		if(CollectionUtils.isNotEmpty(para.getVipTypes())){
			params.addFilterQuery(SolrUtil.or("vip_type",para.getVipTypes()));
		}
		// Either bound may be missing and stays "*"; the filter is added only when at least one is
		// given.
		String bottom="*",top="*";
		boolean exist=false;
        if(para.getStart()!=null){
            bottom=ThreadLocalHelper.getUtcSolrDateFormat().format(para.getStart());
            exist=true;
        }
        if(para.getEnd()!=null){
            top=ThreadLocalHelper.getUtcSolrDateFormat().format(para.getEnd());
            exist=true;
        }
        if(exist){
            params.addFilterQuery(SolrUtil.range("kf_latest_recommand_time",SolrUtil.RangeType.INCLUDE_BOTTOM_EXCLUDE_TOP,bottom,top));
        }
		return params;
	}
}
