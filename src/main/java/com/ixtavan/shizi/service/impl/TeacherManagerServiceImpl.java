/*
 * Moves teachers between manager accounts and keeps the related records in step. A teacher's
 * managers sit in one UserManager row. That row holds M2, M1 and M0 slots for the expand chain,
 * plus an M1/M0 pair for each operate duty. Each reassignment reads those rows, picks the teachers
 * to move and writes new slots through the DAO. It then mirrors them into the teacher and course
 * Solr indexes and adds follow records. Most reassignments then diff the rows read before and
 * after the write to notify managers who lost (OUT) or gained (IN) a teacher.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.RoleDto;
import com.ixtavan.cas.client.api.facade.AccountApiFacade;
import com.ixtavan.cas.client.util.AccessControlContext;
import com.ixtavan.shizi.api.BusinessUtil;
import com.ixtavan.shizi.dao.AccountDao;
import com.ixtavan.shizi.dao.AccountOpRecordDao;
import com.ixtavan.shizi.dao.FollowRecordDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.TeacherDao;
import com.ixtavan.shizi.dao.TeacherManagerMapDao;
import com.ixtavan.shizi.dao.UserManagerDao;
import com.ixtavan.shizi.dao.conditions.TeacherQueryConditions;
import com.ixtavan.shizi.dto.Response.ErrorCode;
import com.ixtavan.shizi.dto.Response.ResponseError;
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
import com.ixtavan.shizi.po.AccountOpRecord;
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
import com.ixtavan.shizi.service.TeacherManagerService;
import com.ixtavan.shizi.service.TeacherSolrService;
import com.ixtavan.shizi.util.FollowRecordUtil;
import com.ixtavan.shizi.util.ManagerUtil;
import com.ixtavan.shizi.util.PermissionsUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * A Spring singleton whose only per-call state is the thread-local date formatter. Every other
 * field is an injected collaborator, an injected setting or a constant, so concurrent requests
 * share no mutable state through this class.
 */
@Service
public class TeacherManagerServiceImpl implements TeacherManagerService {

    private static final Logger LOG = LoggerFactory.getLogger(TeacherManagerServiceImpl.class);
    @Autowired
    private TeacherDao teacherDao;
    @Autowired
    private ManagerDao managerDao;
    @Autowired
    private ManagerService managerService;
    @Autowired
    private FollowRecordDao followRecordDao;
    /**
     * DAO for the UserManager slot rows; despite the field name, every slot read and write in this
     * class goes through it. The reassignments read it twice, once before and once after a write,
     * to work out who gets notified.
     */
    @Autowired
    private UserManagerDao teacherManagerDao;
    @Autowired
    private CourseSolrService courseSolrService;
    @Autowired
    private TeacherSolrService teacherSolrService;
    /**
     * Second mapping kept beside the slot rows. Only updateMid is called on it, with the moved
     * teacher ids and the new manager id, in allotExpand, transferOut and the M2 and expand
     * branches of transferAll.
     */
    @Autowired
    private TeacherManagerMapDao oldTeacherManagerDao;
    @Autowired
    private AccountDao accountDao;
    @Autowired
    private AccountApiFacade accountApiFacade;
    @Autowired
    private AccountOpRecordDao accountOpRecordDao;
    @Autowired
    private OrgManagerV2Service orgManagerService;
    @Autowired
    private NotifyService notifyService;
    /**
     * Chooses how far back deleteResignedManagers looks: true starts its seven-day window 30 days
     * ago, false starts it 15 days ago. When the property is absent the value is false.
     */
    @Value("${shizi.auto_clean.full:false}")
    private boolean fullClean;

    /**
     * SimpleDateFormat keeps mutable formatting state, so each thread gets its own instance,
     * created lazily by getFmt. Nothing here ever removes the value, so a pooled thread keeps its
     * formatter for as long as the thread lives.
     */
    private ThreadLocal<SimpleDateFormat> FOLLOW_RECORD_DATE_FMT = new ThreadLocal<SimpleDateFormat>();

    /**
     * Business tag stamped on every follow record written by this class, marking them as teacher
     * follow records.
     */
    private static final FollowRecordBusiness TEACHER_RECORD = FollowRecordBusiness.TEACHER_FOLLOWRECORD;

    /**
     * 获取老师ID对应的管理者
     *
     * @param tid
     * @return
     */
    @Override
    public RelatedManagerDto getRelatedManagers(Long tid) {
        // Returns null, not an empty DTO, when the teacher has no slot row. getRelatedManagerDto
        // returns an empty DTO in a different case: the row exists but its M2 slot is unusable.
        UserManager teacherManager = teacherManagerDao.getRelatedManagersByUidWithTime(tid);
        if (teacherManager == null) {
            return null;
        }
        // Every manager id the row reports through getMids is loaded in one call, so the tree
        // builder below only does map lookups.
        Map<Integer, Manager> managerById = managerDao.getMapByIds(teacherManager.getMids(), true);
        return getRelatedManagerDto(teacherManager, managerById);
    }

    /**
     * 按职责组装老师的管理者层级，M2 为根
     */
    private RelatedManagerDto getRelatedManagerDto(UserManager teacherManager, Map<Integer, Manager> managerById) {
        // The M2 slot is the root of the tree. If it is null, 0, or names a manager the lookup did
        // not return, an empty DTO comes back, even when M1 or operate slots are filled.
        if (teacherManager.getM2Id() == null || teacherManager.getM2Id() == 0
            || !managerById.containsKey(teacherManager.getM2Id())) {
            return new RelatedManagerDto();
        }
        // 拓展
        RelatedManagerDto result = new RelatedManagerDto(managerById.get(teacherManager.getM2Id()));
        // The root and the expand chain below it are tagged with the EXPAND description. Each node
        // carries the start time stored next to its own slot in the row.
        result.addDuty(OperateDutyType.EXPAND.getDesc());
        result.setStartTime(teacherManager.getM2Time());
        // An M0 node is only attached under its M1 node, so an M0 id whose M1 slot is empty never
        // appears. Example: M2=10, M1=20, M0=0 gives root 10 with one EXPAND child 20 and no
        // grandchild.
        if (teacherManager.getM1Id() != null && teacherManager.getM1Id() != 0) {
            RelatedManagerDto managerDto = new RelatedManagerDto(managerById.get(teacherManager.getM1Id()));
            managerDto.addDuty(OperateDutyType.EXPAND.getDesc());
            managerDto.setStartTime(teacherManager.getM1Time());
            if (teacherManager.getM0Id() != null && teacherManager.getM0Id() != 0) {
                RelatedManagerDto managerDto2 = new RelatedManagerDto(managerById.get(teacherManager.getM0Id()));
                managerDto2.addDuty(OperateDutyType.EXPAND.getDesc());
                managerDto2.setStartTime(teacherManager.getM0Time());
                managerDto.addSubManager(managerDto2);
            }
            result.addSubManager(managerDto);
        }

        // 品类
        if (teacherManager.getM1Id1() != null && teacherManager.getM1Id1() != 0) {
            // Operate duties follow a fixed slot suffix: 1 is CATEGORY, 2 AREA, 3 PAGE, 4 VIDEO
            // and 5 COLLEGE. Each filled M1 slot becomes a direct child of the M2 root, beside the
            // expand chain, with its M0 partner beneath it.
            RelatedManagerDto managerDto = new RelatedManagerDto(managerById.get(teacherManager.getM1Id1()));
            managerDto.addDuty(OperateDutyType.CATEGORY.getDesc());
            managerDto.setStartTime(teacherManager.getM1Time1());
            if (teacherManager.getM0Id1() != null && teacherManager.getM0Id1() != 0) {
                RelatedManagerDto managerDto2 = new RelatedManagerDto(managerById.get(teacherManager.getM0Id1()));
                managerDto2.addDuty(OperateDutyType.CATEGORY.getDesc());
                managerDto2.setStartTime(teacherManager.getM0Time1());
                managerDto.addSubManager(managerDto2);
            }
            result.addSubManager(managerDto);
        }

        // 地区
        if (teacherManager.getM1Id2() != null && teacherManager.getM1Id2() != 0) {
            // Example: M1Id2=30 and M0Id2=31 add child 30 tagged AREA, with grandchild 31 also
            // tagged AREA. Children are added in this order: expand, CATEGORY, AREA, PAGE, VIDEO,
            // COLLEGE.
            RelatedManagerDto managerDto = new RelatedManagerDto(managerById.get(teacherManager.getM1Id2()));
            managerDto.addDuty(OperateDutyType.AREA.getDesc());
            managerDto.setStartTime(teacherManager.getM1Time2());
            if (teacherManager.getM0Id2() != null && teacherManager.getM0Id2() != 0) {
                RelatedManagerDto managerDto2 = new RelatedManagerDto(managerById.get(teacherManager.getM0Id2()));
                managerDto2.addDuty(OperateDutyType.AREA.getDesc());
                managerDto2.setStartTime(teacherManager.getM0Time2());
                managerDto.addSubManager(managerDto2);
            }
            result.addSubManager(managerDto);
        }

        // 页面
        if (teacherManager.getM1Id3() != null && teacherManager.getM1Id3() != 0) {
            RelatedManagerDto managerDto = new RelatedManagerDto(managerById.get(teacherManager.getM1Id3()));
            managerDto.addDuty(OperateDutyType.PAGE.getDesc());
            managerDto.setStartTime(teacherManager.getM1Time3());
            if (teacherManager.getM0Id3() != null && teacherManager.getM0Id3() != 0) {
                RelatedManagerDto managerDto2 = new RelatedManagerDto(managerById.get(teacherManager.getM0Id3()));
                managerDto2.addDuty(OperateDutyType.PAGE.getDesc());
                managerDto2.setStartTime(teacherManager.getM0Time3());
                managerDto.addSubManager(managerDto2);
            }
            result.addSubManager(managerDto);
        }

        // 视频
        if (teacherManager.getM1Id4() != null && teacherManager.getM1Id4() != 0) {
            RelatedManagerDto managerDto = new RelatedManagerDto(managerById.get(teacherManager.getM1Id4()));
            managerDto.addDuty(OperateDutyType.VIDEO.getDesc());
            managerDto.setStartTime(teacherManager.getM1Time4());
            if (teacherManager.getM0Id4() != null && teacherManager.getM0Id4() != 0) {
                RelatedManagerDto managerDto2 = new RelatedManagerDto(managerById.get(teacherManager.getM0Id4()));
                managerDto2.addDuty(OperateDutyType.VIDEO.getDesc());
                managerDto2.setStartTime(teacherManager.getM0Time4());
                managerDto.addSubManager(managerDto2);
            }
            result.addSubManager(managerDto);
        }
        //大学
        if (teacherManager.getM1Id5() != null && teacherManager.getM1Id5() != 0) {
            // The five-suffix slot pattern repeats in checkManageTeacherByM1Operate,
            // checkManageTeacherByM0Operate, generateTManagerFromOperate,
            // generateTManagerFromOperateByM0 and generateReturnRecord. The duty list has to stay
            // aligned across all of them.
            RelatedManagerDto managerDto =  new RelatedManagerDto(managerById.get(teacherManager.getM1Id5()));
            managerDto.addDuty(OperateDutyType.COLLEGE.getDesc());
            managerDto.setStartTime(teacherManager.getM1Time5());
            if (teacherManager.getM0Id5() != null && teacherManager.getM0Id5() != 0) {
                RelatedManagerDto managerDto2 = new RelatedManagerDto(managerById.get(teacherManager.getM0Id5()));
                managerDto2.addDuty(OperateDutyType.COLLEGE.getDesc());
                managerDto2.setStartTime(teacherManager.getM0Time5());
                managerDto.addSubManager(managerDto2);
            }
            result.addSubManager(managerDto);
        }
        return result;
    }

    /**
     * 获取机构老师ID
     *
     * @param userIds
     * @return
     */
    private List<Long> getOrgTeacherIds(Collection<Long> userIds) {
        // Callers remove the returned ids from their own collection before reading slot rows. This
        // keeps organisation teachers out of allotExpand, allotOperate and returnTeachers.
        return teacherDao.getOrgTeacherIds(userIds);
    }

    /**
     * 分配拓展
     *
     * @param opManager
     * @param loginManager
     * @param condition
     * @param allotSchemes
     * @throws BusinessException
     */
    @Override
    public void allotExpandInBatch(Manager opManager, Manager loginManager, TeacherQueryConditions condition,
                                   Collection<AllotScheme> allotSchemes) throws BusinessException {
        List<Long> userIds = null;
        try {
            // The teacher ids come from the Solr teacher index, queried with loginManager and the
            // condition. A Solr or I/O failure becomes a SYSTEM_ERROR before anything is written.
            userIds = teacherSolrService.getBelongUserIds(loginManager, condition);
        } catch (SolrServerException | IOException e) {
            LOG.error("Error while search from solr[teacher] in allot expand in batch ", e);
            throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR, "分配失败，请稍后重试"));
        }
        // Schemes take consecutive slices of one id list: each slice starts where the previous one
        // ended, and end is clipped to the list size. Example: 10 ids and sizes 4, 4, 4 give
        // [0,4), [4,8) and [8,10). A fourth scheme would get the empty slice [10,10).
        Integer begin = 0, end = 0;
        for (AllotScheme allotScheme : allotSchemes) {
            Integer allotSize = allotScheme.getSize();
            Integer toMid = allotScheme.getMid();
            // Each size is checked alone against the full list, not as part of a sum. Because
            // schemes run in order, a scheme that fails here throws after the earlier slices were
            // already allotted.
            if (allotSize == null || allotSize < 0 || allotSize > userIds.size() || toMid == null) {
                throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "参数错误"));
            }
            end = begin + allotSize > userIds.size() ? userIds.size() : begin + allotSize;
            // The slice is copied because allotExpand removes organisation teachers from the
            // collection it receives. Doing that through a subList view would remove them from
            // userIds itself and shift every later slice. Batch calls always use the quick expand
            // notify type.
            allotExpand(opManager, loginManager, new ArrayList<Long>(userIds.subList(begin, end)), toMid,
                        NotifyType.TEACHER_ALLOT_TUOZHAN_QUICKLY.getCode());
            begin = end;
        }
    }

    /**
     * 分配拓展
     *
     * @param opManager
     * @param loginManager
     * @param tids
     * @param toMid
     * @return resultCount
     * @throws BusinessException
     */
    @Override
    public int allotExpand(Manager opManager, Manager loginManager, Collection<Long> tids, Integer toMid, Integer notifyType)
            throws BusinessException {
        // The target manager is loaded and the permission check runs before any teacher row is
        // read or any write happens.
        Manager toManager = managerService.getById(toMid);
        PermissionsUtil.checkAllotExpandPermission(loginManager, toManager);
        // tids is changed in place: organisation teachers are removed from the caller's
        // collection. Its reduced size is the base the return value counts from.
        List<Long> orgTids = getOrgTeacherIds(tids);
        tids.removeAll(orgTids);
        // Slot rows as they stand before the update. They give the source expand manager for the
        // follow records and the before side of the notification diff.
        List<UserManager> tManagers = teacherManagerDao.getRelatedManagerByUids(tids);
        Map<Long, Integer> srcMidByTid = getExpandMidByTid(tManagers);
        // Managers to load: every source expand manager plus the target. loginManager's id is
        // added afterwards, only for the ManagerExt lookup, because the quick message prints its
        // region.
        List<Integer> mids = new ArrayList<Integer>(tManagers.size() + 1);
        mids.addAll(srcMidByTid.values());
        mids.add(toMid);
        Map<Integer, Manager> managerById = managerDao.getMapByIds(mids, true);
        mids.add(loginManager.getId());
        Map<Integer, ManagerExt> managerExtById = managerDao.getManagerExtMapByMids(mids);
        // A teacher is kept only if loginManager's duty type is null or DutyType.TUOZHAN and its
        // expand slot at loginManager's level holds loginManager's id. With none kept, nothing is
        // written and 0 is returned.
        List<Long> okTids = getExpandManageTeacherIds(loginManager, tManagers);
        if (CollectionUtils.isEmpty(okTids)) {
            // 可分配老师为0
            return 0;
        }
        // The M2 managers of the caller and of the target are resolved and passed to the slot
        // update and to both Solr updates. The slot update receives the whole reduced tids
        // together with loginManager. The second mapping, Solr and the follow records use okTids.
        Manager srcM2Manager = managerDao.getM2Manager(loginManager);
        Manager toM2Manager = managerDao.getM2Manager(toManager);
        int resultNum = teacherManagerDao.updateTeacherManagerByExpand(tids, loginManager, toManager, srcM2Manager,
                                                                       toM2Manager);
        // 更新oldTeacher
        oldTeacherManagerDao.updateMid(okTids, toMid);
        // Solr is updated after the database, and failures are only logged, so the indexes can lag
        // behind the slot rows. No exception reaches the caller, and the database change stays in
        // place.
        try {
            teacherSolrService.allotExpand(okTids, loginManager, toManager, srcM2Manager, toM2Manager);
            courseSolrService.allotExpand(okTids, loginManager, toManager, srcM2Manager, toM2Manager, 0);
        } catch (SolrServerException | IOException e) {
            LOG.error("Error while update solr[teacher], allotExpand, waiting for timed task excute update.", e);
        }

        // One follow record per moved teacher, from that teacher's previous deepest expand manager
        // to the target, dated with the calling thread's formatter.
        List<FollowRecord> records = new ArrayList<FollowRecord>(okTids.size());
        for (Long tid : okTids) {
            Integer srcMid = srcMidByTid.get(tid);
            records.add(FollowRecordUtil.generateFollowRecord(tid, opManager, managerById.get(srcMid),
                                                              managerExtById.get(srcMid), toManager,
                                                              managerExtById.get(toMid), TEACHER_RECORD,
                                                              SzFollowRecordType.ALLOT_EXPAND, getFmt()));
        }
        if (!CollectionUtils.isEmpty(records)) {
            followRecordDao.addFollowRecord(records);
        }

        // 通知
        int type = notifyType == null ? NotifyType.TEACHER_ALLOT_TUOZHAN.getCode() : notifyType;
        Date time = new Date();
        String opName = ManagerUtil.getManagerNotifyStr(loginManager);

        // 给原拓展添加通知
        Manager srcManager = loginManager;
        String msg;
        // A null notifyType has already fallen back to the plain expand type; the batch method
        // passes the quick type. Only three types have a message. Any other code throws
        // SystemException here, after the slot rows, Solr and follow records have been written.
        if (type == NotifyType.TEACHER_ALLOT_TUOZHAN.getCode()) {
            msg = getAllotTuozhanNotifyMsg(toManager, managerExtById);
        } else if (type == NotifyType.TEACHER_ALLOT.getCode()) {
            msg = getAllotNotifyMsg(toManager, managerExtById);
        } else if (type == NotifyType.TEACHER_ALLOT_TUOZHAN_QUICKLY.getCode()) {
            msg = getAllotTuozhanQuicklyNotifyMsg(srcManager, toManager, managerExtById);
        } else {
            throw new SystemException(new ResponseError(ErrorCode.SYSTEM_ERROR, "不支持的操作"));
        }
        // Before rows are indexed by teacher. The rows are then re-read after the update so each
        // teacher can be compared with itself.
        Map<Long, UserManager> srcManagerMap = new HashMap<Long, UserManager>(tManagers.size());
        for (UserManager um : tManagers) {
            srcManagerMap.put(um.getUserId(), um);
        }
        List<UserManager> toManagers = teacherManagerDao.getRelatedManagerByUids(tids);
        Map<Long, UserManager> toManagerMap = new HashMap<Long, UserManager>(toManagers.size());
        for (UserManager um : toManagers) {
            toManagerMap.put(um.getUserId(), um);
        }
        Map<Integer, List<Map<String, Object>>> detailMapByMid = new HashMap<Integer, List<Map<String, Object>>>();
        for (Long userId : tids) {
            Map<String, Object> map = new HashMap<>(1);
            map.put("teacherUserId", userId);
            UserManager srcMgr = srcManagerMap.get(userId), toMgr = toManagerMap.get(userId);
            // OUT recipients are the ids getMids returns for a teacher's before row but not for
            // its after row. Example: before {10, 20, 21} and after {10, 30} lists the teacher
            // under 20 and 21. Every teacher in tids is examined, not only okTids.
            Set<Integer> changeMids = srcMgr.getMids();
            changeMids.removeAll(toMgr.getMids());
            putDetailMap(detailMapByMid, changeMids, map);
        }
        notifyService.insertNotify(detailMapByMid, NotifyMode.OUT.getCode(), type, time, opName, msg);
        // The map is emptied so the IN pass can reuse it, and the per-teacher detail maps are
        // built again.
        detailMapByMid.clear();
        // 给新拓展添加通知
        for (Long userId : tids) {
            Map<String, Object> map = new HashMap<>(1);
            map.put("teacherUserId", userId);
            UserManager srcMgr = srcManagerMap.get(userId), toMgr = toManagerMap.get(userId);
            // IN recipients are the reverse difference: ids in the after row but not in the before
            // row. They receive the same message text, type and time.
            Set<Integer> changeMids = toMgr.getMids();
            changeMids.removeAll(srcMgr.getMids());
            putDetailMap(detailMapByMid, changeMids, map);
        }
        notifyService.insertNotify(detailMapByMid, NotifyMode.IN.getCode(), type, time, opName, msg);
        // Returns how many remaining teachers the DAO did not report as updated. Example: 10 ids,
        // minus 2 organisation teachers, leave 8; if the DAO reports 6 updated rows, 2 is
        // returned.
        return tids.size() - resultNum;
    }

    /**
     * 获取分配消息
     *
     * @param toManager
     * @param managerExtById
     * @return
     */
    private String getAllotNotifyMsg(Manager toManager, Map<Integer, ManagerExt> managerExtById) {
        // The message starts with the placeholder @@NUM@@ and names the target by bracketed
        // region, then display name. It is chosen when notifyType is TEACHER_ALLOT, and
        // allotExpand hands it to notifyService unchanged.
        StringBuilder sb = new StringBuilder("@@NUM@@").append("位个体老师分配给[");
        sb.append(BusinessUtil.getManagerRegion(managerExtById.get(toManager.getId()), toManager)).append("]");
        sb.append(toManager.getDisplayName());
        return sb.toString();
    }

    /**
     * 获取分配拓展消息
     *
     * @param toManager
     * @param managerExtById
     * @return
     */
    private String getAllotTuozhanNotifyMsg(Manager toManager, Map<Integer, ManagerExt> managerExtById) {
        // Same layout as getAllotNotifyMsg, used for the default expand allot type.
        StringBuilder sb = new StringBuilder("@@NUM@@").append("位个体老师分配拓展给[");
        sb.append(BusinessUtil.getManagerRegion(managerExtById.get(toManager.getId()), toManager)).append("]");
        sb.append(toManager.getDisplayName());
        return sb.toString();
    }

    /**
     * 获取快速分配拓展消息
     *
     * @param toManager
     * @param managerExtById
     * @return
     */
    private String getAllotTuozhanQuicklyNotifyMsg(Manager fromManager, Manager toManager, Map<Integer, ManagerExt> managerExtById) {
        // The quick variant names both ends: the region and display name of the source, which
        // allotExpand sets to loginManager, then those of the target. loginManager's ManagerExt is
        // loaded in allotExpand for this message.
        StringBuilder sb = new StringBuilder("@@NUM@@").append("位个体老师从[");
        sb.append(BusinessUtil.getManagerRegion(managerExtById.get(fromManager.getId()), fromManager))
          .append("]");
        sb.append(fromManager.getDisplayName()).append("快捷分配拓展给[");
        sb.append(BusinessUtil.getManagerRegion(managerExtById.get(toManager.getId()), toManager)).append("]");
        sb.append(toManager.getDisplayName());
        return sb.toString();
    }

    /**
     * 获取老师当前对应的拓展管理者
     *
     * @param tManagers
     * @return
     */
    private Map<Long, Integer> getExpandMidByTid(List<UserManager> tManagers) {
        // Picks the deepest filled expand slot, checking M0, then M1, then M2. Example: M0Id=0,
        // M1Id=20, M2Id=10 maps the teacher to 20. A teacher whose three expand slots are all null
        // or 0 gets no entry.
        Map<Long, Integer> result = new HashMap<Long, Integer>(tManagers.size());
        for (UserManager tManager : tManagers) {
            Long userId = tManager.getUserId();
            if (tManager.getM0Id() != null && tManager.getM0Id() != 0) {
                result.put(userId, tManager.getM0Id());
            } else if (tManager.getM1Id() != null && tManager.getM1Id() != 0) {
                result.put(userId, tManager.getM1Id());
            } else if (tManager.getM2Id() != null && tManager.getM2Id() != 0) {
                result.put(userId, tManager.getM2Id());
            }
        }
        return result;
    }

    /**
     * 分配运营
     *
     * @param opManager
     * @param loginManager
     * @param condition
     * @param allotSchemes
     * @throws BusinessException
     */
    @Override
    public void allotOperateInBatch(Manager opManager, Manager loginManager, TeacherQueryConditions condition,
                                    List<AllotScheme> allotSchemes) throws BusinessException {
        List<Long> userIds = null;
        // An empty scheme list returns before the index is queried.
        if (CollectionUtils.isEmpty(allotSchemes)) {
            return;
        }
        // Only the first scheme's type goes into the query condition, and the caller's condition
        // object is changed. Schemes with other types in the same call are not reflected in the
        // filter.
        Integer toOperteType = allotSchemes.get(0).getType();
        condition.setNoOperationType(Arrays.asList(toOperteType));
        try {
            userIds = teacherSolrService.getBelongUserIds(loginManager, condition);
        } catch (SolrServerException | IOException e) {
            LOG.error("Error while search from solr[teacher] in allot operate in batch ", e);
            throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR, "分配失败，请稍后重试"));
        }
        // When no teachers match, the call ends quietly instead of failing the size checks below.
        if (CollectionUtils.isEmpty(userIds)) {
            return;
        }
        Integer begin = 0, end = 0;
        for (AllotScheme allotScheme : allotSchemes) {
            Integer allotSize = allotScheme.getSize();
            Integer toMid = allotScheme.getMid();
            if (allotSize == null || allotSize < 0 || allotSize > userIds.size() || toMid == null) {
                throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "参数错误"));
            }
            end = begin + allotSize > userIds.size() ? userIds.size() : begin + allotSize;
            // Slices are cut as in allotExpandInBatch. Each slice goes to allotOperate with only
            // its own scheme and the quick operate notify type.
            allotOperate(opManager, loginManager, new ArrayList<Long>(userIds.subList(begin, end)), Arrays.asList(allotScheme), NotifyType.TEACHER_ALLOT_YUNYING_QUICKLY.getCode());
            begin = end;
        }
    }

    /**
     * 分配运营
     *
     * @param opManager
     * @param loginManager
     * @param tids
     * @param allotSchemes
     * @return resultCount
     * @throws BusinessException
     */
    @Override
    public int allotOperate(Manager opManager, Manager loginManager, Collection<Long> tids,
                            Collection<AllotScheme> allotSchemes, Integer notifyType) throws BusinessException {
        // Empty input returns 0 before the organisation lookup.
        if (CollectionUtils.isEmpty(tids)) {
            return 0;
        }
        List<Long> orgTids = getOrgTeacherIds(tids);
        tids.removeAll(orgTids);
        List<UserManager> tManagers = teacherManagerDao.getRelatedManagerByUids(tids);
        // Runs against the before rows. It throws NO_PERMISSION before any write if an
        // operate-duty caller does not hold every requested duty for every teacher.
        checkOperateManageTeacher(loginManager, tManagers, allotSchemes);
        // A single UserManager used as a patch: only the slots the schemes set are filled, and the
        // same patch is applied to every teacher. When two schemes share a type, the later one's
        // values win.
        UserManager updateScheme = new UserManager();
        Set<Integer> mids = new HashSet<Integer>(allotSchemes.size());
        // Builds one duty text per target manager, joined with the ideographic comma. Example:
        // (30, CATEGORY), (30, AREA), (40, PAGE) gives 30 the CATEGORY and AREA descriptions and
        // 40 the PAGE description. appendDuty rejects other types with PARAM_ERROR, still before
        // any write.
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
            appendDuty(duty, scheme.getType());
        }
        Map<Integer, Manager> managerByMid = managerDao.getMapByIds(mids, true);
        // 更新原运营、现运营信息
        int resultNum;
        // ManagerType.M2 and M1 callers may name any target that passes
        // generateTManagerFromOperate's check, and both halves of each slot pair are filled. A
        // DutyType.TUOZHAN caller updates without its own id; other callers pass their id to
        // updateTeacherManagerByOperateM1.
        ManagerType loginType = loginManager.getTypeEnum();
        if (loginType == ManagerType.M2 || loginType == ManagerType.M1) {
            for (AllotScheme scheme : allotSchemes) {
                generateTManagerFromOperate(updateScheme, managerByMid.get(scheme.getMid()),
                                            OperateDutyType.getByCode(scheme.getType()));
            }
            if (loginManager.getDutyTypeEnum() == DutyType.TUOZHAN) {
                resultNum = teacherManagerDao.updateTeacherManager(tids, updateScheme);
            } else {
                resultNum = teacherManagerDao.updateTeacherManagerByOperateM1(loginManager.getId(), tids,
                                                                              updateScheme);
            }
        } else {
            // Every other caller type takes this path. Targets must be ManagerType.M0 under the
            // caller's parent, only M0 slots are set, and the update is keyed by the caller's id.
            Integer parentId = loginManager.getParentId();
            for (AllotScheme scheme : allotSchemes) {
                generateTManagerFromOperateByM0(parentId, updateScheme, managerByMid.get(scheme.getMid()),
                                                OperateDutyType.getByCode(scheme.getType()));
            }
            resultNum = teacherManagerDao.updateTeacherManagerByOperateM0(loginManager.getId(), tids, updateScheme);
        }
        // Solr is brought in line after the database, and failures are only logged.
        try {
            teacherSolrService.updateMidByUserId(tids, updateScheme);
            courseSolrService.updateMidByUserId(tids, updateScheme, 0);
        } catch (SolrServerException | IOException e) {
            LOG.error("Error while update solr[teacher], allotOperate, waiting for timed task excute update.", e);
        }
        // loginManager's ManagerExt is loaded as well, because the quick message prints its
        // region.
        mids.add(loginManager.getId());
        Map<Integer, ManagerExt> managerExtByMid = managerDao.getManagerExtMapByMids(mids);
        // One batch of follow records per target manager, covering every teacher in tids. The
        // detail line holds the record type, the current date, the joined duties, and the target's
        // region, display name and name.
        List<FollowRecord> records = new ArrayList<FollowRecord>(allotSchemes.size());
        for (Integer mid : dutyByMid.keySet()) {
            Manager toManager = managerByMid.get(mid);
            String detail = String.format("[%s] %s; 分配[%s]到[%s]%s(%s)",
                                          SzFollowRecordType.ALLOT_OPERATE.getDesc(), getFmt().format(new Date()),
                                          dutyByMid.get(mid).toString(),
                                          BusinessUtil.getManagerRegion(managerExtByMid.get(mid), toManager),
                                          toManager.getDisplayName(), toManager.getName());
            records.addAll(FollowRecordUtil.generateFollowRecord(tids, opManager, detail, TEACHER_RECORD,
                                                                 SzFollowRecordType.ALLOT_OPERATE));
        }
        if (!CollectionUtils.isEmpty(records)) {
            followRecordDao.addFollowRecord(records);
        }

        // 通知
        int type = notifyType == null ? NotifyType.TEACHER_ALLOT_YUNYING.getCode() : notifyType;
        Date time = new Date();
        String opName = ManagerUtil.getManagerNotifyStr(loginManager);
        Map<Integer, List<Map<String, Object>>> detailMapByMid = new HashMap<Integer, List<Map<String, Object>>>();

        // srcManager is loginManager, named as the source in quick messages. A null notifyType has
        // already fallen back to the plain operate type; the batch method passes the quick type.
        Manager srcManager = loginManager;
        // mids is reused: it is emptied and refilled with the operate ids of the before and after
        // rows. This loads the managers who lose teachers for the messages, not only the targets.
        mids.clear();
        Map<Long, UserManager> srcManagerMap = new HashMap<Long, UserManager>(tManagers.size());
        for (UserManager um : tManagers) {
            srcManagerMap.put(um.getUserId(), um);
            mids.addAll(um.getOperateIds());
        }
        List<UserManager> toManagers = teacherManagerDao.getRelatedManagerByUids(tids);
        Map<Long, UserManager> toManagerMap = new HashMap<Long, UserManager>(toManagers.size());
        for (UserManager um : toManagers) {
            toManagerMap.put(um.getUserId(), um);
            mids.addAll(um.getOperateIds());
        }
        // Both lookup maps are replaced with ones covering that wider id set.
        managerByMid.clear();
        managerByMid = managerDao.getMapByIds(mids, true);
        managerExtByMid.clear();
        managerExtByMid = managerDao.getManagerExtMapByMids(mids);
        // 给原运营添加通知
        for (Long userId : tids) {
            Map<String, Object> map = new HashMap<>(1);
            map.put("teacherUserId", userId);
            UserManager srcMgr = srcManagerMap.get(userId), toMgr = toManagerMap.get(userId);
            // OUT recipients are the ids getMids reports for the before row but not for the after
            // row, as in allotExpand.
            Set<Integer> changeMids = srcMgr.getMids();
            changeMids.removeAll(toMgr.getMids());
            putDetailMap(detailMapByMid, changeMids, map);
        }
        // Notifications are built here instead of through the map overload, because each recipient
        // gets its own message. The manager looked up for each recipient mid is the one named in
        // the message, and @@NUM@@ becomes that recipient's detail count. Example: a mid listed
        // for three teachers gets a message starting with 3.
        Collection<Notify> notifys = new ArrayList<Notify>(detailMapByMid.size());
        int mode = NotifyMode.OUT.getCode(), status = NotifyStatus.UNREAD.getCode();
        for (Integer mid : detailMapByMid.keySet()) {
            Manager toManager = managerByMid.get(mid);
            String msg;
            if (type == NotifyType.TEACHER_ALLOT_YUNYING.getCode()) {
                msg = getAllotYunyingNotifyMsg(toManager, managerExtByMid);
            } else if (type == NotifyType.TEACHER_ALLOT_YUNYING_QUICKLY.getCode()) {
                msg = getAllotYunyingQuicklyNotifyMsg(srcManager, toManager, managerExtByMid);
            } else {
                // An unsupported type throws on the first recipient, after the slot writes, Solr
                // updates and follow records.
                throw new SystemException(new ResponseError(ErrorCode.SYSTEM_ERROR, "不支持的操作"));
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
        detailMapByMid.clear();
        notifys.clear();
        // 给新运营添加通知
        mode = NotifyMode.IN.getCode();
        // IN pass: mode switches, the cleared map and notify list are reused, and recipients are
        // the ids present after the update but not before.
        for (Long userId : tids) {
            Map<String, Object> map = new HashMap<>(1);
            map.put("teacherUserId", userId);
            UserManager srcMgr = srcManagerMap.get(userId), toMgr = toManagerMap.get(userId);
            Set<Integer> changeMids = toMgr.getMids();
            changeMids.removeAll(srcMgr.getMids());
            putDetailMap(detailMapByMid, changeMids, map);
        }
        for (Integer mid : detailMapByMid.keySet()) {
            Manager toManager = managerByMid.get(mid);
            String msg;
            if (type == NotifyType.TEACHER_ALLOT_YUNYING.getCode()) {
                msg = getAllotYunyingNotifyMsg(toManager, managerExtByMid);
            } else if (type == NotifyType.TEACHER_ALLOT_YUNYING_QUICKLY.getCode()) {
                msg = getAllotYunyingQuicklyNotifyMsg(srcManager, toManager, managerExtByMid);
            } else {
                throw new SystemException(new ResponseError(ErrorCode.SYSTEM_ERROR, "不支持的操作"));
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
        // Same count as allotExpand: remaining teachers minus the rows the DAO reported as
        // updated.
        return tids.size() - resultNum;
    }

    /**
     * Gson can be shared across threads, so one static instance serialises every notification
     * detail.
     */
    private static final Gson GSON = new Gson();

    /**
     * 获取Map的详细参数列表
     *
     * @param details
     * @return
     */
    private static List<String> getDetails(List<Map<String, Object>> details) {
        // Null or empty input gives an immutable empty list. Each detail map becomes one JSON
        // string; for example, a map holding teacherUserId 123 becomes {"teacherUserId":123}.
        if (details == null || details.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>(details.size());
        for (Map<String, Object> detail : details) {
            result.add(GSON.toJson(detail));
        }
        return result;
    }

    /**
     * 获取分配运营消息
     *
     * @param toManager
     * @param managerExtById
     * @return
     */
    private String getAllotYunyingNotifyMsg(Manager toManager, Map<Integer, ManagerExt> managerExtById) {
        // Plain operate message: the placeholder, the bracketed region and the display name of the
        // manager passed in.
        StringBuilder sb = new StringBuilder("@@NUM@@").append("位个体老师分配运营给[");
        sb.append(BusinessUtil.getManagerRegion(managerExtById.get(toManager.getId()), toManager)).append("]");
        sb.append(toManager.getDisplayName());
        return sb.toString();
    }

    /**
     * 获取快速分配运营消息
     *
     * @param toManager
     * @param managerExtById
     * @return
     */
    private String getAllotYunyingQuicklyNotifyMsg(Manager fromManager, Manager toManager,
                                                   Map<Integer, ManagerExt> managerExtById) {
        // Quick operate message naming the source, which allotOperate sets to loginManager, and
        // then the manager passed as the target.
        StringBuilder sb = new StringBuilder("@@NUM@@").append("位个体老师从[");
        sb.append(BusinessUtil.getManagerRegion(managerExtById.get(fromManager.getId()), fromManager)).append("]");
        sb.append(fromManager.getDisplayName()).append("快捷分配运营给[");
        sb.append(BusinessUtil.getManagerRegion(managerExtById.get(toManager.getId()), toManager)).append("]");
        sb.append(toManager.getDisplayName());
        return sb.toString();
    }

    /**
     * 校验运营账号是否负责这些老师对应的运营职责
     */
    private void checkOperateManageTeacher(Manager manager, List<UserManager> tManagers,
                                           Collection<AllotScheme> schemes) throws BusinessException {
        // Checks only operate-duty managers. With no rows, no schemes, or a duty type other than
        // DutyType.YUNYING, the method returns and lets the call through. The requested types go
        // into a set, so repeated schemes are checked once.
        if (CollectionUtils.isEmpty(tManagers) || CollectionUtils.isEmpty(schemes)
            || manager.getDutyTypeEnum() != DutyType.YUNYING) {
            return;
        }
        Set<Integer> opTypeIds = new HashSet<Integer>();
        for (AllotScheme scheme : schemes) {
            opTypeIds.add(scheme.getType());
        }
        Integer mid = manager.getId();
        // ManagerType.M1 is checked against the M1 slots and ManagerType.M0 against the M0 slots.
        // Any other manager type passes unchecked.
        if (manager.getTypeEnum() == ManagerType.M1) {
            checkManageTeacherByM1Operate(mid, tManagers, opTypeIds);
        } else if (manager.getTypeEnum() == ManagerType.M0) {
            checkManageTeacherByM0Operate(mid, tManagers, opTypeIds);
        }
    }

    /**
     * Every teacher must have the manager's id in the M1 slot of each requested duty, and the
     * first mismatch throws. The message suffix, 01 to 05, names the slot. Example: manager 30,
     * types {AREA} and a teacher with M1Id2=31 fail with the message ending in 02.
     */
    private void checkManageTeacherByM1Operate(Integer mid, List<UserManager> tManagers, Set<Integer> opTypeIds)
            throws BusinessException {
        for (UserManager tManager : tManagers) {
            if (opTypeIds.contains(OperateDutyType.CATEGORY.getCode()) && !mid.equals(tManager.getM1Id1())) {
                throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有操作权限01"));
            }
            if (opTypeIds.contains(OperateDutyType.AREA.getCode()) && !mid.equals(tManager.getM1Id2())) {
                throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有操作权限02"));
            }
            if (opTypeIds.contains(OperateDutyType.PAGE.getCode()) && !mid.equals(tManager.getM1Id3())) {
                throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有操作权限03"));
            }
            if (opTypeIds.contains(OperateDutyType.VIDEO.getCode()) && !mid.equals(tManager.getM1Id4())) {
                throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有操作权限04"));
            }
            if (opTypeIds.contains(OperateDutyType.COLLEGE.getCode()) && !mid.equals(tManager.getM1Id5())) {
                throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有操作权限05"));
            }
        }
    }

    /**
     * Same rule against the M0 slots, with message suffixes 11 to 15.
     */
    private void checkManageTeacherByM0Operate(Integer mid, List<UserManager> tManagers, Set<Integer> opTypeIds)
            throws BusinessException {
        for (UserManager tManager : tManagers) {
            if (opTypeIds.contains(OperateDutyType.CATEGORY.getCode()) && !mid.equals(tManager.getM0Id1())) {
                throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有操作权限11"));
            }
            if (opTypeIds.contains(OperateDutyType.AREA.getCode()) && !mid.equals(tManager.getM0Id2())) {
                throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有操作权限12"));
            }
            if (opTypeIds.contains(OperateDutyType.PAGE.getCode()) && !mid.equals(tManager.getM0Id3())) {
                throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有操作权限13"));
            }
            if (opTypeIds.contains(OperateDutyType.VIDEO.getCode()) && !mid.equals(tManager.getM0Id4())) {
                throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有操作权限14"));
            }
            if (opTypeIds.contains(OperateDutyType.COLLEGE.getCode()) && !mid.equals(tManager.getM0Id5())) {
                throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有操作权限15"));
            }
        }
    }

    /**
     * 分配时候添加职责
     *
     * @param duty
     * @param type
     * @throws BusinessException
     */
    private void appendDuty(StringBuilder duty, Integer type) throws BusinessException {
        // Only the five operate duties are accepted. OperateDutyType.EXPAND and any other value
        // reach default and throw PARAM_ERROR, with nothing appended before the throw.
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
            throw new BusinessException(new ResponseError(ErrorCode.PARAM_ERROR, "参数错误"));
        }
    }

    /**
     * 分配运营
     *
     * @param teacherManager
     * @param manager
     * @param operateType
     * @throws BusinessException
     */
    private void generateTManagerFromOperate(UserManager teacherManager, Manager manager, OperateDutyType operateType)
            throws BusinessException {
        // The target must have a type code no greater than ManagerType.M1's code and duty type
        // DutyType.YUNYING. Otherwise NO_PERMISSION is thrown before the patch is touched.
        if (manager.getType() > ManagerType.M1.getCode() || manager.getDutyTypeEnum() != DutyType.YUNYING) {
            // 只能分配给运营部门的M1或M0
            throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有操作权限"));
        }
        // An M1 target fills the M1 slot and writes 0 into the paired M0 slot, clearing any
        // earlier M0. Any other accepted target puts its parent in the M1 slot and itself in the
        // M0 slot. Example: AREA to manager 31 under parent 30 sets M1Id2=30 and M0Id2=31.
        boolean isM1 = manager.getTypeEnum() == ManagerType.M1;
        Integer mid = manager.getId(), parentMid = manager.getParentId();
        switch (operateType) {
        case CATEGORY:
            if (isM1) {
                teacherManager.setM1Id1(mid);
                teacherManager.setM0Id1(0);
            } else {
                teacherManager.setM1Id1(parentMid);
                teacherManager.setM0Id1(mid);
            }
            break;
        case AREA:
            if (isM1) {
                teacherManager.setM1Id2(mid);
                teacherManager.setM0Id2(0);
            } else {
                teacherManager.setM1Id2(parentMid);
                teacherManager.setM0Id2(mid);
            }
            break;
        case PAGE:
            if (isM1) {
                teacherManager.setM1Id3(mid);
                teacherManager.setM0Id3(0);
            } else {
                teacherManager.setM1Id3(parentMid);
                teacherManager.setM0Id3(mid);
            }
            break;
        case VIDEO:
            if (isM1) {
                teacherManager.setM1Id4(mid);
                teacherManager.setM0Id4(0);
            } else {
                teacherManager.setM1Id4(parentMid);
                teacherManager.setM0Id4(mid);
            }
            break;
            case COLLEGE:
                if (isM1) {
                    teacherManager.setM1Id5(mid);
                    teacherManager.setM0Id5(0);
                } else {
                    teacherManager.setM1Id5(parentMid);
                    teacherManager.setM0Id5(mid);
                }
                break;
        // EXPAND reaches this default and is refused with NO_PERMISSION.
        default:
            throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有操作权限"));
        }
    }

    /**
     * 分配运营
     *
     * @param teacherManager
     * @param manager
     * @param operateType
     * @throws BusinessException
     */
    private void generateTManagerFromOperateByM0(Integer parentId, UserManager teacherManager, Manager manager,
                                                 OperateDutyType operateType) throws BusinessException {
        // The target must be ManagerType.M0 with the same parent as the caller. Only the duty's M0
        // slot is set in the patch; its M1 half stays unset.
        Integer mid = manager.getId();
        if (manager.getTypeEnum() != ManagerType.M0 || !parentId.equals(manager.getParentId())) {
            throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有操作权限"));
        }
        switch (operateType) {
        case CATEGORY:
            teacherManager.setM0Id1(mid);
            break;
        case AREA:
            teacherManager.setM0Id2(mid);
            break;
        case PAGE:
            teacherManager.setM0Id3(mid);
            break;
        case VIDEO:
            teacherManager.setM0Id4(mid);
            break;
            case COLLEGE:
                teacherManager.setM0Id5(mid);
                break;
        default:
            throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有操作权限"));
        }
    }

    /**
     * 退回
     *
     * @param opManager
     * @param loginManager
     * @param tids
     * @return resultCount
     */
    @Override
    public int returnTeachers(Manager opManager, Manager loginManager, Collection<Long> tids) {
        // Empty input returns 0 before any lookup.
        if (CollectionUtils.isEmpty(tids)) {
            return 0;
        }
        List<Long> orgTids = getOrgTeacherIds(tids);
        tids.removeAll(orgTids);
        List<UserManager> tManagers = teacherManagerDao.getRelatedManagerByUids(tids);
        // Only teachers the caller is operating stay in okTids. The slot updates, Solr updates and
        // follow records use okTids, while the notification diff walks all of tids.
        List<Long> okTids = getOperatingTeacherIds(loginManager, tManagers);
        List<FollowRecord> records = new ArrayList<FollowRecord>(okTids.size());
        // The caller's ManagerExt supplies the region printed in the follow records.
        ManagerExt managerExt = managerDao.getManagerExtByMid(loginManager.getId());
        int resultNum;
        // A ManagerType.M2 caller uses the M2 return path, and all its teachers share one detail
        // line. Every other caller type takes the else branch: the M1 return path, with a separate
        // line per teacher.
        if (loginManager.getTypeEnum() == ManagerType.M2) {
            // M2
            resultNum = teacherManagerDao.returnTeacherByM2(okTids, loginManager.getId());
            try {
                teacherSolrService.returnTeacherByM2(okTids, loginManager.getId());
                courseSolrService.returnByM2(okTids, loginManager.getId(), 0);
            } catch (SolrServerException | IOException e) {
                LOG.error("Error while update solr[teacher], returnTeacher by M2, waiting for timed task excute update.", e);
            }
            String detail = String.format("[%s] %s; [%s]%s(%s)退回全部运营工作",
                                          SzFollowRecordType.RETURN.getDesc(), getFmt().format(new Date()),
                                          BusinessUtil.getManagerRegion(managerExt, loginManager),
                                          loginManager.getDisplayName(), loginManager.getName());
            records.addAll(FollowRecordUtil.generateFollowRecord(okTids, opManager, detail, TEACHER_RECORD,
                                                                 SzFollowRecordType.RETURN));
        } else {
            // M1
            resultNum = teacherManagerDao.returnTeacherByM1(okTids, loginManager.getId());
            try {
                teacherSolrService.returnTeacherByM1(okTids, loginManager.getId());
                courseSolrService.returnByM1(okTids, loginManager.getId(), 0);
            } catch (SolrServerException | IOException e) {
                LOG.error("Error while update solr[teacher], returnTeacher by M1, waiting for timed task excute update.", e);
            }
            // Rows outside okTids are skipped. Each kept row gets a line ending with the bracketed
            // duties whose M1 slot held the caller's id, read from the before row.
            for (UserManager tManager : tManagers) {
                Long userId = tManager.getUserId();
                if (!okTids.contains(userId)) {
                    continue;
                }
                StringBuilder detail = new StringBuilder(String.format("[%s] %s; [%s]%s(%s)退回",
                                                                       SzFollowRecordType.RETURN.getDesc(),
                                                                       getFmt().format(new Date()),
                                                                       BusinessUtil.getManagerRegion(managerExt,
                                                                                                     loginManager),
                                                                       loginManager.getDisplayName(),
                                                                       loginManager.getName()));
                generateReturnRecord(detail, tManager, loginManager.getId());
                records.add(FollowRecordUtil.generateFollowRecord(userId, opManager, detail.toString(),
                                                                  TEACHER_RECORD, SzFollowRecordType.RETURN));
            }
        }
        if (!CollectionUtils.isEmpty(records)) {
            followRecordDao.addFollowRecord(records);
        }

        // 通知
        int type = NotifyType.TEACHER_RETURN_TUOZHAN.getCode();
        Date time = new Date();
        String opName = ManagerUtil.getManagerNotifyStr(loginManager);
        String msg = getReturnNotifyMsg();
        Map<Long, UserManager> srcManagerMap = new HashMap<Long, UserManager>(tManagers.size());
        for (UserManager um : tManagers) {
            srcManagerMap.put(um.getUserId(), um);
        }
        List<UserManager> toManagers = teacherManagerDao.getRelatedManagerByUids(tids);
        Map<Long, UserManager> toManagerMap = new HashMap<Long, UserManager>(toManagers.size());
        for (UserManager um : toManagers) {
            toManagerMap.put(um.getUserId(), um);
        }
        Map<Integer, List<Map<String, Object>>> detailMapByMid = new HashMap<Integer, List<Map<String, Object>>>();
        for (Long userId : tids) {
            Map<String, Object> detail = new HashMap<>(1);
            detail.put("teacherUserId", userId);
            UserManager srcMgr = srcManagerMap.get(userId), toMgr = toManagerMap.get(userId);
            Set<Integer> changeMids = srcMgr.getMids();
            changeMids.removeAll(toMgr.getMids());
            putDetailMap(detailMapByMid, changeMids, detail);
        }
        // Only OUT notices are sent, to the ids that drop out of each teacher's row; no IN notice
        // is sent for a return.
        notifyService.insertNotify(detailMapByMid, NotifyMode.OUT.getCode(), type, time, opName, msg);
        // Remaining teachers minus the rows the DAO reported as updated.
        return tids.size() - resultNum;
    }

    private String getReturnNotifyMsg() {
        // Fixed text with the @@NUM@@ placeholder and no manager names.
        StringBuilder sb = new StringBuilder("@@NUM@@").append("位个体老师退回到拓展账号");
        return sb.toString();
    }

    /**
     * 在退回记录中追加该管理者负责的运营职责
     */
    private void generateReturnRecord(StringBuilder record, UserManager tManager, Integer mid) {
        // The first flag puts the separator only between items. Example: mid 30 held in M1Id1 and
        // M1Id3 appends the CATEGORY and PAGE descriptions, joined by the ideographic comma,
        // inside brackets. A row where no M1 slot holds the id appends [].
        boolean first = true;
        record.append("[");
        if (mid.equals(tManager.getM1Id1())) {
            record.append(OperateDutyType.CATEGORY.getDesc());
            first = false;
        }
        if (mid.equals(tManager.getM1Id2())) {
            if (!first) {
                record.append("、");
            }
            record.append(OperateDutyType.AREA.getDesc());
            first = false;
        }
        if (mid.equals(tManager.getM1Id3())) {
            if (!first) {
                record.append("、");
            }
            record.append(OperateDutyType.PAGE.getDesc());
            first = false;
        }
        if (mid.equals(tManager.getM1Id4())) {
            if (!first) {
                record.append("、");
            }
            record.append(OperateDutyType.VIDEO.getDesc());
            first = false;
        }
        if (mid.equals(tManager.getM1Id5())) {
            if (!first) {
                record.append("、");
            }
            record.append(OperateDutyType.COLLEGE.getDesc());
        }
        record.append("]");
    }

    /**
     * 获取正在操作的老师ID
     *
     * @param manager
     * @param tManagers
     * @return
     */
    private List<Long> getOperatingTeacherIds(Manager manager, List<UserManager> tManagers) {
        // A ManagerType.M2 caller keeps teachers whose M2 slot holds its id and who have at least
        // one operate id. Any other caller keeps teachers whose operate M1 ids include its id.
        List<Long> result = new ArrayList<Long>(tManagers.size());
        if (manager.getTypeEnum() == ManagerType.M2) {
            for (UserManager tManager : tManagers) {
                if (!CollectionUtils.isEmpty(tManager.getOperateIds()) && tManager.getM2Id().equals(manager.getId())) {
                    result.add(tManager.getUserId());
                }
            }
        } else {
            for (UserManager tManager : tManagers) {
                if (tManager.getOperateM1Ids().contains(manager.getId())) {
                    result.add(tManager.getUserId());
                }
            }
        }
        return result;
    }

    /**
     * 转移
     *
     * @param opManager
     * @param loginManager
     * @param tids
     * @param toMid
     * @return resultCount
     * @throws BusinessException
     */
    @Override
    public int transferOut(Manager opManager, Manager loginManager, Collection<Long> tids, Integer toMid)
            throws BusinessException {
        // The target is loaded straight from the DAO and checked before any teacher row is read.
        // Organisation teachers are not removed here, unlike in the allot and return methods.
        Manager toManager = managerDao.getById(toMid, true);
        PermissionsUtil.checkTransferPermission(loginManager, toManager);
        List<UserManager> tManagers = teacherManagerDao.getRelatedManagerByUids(tids);
        // Only teachers whose expand slot at the caller's level holds the caller's id are moved.
        // The DAO, the second mapping, Solr and the follow records all use this filtered list.
        List<Long> okTids = getExpandManageTeacherIds(loginManager, tManagers);
        int resultCount = teacherManagerDao.transferTeacherOut(okTids, toMid);
        // 更新oldTeacher
        oldTeacherManagerDao.updateMid(okTids, toMid);
        try {
            teacherSolrService.transferTeacher(okTids, toMid);
            courseSolrService.transfer(okTids, toMid, 0);
        } catch (SolrServerException | IOException e) {
            LOG.error("Error while update solr[teacher], transfer, waiting for timed task excute update.", e);
        }
        // For a ManagerType.M1 caller, the transfer is recorded and announced as coming from its
        // parent, loaded here; otherwise it comes from the caller itself. The mids list fetches
        // ManagerExt for both ends.
        List<Integer> mids = new ArrayList<Integer>(2);
        mids.add(toMid);
        Manager fromManager;
        if (loginManager.getTypeEnum() == ManagerType.M1) {
            fromManager = managerDao.getById(loginManager.getParentId(), true);
            mids.add(loginManager.getParentId());
        } else {
            fromManager = loginManager;
            mids.add(loginManager.getId());
        }
        Map<Integer, ManagerExt> managerExtById = managerDao.getManagerExtMapByMids(mids);
        List<FollowRecord> records = FollowRecordUtil.generateFollowRecord(okTids, opManager, fromManager,
                                                                           managerExtById.get(fromManager.getId()),
                                                                           toManager,
                                                                           managerExtById.get(toManager.getId()),
                                                                           TEACHER_RECORD, SzFollowRecordType.TRANS,
                                                                           getFmt());
        if (!CollectionUtils.isEmpty(records)) {
            followRecordDao.addFollowRecord(records);
        }

        // 通知
        Map<Long, UserManager> tManagerMap = new HashMap<Long, UserManager>(tManagers.size());
        for (UserManager um : tManagers) {
            tManagerMap.put(um.getUserId(), um);
        }
        // There is no before/after diff here. Every okTid has a row in tManagerMap, because okTids
        // was filtered from tManagers. OUT goes to every id getMids returns for that before row,
        // and IN sends all moved teachers to toMid alone.
        Map<Integer, List<Map<String, Object>>> detailMapByMid = new HashMap<Integer, List<Map<String, Object>>>();
        List<Map<String, Object>> detailList = new ArrayList<Map<String, Object>>(okTids.size());
        for (Long userId : okTids) {
            Map<String, Object> detail = new HashMap<>(1);
            detail.put("teacherUserId", userId);
            UserManager um = tManagerMap.get(userId);
            putDetailMap(detailMapByMid, um.getMids(), detail);
            detailList.add(detail);
        }
        int type = NotifyType.TEACHER_TRANS.getCode();
        Date time = new Date();
        String opName = ManagerUtil.getManagerNotifyStr(loginManager);
        String msg = getTransNotifyMsg(fromManager, toManager, managerExtById);
        // 给原拥有者添加通知
        notifyService.insertNotify(detailMapByMid, NotifyMode.OUT.getCode(), type, time, opName, msg);
        detailMapByMid.clear();
        // 给新拥有者添加通知
        detailMapByMid.put(toMid, detailList);
        notifyService.insertNotify(detailMapByMid, NotifyMode.IN.getCode(), type, time, opName, msg);
        // tids is not reduced in this method, so the result counts every input id the DAO did not
        // report as moved, including ids filtered out. Example: 5 ids with 3 owned and moved gives
        // 2.
        return tids.size() - resultCount;
    }

    /**
     * 获取转移消息
     *
     * @param fromManager
     * @param toManager
     * @param managerExtById
     * @return
     */
    private String getTransNotifyMsg(Manager fromManager, Manager toManager, Map<Integer, ManagerExt> managerExtById) {
        // Names both ends by bracketed region only, without display names.
        StringBuilder sb = new StringBuilder("@@NUM@@").append("位个体老师从[");
        sb.append(BusinessUtil.getManagerRegion(managerExtById.get(fromManager.getId()), fromManager))
          .append("]转出到[");
        sb.append(BusinessUtil.getManagerRegion(managerExtById.get(toManager.getId()), toManager)).append("]");
        return sb.toString();
    }

    /**
     * 将通知详情按管理者ID归类
     */
    private void putDetailMap(Map<Integer, List<Map<String, Object>>> detailMapByMid, Set<Integer> mids,
                              Map<String, Object> detail) {
        // Null or empty ids add nothing. The same detail map object is shared by every list it is
        // added to, so it must not be changed afterwards.
        if (mids == null || mids.isEmpty()) {
            return;
        }
        for (Integer mid : mids) {
            List<Map<String, Object>> detailList = detailMapByMid.get(mid);
            if (detailList == null) {
                detailList = new ArrayList<Map<String, Object>>();
                detailMapByMid.put(mid, detailList);
            }
            detailList.add(detail);
        }
    }

    /**
     * 获取拓展管理者可操作的老师ID
     */
    private List<Long> getExpandManageTeacherIds(Manager manager, List<UserManager> tManagers) {
        // Empty rows give an immutable empty list. A null duty type is treated like expand, and
        // any duty other than DutyType.TUOZHAN gives an empty list. The manager type then picks
        // the expand slot that must equal the id; types other than M2 and M1 are checked against
        // M0.
        if (CollectionUtils.isEmpty(tManagers)) {
            return Collections.emptyList();
        }
        // 只能是拓展
        if (manager.getDutyTypeEnum() != null && manager.getDutyTypeEnum() != DutyType.TUOZHAN) {
            return Collections.emptyList();
        }
        Integer mid = manager.getId();
        if (manager.getTypeEnum() == ManagerType.M2) {
            return getManageTeachersIdByM2(mid, tManagers);
        } else if (manager.getTypeEnum() == ManagerType.M1) {
            return getManageTeachersIdByM1Expand(mid, tManagers);
        } else {
            return getManageTeachersIdByM0Expand(mid, tManagers);
        }
    }

    /**
     * Matches on the M2 slot only, so an M2 caller owns a teacher even when M1 or M0 slots are
     * filled below it.
     */
    private List<Long> getManageTeachersIdByM2(Integer mid, List<UserManager> tManagers) {
        List<Long> result = new ArrayList<Long>(tManagers.size());
        for (UserManager tManager : tManagers) {
            if (mid.equals(tManager.getM2Id())) {
                result.add(tManager.getUserId());
            }
        }
        return result;
    }

    /**
     * Matches the single expand M1 slot, not the M1 slots of the operate duties.
     */
    private List<Long> getManageTeachersIdByM1Expand(Integer mid, List<UserManager> tManagers) {
        List<Long> result = new ArrayList<Long>(tManagers.size());
        for (UserManager tManager : tManagers) {
            if (mid.equals(tManager.getM1Id())) {
                result.add(tManager.getUserId());
            }
        }
        return result;
    }

    /**
     * Matches the single expand M0 slot, not the M0 slots of the operate duties.
     */
    private List<Long> getManageTeachersIdByM0Expand(Integer mid, List<UserManager> tManagers) {
        List<Long> result = new ArrayList<Long>(tManagers.size());
        for (UserManager tManager : tManagers) {
            if (mid.equals(tManager.getM0Id())) {
                result.add(tManager.getUserId());
            }
        }
        return result;
    }

    /**
     * 一键转移
     *
     * @param srcMid
     * @param toMid
     * @throws BusinessException
     */
    @Override
    public void transferAll(Manager opManager, Manager loginManager, Integer srcMid, Integer toMid)
            throws BusinessException {
        // Both managers come from one lookup. When the target is not ManagerType.M2, duty types
        // must match. A source with no duty type needs a target with none (suffix 09); a source
        // with one needs the same one, and it must not be DutyType.SHICHANG (suffix 01).
        Map<Integer, Manager> managerById = managerDao.getMapByIds(Arrays.asList(srcMid, toMid), true);
        Manager srcManager = managerById.get(srcMid), toManager = managerById.get(toMid);
        if (toManager.getTypeEnum() != ManagerType.M2) {
            if (srcManager.getDutyTypeEnum() == null) {
                if (toManager.getDutyTypeEnum() != null) {
                    throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有操作权限09"));
                }
            } else if (srcManager.getDutyTypeEnum() != toManager.getDutyTypeEnum()
                       || srcManager.getDutyTypeEnum() == DutyType.SHICHANG) {
                throw new BusinessException(new ResponseError(ErrorCode.NO_PERMISSION, "没有操作权限01"));
            }
        }
        Map<Integer, ManagerExt> managerExtById = managerDao.getManagerExtMapByMids(Arrays.asList(srcMid, toMid));
        List<Long> tids;
        try {
            // The teachers come from the Solr teacher index for srcManager, so the set moved is
            // whatever the index holds. A Solr failure aborts before any write, and an empty
            // result returns with nothing written.
            tids = teacherSolrService.getSelfUserIds(srcManager);
        } catch (SolrServerException | IOException e) {
            LOG.error("Error while search userId from solr[teacher], transferAll:", e);
            throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR, "一键转移失败，请稍候重试"));
        }
        if (CollectionUtils.isEmpty(tids)) {
            return;
        }
        // Before rows, read ahead of the write for the notification diff.
        List<UserManager> srcManagers = teacherManagerDao.getRelatedManagerByUids(tids);
        // toMid是M2
        if (toManager.getTypeEnum() == ManagerType.M2) {
            teacherManagerDao.transferTeacherOut(tids, toMid);
            // 更新oldTeacher
            oldTeacherManagerDao.updateMid(tids, toMid);
            try {
                teacherSolrService.transferTeacher(tids, toMid);
                courseSolrService.transfer(tids, toMid, 0);
            } catch (SolrServerException | IOException e) {
                LOG.error("Error while update solr[teacher], transferAll to M2, waiting for timed task excute update.", e);
            }
        } else if (srcManager.getDutyTypeEnum() == null || srcManager.getDutyTypeEnum() == DutyType.TUOZHAN) {
            // 拓展
            Manager srcM2Manager = managerDao.getM2Manager(srcManager);
            Manager toM2Manager = managerDao.getM2Manager(toManager);
            teacherManagerDao.updateTeacherManagerByExpand(tids, srcManager, toManager, srcM2Manager, toM2Manager);
            // 更新oldTeacher
            oldTeacherManagerDao.updateMid(tids, toMid);
            try {
                teacherSolrService.allotExpand(tids, srcManager, toManager, srcM2Manager, toM2Manager);
                courseSolrService.allotExpand(tids, srcManager, toManager, srcM2Manager, toM2Manager, 0);
            } catch (SolrServerException | IOException e) {
                LOG.error("Error while update solr[teacher], transferAll, waiting for timed task excute update.", e);
            }
        } else {
            // 非拓展职责
            teacherManagerDao.updateTeacherByTransferOperate(tids, srcManager, toManager);
            try {
                teacherSolrService.transferAllOperate(tids, srcManager, toManager);
                courseSolrService.transferAllOperate(tids, srcManager, toManager, 0);
            } catch (SolrServerException | IOException e) {
                LOG.error("Error while update solr[teacher], transferAll, waiting for timed task excute update.", e);
            }
        }

        // 跟进记录
        List<FollowRecord> records = FollowRecordUtil.generateFollowRecord(tids, opManager, srcManager,
                                                                           managerExtById.get(srcMid), toManager,
                                                                           managerExtById.get(toMid), TEACHER_RECORD,
                                                                           SzFollowRecordType.TRANS_ALL, getFmt());
        // Follow records are written with TRANS_ALL for every teacher, even when no login manager
        // is given.
        if (!CollectionUtils.isEmpty(records)) {
            followRecordDao.addFollowRecord(records);
        }

        // 通知
        if (loginManager == null) {
            return;
        }
        int type = NotifyType.TEACHER_TRANS_ALL.getCode();
        Date time = new Date();
        String opName = ManagerUtil.getManagerNotifyStr(loginManager);
        String msg = getTransAllNotifyMsg(srcManager, toManager, managerExtById);
        Map<Long, UserManager> srcManagerMap = new HashMap<Long, UserManager>(srcManagers.size());
        for (UserManager um : srcManagers) {
            srcManagerMap.put(um.getUserId(), um);
        }
        List<UserManager> toManagers = teacherManagerDao.getRelatedManagerByUids(tids);
        Map<Long, UserManager> toManagerMap = new HashMap<Long, UserManager>(toManagers.size());
        for (UserManager um : toManagers) {
            toManagerMap.put(um.getUserId(), um);
        }
        Map<Integer, List<Map<String, Object>>> detailMapByMid = new HashMap<Integer, List<Map<String, Object>>>();
        // OUT and IN recipients are the getMids differences between the before and after rows, in
        // that order, as in allotExpand.
        for (Long userId : tids) {
            Map<String, Object> detail = new HashMap<>(1);
            detail.put("teacherUserId", userId);
            UserManager srcMgr = srcManagerMap.get(userId), toMgr = toManagerMap.get(userId);
            Set<Integer> changeMids = srcMgr.getMids();
            changeMids.removeAll(toMgr.getMids());
            putDetailMap(detailMapByMid, changeMids, detail);
        }
        // 给原拥有者添加通知
        notifyService.insertNotify(detailMapByMid, NotifyMode.OUT.getCode(), type, time, opName, msg);
        detailMapByMid.clear();
        // 给新拥有者添加通知
        for (Long userId : tids) {
            Map<String, Object> detail = new HashMap<>(1);
            detail.put("teacherUserId", userId);
            UserManager srcMgr = srcManagerMap.get(userId), toMgr = toManagerMap.get(userId);
            Set<Integer> changeMids = toMgr.getMids();
            changeMids.removeAll(srcMgr.getMids());
            putDetailMap(detailMapByMid, changeMids, detail);
        }
        notifyService.insertNotify(detailMapByMid, NotifyMode.IN.getCode(), type, time, opName, msg);
    }

    private String getTransAllNotifyMsg(Manager fromManager, Manager toManager, Map<Integer, ManagerExt> managerExtById) {
        // Names source and target by bracketed region and display name.
        StringBuilder sb = new StringBuilder("@@NUM@@").append("位个体老师从[");
        sb.append(BusinessUtil.getManagerRegion(managerExtById.get(fromManager.getId()), fromManager)).append("]");
        sb.append(fromManager.getDisplayName()).append("一键转移给[");
        sb.append(BusinessUtil.getManagerRegion(managerExtById.get(toManager.getId()), toManager)).append("]");
        sb.append(toManager.getDisplayName());
        return sb.toString();
    }

    /**
     * Creates the calling thread's formatter on first use. The pattern yyyy-MM-dd gives a
     * four-digit year with two-digit month and day.
     */
    private SimpleDateFormat getFmt() {
        if (FOLLOW_RECORD_DATE_FMT.get() == null) {
            FOLLOW_RECORD_DATE_FMT.set(new SimpleDateFormat("yyyy-MM-dd"));
        }
        return FOLLOW_RECORD_DATE_FMT.get();
    }

    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms, which is twelve hours. As a final int with a constant
     * initialiser it is a compile-time constant, which the annotation attribute requires.
     */
    private final int rateInMs = 12 * 60 * 60 * 1000;

    /**
     * Runs every twelve hours, the first time 30 seconds after startup; fixedRate measures from
     * the start of each run.
     */
    @Override
    @Scheduled(fixedRate = rateInMs, initialDelay = 30*1000)
    public void deleteResignedManagers() throws BusinessException {
        // The window is seven days long and ends a week after its start. Example: with fullClean
        // false, start is 15 days ago and end is 8 days ago; with true, 30 and 23 days ago. Runs
        // twelve hours apart therefore look at overlapping windows.
        Calendar calendar = Calendar.getInstance();
        if (fullClean) {
            calendar.add(Calendar.DAY_OF_MONTH, -30);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, -15);
        }
        Date start = calendar.getTime();
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        Date end = calendar.getTime();
        LOG.info("Auto clean job start, start date {}, end date {}", start, end);
        // A synthetic operator with id 0 stamps the follow records and account-op records this job
        // writes.
        Manager opManager = new Manager();
        opManager.setId(0);
        opManager.setDisplayName("系统管理员");
        opManager.setNickName("系统管理员");

        List<Integer> accountIds = accountDao.getAccountIdsHaveResignedSince(start, end);
        LOG.info("Resigned accountIds {}", accountIds);
        // The access-control context is set up once for the run and cleared in finally. It does
        // not stay on the scheduler thread even if the loop throws.
        AccessControlContext.init();
        try {
        int cleanCount = 0;
        int ignoreCount = 0;
        for (Integer accountId : accountIds) {
            // Each account is set into the context before its managers are touched, so the later
            // calls for that account run under it.
            AccountDto accountDto = accountApiFacade.getAccount(accountId);
            AccessControlContext.setAccount(accountDto);
            for (RoleDto roleDto : accountDto.getHasRoles()) {
                Manager manager = managerDao.getById(roleDto.getOpenRoleUid(), true);
                LOG.info("AccountId {} has manager {}", accountId, manager);
                // Only ManagerType.M0 and M1 roles are cleaned. A manager with any M0 sub-manager
                // is skipped and counted nowhere; every other type is counted as ignored.
                if (manager.getTypeEnum() == ManagerType.M0 || manager.getTypeEnum() == ManagerType.M1) {
                    // 存在有效的 Team
                    List<Integer> subManagers = managerDao.getSubManagerIdsByMtype(manager.getId(), ManagerType.M0);
                    if (subManagers != null && !subManagers.isEmpty()) {
                        continue;
                    }
                    // Counted as cleaned before the transfers. Each transfer is caught and logged
                    // on its own, so a failed transfer still leads to disabling the manager and
                    // writing its op record.
                    cleanCount += 1;
                    try {
                        // Teachers and then organisations go to the manager's parent. The null
                        // loginManager keeps transferAll from sending notifications.
                        transferAll(opManager, null, manager.getId(), manager.getParentId());
                    } catch (Exception e) {
                        LOG.warn("Error while try to transferAllTeacher", e);
                    }
                    try {
                        orgManagerService.transferAll(opManager, null, manager.getId(), manager.getParentId());
                    } catch (Exception e) {
                        LOG.warn("Error while try to transferAllOrgs", e);
                    }
                    LOG.info("Disable manager by mid {}", manager.getId());
                    managerDao.disableAccountByMid(manager.getId());
                    // The op record has the same account on both sides, op type 1, and operator id
                    // 0 from the synthetic manager.
                    AccountOpRecord rec = new AccountOpRecord();
                    rec.setMid(manager.getId());
                    rec.setFromAccountId(manager.getAccount().getId());
                    rec.setToAccountId(manager.getAccount().getId());
                    rec.setOpTime(new Date());
                    rec.setOpMid(opManager.getId());
                    rec.setOpType(1);
                    rec.setDetail("离职自动清理");
                    accountOpRecordDao.insertAccountOpRecord(rec);
                } else {
                    ignoreCount += 1;
                    continue;
                }
            }
        }
        // Both counters rise once per role handled, not once per account.
        LOG.info("Auto clean job done, clean {} accounts, ignore {} accounts.", cleanCount, ignoreCount);
        } finally {
            AccessControlContext.clear();
        }
    }
}
