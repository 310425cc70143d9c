/*
 * Reassigns organizations, and the teachers under them, among a three-level manager hierarchy (M2,
 * M1, M0), and reports which managers currently hold an org. Write operations broadly share one
 * path: load each org's UserManager row of manager slots, then filter or check those orgs against
 * the logged-in manager. Next they update the assignment tables, push the change to the org,
 * teacher and course Solr indexes, write follow records, and finally notify managers. Most
 * notifications compare an org's manager ids read before the write with a fresh read after it: ids
 * that dropped out get an OUT notice and newly added ids get an IN notice. The two batch methods
 * choose orgs through a Solr search and feed consecutive slices of the result to the single-call
 * methods.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.api.BusinessUtil;
import com.ixtavan.shizi.dao.FollowRecordDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.OrgManagerDao;
import com.ixtavan.shizi.dao.TeacherDao;
import com.ixtavan.shizi.dao.TeacherManagerMapDao;
import com.ixtavan.shizi.dao.UserManagerDao;
import com.ixtavan.shizi.dao.conditions.OrgQueryConditions;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.manager.RelatedManagerDto;
import com.ixtavan.shizi.dto.teacher.AllotScheme;
import com.ixtavan.shizi.enums.common.FollowRecordBusiness;
import com.ixtavan.shizi.enums.common.OperateDutyType;
import com.ixtavan.shizi.enums.global.SzFollowRecordType;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.notify.NotifyMode;
import com.ixtavan.shizi.enums.notify.NotifyStatus;
import com.ixtavan.shizi.enums.notify.NotifyType;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.exception.SystemException;
import com.ixtavan.shizi.po.FollowRecord;
import com.ixtavan.shizi.po.common.UserManager;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;
import com.ixtavan.shizi.po.notify.Notify;
import com.ixtavan.shizi.po.notify.NotifySummary;
import com.ixtavan.shizi.service.CourseSolrService;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.NotifyService;
import com.ixtavan.shizi.service.OrgManagerV2Service;
import com.ixtavan.shizi.service.OrgSolrService;
import com.ixtavan.shizi.service.TeacherSolrService;
import com.ixtavan.shizi.util.FollowRecordUtil;
import com.ixtavan.shizi.util.ManagerUtil;
import com.ixtavan.shizi.util.PermissionsUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.solr.client.solrj.SolrServerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgManagerV2ServiceImpl implements OrgManagerV2Service {

    private static final Logger LOG = LoggerFactory.getLogger(OrgManagerV2ServiceImpl.class);
    
    @Autowired
    private TeacherDao teacherDao;
    @Autowired
    private ManagerDao managerDao;
    @Autowired
    private ManagerService managerService;
    @Autowired
    private UserManagerDao userManagerDao;
    /**
     * Second org-to-manager store. Expand allotment, transferOut and the M2 and expand branches of
     * transferAll write it alongside userManagerDao. Operate allotment and returns do not write
     * it.
     */
    @Autowired
    private OrgManagerDao oldOrgManagerDao;
    @Autowired
    private OrgSolrService orgSolrService;
    @Autowired
    private FollowRecordDao followRecordDao;
    @Autowired
    private CourseSolrService courseSolrService;
    /**
     * Teacher counterpart of oldOrgManagerDao; it is written in the same places and receives only
     * the bare target manager id.
     */
    @Autowired
    private TeacherManagerMapDao oldTeacherManagerDao;
    @Autowired
    private TeacherSolrService teacherSolrService;
    @Autowired
    private NotifyService notifyService;
    
    private ThreadLocal<SimpleDateFormat> FOLLOW_RECORD_DATE_FMT = new ThreadLocal<SimpleDateFormat>();
    
    /**
     * Business kind stamped on follow records written against an org id; TEACHER_RECORD marks
     * records written against teacher ids.
     */
    private static final FollowRecordBusiness ORG_RECORD = FollowRecordBusiness.ORG_FOLLOWRECORD;
    private static final FollowRecordBusiness TEACHER_RECORD = FollowRecordBusiness.TEACHER_FOLLOWRECORD;
    
    @Override
    public RelatedManagerDto getRelatedManagers(Long oid) {
    	// Row with every manager slot of the org plus the start time of each assignment. A missing
    	// row yields null, whereas a row without a usable M2 yields an empty DTO.
    	UserManager orgManager = userManagerDao.getRelatedManagersByOrgIdWithTime(oid);
    	if (orgManager == null) {
    		return null;
    	}
    	// Loads every manager the row references in a single query, so the tree builder below only
    	// does map lookups.
    	Map<Integer, Manager> managerById = managerDao.getMapByIds(orgManager.getMids(), true);
    	return getRelatedManagerDto(orgManager, managerById);
	}

    /**
     * Builds a tree rooted at the org's M2 manager. Its children are the expand M1, which may
     * carry an M0, and one M1 per operate slot 1 to 5, which may also carry an M0. Each node is
     * tagged with its duty text and assignment start time. A slot counts as empty when its id is
     * null or 0.
     */
    private RelatedManagerDto getRelatedManagerDto(UserManager orgManager, Map<Integer, Manager> managerById) {
        // Without an M2 that is set and found in the map, no child is shown at all. Example: M2Id
        // 3, M1Id 12, M0Id 0, M1Id2 15 gives node 3 with children 12 (EXPAND, no sub-node) and 15
        // (AREA).
        if (null == orgManager.getM2Id() || orgManager.getM2Id() == 0 || !managerById.containsKey(orgManager.getM2Id())) {
            return new RelatedManagerDto();
        } else {
            RelatedManagerDto result = new RelatedManagerDto(managerById.get(orgManager.getM2Id()));
            result.addDuty(OperateDutyType.EXPAND.getDesc());
            result.setStartTime(orgManager.getM2Time());
            // Expand line: M1Id with M0Id beneath it, both tagged EXPAND and given their own start
            // times.
            if (null != orgManager.getM1Id() && orgManager.getM1Id() != 0) {
                RelatedManagerDto managerDto = new RelatedManagerDto(managerById.get(orgManager.getM1Id()));
                managerDto.addDuty(OperateDutyType.EXPAND.getDesc());
                managerDto.setStartTime(orgManager.getM1Time());
                if (null != orgManager.getM0Id() && orgManager.getM0Id() != 0) {
                    RelatedManagerDto managerDto2 = new RelatedManagerDto(managerById.get(orgManager.getM0Id()));
                    managerDto2.addDuty(OperateDutyType.EXPAND.getDesc());
                    managerDto2.setStartTime(orgManager.getM0Time());
                    managerDto.addSubManager(managerDto2);
                }
                result.addSubManager(managerDto);
            }
            // Operate slots repeat the M1-then-M0 pattern. Suffix 1 is CATEGORY, 2 AREA, 3 PAGE, 4
            // VIDEO and 5 COLLEGE. The same mapping is used by generateOManagerFromOperate,
            // generateReturnRecord and the permission checks below.
            if (null != orgManager.getM1Id1() && orgManager.getM1Id1() != 0) {
                RelatedManagerDto managerDto = new RelatedManagerDto(managerById.get(orgManager.getM1Id1()));
                managerDto.addDuty(OperateDutyType.CATEGORY.getDesc());
                managerDto.setStartTime(orgManager.getM1Time1());
                if (null != orgManager.getM0Id1() && orgManager.getM0Id1() != 0) {
                    RelatedManagerDto managerDto2 = new RelatedManagerDto(managerById.get(orgManager.getM0Id1()));
                    managerDto2.addDuty(OperateDutyType.CATEGORY.getDesc());
                    managerDto2.setStartTime(orgManager.getM0Time1());
                    managerDto.addSubManager(managerDto2);
                }
                result.addSubManager(managerDto);
            }
            if (null != orgManager.getM1Id2() && orgManager.getM1Id2() != 0) {
                RelatedManagerDto managerDto = new RelatedManagerDto(managerById.get(orgManager.getM1Id2()));
                managerDto.addDuty(OperateDutyType.AREA.getDesc());
                managerDto.setStartTime(orgManager.getM1Time2());
                if (null != orgManager.getM0Id2() && orgManager.getM0Id2() != 0) {
                    RelatedManagerDto managerDto2 = new RelatedManagerDto(managerById.get(orgManager.getM0Id2()));
                    managerDto2.addDuty(OperateDutyType.AREA.getDesc());
                    managerDto2.setStartTime(orgManager.getM0Time2());
                    managerDto.addSubManager(managerDto2);
                }
                result.addSubManager(managerDto);
            }
            if (null != orgManager.getM1Id3() && orgManager.getM1Id3() != 0) {
                RelatedManagerDto managerDto = new RelatedManagerDto(managerById.get(orgManager.getM1Id3()));
                managerDto.addDuty(OperateDutyType.PAGE.getDesc());
                managerDto.setStartTime(orgManager.getM1Time3());
                if (null != orgManager.getM0Id3() && orgManager.getM0Id3() != 0) {
                    RelatedManagerDto managerDto2 = new RelatedManagerDto(managerById.get(orgManager.getM0Id3()));
                    managerDto2.addDuty(OperateDutyType.PAGE.getDesc());
                    managerDto2.setStartTime(orgManager.getM0Time3());
                    managerDto.addSubManager(managerDto2);
                }
                result.addSubManager(managerDto);
            }
            if (null != orgManager.getM1Id4() && orgManager.getM1Id4() != 0) {
                RelatedManagerDto managerDto = new RelatedManagerDto(managerById.get(orgManager.getM1Id4()));
                managerDto.addDuty(OperateDutyType.VIDEO.getDesc());
                managerDto.setStartTime(orgManager.getM1Time4());
                if (null != orgManager.getM0Id4() && orgManager.getM0Id4() != 0) {
                    RelatedManagerDto managerDto2 = new RelatedManagerDto(managerById.get(orgManager.getM0Id4()));
                    managerDto2.addDuty(OperateDutyType.VIDEO.getDesc());
                    managerDto2.setStartTime(orgManager.getM0Time4());
                    managerDto.addSubManager(managerDto2);
                }
                result.addSubManager(managerDto);
            }
            if (null != orgManager.getM1Id5() && orgManager.getM1Id5() != 0) {
                RelatedManagerDto managerDto = new RelatedManagerDto(managerById.get(orgManager.getM1Id5()));
                managerDto.addDuty(OperateDutyType.COLLEGE.getDesc());
                managerDto.setStartTime(orgManager.getM1Time5());
                if (null != orgManager.getM0Id5() && orgManager.getM0Id5() != 0) {
                    RelatedManagerDto managerDto2 = new RelatedManagerDto(managerById.get(orgManager.getM0Id5()));
                    managerDto2.addDuty(OperateDutyType.COLLEGE.getDesc());
                    managerDto2.setStartTime(orgManager.getM0Time5());
                    managerDto.addSubManager(managerDto2);
                }
                result.addSubManager(managerDto);
            }
            return result;
        }
    }
    
    /**
     * Hands the expand role of the given orgs to toMid. Only orgs whose expand slot at the login
     * manager's own level holds the login id are moved; the rest are skipped without error.
     * Returns oids.size() minus the count from updateOrgManagerByExpand, so 10 requested and 7
     * updated returns 3. When no org passes the filter it returns 0 before any write.
     */
    @Override
    public int allotExpand(Manager opManager, Manager loginManager, Collection<Long> oids, Integer toMid, Integer notifyType)
    		throws BusinessException {
    	// 检查权限
        Manager toManager = managerService.getById(toMid);
        // The target is checked against the login manager before any org data is read or written.
        PermissionsUtil.checkAllotExpandPermission(loginManager, toManager);
        // 查出所有要分配的机构的相关经理人
        List<UserManager> oManagers = userManagerDao.getRelatedManagerByOrgIds(oids); // 所有的经理人
        // Source of each org for the follow records: its lowest filled expand slot.
        Map<Long, Integer> srcMidByOid = getExpandMidByOid(oManagers); // midByOid
        // 获取经理
        List<Integer> mids = new ArrayList<Integer>(oManagers.size() + 1);
        mids.addAll(srcMidByOid.values());
        mids.add(toMid);
        Map<Integer, Manager> managerById = managerDao.getMapByIds(mids, true);
        // The login id is added only after the Manager map is loaded, so it appears in the ext map
        // used for region text but not in managerById.
        mids.add(loginManager.getId());
        Map<Integer, ManagerExt> managerExtById = managerDao.getManagerExtMapByMids(mids);
        // 转为当前经理管辖的机构
        List<Long> okOids = getExpandManageOrgIds(loginManager, oManagers);
        if (CollectionUtils.isEmpty(okOids)) {
            return 0;
        }
        // 查出机构下所有的老师
        Map<Long, List<Long>> tidsByOid = teacherDao.getOrgTeacherMapByOrgIds(okOids);
        List<Long> allTids = new ArrayList<Long>();
        for (List<Long> tids : tidsByOid.values()) {
            allTids.addAll(tids);
        }
        // 更新数据库
        Manager srcM2Manager = managerDao.getM2Manager(loginManager);
        Manager toM2Manager = managerDao.getM2Manager(toManager);
        int resultNum = userManagerDao.updateOrgManagerByExpand(okOids, loginManager, toManager, srcM2Manager, toM2Manager); // 更新机构的负责人
        userManagerDao.updateTeacherManagerByExpand(allTids, loginManager, toManager, srcM2Manager, toM2Manager); // 更新老师负责人
        // The old tables get only the plain target id, not the hierarchy.
        oldOrgManagerDao.transferOrg(okOids, toMid);
        oldTeacherManagerDao.updateMid(allTids, toMid);
        // 更新solr
        try {
            orgSolrService.allotExpand(okOids, loginManager, toManager, srcM2Manager, toM2Manager); // 更新机构负责人
            teacherSolrService.allotExpand(allTids, loginManager, toManager, srcM2Manager, toM2Manager); // 更新老师负责人
            courseSolrService.allotExpand(okOids, loginManager, toManager, srcM2Manager, toM2Manager, 1); // 更新机构课程负责人
        } catch (SolrServerException | IOException e) {
            LOG.error("Error while update solr[org], allotExpand, waiting for timed task excute update.", e);
        }
        // 生成跟进记录
        List<FollowRecord> records = new ArrayList<FollowRecord>(okOids.size()); // 跟进记录
        for (Long oid : okOids) {
            // Null when getExpandMidByOid found no expand manager for the org; the manager and ext
            // lookups then get a null key.
            Integer srcMid = srcMidByOid.get(oid);
            // 机构跟进记录
            records.add(FollowRecordUtil.generateFollowRecord(oid, opManager,
                    managerById.get(srcMid), managerExtById.get(srcMid),
                    toManager, managerExtById.get(toMid), ORG_RECORD,
                    SzFollowRecordType.ALLOT_EXPAND, getFmt()));
            // Orgs with no teachers have no key in the map and get only the org record.
            if (tidsByOid.containsKey(oid)) {
                List<Long> orgTids = tidsByOid.get(oid);
                records.addAll(FollowRecordUtil.generateFollowRecord(orgTids, opManager, 
                        managerById.get(srcMid), managerExtById.get(srcMid),
                        toManager, managerExtById.get(toManager.getId()), TEACHER_RECORD,
                        SzFollowRecordType.ALLOT_EXPAND, getFmt()));
            }
        }
        // 插入跟进记录
        if (!CollectionUtils.isEmpty(records)) {
            followRecordDao.addFollowRecord(records);
        }
        // 消息通知
        int type = (notifyType == null ? NotifyType.ORG_ALLOT_TUOZHAN.getCode() : notifyType);
        Date time = new Date();
        String opName = ManagerUtil.getManagerNotifyStr(loginManager);
        Manager srcManager = loginManager;
        String msg;
        // The message depends only on the type. Any other code throws SystemException, and it is
        // checked only here, after the database, Solr and follow-record writes.
        if (type == NotifyType.ORG_ALLOT_TUOZHAN.getCode()) {
        	msg = getAllotTuozhanNotifyMsg(toManager, managerExtById);
        } else if (type == NotifyType.ORG_ALLOT.getCode()) {
    		msg = getAllotNotifyMsg(toManager, managerExtById);
        } else if (type == NotifyType.ORG_ALLOT_TUOZHAN_QUICKLY.getCode()){
        	msg = getAllotTuozhanQuicklyNotifyMsg(srcManager, toManager, managerExtById);
        } else {
        	throw new SystemException(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR, "不支持的操作"));
        }
        // Keyed by org id from the rows read before the update.
        Map<Long, UserManager> srcManagerMap = new HashMap<>(oManagers.size());
        for (UserManager um : oManagers) {
        	srcManagerMap.put(um.getOrgId(), um);
        }
        // Re-read after the update so the diff reflects the new holders. It covers all requested
        // oids, not only okOids.
        List<UserManager> toManagers = userManagerDao.getRelatedManagerByOrgIds(oids);
        Map<Long, UserManager> toManagerMap = new HashMap<>(toManagers.size());
        for (UserManager um : toManagers) {
        	toManagerMap.put(um.getOrgId(), um);
        }
        Map<Integer, List<Map<String, Object>>> detailMapByMid = new HashMap<>(); // 通知
        // For each org, managers in the old set but not the new one are filed for an OUT notice.
        // An org the update left alone has equal sets and notifies nobody. Example: before
        // {3,12,20}, after {3,12,44} sends OUT to 20 here and IN to 44 below.
        for (Long orgId : oids) {
        	// This one detail map object is shared by every manager it is filed under.
        	Map<String, Object> map = new HashMap<>(1);
        	map.put("orgId", orgId);
        	UserManager srcMgr = srcManagerMap.get(orgId);
        	UserManager toMgr = toManagerMap.get(orgId);
        	Set<Integer> changeMids = srcMgr.getMids();
        	changeMids.removeAll(toMgr.getMids());
        	putDetailMap(detailMapByMid, changeMids, map);
        }
        // The same message template, with its @@NUM@@ marker, is handed to the notify service for
        // every recipient.
        notifyService.insertNotify(detailMapByMid, NotifyMode.OUT.getCode(), type, time, opName, msg);
        detailMapByMid.clear();
        // Second pass, reversed: ids present only in the new set get an IN notice.
        for (Long orgId : oids) {
        	Map<String, Object> map = new HashMap<>(1);
        	map.put("orgId", orgId);
        	UserManager srcMgr = srcManagerMap.get(orgId);
        	UserManager toMgr = toManagerMap.get(orgId);
        	Set<Integer> changeMids = toMgr.getMids();
        	changeMids.removeAll(srcMgr.getMids());
        	putDetailMap(detailMapByMid, changeMids, map);
        }
        notifyService.insertNotify(detailMapByMid, NotifyMode.IN.getCode(), type, time, opName, msg);
        // Count of requested orgs that were not updated, as described above.
        return oids.size() - resultNum;
    }
    
    private String getAllotNotifyMsg(Manager toManager,
			Map<Integer, ManagerExt> managerExtById) {
    	StringBuilder sb = new StringBuilder("@@NUM@@");
    	sb.append("家机构分配给[").append(BusinessUtil.getManagerRegion(managerExtById.get(toManager.getId()), toManager)).append("]")
    			.append(toManager.getDisplayName());
    	return sb.toString();
	}

	/**
	 * Same shape as getAllotNotifyMsg, used for the default ORG_ALLOT_TUOZHAN type.
	 */
	private String getAllotTuozhanNotifyMsg(Manager toManager,
			Map<Integer, ManagerExt> managerExtById) {
		StringBuilder sb = new StringBuilder("@@NUM@@");
		sb.append("家机构分配拓展给[").append(BusinessUtil.getManagerRegion(managerExtById.get(toManager.getId()), toManager)).append("]")
				.append(toManager.getDisplayName());
		return sb.toString();
	}

	/**
	 * The quick variant names both the source and the target manager, each with its region. Both
	 * must have entries in the ext map for region text.
	 */
	private String getAllotTuozhanQuicklyNotifyMsg(Manager fromManager, Manager toManager,
			Map<Integer, ManagerExt> managerExtById) {
		StringBuilder sb = new StringBuilder("@@NUM@@");
		sb.append("家机构从[").append(BusinessUtil.getManagerRegion(managerExtById.get(fromManager.getId()), fromManager)).append("]")
				.append(fromManager.getDisplayName()).append("快捷分配拓展给[").append(BusinessUtil.getManagerRegion(managerExtById.get(toManager.getId()), toManager)).append("]")
				.append(toManager.getDisplayName());
		return sb.toString();
	}

	/**
	 * Picks, for each org, the lowest filled expand slot: M0 first, then M1, then M2, with null or
	 * 0 counting as empty. Example: M0Id 0, M1Id 12, M2Id 3 gives 12. Orgs with no expand slot
	 * filled get no entry.
	 */
	private Map<Long, Integer> getExpandMidByOid(List<UserManager> oManagers) {
        Map<Long, Integer> result = new HashMap<Long, Integer>(oManagers.size());
        for (UserManager oManager : oManagers) {
            Long orgId = oManager.getOrgId();
            if (oManager.getM0Id() != null && oManager.getM0Id() != 0) {
                result.put(orgId, oManager.getM0Id());
            } else if (oManager.getM1Id() != null && oManager.getM1Id() != 0) {
                result.put(orgId, oManager.getM1Id());
            } else if (oManager.getM2Id() != null && oManager.getM2Id() != 0) {
                result.put(orgId, oManager.getM2Id());
            }
        }
        return result;
    }

    /**
     * Assigns operate duties (CATEGORY, AREA, PAGE, VIDEO, COLLEGE) on the orgs to the managers
     * named in allotSchemes, each scheme being one manager plus one duty type. Unlike allotExpand,
     * orgs are not filtered: checkOperateManageOrg either accepts every org or throws. Returns
     * oids.size() minus the updated row count from the DAO branch taken.
     */
    @Override
	public int allotOperate(Manager opManager, Manager loginManager, Collection<Long> oids, Collection<AllotScheme> allotSchemes, Integer notifyType)
			throws BusinessException {
		if(CollectionUtils.isEmpty(oids)){
			return 0;
		}
		List<UserManager> oManagers = userManagerDao.getRelatedManagerByOrgIds(oids);
		// Throws NO_PERMISSION before any write if any org lacks the login in a requested slot.
		// See checkOperateManageOrg for the cases where nothing is checked.
		checkOperateManageOrg(loginManager, oManagers, allotSchemes); // 权限检查
		// 更新类型信息
		UserManager updateOManager = new UserManager(); // 需要更新的信息
		// Built from the schemes: the set of target ids, and for each target a text listing its
		// duties. Example: schemes (5, CATEGORY) and (5, AREA) give manager 5 the CATEGORY and
		// AREA descriptions joined by 、.
		Set<Integer> mids = new HashSet<Integer>(allotSchemes.size());
		Map<Integer, StringBuilder> dutyByMid = new HashMap<Integer, StringBuilder>(allotSchemes.size());
		for (AllotScheme scheme : allotSchemes) {
			Integer mid = scheme.getMid();
			mids.add(mid);
			StringBuilder duty;
			if (dutyByMid.containsKey(mid)) {
				duty = dutyByMid.get(mid);
				duty.append("、");
			} else {
				duty = new StringBuilder();
				dutyByMid.put(mid, duty);
			}
			// Throws PARAM_ERROR for any type outside the five operate duties. This happens before
			// anything is written.
			appendDuty(duty, scheme.getType());
		}
		Map<Integer, Manager> managerByMid = managerDao.getMapByIds(mids, true);
		// Teacher ids of all requested orgs. Their manager rows get the same slot update as the
		// orgs.
		List<Long> orgTids = teacherDao.getOrgTeacherByOrgIds(oids); // 老师id集合
		int resultNum;
		ManagerType loginType = loginManager.getTypeEnum();
		// M2 and M1 logins may place M1 or M0 managers. A login whose duty is TUOZHAN updates rows
		// without a login filter; any other M2 or M1 login goes through the ...ByOperateM1 DAO
		// methods with its own id.
		if (loginType == ManagerType.M2 || loginType == ManagerType.M1) { // M2或M1
			for (AllotScheme scheme : allotSchemes) {
				// Every scheme writes into the one shared updateOManager. Two schemes of the same
				// type write the same fields, so the later one wins.
				generateOManagerFromOperate(updateOManager, managerByMid.get(scheme.getMid()), OperateDutyType.getByCode(scheme.getType()));
			}
			if (loginManager.getDutyTypeEnum() == DutyType.TUOZHAN) {
				resultNum = userManagerDao.updateOrgManager(oids, updateOManager); // 更新机构的负责人
				userManagerDao.updateTeacherManager(orgTids, updateOManager); // 更新老师负责人
			} else {
				resultNum = userManagerDao.updateOrgManagerByOperateM1(loginManager.getId(), oids, updateOManager); // 更新机构的负责人
				userManagerDao.updateTeacherManagerByOperateM1(loginManager.getId(), orgTids, updateOManager); // 更新老师负责人
			}
		} else { // M0
			Integer parentId = loginManager.getParentId();
			for (AllotScheme scheme : allotSchemes) {
				generateOManagerFromOperateByM0(parentId, updateOManager, managerByMid.get(scheme.getMid()), OperateDutyType.getByCode(scheme.getType()));
			}
			resultNum = userManagerDao.updateOrgManagerByOperateM0(loginManager.getId(), oids, updateOManager); // 更新机构的负责人
			userManagerDao.updateTeacherManagerByOperateM0(loginManager.getId(), orgTids, updateOManager); // 更新老师负责人
		}

		// 更新solr
		try {
			orgSolrService.updateMidByOrgId(oids, updateOManager); // 更新机构solr
			teacherSolrService.updateMidByUserId(orgTids, updateOManager); // 更新老师solr
			courseSolrService.updateMidByUserId(oids, updateOManager, 1); // 更新课程solr
		} catch (SolrServerException | IOException e) {
			LOG.error("Error while update solr[org], allotOperate, waiting for timed task excute update.", e);
		}
		// 跟进记录
		mids.add(loginManager.getId());
		Map<Integer, ManagerExt> managerExtByMid = managerDao.getManagerExtMapByMids(mids);
		List<FollowRecord> records = new ArrayList<FollowRecord>(allotSchemes.size()); // 跟进记录
		// One detail line per target manager, written against every requested org and every
		// teacher. That gives dutyByMid.size() × (oids.size() + orgTids.size()) records.
		for (Integer mid : dutyByMid.keySet()) {
			Manager toManager = managerByMid.get(mid);
			// Example detail: the ALLOT_OPERATE label, today's yyyy-MM-dd date, the duty text from
			// dutyByMid, then the target's region, display name and name.
			String detail = String.format("[%s] %s; 分配[%s]到[%s]%s(%s)", SzFollowRecordType.ALLOT_OPERATE.getDesc(), getFmt().format(new Date()), 
		        dutyByMid.get(mid).toString(), BusinessUtil.getManagerRegion(managerExtByMid.get(mid), toManager), toManager.getDisplayName(), toManager.getName()) ;
			records.addAll(FollowRecordUtil.generateFollowRecord(oids, opManager, detail, ORG_RECORD, SzFollowRecordType.ALLOT_OPERATE));
			records.addAll(FollowRecordUtil.generateFollowRecord(orgTids, opManager, detail, TEACHER_RECORD, SzFollowRecordType.ALLOT_OPERATE));
		}
		// 插入跟进记录
		if (!CollectionUtils.isEmpty(records)) {
			followRecordDao.addFollowRecord(records);
		}
		// 消息
		int type = (notifyType == null ? NotifyType.ORG_ALLOT_YUNYING.getCode() : notifyType);
		Date time = new Date();
		String opName = ManagerUtil.getManagerNotifyStr(loginManager);
		Map<String, Object> detail;
		Map<Integer, List<Map<String, Object>>> detailMapByMid = new HashMap<>(); // 通知
		Manager srcManager = loginManager;
		// mids is reused. It is cleared and refilled with the operate ids from the before and
		// after rows, so the reloaded manager and ext maps cover managers who lost or gained
		// duties, not just the scheme targets.
		mids.clear();
		Map<Long, UserManager> srcManagerMap = new HashMap<>(oManagers.size());
		for (UserManager um : oManagers) {
			srcManagerMap.put(um.getOrgId(), um);
			mids.addAll(um.getOperateIds());
		}
		List<UserManager> toManagers = userManagerDao.getRelatedManagerByOrgIds(oids);
		Map<Long, UserManager> toManagerMap = new HashMap<>(toManagers.size());
		for (UserManager um : toManagers) {
			toManagerMap.put(um.getOrgId(), um);
			mids.addAll(um.getOperateIds());
		}
		managerByMid.clear();
		managerByMid = managerDao.getMapByIds(mids, true);
		managerExtByMid.clear();
		managerExtByMid = managerDao.getManagerExtMapByMids(mids);
		// 从当前机构中减少
		for (Long orgId : oids) {
			detail = new HashMap<>(1);
			detail.put("orgId", orgId);
			UserManager srcMgr = srcManagerMap.get(orgId);
			UserManager toMgr = toManagerMap.get(orgId);
			Set<Integer> changeMids = srcMgr.getMids();
			changeMids.removeAll(toMgr.getMids());
			putDetailMap(detailMapByMid, changeMids, detail);
		}
		String msg;
		// Notify objects are built here, not through the map overload, so each recipient gets its
		// own message with @@NUM@@ replaced by its own org count. A manager filed under 3 orgs
		// gets a message starting with 3.
		Collection<Notify> notifys = new ArrayList<>(detailMapByMid.size());
		int mode = NotifyMode.OUT.getCode();
		int status = NotifyStatus.UNREAD.getCode();
		for (Integer mid : detailMapByMid.keySet()) {
			// toManager is the recipient looked up from the reloaded map, so the message names the
			// recipient.
			Manager toManager = managerByMid.get(mid);
			// Only the YUNYING and YUNYING_QUICKLY codes are accepted; any other code throws
			// SystemException at the first recipient.
			if (type == NotifyType.ORG_ALLOT_YUNYING.getCode()) {
				msg = getAllotYunyingNotifyMsg(toManager, managerExtByMid);
			} else if (type == NotifyType.ORG_ALLOT_YUNYING_QUICKLY.getCode()) {
				msg = getAllotYunyingQuicklyNotifyMsg(srcManager, toManager, managerExtByMid);
			} else {
				throw new SystemException(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR, "不支持的操作"));
			}
			NotifySummary summary = new NotifySummary();
			summary.setMid(mid);
			summary.setMode(mode);
			summary.setStatus(status);
			summary.setType(type);
			summary.setTime(time);
			summary.setOpName(opName);
			// The details are the JSON strings from getDetails. Their count is the number
			// substituted for the placeholder on the next line.
			Notify notify = new Notify(summary, getDetails(detailMapByMid.get(mid)));
			summary.setMsg(msg.replace("@@NUM@@", String.valueOf(notify.getDetails().size())));
			notifys.add(notify);
		}
		notifyService.insertNotify(notifys);
		detailMapByMid.clear();
		notifys.clear();
		// IN pass: same build, with ids present only in the after set.
		mode = NotifyMode.IN.getCode();
		for (Long orgId : oids) {
			detail = new HashMap<>(1);
			detail.put("orgId", orgId);
			UserManager srcMgr = srcManagerMap.get(orgId);
			UserManager toMgr = toManagerMap.get(orgId);
			Set<Integer> changeMids = toMgr.getMids();
			changeMids.removeAll(srcMgr.getMids());
			putDetailMap(detailMapByMid, changeMids, detail);
		}
		for (Integer mid : detailMapByMid.keySet()) {
			Manager toManager = managerByMid.get(mid);
			if (type == NotifyType.ORG_ALLOT_YUNYING.getCode()) {
				msg = getAllotYunyingNotifyMsg(toManager, managerExtByMid);
			} else if (type == NotifyType.ORG_ALLOT_YUNYING_QUICKLY.getCode()) {
				msg = getAllotYunyingQuicklyNotifyMsg(srcManager, toManager, managerExtByMid);
			} else {
				throw new SystemException(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR, "不支持的操作"));
			}
			NotifySummary summary = new NotifySummary();
			summary.setMid(mid);
			summary.setMode(mode);
			summary.setStatus(status);
			summary.setType(type);
			summary.setTime(time);
			summary.setOpName(opName);
			Notify notify = new Notify(summary, getDetails(detailMapByMid.get(mid)));
			summary.setMsg(msg.replace("@@NUM@@", String.valueOf(notify.getDetails().size())));
			notifys.add(notify);
		}
		notifyService.insertNotify(notifys);
		return oids.size() - resultNum;
	}

    /**
     * One shared Gson instance serves all calls; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();
    /**
     * Serializes each detail map to JSON, for example a map holding orgId 42 becomes {"orgId":42}.
     * Null or empty input returns an immutable empty list.
     */
    private static List<String> getDetails(List<Map<String, Object>> details) {
    	if (details == null || details.isEmpty()) {
    		return Collections.emptyList();
    	}
    	List<String> result = new ArrayList<>(details.size());
    	for (Map<String, Object> detail : details) {
    		result.add(GSON.toJson(detail));
    	}
    	return result;
    }

    private String getAllotYunyingNotifyMsg(Manager toManager,
			Map<Integer, ManagerExt> managerExtById) {
    	StringBuilder sb = new StringBuilder("@@NUM@@");
    	sb.append("家机构分配运营给[").append(BusinessUtil.getManagerRegion(managerExtById.get(toManager.getId()), toManager)).append("]")
    			.append(toManager.getDisplayName());
    	return sb.toString();
	}
    
    private String getAllotYunyingQuicklyNotifyMsg(Manager fromManager, Manager toManager,
    		Map<Integer, ManagerExt> managerExtById) {
    	StringBuilder sb = new StringBuilder("@@NUM@@");
    	sb.append("家机构从[").append(BusinessUtil.getManagerRegion(managerExtById.get(fromManager.getId()), fromManager)).append("]")
    			.append(fromManager.getDisplayName()).append("快捷分配运营给[").append(BusinessUtil.getManagerRegion(managerExtById.get(toManager.getId()), toManager)).append("]")
    			.append(toManager.getDisplayName());
    	return sb.toString();
	}
    
    /**
     * Files the same detail object under every id in mids, creating each manager's list on first
     * use. Example: mids {3,7} puts the one map into both lists, and an empty set changes nothing.
     */
    private void putDetailMap(Map<Integer, List<Map<String, Object>>> detailMapByMid,
			Set<Integer> mids, Map<String, Object> detail) {
		for (Integer mid : mids) {
			List<Map<String, Object>> detailList = detailMapByMid.get(mid);
			if (detailList == null) {
				detailList = new ArrayList<Map<String,Object>>();
				detailMapByMid.put(mid, detailList);
			}
			detailList.add(detail);
		}
	}

	/**
	 * Appends the description of one operate duty to the builder. Codes that do not map to one of
	 * the five operate types fall to default and throw PARAM_ERROR.
	 */
	private void appendDuty(StringBuilder duty, Integer type) throws BusinessException {
		switch (OperateDutyType.getByCode(type)) {
		case CATEGORY:
			duty.append(OperateDutyType.CATEGORY.getDesc());
			break;
		case AREA:
			duty.append(OperateDutyType.AREA.getDesc());
			break;
		case PAGE:
			duty.append(OperateDutyType.PAGE.getDesc());
			break;
		case VIDEO:
			duty.append(OperateDutyType.VIDEO.getDesc());
			break;
		case COLLEGE:
			duty.append(OperateDutyType.COLLEGE.getDesc());
			break;
		default:
			throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
		}
	}

	/**
	 * Fills the slot for operateType in orgManager from the target manager. A target whose type
	 * code exceeds M1's code, or whose duty is not YUNYING, is rejected. An M1 goes into the M1
	 * field and clears M0 to 0; any other accepted manager goes into M0 with its parent in M1.
	 * Example: manager 21 with parent 9 for AREA gives M1Id2 9 and M0Id2 21.
	 */
	private void generateOManagerFromOperate(UserManager orgManager, Manager manager, OperateDutyType operateType) throws BusinessException {
		if (manager.getType() > ManagerType.M1.getCode() || manager.getDutyTypeEnum() != DutyType.YUNYING) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限"));
        }
		boolean isM1 = manager.getTypeEnum() == ManagerType.M1;
		Integer mid = manager.getId();
		Integer parentMid = manager.getParentId();
		switch (operateType) {
		case CATEGORY:
			if (isM1) {
				orgManager.setM1Id1(mid);
				orgManager.setM0Id1(0);
			} else {
				orgManager.setM1Id1(parentMid);
				orgManager.setM0Id1(mid);
			}
			break;
		case AREA:
			if (isM1) {
				orgManager.setM1Id2(mid);
				orgManager.setM0Id2(0);
			} else {
				orgManager.setM1Id2(parentMid);
				orgManager.setM0Id2(mid);
			}
			break;
		case PAGE:
			if (isM1) {
				orgManager.setM1Id3(mid);
				orgManager.setM0Id3(0);
			} else {
				orgManager.setM1Id3(parentMid);
				orgManager.setM0Id3(mid);
			}
			break;
		case VIDEO:
			if (isM1) {
				orgManager.setM1Id4(mid);
				orgManager.setM0Id4(0);
			} else {
				orgManager.setM1Id4(parentMid);
				orgManager.setM0Id4(mid);
			}
			break;
		case COLLEGE:
			if (isM1) {
				orgManager.setM1Id5(mid);
				orgManager.setM0Id5(0);
			} else {
				orgManager.setM1Id5(parentMid);
				orgManager.setM0Id5(mid);
			}
			break;
		// Non-operate types such as EXPAND are rejected as NO_PERMISSION here.
		default:
			throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限"));
		}
	}
	
	/**
	 * M0 logins may only place another M0 that shares their parent (parentId). Only the M0 field
	 * of the slot is set; the M1 field is left as this method found it.
	 */
	private void generateOManagerFromOperateByM0(Integer parentId, UserManager orgManager, Manager manager, OperateDutyType operateType) throws BusinessException {
		Integer mid = manager.getId();
		if (manager.getTypeEnum() != ManagerType.M0 || !parentId.equals(manager.getParentId())) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限"));
        }
		switch (operateType) {
		case CATEGORY:
			orgManager.setM0Id1(mid);
			break;
		case AREA:
			orgManager.setM0Id2(mid);
			break;
		case PAGE:
			orgManager.setM0Id3(mid);
			break;
		case VIDEO:
			orgManager.setM0Id4(mid);
			break;
		case COLLEGE:
			orgManager.setM0Id5(mid);
			break;
		default:
			throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限"));
		}
	}

	/**
	 * Runs a quick expand allotment over the orgs the login manager's Solr search returns. Each
	 * scheme takes the next slice in list order. A Solr search failure becomes a SYSTEM_ERROR
	 * BusinessException before anything is written.
	 */
	@Override
	public void allotExpandInBatch(Manager opManager, Manager loginManager, OrgQueryConditions condition, Collection<AllotScheme> allotSchemes)
			throws BusinessException {
		List<Long> orgIds = null;
		try {
			orgIds = orgSolrService.getBelongOrgIds(loginManager, condition);
		} catch (SolrServerException | IOException e) {
			LOG.error("Error while search from solr[org] in allot expand in batch ", e);
			throw new BusinessException(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR, "分配失败，请稍后重试"));
		}
		// Slicing example: 10 orgs with scheme sizes 4, 4, 4 give [0,4), [4,8) and [8,10); the
		// last slice is clamped to the list end.
		Integer begin = 0; 
		Integer end = 0;
		for (AllotScheme allotScheme : allotSchemes) {
			Integer allotSize = allotScheme.getSize(); // 分配数量
			Integer toMid = allotScheme.getMid();
			// Each scheme is validated inside the loop, so if a later scheme is invalid, earlier
			// slices have already been allotted. A size of 0 passes and yields an empty slice.
			if (allotSize == null || allotSize < 0 || allotSize > orgIds.size() || toMid == null) {
				throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
			}
			end = (begin + allotSize > orgIds.size() ? orgIds.size() : (begin + allotSize));
			// allotExpand still filters each slice by the login's own expand slot, and its skipped
			// count is not used here.
			this.allotExpand(opManager, loginManager, orgIds.subList(begin, end), toMid, NotifyType.ORG_ALLOT_TUOZHAN_QUICKLY.getCode()); // 快捷分配
			begin = end;
		}
	}

	/**
	 * Quick operate allotment: a Solr search chooses the orgs, and each scheme's size takes the
	 * next slice in order, as in allotExpandInBatch.
	 */
	@Override
	public void allotOperateInBatch(Manager opManager, Manager loginManager, OrgQueryConditions condition, List<AllotScheme> allotSchemes)
			throws BusinessException {
		List<Long> orgIds = null;
		if (CollectionUtils.isEmpty(allotSchemes)) {
			return;
		}
		// Only the first scheme's type goes into the search condition, and the caller's condition
		// object is modified.
		Integer toOperteType = allotSchemes.get(0).getType();
		condition.setNoOperationType(Arrays.asList(toOperteType));
		try {
			orgIds = orgSolrService.getBelongOrgIds(loginManager, condition);
		} catch (SolrServerException | IOException e) {
			LOG.error("Error while search from solr[org] in allot operate in batch ", e);
			throw new BusinessException(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR, "分配失败，请稍后重试"));
		}
		// No matching orgs means no allotment, notifications or records.
		if (CollectionUtils.isEmpty(orgIds)) {
			return;
		}
		Integer begin = 0;
		Integer end = 0;
		for (AllotScheme allotScheme : allotSchemes) {
			Integer allotSize = allotScheme.getSize(); // 分配数量
			Integer toMid = allotScheme.getMid();
			if (allotSize == null || allotSize < 0 || allotSize > orgIds.size() || toMid == null) {
				throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "参数错误"));
			}
			end = (begin + allotSize > orgIds.size() ? orgIds.size() : (begin + allotSize));
			// Each scheme runs as its own single-scheme allotOperate call, so every slice gets one
			// duty and its own notifications.
			this.allotOperate(opManager, loginManager, orgIds.subList(begin, end), Arrays.asList(allotScheme), NotifyType.ORG_ALLOT_YUNYING_QUICKLY.getCode());
			begin = end;
		}
	}

	/**
	 * Returns operate duties the login manager holds on the given orgs. Returns oids.size() minus
	 * the count from the DAO return call. Notices go only to managers who dropped off an org;
	 * there is no IN pass.
	 */
	@Override
	public int returnOrgs(Manager opManager, Manager loginManager,
			Collection<Long> oids) {
		if(CollectionUtils.isEmpty(oids)){
			return 0;
		}
		List<UserManager> oManagers = userManagerDao.getRelatedManagerByOrgIds(oids);
		// M2 keeps orgs where it is the M2 and some operate id is set; other logins keep orgs
		// where they appear among the operate M1 ids.
		List<Long> okOids = getOperatingOrgIds(loginManager, oManagers); // 可以退回的机构id
		List<FollowRecord> records = new ArrayList<>(okOids.size());
		ManagerExt managerExt = managerDao.getManagerExtByMid(loginManager.getId());
		int resultNum;
		// M2 path: one return call per table keyed by the M2 id. The Solr updates touch the org
		// and course indexes.
		if (loginManager.getTypeEnum() == ManagerType.M2) {
			resultNum = userManagerDao.returnOrgByM2(okOids, loginManager.getId());
			List<Long> orgTids = teacherDao.getOrgTeacherByOrgIds(okOids);
			userManagerDao.returnTeacherByM2(orgTids, loginManager.getId());
			try {
				orgSolrService.returnOrgByM2(okOids, loginManager.getId());
				courseSolrService.returnByM2(okOids, loginManager.getId(), 1);
			} catch (SolrServerException | IOException e) {
				LOG.error("Error while update solr[org], returnOrg by M2, waiting for timed task excute update.", e);
			}
			
			// One shared detail line for every org and teacher, recording that the M2 returned all
			// operate work.
			String detail = String.format("[%s] %s; [%s]%s(%s)退回全部运营工作", SzFollowRecordType.RETURN.getDesc(), 
					getFmt().format(new Date()), BusinessUtil.getManagerRegion(managerExt, loginManager),
					loginManager.getDisplayName(), loginManager.getName());
			records.addAll(FollowRecordUtil.generateFollowRecord(okOids, opManager, detail,
					ORG_RECORD, SzFollowRecordType.RETURN));
			records.addAll(FollowRecordUtil.generateFollowRecord(orgTids, opManager, detail, TEACHER_RECORD, SzFollowRecordType.RETURN));
		} else {
			Map<Long, List<Long>> tidByOid = teacherDao.getOrgTeacherMapByOrgIds(okOids);
			List<Long> allTids = new ArrayList<Long>();
			for (List<Long> tids : tidByOid.values()) {
				allTids.addAll(tids);
			}
			resultNum = userManagerDao.returnOrgByM1(okOids, loginManager.getId());
			userManagerDao.returnTeacherByM1(allTids, loginManager.getId());
			try {
				orgSolrService.returnOrgByM1(okOids, loginManager.getId());
				courseSolrService.returnByM1(okOids, loginManager.getId(), 1);
			} catch (SolrServerException | IOException e) {
				LOG.error("Error while update solr[org], returnOrg by M1, waiting for timed task excute update.", e);
			}

			// Iterates the before rows because generateReturnRecord needs each org's slots,
			// skipping orgs not kept in okOids.
			for (UserManager oManager : oManagers) {
				Long oid = oManager.getOrgId();
				if (!okOids.contains(oid)) {
					continue;
				}
				StringBuilder detail = new StringBuilder(
						String.format("[%s] %s; [%s]%s(%s)退回",
								SzFollowRecordType.RETURN.getDesc(), getFmt().format(new Date()),
							BusinessUtil.getManagerRegion(managerExt, loginManager), loginManager.getDisplayName()
								, loginManager.getName()));
				// Appends the bracketed duty list, for example [CATEGORY、PAGE], read from the
				// org's before-state row.
				generateReturnRecord(detail, oManager, loginManager.getId());
				records.add(FollowRecordUtil.generateFollowRecord(oid, opManager, detail.toString(),
						ORG_RECORD, SzFollowRecordType.RETURN));
				if (tidByOid.containsKey(oid)) {
					records.addAll(FollowRecordUtil.generateFollowRecord(tidByOid.get(oid), opManager,
							detail.toString(), TEACHER_RECORD, SzFollowRecordType.RETURN));
				}
			}
		}
		
		if (!CollectionUtils.isEmpty(records)) {
			followRecordDao.addFollowRecord(records);
		}
		// 消息通知
		int type = NotifyType.ORG_RETURN_TUOZHAN.getCode();
		Date time = new Date();
		String opName = ManagerUtil.getManagerNotifyStr(loginManager);
		String msg = getReturnNotifyMsg();
		Map<Long, UserManager> srcManagerMap = new HashMap<>(oManagers.size());
		for (UserManager um : oManagers) {
			srcManagerMap.put(um.getOrgId(), um);
		}
		List<UserManager> toManagers = userManagerDao.getRelatedManagerByOrgIds(oids);
		Map<Long, UserManager> toManagerMap = new HashMap<>(toManagers.size());
		for (UserManager um : toManagers) {
			toManagerMap.put(um.getOrgId(), um);
		}
		Map<Integer, List<Map<String, Object>>> detailMapByMid = new HashMap<>(); // 通知
		// Diff over all requested oids: ids in the before row but not the re-read after row get an
		// OUT notice.
		for (Long orgId : oids) {
			Map<String, Object> detail = new HashMap<>(1);
			detail.put("orgId", orgId);
			UserManager srcMgr = srcManagerMap.get(orgId);
			UserManager toMgr = toManagerMap.get(orgId);
			Set<Integer> changeMids = srcMgr.getMids();
			changeMids.removeAll(toMgr.getMids());
			putDetailMap(detailMapByMid, changeMids, detail);
		}
		notifyService.insertNotify(detailMapByMid, NotifyMode.OUT.getCode(), type, time, opName, msg);
		return oids.size() - resultNum;
	}
	
	private String getReturnNotifyMsg() {
		StringBuilder sb = new StringBuilder("@@NUM@@");
		sb.append("家机构退回到拓展账号");
		return sb.toString();
	}

	/**
	 * Appends "[" plus the descriptions of the M1 slots 1 to 5 that equal mid, joined by 、, plus
	 * "]". Example: mid 8 in M1Id1 and M1Id3 gives the CATEGORY and PAGE descriptions. No match
	 * gives "[]", and mid.equals keeps null slots from matching.
	 */
	private void generateReturnRecord(StringBuilder record, UserManager oManager, Integer mid) {
		boolean first = true;
		record.append("[");
		if (mid.equals(oManager.getM1Id1())) { // 品类负责人
			record.append(OperateDutyType.CATEGORY.getDesc());
			first = false;
		}
		if (mid.equals(oManager.getM1Id2())) { // 区域负责人
			if (!first) {
				record.append("、");
			}
			record.append(OperateDutyType.AREA.getDesc());
			first = false;
		}
		if (mid.equals(oManager.getM1Id3())) {
			if (!first) {
				record.append("、");
			}
			record.append(OperateDutyType.PAGE.getDesc());
			first = false;
		}
		if (mid.equals(oManager.getM1Id4())) {
			if (!first) {
				record.append("、");
			}
			record.append(OperateDutyType.VIDEO.getDesc());
			first = false;
		}
		if (mid.equals(oManager.getM1Id5())) {
			if (!first) {
				record.append("、");
			}
			record.append(OperateDutyType.COLLEGE.getDesc());
		}
		record.append("]");
	}

	/**
	 * Picks the orgs the manager may return. An M2 needs to be the org's M2 and the org must have
	 * at least one operate id. Any other type needs its id among the org's operate M1 ids.
	 */
	private List<Long> getOperatingOrgIds(Manager manager,
			List<UserManager> oManagers) {
		List<Long> result = new ArrayList<>(oManagers.size());
		if (manager.getTypeEnum() == ManagerType.M2) {
			for (UserManager oManager : oManagers) {
				if (!CollectionUtils.isEmpty(oManager.getOperateIds())
						&& oManager.getM2Id().equals(manager.getId())) {
					result.add(oManager.getOrgId());
				}
			}
		} else {
			for (UserManager oManager : oManagers) {
				if (oManager.getOperateM1Ids().contains(manager.getId())) {
					result.add(oManager.getOrgId());
				}
			}
		}
		return result;
	}

	/**
	 * Transfers the expand ownership of the orgs and their teachers to toMid. Orgs are filtered as
	 * in allotExpand, but there is no early return when none pass. Returns oids.size() minus the
	 * count from transferOrgOut.
	 */
	@Override
	public int transferOut(Manager opManager, Manager loginManager,
			Collection<Long> oids, Integer toMid) throws BusinessException {
		// 权限检查
		Manager toManager = managerDao.getById(toMid, true);
		// The target is loaded with managerDao.getById and checked for transfer permission before
		// anything is written.
		PermissionsUtil.checkTransferPermission(loginManager, toManager);
		// 查出所有要分配的机构的相关经理人
		List<UserManager> tManagers = userManagerDao.getRelatedManagerByOrgIds(oids);
		// 转为当前经理管辖的机构
		List<Long> okOids = getExpandManageOrgIds(loginManager, tManagers);
		// 所有老师
		List<Long> tids = teacherDao.getOrgTeacherByOrgIds(okOids);
		// 更新数据库
		int resultCount = userManagerDao.transferOrgOut(okOids, toMid);
		// Teacher ids come from the kept orgs only, and teachers are moved to the same bare toMid
		// in both the new and the old tables.
		userManagerDao.transferTeacherOut(tids, toMid);
		oldOrgManagerDao.transferOrg(okOids, toMid);
		oldTeacherManagerDao.updateMid(tids, toMid);
		// 更新solr
		try {
			// Solr failures are logged and swallowed; the table updates stay.
			orgSolrService.transferOrg(okOids, toMid);
			teacherSolrService.transferTeacher(tids, toMid);
			courseSolrService.transfer(okOids, toMid, 1);
		} catch (SolrServerException | IOException e) {
			LOG.error("Error while update solr[org], transfer, waiting for timed task excute update.", e);
		}
		// 跟进记录
		// 获取经理
		Manager fromManager;
		// The recorded source is the M1 login's parent, or the login itself for any other type.
		// mids holds toMid and that source for the ext lookup.
		List<Integer> mids = new ArrayList<>(2);
		mids.add(toMid);
		if (loginManager.getTypeEnum() == ManagerType.M1) {
			fromManager = managerDao.getById(loginManager.getParentId(), true);
			mids.add(loginManager.getParentId());
		} else {
			fromManager = loginManager;
			mids.add(loginManager.getId());
		}
		Map<Integer, ManagerExt> managerExtById = managerDao.getManagerExtMapByMids(mids);
		List<FollowRecord> records = FollowRecordUtil.generateFollowRecord(
				okOids, opManager,
				fromManager, managerExtById.get(fromManager.getId()),
				toManager, managerExtById.get(toManager.getId()), ORG_RECORD,
				SzFollowRecordType.TRANS, getFmt());
		// Teacher records share the org records' source, target and TRANS type.
		records.addAll(FollowRecordUtil.generateFollowRecord(
				tids, opManager,
				fromManager, managerExtById.get(fromManager.getId()),
				toManager, managerExtById.get(toManager.getId()), TEACHER_RECORD,
				SzFollowRecordType.TRANS, getFmt()));
		// 插入跟进记录
		if (!CollectionUtils.isEmpty(records)) {
			followRecordDao.addFollowRecord(records);
		}
		// 消息
		Map<Long, UserManager> tManagerMap = new HashMap<Long, UserManager>(tManagers.size());
		for (UserManager um : tManagers) {
			tManagerMap.put(um.getOrgId(), um);
		}
		// No before/after diff here. Every manager in each org's before row gets an OUT notice,
		// including orgs that were filtered out.
		Map<Integer, List<Map<String, Object>>> detailMapByMid = new HashMap<>(); // 通知
		// Collects every org's detail so the target alone receives all of them in the IN pass.
		List<Map<String, Object>> detailList = new ArrayList<>(oids.size());
		for (Long orgId : oids) {
			Map<String, Object> detail = new HashMap<>(1);
			detail.put("orgId", orgId);
			UserManager um = tManagerMap.get(orgId);
			putDetailMap(detailMapByMid, um.getMids(), detail);
			detailList.add(detail);
		}
		int type = NotifyType.ORG_TRANS.getCode();
		Date time = new Date();
		String opName = ManagerUtil.getManagerNotifyStr(loginManager);
		String msg = getTransNotifyMsg(fromManager, toManager, managerExtById);
		notifyService.insertNotify(detailMapByMid, NotifyMode.OUT.getCode(), type, time, opName, msg);
		detailMapByMid.clear();
		// The IN notice goes only to toMid, carrying every requested org.
		detailMapByMid.put(toMid, detailList);
		notifyService.insertNotify(detailMapByMid, NotifyMode.IN.getCode(), type, time, opName, msg);
		return oids.size() - resultCount;
	}
	
	/**
	 * Unlike the allotment messages, this one shows only the two regions and no display names.
	 */
	private String getTransNotifyMsg(Manager fromManager, Manager toManager,
			Map<Integer, ManagerExt> managerExtById) {
		StringBuilder sb = new StringBuilder("@@NUM@@");
		sb.append("家机构从[").append(BusinessUtil.getManagerRegion(managerExtById.get(fromManager.getId()), fromManager)).append("]")
				.append("转出到[").append(BusinessUtil.getManagerRegion(managerExtById.get(toManager.getId()), toManager)).append("]");
		return sb.toString();
	}

	/**
	 * Selects the orgs whose expand slot at the manager's level holds its id: M2Id for M2, M1Id
	 * for M1, M0Id for any other type. Empty input returns an immutable empty list.
	 */
	private List<Long> getExpandManageOrgIds(Manager manager, List<UserManager> oManagers) {
		if (CollectionUtils.isEmpty(oManagers)) {
			return Collections.emptyList();
		}
		Integer mid = manager.getId();
		if (manager.getTypeEnum() == ManagerType.M2) {
			return geoManageOrgsIdByM2(mid, oManagers);
		}
		if (manager.getTypeEnum() == ManagerType.M1) {
			return geoManageOrgsIdByM1Expand(mid, oManagers);
		}
		return geoManageOrgsIdByM0Expand(mid, oManagers);
	}
	
	/**
	 * Matching uses mid.equals, so a null slot never matches.
	 */
	private List<Long> geoManageOrgsIdByM2(Integer mid, List<UserManager> oManagers) {
		List<Long> result = new ArrayList<>(oManagers.size());
		for (UserManager oManager : oManagers) {
			if (mid.equals(oManager.getM2Id())) {
				result.add(oManager.getOrgId());
			}
		}
		return result;
	}
	
	private List<Long> geoManageOrgsIdByM1Expand(Integer mid, List<UserManager> oManagers) {
		List<Long> result = new ArrayList<>(oManagers.size());
		for (UserManager oManager : oManagers) {
			if (mid.equals(oManager.getM1Id())) {
				result.add(oManager.getOrgId());
			}
		}
		return result;
	}
	
	private List<Long> geoManageOrgsIdByM0Expand(Integer mid, List<UserManager> oManagers) {
		List<Long> result = new ArrayList<>(oManagers.size());
		for (UserManager oManager : oManagers) {
			if (mid.equals(oManager.getM0Id())) {
				result.add(oManager.getOrgId());
			}
		}
		return result;
	}

	/**
	 * Nothing is checked when there are no orgs, no schemes, or the login's duty is not YUNYING;
	 * M2 logins are not checked either. M1 and M0 YUNYING logins must hold the requested slot on
	 * every org.
	 */
	private void checkOperateManageOrg(Manager manager,
			List<UserManager> oManagers, Collection<AllotScheme> schemes) throws BusinessException {
		if (CollectionUtils.isEmpty(oManagers)
				|| CollectionUtils.isEmpty(schemes)
				|| manager.getDutyTypeEnum() != DutyType.YUNYING) {
			return;
		}
		// Duplicate types across schemes collapse into one check.
		Set<Integer> opTypeIds = new HashSet<Integer>();
		for (AllotScheme scheme : schemes) {
			opTypeIds.add(scheme.getType());
		}
		Integer mid = manager.getId();
		if (manager.getTypeEnum() == ManagerType.M1) {
			checkManageOrgByM1Operate(mid, oManagers, opTypeIds);
		} else if (manager.getTypeEnum() == ManagerType.M0) {
			checkManageOrgByM0Operate(mid, oManagers, opTypeIds);
		}
	}

	/**
	 * For each org and each requested type, the matching M1 slot must equal mid. The message
	 * suffix 01 to 05 tells which slot failed, and the first failing org throws.
	 */
	private void checkManageOrgByM1Operate(Integer mid, List<UserManager> oManagers, Set<Integer> opTypeIds) throws BusinessException {
		for (UserManager oManager : oManagers) {
			if (opTypeIds.contains(OperateDutyType.CATEGORY.getCode()) && !mid.equals(oManager.getM1Id1())) {
				throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限01"));
			}
			if (opTypeIds.contains(OperateDutyType.AREA.getCode()) && !mid.equals(oManager.getM1Id2())) {
				throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限02"));
			}
			if (opTypeIds.contains(OperateDutyType.PAGE.getCode()) && !mid.equals(oManager.getM1Id3())) {
				throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限03"));
			}
			if (opTypeIds.contains(OperateDutyType.VIDEO.getCode()) && !mid.equals(oManager.getM1Id4())) {
				throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限04"));
			}
			if (opTypeIds.contains(OperateDutyType.COLLEGE.getCode()) && !mid.equals(oManager.getM1Id5())) {
				throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限05"));
			}
		}
	}
	
	/**
	 * Same as the M1 check, against the M0 slots, with suffixes 11 to 15.
	 */
	private void checkManageOrgByM0Operate(Integer mid, List<UserManager> oManagers, Set<Integer> opTypeIds) throws BusinessException {
		for (UserManager oManager : oManagers) {
			if (opTypeIds.contains(OperateDutyType.CATEGORY.getCode()) && !mid.equals(oManager.getM0Id1())) {
				throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限11"));
			}
			if (opTypeIds.contains(OperateDutyType.AREA.getCode()) && !mid.equals(oManager.getM0Id2())) {
				throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限12"));
			}
			if (opTypeIds.contains(OperateDutyType.PAGE.getCode()) && !mid.equals(oManager.getM0Id3())) {
				throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限13"));
			}
			if (opTypeIds.contains(OperateDutyType.VIDEO.getCode()) && !mid.equals(oManager.getM0Id4())) {
				throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限14"));
			}
			if (opTypeIds.contains(OperateDutyType.COLLEGE.getCode()) && !mid.equals(oManager.getM0Id5())) {
				throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限15"));
			}
		}
	}

	/**
	 * Moves every org the source manager owns, per Solr, to toMid. It picks one of three ways by
	 * the target's type and duty. A null loginManager skips notifications but still writes the
	 * follow records.
	 */
	@Override
	public void transferAll(Manager opManager, Manager loginManager,
			Integer srcMid, Integer toMid) throws BusinessException {
		// 检查权限
		Map<Integer, Manager> managerById = managerDao.getMapByIds(Arrays.asList(srcMid, toMid), true);
		Manager srcManager = managerById.get(srcMid);
		Manager toManager = managerById.get(toMid);
		Map<Integer, ManagerExt> managerExtById = managerDao.getManagerExtMapByMids(Arrays.asList(srcMid, toMid));
		// An M2 target skips the duty check. Otherwise a source without a duty needs a target
		// without one (09), and a source with a duty needs the same duty on the target, and that
		// duty must not be SHICHANG (01).
		if (toManager.getTypeEnum() == ManagerType.M2) {
			// no need to check
		} else {
			if (srcManager.getDutyTypeEnum() == null) {
				if (toManager.getDutyTypeEnum() != null) {
					throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限09"));
				}
			} else {
				if (srcManager.getDutyTypeEnum() != toManager.getDutyTypeEnum() 
						|| srcManager.getDutyTypeEnum() == DutyType.SHICHANG) {
					throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限01"));
				}
			}
		}
		// 查出所有相关的机构
		List<Long> oids;
		try {
			// A Solr search failure becomes a SYSTEM_ERROR BusinessException before any write; an
			// empty result returns with no records or notices.
			oids = orgSolrService.getSelfOrgIds(srcManager);
		} catch (SolrServerException | IOException e) {
			LOG.error("Error while search orgId from solr[org], transferAll:", e);
			throw new BusinessException(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR, "一键转移失败，请稍候重试"));
		}
		if (CollectionUtils.isEmpty(oids)) {
			return;
		}
		// Before-state rows for the notification diff.
		List<UserManager> srcManagers = userManagerDao.getRelatedManagerByOrgIds(oids);
		List<Long> orgTids = teacherDao.getOrgTeacherByOrgIds(oids);
		// M2 target: the same table and Solr calls as transferOut, applied to all of the source's
		// orgs and teachers.
		if (toManager.getTypeEnum() == ManagerType.M2) {
			// 更新oldDB
			userManagerDao.transferOrgOut(oids, toMid);
			userManagerDao.transferTeacherOut(orgTids, toMid);
			oldOrgManagerDao.transferOrg(oids, toMid);
			oldTeacherManagerDao.updateMid(orgTids, toMid);
			// 更新solr
			try {
				orgSolrService.transferOrg(oids, toMid);
				teacherSolrService.transferTeacher(orgTids, toMid);
				courseSolrService.transfer(oids, toMid, 1);
			} catch (SolrServerException | IOException e) {
				LOG.error("Error while update solr[org], transferAll to M2, waiting for timed task excute update.", e);
			}
		} else if (toManager.getDutyTypeEnum() != null && toManager.getDutyTypeEnum() != DutyType.TUOZHAN) { // convert by operate
			userManagerDao.updateOrgByTransferOperate(oids, srcManager, toManager);
			userManagerDao.updateTeacherByTransferOperate(orgTids, srcManager, toManager);
			// update solr
			try {
				orgSolrService.transferAllOperate(oids, srcManager, toManager);
				teacherSolrService.transferAllOperate(orgTids, srcManager, toManager);
				courseSolrService.transferAllOperate(oids, srcManager, toManager, 1);
			} catch (SolrServerException | IOException e) {
				LOG.error("Error while update solr[org], transferAll, waiting for timed task excute update.", e);
			}
		} else { // convert by expand
			Manager srcM2Manager = managerDao.getM2Manager(srcManager);
			Manager toM2Manager = managerDao.getM2Manager(toManager);
			userManagerDao.updateOrgManagerByExpand(oids, srcManager, toManager, srcM2Manager, toM2Manager);
			userManagerDao.updateTeacherManagerByExpand(orgTids, srcManager, toManager, srcM2Manager, toM2Manager);
			// 同步到OldDB
			oldOrgManagerDao.transferOrg(oids, toMid);
			oldTeacherManagerDao.updateMid(orgTids, toMid);
			try {
				orgSolrService.allotExpand(oids, srcManager, toManager, srcM2Manager, toM2Manager);
				teacherSolrService.allotExpand(orgTids, srcManager, toManager, srcM2Manager, toM2Manager);
				courseSolrService.allotExpand(oids, srcManager, toManager, srcM2Manager, toM2Manager, 1);
			} catch (SolrServerException | IOException e) {
				LOG.error("Error while update solr[org], transferAll, waiting for timed task excute update.", e);
			}
		}
		// 生成跟进记录
		List<FollowRecord> records = FollowRecordUtil.generateFollowRecord(oids, opManager, srcManager, managerExtById.get(srcMid), toManager, managerExtById.get(toMid), ORG_RECORD, SzFollowRecordType.TRANS_ALL, getFmt());
		records.addAll(FollowRecordUtil.generateFollowRecord(orgTids, opManager, srcManager, managerExtById.get(srcMid), toManager, managerExtById.get(toMid), TEACHER_RECORD, SzFollowRecordType.TRANS_ALL, getFmt()));
		if (!CollectionUtils.isEmpty(records)) {
			followRecordDao.addFollowRecord(records);
		}
		// The notification name comes from loginManager, so without one the method ends after the
		// records.
		if (loginManager == null) {
			return;
		}
		// 消息通知
		int type = NotifyType.ORG_TRANS_ALL.getCode();
		Date time = new Date();
		String opName = ManagerUtil.getManagerNotifyStr(loginManager);
		String msg = getTransAllNotifyMsg(srcManager, toManager, managerExtById);
		Map<Long, UserManager> srcManagerMap = new HashMap<>(srcManagers.size());
		for (UserManager um : srcManagers) {
			srcManagerMap.put(um.getOrgId(), um);
		}
		// Re-read after the change. The OUT and IN passes below diff it against the before rows,
		// as in allotExpand.
		List<UserManager> toManagers = userManagerDao.getRelatedManagerByOrgIds(oids);
		Map<Long, UserManager> toManagerMap = new HashMap<>(toManagers.size());
		for (UserManager um : toManagers) {
			toManagerMap.put(um.getOrgId(), um);
		}
		Map<Integer, List<Map<String, Object>>> detailMapByMid = new HashMap<>(); // 通知
		for (Long orgId : oids) {
			Map<String, Object> detail = new HashMap<>(1);
			detail.put("orgId", orgId);
			UserManager srcMgr = srcManagerMap.get(orgId);
			UserManager toMgr = toManagerMap.get(orgId);
			Set<Integer> changeMids = srcMgr.getMids();
			changeMids.removeAll(toMgr.getMids());
			putDetailMap(detailMapByMid, changeMids, detail);
		}
		notifyService.insertNotify(detailMapByMid, NotifyMode.OUT.getCode(), type, time, opName, msg);
		detailMapByMid.clear();
		for (Long orgId : oids) {
			Map<String, Object> detail = new HashMap<>(1);
			detail.put("orgId", orgId);
			UserManager srcMgr = srcManagerMap.get(orgId);
			UserManager toMgr = toManagerMap.get(orgId);
			Set<Integer> changeMids = toMgr.getMids();
			changeMids.removeAll(srcMgr.getMids());
			putDetailMap(detailMapByMid, changeMids, detail);
		}
		notifyService.insertNotify(detailMapByMid, NotifyMode.IN.getCode(), type, time, opName, msg);
	}
	
	/**
	 * Names both managers with region and display name.
	 */
	private String getTransAllNotifyMsg(Manager fromManager, Manager toManager,
			Map<Integer, ManagerExt> managerExtById) {
		StringBuilder sb = new StringBuilder("@@NUM@@");
		sb.append("家机构从[").append(BusinessUtil.getManagerRegion(managerExtById.get(fromManager.getId()), fromManager)).append("]")
				.append(fromManager.getDisplayName()).append("一键转移给[")
				.append(BusinessUtil.getManagerRegion(managerExtById.get(toManager.getId()), toManager)).append("]")
				.append(toManager.getDisplayName());
		return sb.toString();
	}

	/**
	 * Creates the calling thread's yyyy-MM-dd formatter on first use and reuses it afterwards. It
	 * is used for follow-record dates.
	 */
	private SimpleDateFormat getFmt() {
        if (FOLLOW_RECORD_DATE_FMT.get() == null) {
            FOLLOW_RECORD_DATE_FMT.set(new SimpleDateFormat("yyyy-MM-dd"));
        }
        return FOLLOW_RECORD_DATE_FMT.get();
    }
}
