/*
 * Serves a manager's notifications: each notification is a summary row (owner manager, mode, type,
 * status, time, message) plus detail rows stored as JSON strings. Writers serialize detail maps
 * with Gson and insert a summary before its details, because the details are stored under the
 * summary's id. Readers load summaries for a manager, then parse the detail JSON with Jackson and
 * join it with teacher, organization and manager records. The column layout chosen from the
 * summary type decides which lookups run and which fields each output row gets. Daily summaries
 * are reused per manager, mode, type and time, and duplicates are merged into the one with the
 * smallest id.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.NotifyDao;
import com.ixtavan.shizi.dto.ColumnDefineDto;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.notify.NotifyDetailDto;
import com.ixtavan.shizi.dto.notify.NotifyStatisticsDto;
import com.ixtavan.shizi.dto.notify.NotifySummaryDto;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.enums.notify.NotifyStatus;
import com.ixtavan.shizi.enums.notify.NotifyType;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.exception.SystemException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.notify.Notify;
import com.ixtavan.shizi.po.notify.NotifySummary;
import com.ixtavan.shizi.po.org.SolrOrg;
import com.ixtavan.shizi.po.teacher.SolrTeacher;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.NotifyService;
import com.ixtavan.shizi.service.OrgSolrService;
import com.ixtavan.shizi.service.TeacherSolrService;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.DateUtils;
import com.ixtavan.shizi.util.ManagerUtil;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service. NotifyDao stores the summaries and details; the teacher, org and manager
 * services only supply display data for detail rows.
 */
@Service
public class NotifyServiceImpl implements NotifyService {
	private static final Logger log = LoggerFactory.getLogger(NotifyServiceImpl.class);
	@Autowired
	private NotifyDao notifyDao;
	@Autowired
	private TeacherSolrService teacherSolrV2Service;
	@Autowired
	private OrgSolrService orgSolrV2Service;
	@Autowired
	private ManagerService managerService;

	@Override
	public List<NotifyStatisticsDto> getStatistics(Manager mgr, int mode) {
		// Returning early on an empty layout skips both DAO queries. The empty list is immutable,
		// so nothing may be added to it.
		List<NotifyStatisticsDto> result = initStatisticsResult(mgr, mode);
		if (result.isEmpty()) {
			return result;
		}
		// Loads the manager's summaries with DNF status for this mode. The null page argument is
		// passed straight to the DAO.
		List<NotifySummary> list = notifyDao.getNotifySummary(mgr.getId(), mode, NotifyStatus.DNF.getCode(), null);
		Map<Integer, Long> summaryIdMap = new HashMap<>(list.size());
		// Start of the current day. A summary counts only when its time is strictly after this, so
		// one stamped exactly at midnight is skipped.
		Date today = DateUtils.getFirstDayOfInterval(new Date(), Interval.DAY);
		for (NotifySummary obj : list) {
			if (!obj.getTime().after(today)) {
				continue;
			}
			// One summary id is kept per type. When several summaries of the same type pass the
			// time check, the last one in DAO order wins.
			summaryIdMap.put(obj.getType(), obj.getId());
		}
		Collection<Long> summaryIds = summaryIdMap.values();
		Map<Long, Integer> countMap = notifyDao.countDetailBySummaryId(summaryIds);
		for (NotifyStatisticsDto obj : result) {
			Long summaryId = summaryIdMap.get(obj.getNotifyType().getCode());
			if (summaryId == null) {
				continue;
			}
			Integer count = countMap.get(summaryId);
			// A summary with no entry in the count map leaves the row at its zeroed defaults.
			if (count == null) {
				continue;
			}
			obj.setId(summaryId);
			obj.setValue(count);
		}
		return result;
	}

	/**
	 * Picks the notification types a manager sees from manager type, system type and duty type.
	 * Branches are tested in order, so the first match wins. An M2 under FENGONGSI, QUDAO or KEFU
	 * gets four types; M1/M0 under QUDAO, KEFU or FENGONGSI with TUOZHAN duty gets three; M1/M0
	 * under FENGONGSI with YUNYING duty gets only TEACHER_REGIST_BY_ORG. Any type whose code is at
	 * most M2's code under the YUNYING system gets three types. Everyone else gets an empty list.
	 */
	private List<NotifyStatisticsDto> initStatisticsResult(Manager mgr, int mode) {
		List<NotifyStatisticsDto> result = null;
		if (mgr.getTypeEnum() == ManagerType.M2
				&& (mgr.getSystemTypeEnum() == SystemType.FENGONGSI || mgr.getSystemTypeEnum() == SystemType.QUDAO
				|| mgr.getSystemTypeEnum() == SystemType.KEFU)) {
			result = Lists.newArrayListWithExpectedSize(4);
			addStatistics(result, NotifyType.TEACHER_REGIST_BY_INVITE);
			addStatistics(result, NotifyType.TEACHER_REGIST_BY_ORG);
			addStatistics(result, NotifyType.ORG_REGIST_BY_INVITE);
			addStatistics(result, NotifyType.ORG_REGIST_BY_SELF);
		} else if ((mgr.getTypeEnum() == ManagerType.M1 || mgr.getTypeEnum() == ManagerType.M0)
				&& (mgr.getSystemTypeEnum() == SystemType.QUDAO || mgr.getSystemTypeEnum() == SystemType.KEFU
				|| (mgr.getSystemTypeEnum() == SystemType.FENGONGSI && mgr.getDutyTypeEnum() == DutyType.TUOZHAN))) {
			result = Lists.newArrayListWithExpectedSize(3);
			addStatistics(result, NotifyType.TEACHER_REGIST_BY_INVITE);
			addStatistics(result, NotifyType.TEACHER_REGIST_BY_ORG);
			addStatistics(result, NotifyType.ORG_REGIST_BY_INVITE);
		} else if ((mgr.getTypeEnum() == ManagerType.M1 || mgr.getTypeEnum() == ManagerType.M0)
				&& (mgr.getSystemTypeEnum() == SystemType.FENGONGSI && mgr.getDutyTypeEnum() == DutyType.YUNYING)) {
			result = Lists.newArrayListWithExpectedSize(1);
			addStatistics(result, NotifyType.TEACHER_REGIST_BY_ORG);
		} else if (mgr.getTypeEnum().getCode() <= ManagerType.M2.getCode()
				&& mgr.getSystemTypeEnum() == SystemType.YUNYING) {
			result = Lists.newArrayListWithExpectedSize(3);
			addStatistics(result, NotifyType.TEACHER_REGIST_BY_INVITE);
			addStatistics(result, NotifyType.TEACHER_REGIST_BY_ORG);
			addStatistics(result, NotifyType.ORG_REGIST_BY_INVITE);
		} else {
			result = Collections.emptyList();
		}
		return result;
	}

	private void addStatistics(List<NotifyStatisticsDto> result, NotifyType notifyType) {
		// New rows start with value 0 and id 0; getStatistics fills both in only when a matching
		// summary and count exist.
		result.add(new NotifyStatisticsDto(notifyType.getTitle(), 0, 0l, notifyType));
	}

	@Override
	public List<NotifySummaryDto> getSummary(int mid, int mode, Integer status, PageDto pageDto) {
		// 0 means any status, -1 is the request value for status 0
		if (status != null) {
			if (status == 0) {
				status = null;
			} else if (status == -1) {
				status = 0;
			}
		}
		List<NotifySummary> list = notifyDao.getNotifySummary(mid, mode, status, pageDto);
		List<NotifySummaryDto> result = Lists.newArrayListWithExpectedSize(list.size());
		for (NotifySummary obj : list) {
			NotifySummaryDto dto = new NotifySummaryDto();
			// Spring copies the properties whose names and types match on both beans; other DTO
			// fields keep their defaults.
			BeanUtils.copyProperties(obj, dto);
			result.add(dto);
		}
		return result;
	}

	/**
	 * Maps a notification type code to its column layout. setDetailData checks the layout by
	 * reference (==), so each entry must be one of the shared NotifyDetailDto constants and not an
	 * equal copy. A type missing from this map gets null column defs and no data.
	 */
	private static final Map<Integer, List<ColumnDefineDto>> COLUMN_DEF_BY_NOTIFY_TYPE = new HashMap<>(
			NotifyType.values().length);
	static {
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.ORG_REGIST_BY_SELF.getCode(), NotifyDetailDto.ORG_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.ORG_ALLOT.getCode(), NotifyDetailDto.ORG_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.ORG_ALLOT_TUOZHAN.getCode(), NotifyDetailDto.ORG_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.ORG_ALLOT_YUNYING.getCode(), NotifyDetailDto.ORG_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.ORG_ALLOT_TUOZHAN_QUICKLY.getCode(), NotifyDetailDto.ORG_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.ORG_ALLOT_YUNYING_QUICKLY.getCode(), NotifyDetailDto.ORG_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.ORG_RETURN_TUOZHAN.getCode(), NotifyDetailDto.ORG_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.ORG_TRANS.getCode(), NotifyDetailDto.ORG_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.ORG_TRANS_ALL.getCode(), NotifyDetailDto.ORG_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.ORG_REGIST_BY_INVITE.getCode(), NotifyDetailDto.ORG_BY_INVITE_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.TEACHER_REGIST_BY_SELF.getCode(), NotifyDetailDto.TEACHER_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.TEACHER_ALLOT.getCode(), NotifyDetailDto.TEACHER_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.TEACHER_ALLOT_TUOZHAN.getCode(), NotifyDetailDto.TEACHER_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.TEACHER_ALLOT_YUNYING.getCode(), NotifyDetailDto.TEACHER_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.TEACHER_ALLOT_TUOZHAN_QUICKLY.getCode(), NotifyDetailDto.TEACHER_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.TEACHER_ALLOT_YUNYING_QUICKLY.getCode(), NotifyDetailDto.TEACHER_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.TEACHER_RETURN_TUOZHAN.getCode(), NotifyDetailDto.TEACHER_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.TEACHER_TRANS.getCode(), NotifyDetailDto.TEACHER_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.TEACHER_TRANS_ALL.getCode(), NotifyDetailDto.TEACHER_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.TEACHER_REGIST_BY_INVITE.getCode(),
				NotifyDetailDto.TEACHER_BY_INVITE_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.TEACHER_REGIST_BY_ORG.getCode(), NotifyDetailDto.TEACHER_BY_ORG_DEF);
		COLUMN_DEF_BY_NOTIFY_TYPE.put(NotifyType.TEACHER_TRANS_WITH_ORG.getCode(), NotifyDetailDto.TEACHER_BY_ORG_DEF);
	}

	private static final Gson GSON = new Gson();
	/**
	 * The anonymous subclass keeps the generic Map<String, Object> type for Jackson at runtime.
	 */
	private static final TypeReference<Map<String, Object>> DETAIL_TYPE = new TypeReference<Map<String, Object>>() {
	};

	/**
	 * Turns each stored JSON line into a map, keeping the input order. One malformed line aborts
	 * the whole page with an unchecked exception that wraps the IOException.
	 */
	private static List<Map<String, Object>> parseDetail(List<String> details) {
		ObjectMapper objectMapper = new ObjectMapper();
		List<Map<String, Object>> detailList = Lists.newArrayListWithExpectedSize(details.size());
		try {
			for (String line : details) {
				Map<String, Object> detail = objectMapper.readValue(line, DETAIL_TYPE);
				detailList.add(detail);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return detailList;
	}

	/**
	 * Builds one output row per detail, in detail order. The row is added before any lookup, so a
	 * teacher or org that is not found still leaves an empty row and the rows stay aligned with
	 * the details. The map builders run before each loop and parse every id first. A bad id
	 * therefore fails there as a SystemException, and the later per-row parses of the same field
	 * cannot throw.
	 */
	private void setDetailData(List<Map<String, Object>> detailList, NotifyDetailDto result, long summaryId) {
		List<Map<String, Object>> data = Lists.newArrayListWithExpectedSize(detailList.size());
		List<ColumnDefineDto> columnDefs = result.getColumnDefs();
		if (columnDefs == NotifyDetailDto.TEACHER_DEF) {
			Map<Long, SolrTeacher> teacherMap = getTeacherMap(detailList, summaryId);
			for (Map<String, Object> detail : detailList) {
				Map<String, Object> map = new HashMap<>(3);
				data.add(map);
				SolrTeacher teacher = teacherMap.get(getTeacherUserId(detail));
				if (teacher == null) {
					continue;
				}
				map.put("time", teacher.getCreatedAt());
				map.put("teacherName", teacher.getName());
				map.put("teacherNumber", teacher.getNumber());
			}
		} else if (columnDefs == NotifyDetailDto.TEACHER_BY_ORG_DEF) {
			Map<Long, SolrTeacher> teacherMap = getTeacherMap(detailList, summaryId);
			Map<Long, SolrOrg> orgMap = getOrgMap(detailList, summaryId);
			for (Map<String, Object> detail : detailList) {
				Map<String, Object> map = new HashMap<>(5);
				data.add(map);
				SolrTeacher teacher = teacherMap.get(getTeacherUserId(detail));
				if (teacher != null) {
					map.put("time", teacher.getCreatedAt());
					map.put("teacherName", teacher.getName());
					map.put("teacherNumber", teacher.getNumber());
				}
				// Every detail in this layout must have an orgId entry. A missing one makes
				// toString fail on null.
				SolrOrg org = orgMap.get(Long.valueOf(detail.get("orgId").toString()));
				if (org != null) {
					map.put("orgShortname", org.getShortName());
					map.put("orgNumber", org.getNumber());
				}
			}
		} else if (columnDefs == NotifyDetailDto.TEACHER_BY_INVITE_DEF) {
			Map<Long, SolrTeacher> teacherMap = getTeacherMap(detailList, summaryId);
			Map<Integer, Manager> managerMap = getManagerMap(detailList, "inviteMid", summaryId);
			for (Map<String, Object> detail : detailList) {
				Map<String, Object> map = new HashMap<>(4);
				data.add(map);
				SolrTeacher teacher = teacherMap.get(getTeacherUserId(detail));
				if (teacher != null) {
					map.put("time", teacher.getCreatedAt());
					map.put("teacherName", teacher.getName());
					map.put("teacherNumber", teacher.getNumber());
				}
				// Looked up by the detail's inviteMid as an Integer, matching the keys
				// getManagerMap asked for.
				Manager manager = managerMap.get(getInviteMid(detail));
				if (manager != null) {
					map.put("inviteName", ManagerUtil.getManagerNotifyStr(manager));
				}
			}
		} else if (columnDefs == NotifyDetailDto.ORG_DEF) {
			Map<Long, SolrOrg> orgMap = getOrgMap(detailList, summaryId);
			for (Map<String, Object> detail : detailList) {
				Map<String, Object> map = new HashMap<>(4);
				data.add(map);
				SolrOrg org = orgMap.get(Long.valueOf(detail.get("orgId").toString()));
				if (org != null) {
					map.put("time", org.getRegisterTime());
					map.put("orgShortname", org.getShortName());
					map.put("orgNumber", org.getNumber());
					// The area name comes from the org's area code, so a null areaId fails here.
					map.put("orgArea", AreaUtils.getAreaNameByCode(org.getAreaId().longValue(), null));
				}
			}
		} else if (columnDefs == NotifyDetailDto.ORG_BY_INVITE_DEF) {
			Map<Long, SolrOrg> orgMap = getOrgMap(detailList, summaryId);
			Map<Integer, Manager> managerMap = getManagerMap(detailList, "inviteMid", summaryId);
			for (Map<String, Object> detail : detailList) {
				Map<String, Object> map = new HashMap<>(4);
				data.add(map);
				SolrOrg org = orgMap.get(Long.valueOf(detail.get("orgId").toString()));
				if (org != null) {
					map.put("time", org.getRegisterTime());
					map.put("orgShortname", org.getShortName());
					map.put("orgNumber", org.getNumber());
					map.put("orgArea", AreaUtils.getAreaNameByCode(org.getAreaId().longValue(), null));
				}
				Manager manager = managerMap.get(getInviteMid(detail));
				if (manager != null) {
					map.put("inviteName", ManagerUtil.getManagerNotifyStr(manager));
				}
			}
		} else {
			// Reached when the type had no layout entry. The result keeps no data, and getDetail
			// still sets the status afterwards.
			log.error("undefined notify detail:{}", result.getColumnDefs());
			return;
		}
		result.setData(data);
	}

	private Integer getInviteMid(Map<String, Object> detail) throws NumberFormatException {
		// Throws NumberFormatException for non-numeric text and NullPointerException when the key
		// is absent.
		return Integer.valueOf(detail.get("inviteMid").toString());
	}

	private Long getTeacherUserId(Map<String, Object> detail) throws NumberFormatException {
		return Long.valueOf(detail.get("teacherUserId").toString());
	}

	/**
	 * Collects the distinct org ids from the details and fetches them in one call. A non-numeric
	 * id is logged with the summary id and turned into a SYSTEM_ERROR.
	 */
	private Map<Long, SolrOrg> getOrgMap(List<Map<String, Object>> detailList, long summaryId)
			throws SystemException {
		Set<Long> orgIds = new HashSet<>();
		try {
			for (Map<String, Object> detail : detailList) {
				orgIds.add(Long.valueOf(detail.get("orgId").toString()));
			}
		} catch (NumberFormatException e) {
			log.error("parse orgId error,summaryId[{}],error:", summaryId, Throwables.getStackTraceAsString(e));
			throw new SystemException(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR, "数据异常"));
		}
		// The result is keyed by the org id each record reports. Ids the service does not return
		// are simply absent, and setDetailData leaves those rows' org fields blank.
		List<SolrOrg> orgs = orgSolrV2Service.getSolrOrgById(orgIds, true);
		Map<Long, SolrOrg> orgMap = new HashMap<>(orgs.size());
		for (SolrOrg org : orgs) {
			orgMap.put(org.getOrgId(), org);
		}
		return orgMap;
	}

	private Map<Long, SolrTeacher> getTeacherMap(List<Map<String, Object>> detailList, long summaryId)
			throws SystemException {
		// Unlike the org and manager lookups, this keeps duplicates: a list with one entry per
		// detail is passed to the service.
		List<Long> userIds = Lists.newArrayListWithExpectedSize(detailList.size());
		try {
			for (Map<String, Object> detail : detailList) {
				userIds.add(getTeacherUserId(detail));
			}
		} catch (NumberFormatException e) {
			log.error("parse teacher userId error,summaryId[{}],error:", summaryId, Throwables.getStackTraceAsString(e));
			throw new SystemException(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR, "数据异常"));
		}
		List<SolrTeacher> teachers = teacherSolrV2Service.getTeachersById(userIds, true);
		Map<Long, SolrTeacher> teacherMap = new HashMap<>(teachers.size());
		for (SolrTeacher teacher : teachers) {
			teacherMap.put(teacher.getUserId(), teacher);
		}
		return teacherMap;
	}

	/**
	 * Reads manager ids from the named detail field, de-duplicates them and returns the service's
	 * id-to-manager map unchanged.
	 */
	private Map<Integer, Manager> getManagerMap(List<Map<String, Object>> detailList, String fieldName, long summaryId)
			throws SystemException {
		Set<Integer> mids = new HashSet<>();
		try {
			for (Map<String, Object> detail : detailList) {
				mids.add(Integer.valueOf(detail.get(fieldName).toString()));
			}
		} catch (NumberFormatException e) {
			log.error("parse manager error,summaryId[{}],error:", summaryId, Throwables.getStackTraceAsString(e));
			throw new SystemException(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR, "数据异常"));
		}
		return managerService.getByIds(mids);
	}

	@Override
	public NotifyDetailDto getDetail(long summaryId, Manager loginManager, PageDto pageDto) throws BusinessException {
		List<NotifySummary> summarys = notifyDao.getNotifySummaryById(Arrays.asList(summaryId));
		if (summarys.isEmpty()) {
			throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
		}
		NotifySummary summary = summarys.get(0);
		if (summary.getMid() != loginManager.getId()) {
			throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有权限"));
		}
		NotifyDetailDto result = new NotifyDetailDto();
		result.setColumnDefs(COLUMN_DEF_BY_NOTIFY_TYPE.get(summary.getType()));
		List<String> details = notifyDao.getDetailBySummaryId(summary.getId(), pageDto);
		// An empty page returns only the column defs, without data or status.
		if (details.isEmpty()) {
			return result;
		}
		List<Map<String, Object>> detailList = parseDetail(details);
		// Passes the requested id for logging; it equals summary.getId() because the summary was
		// loaded by that id.
		setDetailData(detailList, result, summaryId);
		result.setStatus(summary.getStatus());
		return result;
	}

	@Override
	public int getSummaryCount(int mid, int mode, int status) {
		// Unlike getSummary, the status is passed to the DAO without the 0/-1 mapping.
		return this.notifyDao.getNotifySummaryCount(mid, mode, status);
	}

	@Override
	public void updateSummaryStatus(Manager loginManager, int mode, Collection<Long> summaryIds, int status)
			throws BusinessException {
		if (summaryIds == null || summaryIds.isEmpty()) {
			this.notifyDao.updateNotifySummaryStatusByMid(loginManager.getId(), mode, status);
		} else {
			List<NotifySummary> summarys = this.notifyDao.getNotifySummaryById(summaryIds);
			if (summarys.isEmpty()) {
				throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
			}
			for (NotifySummary summary : summarys) {
				if (summary.getMid() != loginManager.getId()) {
					throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有权限"));
				}
			}
			this.notifyDao.updateNotifySummaryStatus(summaryIds, status);
		}
	}

	@Override
	public void insertNotify(Collection<Notify> datas) {
		if (datas == null || datas.isEmpty()) {
			return;
		}
		List<NotifySummary> summarys = Lists.newArrayListWithExpectedSize(datas.size());
		for (Notify notify : datas) {
			summarys.add(notify.getSummary());
		}
		this.notifyDao.insertNotifySummary(summarys);
		for (Notify notify : datas) {
			this.notifyDao.insertDetail(notify.getSummary().getId(), notify.getDetails());
		}
	}

	@Override
	public void insertNotify(Map<Integer, List<Map<String, Object>>> detailMapByMid, int mode, int status, int type,
			Date time, String opName, final String msg) {
		if (detailMapByMid == null || detailMapByMid.isEmpty()) {
			return;
		}
		List<Notify> notifys = Lists.newArrayListWithExpectedSize(detailMapByMid.size());
		for (Integer mid : detailMapByMid.keySet()) {
			List<Map<String, Object>> detailList = detailMapByMid.get(mid);
			int num = detailList.size();
			List<String> details = Lists.newArrayListWithExpectedSize(num);
			for (Map<String, Object> detail : detailList) {
				details.add(GSON.toJson(detail));
			}
			NotifySummary summary = new NotifySummary();
			summary.setMid(mid);
			summary.setMode(mode);
			summary.setStatus(status);
			summary.setType(type);
			summary.setTime(time);
			summary.setOpName(opName);
			summary.setMsg(msg.replace("@@NUM@@", String.valueOf(num)));
			Notify notify = new Notify(summary, details);
			notifys.add(notify);
		}
		insertNotify(notifys);
	}

	@Override
	public void insertNotify(Map<Integer, List<Map<String, Object>>> detailMapByMid, int mode, int type, Date time,
			String opName, String msg) {
		// Same insert with the status fixed to UNREAD.
		insertNotify(detailMapByMid, mode, NotifyStatus.UNREAD.getCode(), type, time, opName, msg);
	}

	@Override
	public Map<Integer, NotifySummary> insertDailySummary(Collection<Integer> mids, int mode, int type, Date time,
			String opName) {
		if (mids == null || mids.isEmpty()) {
			return Collections.emptyMap();
		}
		Map<Integer, NotifySummary> result = new HashMap<>(mids.size());
		final int status = NotifyStatus.DNF.getCode();
		List<NotifySummary> summarys = notifyDao.getNotifySummary(mids, mode, status, type, time);
		// keep the summary with the smallest id per manager
		for (NotifySummary obj : summarys) {
			NotifySummary summary = result.put(obj.getMid(), obj);
			if (summary != null && summary.getId() < obj.getId()) {
				// put already replaced the entry, so this restores the older, smaller-id summary.
				result.put(summary.getMid(), summary);
			}
		}
		Set<Integer> newMids = new HashSet<>(mids);
		newMids.removeAll(result.keySet());
		summarys = Lists.newArrayListWithExpectedSize(newMids.size());
		for (Integer mid : newMids) {
			NotifySummary summary = new NotifySummary();
			summary.setMid(mid);
			summary.setMode(mode);
			summary.setStatus(status);
			summary.setType(type);
			summary.setTime(time);
			summary.setOpName(opName);
			summary.setMsg("");
			summarys.add(summary);
		}
		notifyDao.insertNotifySummary(summarys);
		// reload and merge duplicate summaries into the one with the smallest id
		Map<Long, Integer> delMap = new HashMap<>();
		summarys = notifyDao.getNotifySummary(mids, mode, status, type, time);
		// The first-pass map is thrown away so the reload is the only source, which picks up rows
		// created by this or any concurrent insert.
		result.clear();
		for (NotifySummary obj : summarys) {
			NotifySummary summary = result.put(obj.getMid(), obj);
			if (summary != null) {
				if (summary.getId() < obj.getId()) {
					result.put(summary.getMid(), summary);
					delMap.put(obj.getId(), obj.getMid());
				} else {
					delMap.put(summary.getId(), obj.getMid());
				}
			}
		}
		if (delMap.size() > 0) {
			// Groups the duplicates by the id being kept, for example {10: [12]}. Details are
			// moved to the kept summary before the duplicates are deleted, so no detail row is
			// left pointing at a deleted summary.
			Map<Long, Collection<Long>> summaryIdMap = new HashMap<>();
			for (Long delId : delMap.keySet()) {
				NotifySummary summary = result.get(delMap.get(delId));
				Collection<Long> delIds = summaryIdMap.get(summary.getId());
				if (delIds == null) {
					delIds = Lists.newArrayList();
					summaryIdMap.put(summary.getId(), delIds);
				}
				delIds.add(delId);
			}
			notifyDao.updateDetailSummaryId(summaryIdMap);
			notifyDao.delNotifySummaryByIds(delMap.keySet());
		}
		return result;
	}

	@Override
	public void insertDetail(Map<Long, List<Map<String, Object>>> detailMapBySummaryId) {
		if (detailMapBySummaryId == null || detailMapBySummaryId.isEmpty()) {
			return;
		}
		for (Long summaryId : detailMapBySummaryId.keySet()) {
			List<Map<String, Object>> detailList = detailMapBySummaryId.get(summaryId);
			List<String> details = Lists.newArrayListWithExpectedSize(detailList.size());
			for (Map<String, Object> detail : detailList) {
				details.add(GSON.toJson(detail));
			}
			notifyDao.insertDetail(summaryId, details);
		}
	}
}
