/*
 * Moves a list of teachers from one manager to another and then records the move. transfer picks a
 * strategy from one of two lookup tables, chosen by the source manager's duty and indexed by the
 * manager types of source and target. Each strategy updates the database first and then the Solr
 * teacher and course indexes. transferByRange gathers the teacher ids, either the source manager's
 * own or those of the source and all its sub-managers, and runs transfer on them. It then writes
 * follow records and, when a login user is present, sends out and in notifications to the managers
 * that lost or gained each teacher.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.api.BusinessUtil;
import com.ixtavan.shizi.dao.FollowRecordDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.TeacherManagerMapDao;
import com.ixtavan.shizi.dao.UserManagerDao;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.enums.common.FollowRecordBusiness;
import com.ixtavan.shizi.enums.global.SzFollowRecordType;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.notify.NotifyMode;
import com.ixtavan.shizi.enums.notify.NotifyType;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.FollowRecord;
import com.ixtavan.shizi.po.common.UserManager;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;
import com.ixtavan.shizi.po.transfer.TransferApprovalItem;
import com.ixtavan.shizi.service.CourseSolrService;
import com.ixtavan.shizi.service.NotifyService;
import com.ixtavan.shizi.service.TeacherSolrService;
import com.ixtavan.shizi.service.TeacherTransferService;
import com.ixtavan.shizi.util.FollowRecordUtil;
import com.ixtavan.shizi.util.ManagerUtil;
import com.ixtavan.shizi.util.ThreadLocalHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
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
public class TeacherTransferServiceImpl implements TeacherTransferService {

    private final Logger log = LoggerFactory.getLogger(TeacherTransferServiceImpl.class);

    @Autowired
    private TeacherSolrService teacherSolrService;
    @Autowired
    private UserManagerDao teacherManagerDao;
    /**
     * Only development transfers write the mid here as well; operation transfers update just the
     * user-manager records through teacherManagerDao.
     */
    @Autowired
    private TeacherManagerMapDao oldTeacherManagerDao;
    @Autowired
    private CourseSolrService courseSolrService;
    @Autowired
    private ManagerDao managerDao;
    @Autowired
    private FollowRecordDao followRecordDao;
    @Autowired
    private NotifyService notifyService;

    /**
     * One strategy per (source type, target type) cell of the rule tables; the origin M2 managers
     * are passed to every strategy but read only by DevAny_M0_M1.
     */
    abstract class AbstractTransfer {
        public abstract void transferTeacher(Manager srcManager, Manager toManager, Manager originSrcM2, Manager originToM2, List<Long> tids);
    }

    /**
     * Operation transfer: one DAO call reassigns the teachers, then the teacher and course indexes
     * are updated with the same source and target.
     */
    class TeacherOpt extends AbstractTransfer {
        @Override
        public void transferTeacher(Manager sourceManager, Manager toManager, Manager originSrcM2, Manager originToM2, List<Long> tids) {
            log.info("transfer operation's teachers, {} - {}", sourceManager, toManager);
            teacherManagerDao.updateTeacherByTransferOperate(tids, sourceManager, toManager);
            // 更新 solr 中的老师及课程
            try {
                // A Solr failure is logged and swallowed, so the database change already made
                // stands and the caller sees success.
                teacherSolrService.transferAllOperate(tids, sourceManager, toManager);
                courseSolrService.transferAllOperate(tids, sourceManager, toManager, 0);
            } catch (SolrServerException | IOException e) {
                log.error("Error while update solr[teacher], transferAll, waiting for timed task excute update.", e);
            }
            log.info("transfer operation's teacher success, {} - {}", sourceManager, toManager);
        }
    }

    /**
     * All four operation pairs behave the same; these subclasses exist only to fill the cells of
     * operationTransferRule.
     */
    class OptM1_M1 extends TeacherOpt {
    }

    class OptM1_M0 extends TeacherOpt {
    }

    class OptM0_M1 extends TeacherOpt {
    }

    class OptM0_M0 extends TeacherOpt {
    }

    /**
     * Development transfer into an M2 target: both teacher-manager stores and both Solr indexes
     * get the target id only, so the source manager is used just for logging.
     */
    class DevAny_M2 extends AbstractTransfer {
        @Override
        public void transferTeacher(Manager sourceManager, Manager toManager, Manager originSrcM2, Manager originToM2, List<Long> tids) {
            log.info("transfer any development's teachers to M2, {} - {}", sourceManager, toManager);
            int toMid = toManager.getId();
            teacherManagerDao.transferTeacherOut(tids, toMid);
            oldTeacherManagerDao.updateMid(tids, toMid);
            try {
                teacherSolrService.transferTeacher(tids, toMid);
                courseSolrService.transfer(tids, toMid, 0);
            } catch (SolrServerException | IOException e) {
                log.error("Error while update solr[teacher], transferAll to M2, waiting for timed task excute update.", e);
            }
            log.info("transfer any development's teachers to M2 success, {} - {}", sourceManager, toManager);
        }
    }

    /**
     * Dev<source>_<target> classes: each target-M2 cell uses DevAny_M2 and each M0 or M1 target
     * uses DevAny_M0_M1.
     */
    class DevM2_M2 extends DevAny_M2 {
    }

    class DevM2_M1 extends DevAny_M0_M1 {
    }

    class DevM2_M0 extends DevAny_M0_M1 {
    }

    class DevM1_M2 extends DevAny_M2 {
    }

    class DevM1_M1 extends DevAny_M0_M1 {
    }

    class DevM1_M0 extends DevAny_M0_M1 {
    }

    class DevM0_M2 extends DevAny_M2 {
    }

    class DevM0_M1 extends DevAny_M0_M1 {
    }

    class DevM0_M0 extends DevAny_M0_M1 {
    }

    /**
     * Development transfer into an M0 or M1 target; the expand updates get both managers and the
     * origin M2 of each side, while the mapping DAO is set to the target id alone.
     */
    class DevAny_M0_M1 extends AbstractTransfer {
        @Override
        public void transferTeacher(Manager sourceManager, Manager toManager, Manager originSrcM2, Manager originToM2, List<Long> tids) {
            log.info("transfer development's teachers to M0 or M1, {} - {}", sourceManager, toManager);
            teacherManagerDao.updateTeacherManagerByExpand(tids, sourceManager, toManager, originSrcM2, originToM2);
            oldTeacherManagerDao.updateMid(tids, toManager.getId());
            try {
                teacherSolrService.allotExpand(tids, sourceManager, toManager, originSrcM2, originToM2);
                courseSolrService.allotExpand(tids, sourceManager, toManager, originSrcM2, originToM2, 0);
            } catch (SolrServerException | IOException e) {
                log.error("Error while update solr[teacher], transferAll, waiting for timed task excute update.", e);
            }
            log.info("transfer development's teachers to M0 or M1 success, {} - {}", sourceManager, toManager);
        }
    }

    /**
     * Row is the source type index and column the target index from getIndex; for example a
     * development M1 moving to M2 reads row 1, column 2, which is DevM1_M2 and so DevAny_M2.
     */
    public final AbstractTransfer[][] developmentTransferRule = {
            {new DevM0_M0(), new DevM0_M1(), new DevM0_M2()},
            {new DevM1_M0(), new DevM1_M1(), new DevM1_M2()},
            {new DevM2_M0(), new DevM2_M1(), new DevM2_M2()}};

    /**
     * Has rows and columns only for M0 and M1.
     */
    public final AbstractTransfer[][] operationTransferRule = {
            {new OptM0_M0(), new OptM0_M1()},
            {new OptM1_M0(), new OptM1_M1()}};

    @Override
    public void transfer(Manager srcManager, Manager toManager, Manager originSrcM2, Manager originToM2, List<Long> tids) {
        // Both indices are computed before the duty check, so a manager of a type other than M0,
        // M1 or M2 makes getIndex throw even for the else branch.
        int src = getIndex(srcManager);
        int to = getIndex(toManager);
        // A source with no duty set is handled as development.
        if (srcManager.getDutyTypeEnum() == null
                || srcManager.getDutyTypeEnum() == DutyType.TUOZHAN) {  // 职责为“拓展”
            developmentTransferRule[src][to].transferTeacher(srcManager, toManager, originSrcM2, originToM2, tids);
        } else if (srcManager.getDutyTypeEnum() == DutyType.YUNYING) {
            operationTransferRule[src][to].transferTeacher(srcManager, toManager, originSrcM2, originToM2, tids);
        } else {
            throw new IllegalArgumentException("the src manager must be development or operation");
        }
    }

    /**
     * Maps M0, M1 and M2 to 0, 1 and 2, the row and column positions in the rule tables.
     */
    private int getIndex(Manager manager) {
        switch (manager.getTypeEnum()) {
            case M0:
                return 0;
            case M1:
                return 1;
            case M2:
                return 2;
            default:
                throw new IllegalArgumentException("get index of manager exception");
        }
    }

    @Override
    public void transferByRange(Manager srcManager, Manager toManager, Manager originSrcM2, Manager originToM2, TransferApprovalItem.Range range) throws BusinessException {
        // Collects every teacher id moved in any branch; the follow records and both notification
        // passes are built from it.
        List<Long> userIds = new ArrayList<>();
        // Filled before the moves, so it holds each teacher's related managers as they were prior
        // to the transfer.
        List<UserManager> srcManagers = new ArrayList<>();
        switch (range) {
            case OWN:
                    /* 待转移teacherId列表 */
                    List<Long> tids;
                    try {
                        tids = teacherSolrService.getSelfUserIds(srcManager);
                    } catch (SolrServerException | IOException e) {
                        log.error("Error while search userId from solr[teacher], transferAll:", e);
                        throw new BusinessException(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR, "一键转移失败，请稍候重试"));
                    }
                    // Looked up before transfer runs, to keep the pre-move manager set for the
                    // notification diff.
                    srcManagers = teacherManagerDao.getRelatedManagerByUids(tids);
                    log.info("transfer range is OWN, and the teacher size: [{}], the manager size [{}]",
                            tids != null ? tids.size() : "null", srcManagers != null ? srcManagers.size() : "null");
                    transfer(srcManager, toManager, originSrcM2, originToM2, tids);
                    userIds.addAll(tids);
                break;
            case ALL:
                // Sub-managers are fetched before any move, so the loop below runs over the
                // hierarchy as it was at the start.
                List<Manager> subManagers = managerDao.getAllSubManagers(srcManager.getId());
                try {
                    tids = teacherSolrService.getSelfUserIds(srcManager);
                } catch (SolrServerException | IOException e) {
                    log.error("Error while search userId from solr[teacher], transferAll:", e);
                    throw new BusinessException(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR, "一键转移失败，请稍候重试"));
                }
                List<UserManager> s = teacherManagerDao.getRelatedManagerByUids(tids);
                srcManagers.addAll(s);
                log.info("transfer range is ALL");
                transfer(srcManager, toManager, originSrcM2, originToM2, tids);
                userIds.addAll(tids);
                if (subManagers != null) {
                    log.info("transfer sub managers");
                    for (Manager src : subManagers) {
                        try {
                            tids = teacherSolrService.getSelfUserIds(src);
                        } catch (SolrServerException | IOException e) {
                            log.error("Error while search userId from solr[teacher], transferAll:", e);
                            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR, "一键转移失败，请稍候重试"));
                        }
                        s = teacherManagerDao.getRelatedManagerByUids(tids);
                        srcManagers.addAll(s);
                        // Each sub-manager's teachers are moved with srcManager as the source, so
                        // the strategy depends only on the top-level manager's type and duty.
                        transfer(srcManager, toManager, originSrcM2, originToM2, tids);
                        userIds.addAll(tids);
                    }
                }
                break;
            default:
                new IllegalArgumentException("the range parameter error");
        }
        // 增加跟进记录
        Manager loginManager = ThreadLocalHelper.getLoginUser();
        log.info("login manager -> {}", loginManager);
        // Both managers' extensions are loaded in one call and reused for the follow records and
        // the notify message.
        int srcMid = srcManager.getId();
        int toMid = toManager.getId();
        Map<Integer, ManagerExt> managerExtById = managerDao.getManagerExtMapByMids(Arrays.asList(srcMid, toMid));
        // Follow records are written before the login check, so they are stored even when no login
        // user is set.
        List<FollowRecord> records = FollowRecordUtil.generateFollowRecord(userIds, ThreadLocalHelper.getSuperAdmin(),
                srcManager, managerExtById.get(srcMid),
                toManager, managerExtById.get(toMid), FollowRecordBusiness.TEACHER_FOLLOWRECORD, SzFollowRecordType.TRANS_ALL, getFmt());
        if (! CollectionUtils.isEmpty(records)) {
            followRecordDao.addFollowRecord(records);
        }
        // Notifications need an operator name, so without a login user the method stops after the
        // follow records.
        if (loginManager == null) {
            return;
        }
        // 发送通知
        int type = NotifyType.TEACHER_TRANS_ALL.getCode();
        Date time = new Date();
        String opName = ManagerUtil.getManagerNotifyStr(loginManager);
        String msg = getTransAllNotifyMsg(srcManager, toManager, managerExtById);
        Map<Long, UserManager> srcManagerMap = new HashMap<>(srcManagers.size());
        for (UserManager um : srcManagers) {
            srcManagerMap.put(um.getUserId(), um);
        }
        // Queried after all transfers, so this is the post-move manager set; comparing it with
        // srcManagers gives who lost and who gained each teacher.
        List<UserManager> toManagers = teacherManagerDao.getRelatedManagerByUids(userIds);
        Map<Long, UserManager> toManagerMap = new HashMap<>(toManagers.size());
        for (UserManager um : toManagers) {
            toManagerMap.put(um.getUserId(), um);
        }
        Map<Integer, List<Map<String, Object>>> detailMapByMid = new HashMap<>();
        // 转出
        for (Long userId : userIds) {
            // Out pass: mids in the old set but not the new one; a teacher whose mids went from
            // {3,5} to {5,8} puts a detail under mid 3.
            Map<String, Object> detail = new HashMap<>(1);
            detail.put("teacherUserId", userId);
            UserManager srcMgr = srcManagerMap.get(userId);
            UserManager toMgr = toManagerMap.get(userId);
            Set<Integer> changeMids = srcMgr.getMids();
            changeMids.removeAll(toMgr.getMids());
            putDetailMap(detailMapByMid, changeMids, detail);
        }
        notifyService.insertNotify(detailMapByMid, NotifyMode.OUT.getCode(), type, time, opName, msg);
        detailMapByMid.clear();
        // 转入
        for (Long userId : userIds) {
            // In pass: mids gained by the move; in the same example the detail goes under mid 8.
            Map<String, Object> detail = new HashMap<>(1);
            detail.put("teacherUserId", userId);
            UserManager srcMgr = srcManagerMap.get(userId);
            UserManager toMgr = toManagerMap.get(userId);
            Set<Integer> changeMids = toMgr.getMids();
            changeMids.removeAll(srcMgr.getMids());
            putDetailMap(detailMapByMid, changeMids, detail);
        }
        notifyService.insertNotify(detailMapByMid, NotifyMode.IN.getCode(), type, time, opName, msg);
    }

    /**
     * Groups one shared detail map under each mid, creating a list the first time a mid appears; a
     * null or empty set adds nothing.
     */
    private void putDetailMap(Map<Integer, List<Map<String, Object>>> detailMapByMid, Set<Integer> mids, Map<String, Object> detail) {
        if (mids == null || mids.isEmpty()) {
            return;
        }
        for (Integer mid : mids) {
            List<Map<String, Object>> detailList = detailMapByMid.get(mid);
            if (detailList == null) {
                detailList = new ArrayList<>();
                detailMapByMid.put(mid, detailList);
            }
            detailList.add(detail);
        }
    }

    private String getTransAllNotifyMsg(Manager fromManager, Manager toManager, Map<Integer, ManagerExt> managerExtById) {
        StringBuilder sb = new StringBuilder("@@NUM@@");
        sb.append("位个体老师从[");
        sb.append(BusinessUtil.getManagerRegion(managerExtById.get(fromManager.getId()), fromManager)).append("]");
        sb.append(fromManager.getDisplayName()).append("一键转移给[");
        sb.append(BusinessUtil.getManagerRegion(managerExtById.get(toManager.getId()), toManager)).append("]");
        sb.append(toManager.getDisplayName());
        return sb.toString();
    }

    /**
     * SimpleDateFormat is not thread-safe and this service is a shared singleton, so each thread
     * lazily gets its own yyyy-MM-dd formatter.
     */
    private ThreadLocal<SimpleDateFormat> FOLLOW_RECORD_DATE_FMT = new ThreadLocal<>();
    private SimpleDateFormat getFmt() {
        if (FOLLOW_RECORD_DATE_FMT.get() == null) {
            FOLLOW_RECORD_DATE_FMT.set(new SimpleDateFormat("yyyy-MM-dd"));
        }
        return FOLLOW_RECORD_DATE_FMT.get();
    }
}
