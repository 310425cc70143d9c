/*
 * Serves the teacher side of the management console. It reads teacher rows through several DAOs
 * and a management view, and decorates them into DTOs with manager, organization, block,
 * verification and performance details. It also writes ownership changes when teachers are
 * deserted, reused, registered, or signed to and rescinded from organizations. Write paths follow
 * one order: database rows first, then follow records built by FollowRecordUtil, then Solr updates
 * and notifications, with Solr errors logged and swallowed. The only mutable state the bean holds
 * is a per-thread date formatter from getFmt, which supplies the dates in follow-record text.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.cas.client.api.facade.AccountApiFacade;
import com.ixtavan.shizi.api.BusinessUtil;
import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.FollowRecordDao;
import com.ixtavan.shizi.dao.InviteCodeDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.OrgManagerDao;
import com.ixtavan.shizi.dao.SellClueInfoDao;
import com.ixtavan.shizi.dao.StudentDao;
import com.ixtavan.shizi.dao.TeacherDao;
import com.ixtavan.shizi.dao.TeacherManagementViewDao;
import com.ixtavan.shizi.dao.TeacherManagerMapDao;
import com.ixtavan.shizi.dao.TeacherPerformanceDao;
import com.ixtavan.shizi.dao.UserManagerDao;
import com.ixtavan.shizi.dao.VipRecordDao;
import com.ixtavan.shizi.dao.conditions.TeacherQueryConditions;
import com.ixtavan.shizi.dto.HoverObj;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.Response.ErrorCode;
import com.ixtavan.shizi.dto.Response.ResponseError;
import com.ixtavan.shizi.dto.Response.ResponseStatus;
import com.ixtavan.shizi.dto.RestfulResult;
import com.ixtavan.shizi.dto.ResultDto;
import com.ixtavan.shizi.dto.UserLoginLogDto;
import com.ixtavan.shizi.dto.VipRecordDto;
import com.ixtavan.shizi.dto.exporter.TeacherExporter;
import com.ixtavan.shizi.dto.org.OrgBaseDto;
import com.ixtavan.shizi.dto.org.OrgTeacherOperation;
import com.ixtavan.shizi.dto.teacher.TeacherBaseDto;
import com.ixtavan.shizi.dto.teacher.TeacherDetailsDto;
import com.ixtavan.shizi.dto.teacher.TeacherDto;
import com.ixtavan.shizi.dto.teacher.TeacherLoginInfoDto;
import com.ixtavan.shizi.dto.teacher.TeacherNarrowDto;
import com.ixtavan.shizi.dto.teacher.TeacherPerformanceDto;
import com.ixtavan.shizi.dto.teacher.TeacherRecordDto;
import com.ixtavan.shizi.dto.teacher.TeacherStatusDto;
import com.ixtavan.shizi.enums.common.CustomItemBusiness;
import com.ixtavan.shizi.enums.common.FollowRecordBusiness;
import com.ixtavan.shizi.enums.global.SzFollowRecordType;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.enums.notify.NotifyMode;
import com.ixtavan.shizi.enums.notify.NotifyType;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.enums.teacher.TeacherCertType;
import com.ixtavan.shizi.enums.teacher.TeacherDesertReason;
import com.ixtavan.shizi.enums.teacher.TeacherFilter;
import com.ixtavan.shizi.enums.teacher.TeacherSource;
import com.ixtavan.shizi.enums.teacher.TeacherStatus;
import com.ixtavan.shizi.enums.teacher.TeacherVipSourceType;
import com.ixtavan.shizi.enums.teacher.TeacherVipType;
import com.ixtavan.shizi.po.FollowRecord;
import com.ixtavan.shizi.po.SellClueInfo;
import com.ixtavan.shizi.po.Student;
import com.ixtavan.shizi.po.UserLoginLog;
import com.ixtavan.shizi.po.common.UserManager;
import com.ixtavan.shizi.po.course.SolrCourse;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;
import com.ixtavan.shizi.po.notify.NotifySummary;
import com.ixtavan.shizi.po.org.OrgRoleInfo;
import com.ixtavan.shizi.po.teacher.Teacher;
import com.ixtavan.shizi.po.teacher.TeacherAPPStatus;
import com.ixtavan.shizi.po.teacher.TeacherDetails;
import com.ixtavan.shizi.po.teacher.TeacherLoginInfo;
import com.ixtavan.shizi.po.teacher.TeacherManagerMap;
import com.ixtavan.shizi.po.teacher.TeacherPerformance;
import com.ixtavan.shizi.po.teacher.VipRecord;
import com.ixtavan.shizi.po.teacher.VipRecordExt;
import com.ixtavan.shizi.service.CourseService;
import com.ixtavan.shizi.service.CourseSolrService;
import com.ixtavan.shizi.service.CustomItemService;
import com.ixtavan.shizi.service.FileManagerService;
import com.ixtavan.shizi.service.NotifyService;
import com.ixtavan.shizi.service.TeacherService;
import com.ixtavan.shizi.service.TeacherSolrService;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.DateUtils;
import com.ixtavan.shizi.util.FollowRecordUtil;
import com.ixtavan.shizi.util.ManagerUtil;
import com.ixtavan.shizi.util.PasswordUtil;
import com.ixtavan.shizi.util.RestUtils;
import com.ixtavan.shizi.util.SMSUtils;
import com.ixtavan.shizi.util.TeacherServiceUtil;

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
import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrServerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * A Spring singleton, so one instance serves every request thread. Collaborators are
 * field-injected and never reassigned in this class. When async support is enabled, exportTeacher
 * runs on Spring's executor rather than on the caller's thread.
 */
@Service
public class TeacherServiceImpl implements TeacherService {

    private final Logger log = LoggerFactory.getLogger(TeacherServiceImpl.class);

    /**
     * With field injection these collaborators stay null until Spring populates the bean, so the
     * methods work only on a container-managed instance, not on one built with new.
     */
    @Autowired
    private StudentDao studentDao;
    @Autowired
    private ManagerDao managerDao;
    @Autowired
    private OrgManagerDao orgManagerDao;
    /**
     * Used only by search, where TeacherServiceUtil builds manager hover objects through it.
     */
    @Autowired
    private AccountApiFacade accountApiFacade;
    @Autowired
    private FollowRecordDao followRecordDao;
    @Autowired
    private CustomItemService customItemService;
    /**
     * Used only by registTeacher, to turn invite-code ids into the mid of the manager who owns the
     * code.
     */
    @Autowired
    private InviteCodeDao inviteCodeDao;
    @Autowired
    private UserManagerDao userManagerDao;
    @Autowired
    private TeacherManagerMapDao teacherManagerMapDao;
    @Autowired
    private TeacherPerformanceDao teacherPerformanceDao;
    /**
     * Backs most reads: counts, paged searches, single details, performance figures, app status,
     * login logs and the logged-in check during registration.
     */
    @Autowired
    private TeacherManagementViewDao teacherManagementViewDao;
    @Autowired
    private TeacherDao teacherDao;
    @Autowired
    private VipRecordDao vipRecordDao;

    /**
     * The Solr services mirror teacher and course data. Every Solr write here comes after the
     * matching database write, and its failure is caught and logged instead of being thrown.
     */
    @Autowired
    private TeacherSolrService teacherSolrService;
    @Autowired
    private CourseService courseService;
    @Autowired
    private CourseSolrService courseSolrService;
    /**
     * Read only in registTeacher, to find the manager named on a teacher's sales clue.
     */
    @Autowired
    private SellClueInfoDao sellClueInfoDao;

    /**
     * Used by registTeacher for next-day registration summaries and by editOrgTeacherRelation for
     * transfer notices.
     */
    @Autowired
    private NotifyService notifyService;

    /**
     * Used only by exportTeacher, to store the generated spreadsheet.
     */
    @Autowired
    private FileManagerService fileManagerService;

    /**
     * The field is not static, but the service is a singleton, so each worker thread keeps one
     * formatter for as long as the thread lives. Read it only through getFmt, which fills it on
     * first use with the yyyy-MM-dd pattern.
     */
    private ThreadLocal<SimpleDateFormat> FOLLOW_RECORD_DATE_FMT = new ThreadLocal<SimpleDateFormat>();

    /**
     * Every column key available for the teacher list. The same list is passed to
     * customItemService on both edit and read.
     */
    private static final List<String> TEACHER_CUSTOM_ITEMS = Arrays.asList("opts", "name", "birthday", "mobile",
            "category", "status", "profile", "verify", "isAppUser", "source", "city", "county", "createdAt",
            "firstEfficientTime", "firstAppLoginTime",
            "orgName", "orgNumber", "orderCount", "orderIncome",
            "paidClassHour", "income",
            "manager", "progress", "comment",
            "lastRecord", "pv", "uv", "number",
            "subject", "vipPayTime", "vipType", "vipPayMoney",
            "vipValidDate",
            "vipInviter", "vipInviteCode", "growthLevel",
            "imResponseTime", "activeness", "nonZeroOrderCount", "teacherLevel");

    /**
     * Every query condition key for teacher search, passed to customItemService on both edit and
     * read.
     */
    private static final List<String> CUSTOM_QUERY_CONDITIONS = Arrays.asList("status", "identityVerifyStatus",
            "integrity", "isActive", "isAppUser", "progress", "dutyType",
            "source", "identity",
            "region",
            "manager",
            "noOperationType",
            "vipTypes", "growthLevel", "activeness", "teacherLevels", "subjectLevel", "subjectId");

    /**
     * Shown as the inviter on BUY_PRESENTED VIP records by setVipRecordDto.
     */
    private static final String PRESENTED = "平台赠送";

    /**
     * Only the teacher table is checked, so a mobile that belongs only to a student still counts
     * as available here.
     */
    @Override
    public boolean isMobileAvaiable(String mobile) {
        // True only when no teacher is registered with this mobile.
        return (teacherDao.getByMobile(mobile) == null);
    }

    /**
     * The same loginManager and manager scope every count, and each condition costs a separate
     * query. An empty collection gives an empty list; a null one fails at size().
     */
    @Override
    public List<Integer> count(Manager loginManager, Manager manager, Collection<TeacherQueryConditions> conditions) {
        // One count per condition, in the collection's iteration order.
        List<Integer> result = new ArrayList<Integer>(conditions.size());
        for (TeacherQueryConditions condition : conditions) {
            Integer num = teacherManagementViewDao.count(loginManager, manager, condition);
            result.add(num);
        }
        return result;
    }

    @Override
    public Map<Long, TeacherManagerMap> getTeacherManagerMap(Collection<Long> tids) {
        return teacherManagerMapDao.getByTeachers(tids);
    }

    /**
     * Writes income, order count, order income and paid class hours into the matching DTOs in
     * place. A teacher with no performance row in the range keeps whatever those fields already
     * held. The manager argument is only checked for null and does not narrow the query.
     */
    @Override
    public void appendExtInfos(List<TeacherDto> teachers, Manager manager, Date start, Date end) {
        // A null or empty list, or a missing manager, leaves the teachers untouched.
        if (teachers == null || teachers.isEmpty() || manager == null) {
            return;
        }
        Set<Long> tids = new HashSet<Long>(teachers.size());
        // When the same id appears twice, only the last TeacherDto with that id receives
        // performance data.
        Map<Long, TeacherDto> teacherMapById = new HashMap<Long, TeacherDto>(teachers.size());
        for (TeacherDto teacher : teachers) {
            if (teacher == null) {
                continue;
            }
            tids.add(teacher.getId());
            teacherMapById.put(teacher.getId(), teacher);
        }
        // The DAO gets the de-duplicated id set together with the caller's start and end, which
        // are passed through unchecked.
        List<TeacherPerformance> teacherPerformances = teacherPerformanceDao.query(tids, start, end);
        // Performance rows for ids not in the input are ignored.
        for (TeacherPerformance teacherPerformance : teacherPerformances) {
            TeacherDto teacher = teacherMapById.get(teacherPerformance.getUserId());
            if (teacher == null) {
                continue;
            }
            teacher.setIncome(teacherPerformance.getIncome());
            teacher.setOrderCount(teacherPerformance.getOrderCount());
            teacher.setOrderIncome(teacherPerformance.getOrderIncome());
            // The DTO's paid class hours are taken from the row's finished class hours.
            teacher.setPaidClassHour(teacherPerformance.getFinishClassHour());
        }
    }

    /**
     * Passes uid, comment and progress unchanged, first to the DAO and then to Solr. A null
     * comment or progress is forwarded as is.
     */
    @Override
    public void editTeacherCommentProgress(Long uid, String comment, String progress) {
        teacherManagerMapDao.editTeacherCommentProgress(uid, comment, progress);
        // The database update comes first and stands on its own. A Solr failure is logged and not
        // thrown, so the index can lag behind the stored comment.
        try {
            teacherSolrService.editTeacherCommentProgress(uid, comment, progress);
        } catch (SolrServerException | IOException e) {
            log.error("WARN error while update teacher comment or progress in solr : ", e);
        }
    }

    /**
     * Six characters: one from PASS_LOW_CHAR_POOL followed by five from PASS_NUM_POOL.
     */
    private String genTeacherRandomPass() {
        StringBuilder pass = new StringBuilder();
        pass.append(PasswordUtil.randomStr(1, BizConf.PASS_LOW_CHAR_POOL));
        pass.append(PasswordUtil.randomStr(5, BizConf.PASS_NUM_POOL));
        return pass.toString();
    }

    /**
     * Convenience overload for a registration with no sales clue and no org. The remote call then
     * receives "0" as its back parameter and a null org id.
     */
    @Override
    public Response addTeacher(Manager loginManager, String inviteCode, String mobile, String email, String ip) {
        return addTeacher(loginManager, inviteCode, mobile, email, ip, null, null);
    }

    @Override
    public Response addTeacher(Manager loginManager, String inviteCode, String mobile, String email, String ip,
            Long clueId, Long orgId) {
        // An untouched Response is the success value. Every failure branch sets both a status and
        // an error before it returns.
        Response resultResponse = new Response();

        String password = null;
        String backParam = null;
        try {
            // The remote call gets "0" as the back parameter when there is no clue, otherwise the
            // clue id as text.
            if (clueId == null) {
                backParam = "0";
            } else {
                backParam = clueId.toString();
            }
            // The password is generated here because the same plain text goes both to the remote
            // account service and into the SMS. Nothing in this method stores it.
            password = genTeacherRandomPass();
            RestfulResult<Map<String, Object>> result = RestUtils.createTeacher(mobile, password, email, inviteCode, ip,
                    backParam, orgId);
            // A null result means the remote service gave nothing usable, and it is reported as a
            // system error with a fixed message.
            if (result == null) {
                resultResponse.setStatus(ResponseStatus.SYSTEM_ERROR);
                resultResponse.setError(new ResponseError(ErrorCode.SYSTEM_ERROR, "添加老师失败"));
                return resultResponse;
            }

            // Any non-zero code is a business refusal. The remote message reaches the caller under
            // PARAM_ERROR, and the whole remote result is logged.
            if (result.getCode() != 0) {
                resultResponse.setStatus(ResponseStatus.BUSINESS_ERROR);
                resultResponse.setError(new ResponseError(ErrorCode.PARAM_ERROR, result.getMsg()));

                log.warn("添加老师失败，MSG:" + result);
                return resultResponse;
            }
            // The SMS is sent only after the remote account was created. An SMS failure therefore
            // returns SYSTEM_ERROR even though the teacher now exists, and loginManager must be
            // non-null here.
            if (SMSUtils.sendTeacherPass(mobile, loginManager.getDisplayName(), password, null)) {
                return resultResponse;
            } else {
                resultResponse.setStatus(ResponseStatus.SYSTEM_ERROR);
                resultResponse.setError(new ResponseError(ErrorCode.SYSTEM_ERROR, "通知短信发送失败"));
                return resultResponse;
            }
        } catch (Exception e) {
            // Any exception becomes one generic system error, whether it comes from the remote
            // call, the SMS or a null loginManager. The cause appears only in the log.
            log.error("Error while add teacher", e);
            resultResponse.setStatus(ResponseStatus.SYSTEM_ERROR);
            resultResponse.setError(new ResponseError(ErrorCode.SYSTEM_ERROR, "老师注册失败"));
            return resultResponse;
        }
    }

    /**
     * Adds the teacher role to an account that already exists for this mobile, so no password is
     * generated and no SMS is sent. Unlike addTeacher, clueId reaches the remote call as given,
     * null included.
     */
    @Override
    public Response addRoleForStuTTea(String mobile, Long orgId, String ip, Long clueId) {
        Response resultResponse = new Response();

        try {
            RestfulResult<Map<String, Object>> result = RestUtils.addRoleForStuToTeacher(mobile, ip, orgId, clueId);
            // A null remote result is handled the same way as an exception: a system error with
            // the same fixed message.
            if (result == null) {
                log.info("老师注册失败");
                resultResponse.setStatus(ResponseStatus.SYSTEM_ERROR);
                resultResponse.setError(new ResponseError(ErrorCode.SYSTEM_ERROR, "老师注册失败"));
                return resultResponse;
            }

            // A remote code of 0 is the only success. Any other code is passed back as a business
            // error carrying the remote message.
            if (result.getCode() == 0) {
                return resultResponse;
            } else {
                resultResponse.setStatus(ResponseStatus.BUSINESS_ERROR);
                resultResponse.setError(new ResponseError(ErrorCode.PARAM_ERROR, result.getMsg()));
                log.warn("老师注册失败，MSG:" + result);
                return resultResponse;
            }
        } catch (Exception e) {
            log.error("Error while add student role ", e);
            resultResponse.setStatus(ResponseStatus.SYSTEM_ERROR);
            resultResponse.setError(new ResponseError(ErrorCode.SYSTEM_ERROR, "老师注册失败"));
            return resultResponse;
        }

    }

    /**
     * SimpleDateFormat keeps mutable state, so each thread gets its own instance through the
     * ThreadLocal instead of sharing one.
     */
    protected SimpleDateFormat getFmt() {
        if (FOLLOW_RECORD_DATE_FMT.get() == null) {
            FOLLOW_RECORD_DATE_FMT.set(new SimpleDateFormat("yyyy-MM-dd"));
        }
        return FOLLOW_RECORD_DATE_FMT.get();
    }

    @Override
    public TeacherPerformanceDto getPerformanceById(Long tid, String interval, Date startTime) {
        // Returns null for any missing argument or an interval key that Interval does not know.
        if (tid == null || interval == null || startTime == null) {
            return null;
        }
        if (!Interval.isRightKey(interval)) {
            return null;
        }

        return teacherManagementViewDao.getPerformanceById(tid, interval, startTime);
    }

    /**
     * Unlike getPerformanceById, bad input yields an empty list rather than null, so callers can
     * iterate the result without a check.
     */
    @Override
    public Collection<TeacherPerformanceDto> getPerformanceDetailById(Long tid, String interval, Date startTime) {
        if (tid == null || interval == null || startTime == null) {
            return Collections.emptyList();
        }
        if (!Interval.isRightKey(interval)) {
            return Collections.emptyList();
        }
        // The DAO flag is true only when the child of the requested interval is MONTH. The range
        // ends at the close of the interval, starting from startTime.
        Interval tmpInterval = Interval.getByKey(interval);
        Interval childInterval = tmpInterval.childInterval();

        Date end = DateUtils.getLastDayOfIntervalEndToday(startTime, tmpInterval);

        Map<Date, TeacherPerformanceDto> result = teacherManagementViewDao.getPerformanceDetailById(tid,
                Interval.MONTH == childInterval, startTime, end);

        // completeData receives a fresh Calendar, the sparse date-keyed map from the view, the
        // range and the interval. Its return value, not the DAO map, is what the caller gets.
        Calendar calendar = Calendar.getInstance();
        return teacherSolrService.completeData(calendar, result, startTime, end, tmpInterval);
    }

    /**
     * optManager is recorded as the operator of each follow record, while loginManager alone
     * decides which teachers may be deserted and must be non-null. Example: uids [1, 2, 3], where
     * only 1 and 3 are undeserted individual teachers in scope. Teachers 1 and 3 are deserted, and
     * the result is status 2 with failure list [2].
     */
    @Override
    public ResultDto<Long> desertTeacher(Manager optManager, Manager loginManager, List<Long> uids, Integer reason,
            String detail) {
        ResultDto<Long> result = new ResultDto<Long>();

        boolean isContainServiceMgr = false;
        Integer mid = loginManager.getId();
        isContainServiceMgr = TeacherServiceUtil.querySelfRegistTeacher(loginManager);

        // loginManager及其子树下的经理所管理的老师都可以被放弃
        List<Manager> managers = managerDao.getSubManagersByDepth(mid, null, -1);
        // The empty case gets a fixed-size list. A non-empty result is appended to in place, so
        // the DAO must return a modifiable list.
        if (managers.isEmpty()) {
            managers = Arrays.asList(loginManager);
        } else {
            managers.add(loginManager);
        }
        Set<Integer> mids = new HashSet<Integer>(managers.size());
        for (Manager m : managers) {
            mids.add(m.getId());
        }
        // Mid -1 stands for teachers without a manager (elsewhere mid -1 is shown as no current
        // manager). It is included only when querySelfRegistTeacher allows this login manager to
        // act on them.
        if (isContainServiceMgr) {
            // 若经理有服务经理，则将服务经理权限一并放入
            mids.add(-1);
        }

        // 放弃动作只针对普通老师
        List<Long> normalList = teacherManagerMapDao.getTeacherIdsByMids(mids, false,
                TeacherFilter.INDIVIDUAL.getCode());
        // 从uids中过滤出无权限的老师
        Collection<Long> failUids = CollectionUtils.subtract(uids, normalList);
        // 可以被放弃的老师id
        Collection<Long> desertUids = CollectionUtils.intersection(uids, normalList);

        // The false flag above selects teachers not yet deserted, matching reuseTeacher, which
        // passes true. Any uid missing from normalList never reaches this update and ends in
        // failUids, whether it is unknown, already deserted, outside the INDIVIDUAL filter or
        // outside the scope. num counts changed rows and alone decides between status 0 and the
        // others below.
        int num = teacherManagerMapDao.desertTeacher(desertUids);
        // 增加操作记录，注意记录的特殊性
        List<FollowRecord> records = new ArrayList<FollowRecord>(desertUids.size());
        // Each deserted teacher gets one ABANDON record with no source or destination manager. Its
        // detail reads "[desc] date; reason  detail", with the date taken from the record's own op
        // time, and an empty detail leaves only the reason.
        for (Long uid : desertUids) {
            FollowRecord record = FollowRecordUtil.generateFollowRecord(uid, optManager, null, null, null, null,
                    FollowRecordBusiness.TEACHER_FOLLOWRECORD, SzFollowRecordType.ABANDON, getFmt());
            record.setDetail(String.format("[%s] %s; %s  %s", SzFollowRecordType.ABANDON.getDesc(),
                    getFmt().format(record.getOpTime()), TeacherDesertReason.fromCode(reason).getDesc(),
                    StringUtils.isEmpty(detail) ? "" : detail));
            records.add(record);
        }

        // Records are inserted before Solr is touched, so a Solr failure below still leaves the
        // database rows and records in place.
        followRecordDao.addFollowRecord(records);
        try {
            // The Solr call receives a new ArrayList holding the deserted ids.
            teacherSolrService.updateSolrDeserted(new ArrayList<Long>(desertUids), true);
        } catch (SolrServerException | IOException e) {
            log.error("Error while update solr teacher deserted status:", e);
        }
        // Status 1 means every requested teacher was deserted, 2 means a partial result with the
        // rejected uids attached, and 0 means no row changed.
        if (num != 0) {
            if (failUids != null && !failUids.isEmpty()) {
                result.setResultDto(2, null, failUids);
            } else {
                result.setStatus(1);
            }
        } else {
            result.setStatus(0);
        }
        return result;
    }

    /**
     * Uses desertTeacher's scope rules and result codes, but takes deserted teachers back and
     * records for each one the manager it came from. Both manager arguments must be non-null.
     */
    @Override
    public ResultDto<Long> reuseTeacher(Manager optManager, Manager loginManager, List<Long> uids) {
        ResultDto<Long> result = new ResultDto<Long>();
        boolean isContainServiceMgr = false;
        Integer mid = loginManager.getId();
        isContainServiceMgr = TeacherServiceUtil.querySelfRegistTeacher(loginManager);
        List<Manager> managers = managerDao.getSubManagersByDepth(mid, null, -1);
        if (managers.isEmpty()) {
            managers = Arrays.asList(loginManager);
        } else {
            managers.add(loginManager);
        }
        Set<Integer> mids = new HashSet<Integer>(managers.size());
        for (Manager m : managers) {
            mids.add(m.getId());
        }
        if (isContainServiceMgr) {
            mids.add(-1);
        }
        ManagerExt managerExt = managerDao.getManagerExtByMid(mid);
        // Same scope rules as desertTeacher, but it selects teachers that are already deserted,
        // because only those can be taken back.
        List<Long> desertedList = teacherManagerMapDao.getTeacherIdsByMids(mids, true, TeacherFilter.INDIVIDUAL
                .getCode());// 注意：重新捞回已放弃的
        Collection<Long> failUids = CollectionUtils.subtract(uids, desertedList);
        Collection<Long> reuseUids = CollectionUtils.intersection(uids, desertedList);

        // Reused teachers are reassigned to the login manager. The loginManager's ext is passed as
        // the destination side of each RECOVER record.
        List<Integer> srcMids = teacherManagerMapDao.getMidsByTeacherIds(reuseUids);
        // srcMids is read before this update on purpose. Once reuseTeacher reassigns the rows to
        // the login manager, the previous owners could no longer be read back.
        int num = teacherManagerMapDao.reuseTeacher(mid, reuseUids);
        // Source managers and their exts are loaded once for all reused teachers and looked up per
        // record by mid. A mid that is not found yields null on that side of the record.
        List<Manager> srcManagers = managerDao.getByIds(srcMids, true);
        Map<Integer, Manager> idManagerMap = new HashMap<Integer, Manager>(reuseUids.size());
        for (Manager m : srcManagers) {
            idManagerMap.put(m.getId(), m);
        }
        Map<Integer, ManagerExt> managerExtsById = managerDao.getManagerExtMapByMids(srcMids);
        // 写操作记录
        List<FollowRecord> records = new ArrayList<FollowRecord>(reuseUids.size());
        int idx = 0;
        for (Long uid : reuseUids) {
            // This pairs each reused uid with srcMids by position. It relies on
            // getMidsByTeacherIds returning exactly one mid per uid, in the same order as
            // reuseUids is iterated.
            FollowRecord record = FollowRecordUtil.generateFollowRecord(uid, optManager, idManagerMap.get(srcMids.get(idx)),
                    managerExtsById.get(srcMids.get(idx)), loginManager, managerExt, FollowRecordBusiness.TEACHER_FOLLOWRECORD,
                    SzFollowRecordType.RECOVER, getFmt());
            idx++;
            records.add(record);
        }
        followRecordDao.addFollowRecord(records);
        try {
            teacherSolrService.updateSolrDeserted(new ArrayList<Long>(reuseUids), false);
        } catch (SolrServerException | IOException e) {
            log.error("Error while update solr teacher deserted status:", e);
        }
        // Same result codes as desertTeacher: 1 for all reused, 2 for partial with the rejected
        // uids, 0 for none.
        if (num > 0) {
            if (failUids != null && !failUids.isEmpty()) {
                result.setResultDto(2, null, failUids);
            } else {
                result.setStatus(1);
            }
        } else {
            result.setStatus(0);
        }
        return result;
    }

    /**
     * Returns null when any argument is missing. Otherwise the view must return a detail row with
     * a non-null mid, since both are dereferenced without checks.
     */
    @Override
    public TeacherDto getDetailById(Long uid, String statisticalInterval, Date statisticalTime) {
        TeacherDto teacher = new TeacherDto();
        if (uid == null || statisticalInterval == null || statisticalTime == null) {
            return null;
        }
        TeacherDetails teacherDetail = teacherManagementViewDao.getDetailById(uid, statisticalInterval, statisticalTime);

        // Each call builds its own formatter with the compact yyyyMMdd pattern, separate from the
        // yyyy-MM-dd follow-record formatter.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        TeacherServiceUtil.copy(teacherDetail, teacher, sdf);

        teacher.setArea(AreaUtils.getAreaDtoByCode(teacherDetail.getAreaId()));
        // A mid of -1 marks a teacher without a current manager, so it is exposed as null.
        teacher.setCurrentManagerId((teacherDetail.getMid().intValue() == -1) ? null : teacherDetail.getMid());
        // A teacher counts as an app user once a device bind time exists.
        teacher.setIsAppUser((teacherDetail.getBindDeviceTime() == null) ? BizConf.FALSE : BizConf.TRUE);

        // blocked / deserted
        Map<Long, String> blockTeacher = teacherManagerMapDao.getBlockedTeachers(Arrays.asList(uid));
        // The blocked map goes from teacher id to hover text, and a teacher absent from it gets no
        // block hover.
        if (blockTeacher.containsKey(uid)) {
            teacher.setBlockHover(new HoverObj(blockTeacher.get(uid), BizConf.TRUE));
        }

        // The manager is fetched by the raw mid, including -1 for a teacher without a manager.
        // ManagerUtil decides what hover that produces.
        teacher.setManagerHover(ManagerUtil.getManagerHover(managerDao.getById(teacherDetail.getMid(), true)));
        // A one-element org lookup. If the org is unknown, the org name and number stay unset.
        Map<Long, OrgBaseDto> orgIdInfoMap = orgManagerDao
                .getOrgBaseByOrgIds(Arrays.asList(teacherDetail.getOrgId()));
        OrgBaseDto orgInfo = orgIdInfoMap.get(teacherDetail.getOrgId());
        if (orgInfo != null) {
            teacher.setOrgName(orgInfo.getShortName());
            teacher.setOrgNumber(orgInfo.getNumber());
        }

        // The profile hover joins integrity with a percent sign, so an integrity of 80 shows
        // "80%", next to the verify status and refuse reason.
        teacher.setProfileHover(new HoverObj(teacherDetail.getIntegrity() + "%", teacherDetail.getVerifyStatus(),
                teacherDetail.getProfileRefuseReason()));
        teacher.setStatusHover(new HoverObj(TeacherStatus.fromCode(teacherDetail.getEfficientStatus()).getDesc(),
                teacherDetail.getEfficientStatus(), teacherDetail.getUnefficientReason()));

        // Verification entries are appended in a fixed order: ID card, education, teacher
        // certificate, professional.
        teacher.addVerifyInfos(TeacherCertType.IDCARD, teacherDetail.getIdentityVerifyStatus(),
                teacherDetail.getIdentityRefuseReason());
        teacher.addVerifyInfos(TeacherCertType.EDU, teacherDetail.getEducationVerifyStatus(),
                teacherDetail.getEducationRefuseReason());
        teacher.addVerifyInfos(TeacherCertType.TEACHER, teacherDetail.getTeacherVerifyStatus(),
                teacherDetail.getTeacherRefuseReason());
        teacher.addVerifyInfos(TeacherCertType.PRO, teacherDetail.getProfessionalVerifyStatus(),
                teacherDetail.getProfessionalRefuseReason());

        return teacher;
    }

    /**
     * Teachers are keyed by id, so a repeated id collapses to one entry. The empty result is the
     * immutable Collections.emptyMap, while a non-empty one is a fresh HashMap, so only the latter
     * may be modified.
     */
    @Override
    public Map<Long, TeacherDto> getByUids(Collection<Long> ids) {
        List<Teacher> teachers = teacherDao.getByIds(ids);
        if (teachers == null || teachers.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<Long, TeacherDto> result = new HashMap<Long, TeacherDto>(teachers.size());
        for (Teacher teacher : teachers) {
            if (teacher == null) {
                continue;
            }
            TeacherDto dto = new TeacherDto();
            try {
                // A teacher whose properties fail to copy is left out of the result rather than
                // failing the whole call.
                BeanUtils.copyProperties(teacher, dto);
            } catch (Exception e) {
                continue;
            }
            result.put(dto.getId(), dto);
        }
        return result;
    }

    /**
     * type goes to the DAO unchanged, together with the teacher follow-record business and the
     * page.
     */
    @Override
    public List<TeacherRecordDto> getFollowRecord(Long uid, int type, PageDto pageDto) {
        List<FollowRecord> records = followRecordDao.getFollowRecord(FollowRecordBusiness.TEACHER_FOLLOWRECORD.getBusiness(), uid, type, pageDto);
        if (records == null || records.isEmpty()) {
            return Collections.emptyList();
        }
        // Operator managers are loaded in one batch for all distinct op ids, then looked up per
        // record.
        Set<Integer> idSet = new HashSet<Integer>(records.size());
        for (FollowRecord record : records) {
            idSet.add(record.getOpId());
        }
        Map<Integer, Manager> managersById = managerDao.getMapByIds(idSet, true);
        List<TeacherRecordDto> result = new ArrayList<TeacherRecordDto>(records.size());
        for (FollowRecord record : records) {
            if (record == null) {
                continue;
            }
            TeacherRecordDto dto = new TeacherRecordDto();
            TeacherServiceUtil.copyProperties(record, dto);
            // The manager's names are used only when the record carries no operator name of its
            // own and the operator is still found.
            if (StringUtils.isBlank(record.getOpName()) && managersById.containsKey(record.getOpId())) {
                Manager manager = managersById.get(record.getOpId());
                dto.setName(manager.getDisplayName());
                dto.setNickName(manager.getNickName());
            }
            result.add(dto);
        }
        return result;
    }

    /**
     * Writes a single FOLLOW record whose detail is "[desc] date; text". The date comes from the
     * record's op time and the text is dto.getDetail() unchanged. dto.getUserId() must convert to
     * a Long.
     */
    @Override
    public void addTeacherRecord(Manager optManager, Manager manager, TeacherRecordDto dto) {
        FollowRecord record = FollowRecordUtil.generateFollowRecord(Long.valueOf(dto.getUserId()), optManager, null,
                null, null, null, FollowRecordBusiness.TEACHER_FOLLOWRECORD, SzFollowRecordType.FOLLOW, getFmt());
        record.setDetail(String.format("[%s] %s; %s", SzFollowRecordType.FOLLOW.getDesc(),
                getFmt().format(record.getOpTime()), dto.getDetail()));
        followRecordDao.addFollowRecord(Arrays.asList(record));
    }

    /**
     * Searches teachers and students with the same key and merges them by user id, so a user found
     * in both becomes one DTO. Teacher-side lookups run on the ids of both groups: managers, block
     * state and active status.
     */
    @Override
    public List<TeacherNarrowDto> searchAllTeacher(String key) {
        List<Teacher> teachers = teacherDao.search(key);
        List<Student> students = studentDao.search(key);
        // A key matching nothing in either table returns an empty list without further lookups.
        if ((teachers == null || teachers.isEmpty()) && (students == null || students.isEmpty())) {
            return Collections.emptyList();
        }
        // tids collects teacher and student ids for the batch lookups. orgIds collects only the
        // teachers' organizations, with null removed after the loop.
        Set<Long> tids = new HashSet<Long>();
        Set<Long> orgIds = new HashSet<Long>();
        orgIds.remove(null);
        if (teachers != null) {
            for (Teacher teacher : teachers) {
                tids.add(teacher.getId());
                orgIds.add(teacher.getOrganizationId());
            }
            orgIds.remove(null);
        }
        if (students != null && !students.isEmpty()) {
            for (Student s : students) {
                // A user can be both student and teacher, and the id set keeps each user once.
                if (!tids.contains(s.getId())) {
                    tids.add(s.getId());
                }
            }
        }

        // Each map below comes from one batch query, so the loops that follow only do lookups.
        Map<Long, OrgBaseDto> orgIdInfoMap = orgManagerDao.getOrgBaseByOrgIds(orgIds);
        Map<Long, TeacherManagerMap> teacherManagerMapByTid = teacherManagerMapDao.getByTeachers(tids);

        Map<Long, Manager> managersByTid = managerDao.getByTeachers(tids);
        // blocked / deserted
        Map<Long, String> blockTeacher = teacherManagerMapDao.getBlockedTeachers(tids);

        // The distinct manager ids feed a single region query.
        Set<Integer> mids = new HashSet<Integer>();
        for (Manager manager : managersByTid.values()) {
            mids.add(manager.getId());
        }
        Map<Integer, String> midRegionMap = managerDao.getMidRegionMapByMids(mids);

        Map<Long, Integer> statusByTid = teacherManagementViewDao.getTeacherActiveStatus(tids);
        Map<Long, TeacherNarrowDto> resultMap = new HashMap<Long, TeacherNarrowDto>();
        // Students are filled first. A matching teacher then copies over the same dto, and the
        // role ends up as "学生、老师".
        if (students != null && !students.isEmpty()) {
            for (Student student : students) {
                if (student == null) {
                    continue;
                }
                TeacherNarrowDto dto = new TeacherNarrowDto();
                try {
                    BeanUtils.copyProperties(student, dto);
                } catch (Exception e) {
                    continue;
                }
                dto.setHasRole("学生");
                dto.setCity(AreaUtils.getAreaNameByCode(student.getAreaId(), AreaUtils.AreaLevel.CITY));
                resultMap.put(dto.getId(), dto);
            }
        }
        if (teachers != null) {
            for (Teacher teacher : teachers) {
                if (teacher == null) {
                    continue;
                }
                // When the user was also found as a student, the student DTO is reused, so teacher
                // properties overwrite the student values of any shared field.
                TeacherNarrowDto dto = resultMap.get(teacher.getId());
                if (dto == null) {
                    dto = new TeacherNarrowDto();
                    resultMap.put(teacher.getId(), dto);
                }
                // If the copy fails, this teacher gets none of the source, block, role, status,
                // manager or org details below.
                try {
                    BeanUtils.copyProperties(teacher, dto);
                } catch (Exception e) {
                    continue;
                }

                TeacherManagerMap tm = teacherManagerMapByTid.get(teacher.getId());
                // Teachers without a mapping row are shown as ALLOT and not deserted.
                if (tm == null) {
                    // 兼容老数据
                    dto.setSource(TeacherSource.ALLOT.getCode());
                    dto.setDeserted(false);
                } else {
                    dto.setSource(tm.getSource());
                    dto.setFirstEfficientTime(tm.getFirstEfficientTime());
                    if (tm.getDeserted() != null && tm.getDeserted() == BizConf.TRUE) {
                        dto.setDeserted(true);
                    } else {
                        dto.setDeserted(false);
                    }
                }
                if (blockTeacher.containsKey(teacher.getId())) {
                    dto.setBlockHover(new HoverObj(blockTeacher.get(teacher.getId()), BizConf.TRUE));
                }

                // A user found only as a teacher gets "老师". A user already marked as a student
                // keeps that role, with "、老师" appended.
                dto.setHasRole((dto.getHasRole() == null) ? "老师" : dto.getHasRole() + "、老师");
                dto.setCity(AreaUtils.getAreaNameByCode(teacher.getAreaId(), AreaUtils.AreaLevel.CITY));

                Integer status = statusByTid.get(teacher.getId());
                // A teacher with no active status row is reported as FALSE.
                if (status == null) {
                    status = BizConf.FALSE;
                }
                dto.setStatus(status);
                Manager manager = managersByTid.get(teacher.getId());
                if (manager != null) {
                    // The manager hover carries the display name and type. The region comes from
                    // the batch region map through BusinessUtil.
                    dto.setManagerHover(new HoverObj(manager.getDisplayName(), manager.getType()));
                    dto.setManageMobile(manager.getMobile());
                    dto.setManagerRegion(BusinessUtil.getManagerRegionV2(midRegionMap.get(manager.getId()), manager));
                }
                OrgBaseDto orgInfo = orgIdInfoMap.get(teacher.getOrganizationId());
                if (orgInfo != null) {
                    dto.setOrganization(orgInfo.getShortName());
                }
            }
        }
        // Order follows the HashMap, so callers get no particular ordering.
        List<TeacherNarrowDto> result = new ArrayList<TeacherNarrowDto>(resultMap.size());
        result.addAll(resultMap.values());
        return result;
    }

    /**
     * Loads one page of details through the view, then enriches each row with the latest follow
     * record, area, manager hover, org, profile, status, verification and block data. Rows keep
     * the view's order. Any DAO exception propagates to the caller.
     */
    @Override
    public TeacherDetailsDto search(Manager loginManager, Manager manager, TeacherQueryConditions condition,
            PageDto pageDto) throws Exception {
        TeacherDetailsDto result = new TeacherDetailsDto();

        List<TeacherDetails> teacherList = teacherManagementViewDao.search(loginManager, manager, condition, pageDto);
        // An empty page returns a blank TeacherDetailsDto without sum statistics, even for a paged
        // query.
        if (teacherList == null || teacherList.isEmpty()) {
            return result;
        }
        Set<Long> orgIds = new HashSet<Long>(teacherList.size());
        Set<Integer> mids = new HashSet<Integer>(teacherList.size());
        List<Long> uids = new ArrayList<Long>(teacherList.size());
        // One pass collects manager ids, org ids and user ids for the batch lookups below. Null
        // mids are then removed, while org ids are kept as given.
        for (TeacherDetails teacherDetail : teacherList) {
            mids.add(teacherDetail.getMid());
            orgIds.add(teacherDetail.getOrgId());
            uids.add(teacherDetail.getId());
        }
        mids.remove(null);
        // Sum statistics are computed only for paged queries. The returned object replaces result,
        // which is why the list is set afterwards.
        if (pageDto != null) {
            result = teacherManagementViewDao.getSumStatistics(loginManager, manager, condition);
        }

        // Hovers for all distinct mids on the page are built in one call, with loginManager passed
        // along.
        Map<Integer, HoverObj> managerHoverMap = TeacherServiceUtil
                .getManagerHoverMap(accountApiFacade, mids, loginManager);
        Map<Long, OrgBaseDto> orgIdInfoMap = orgManagerDao.getOrgBaseByOrgIds(orgIds);

        List<TeacherDto> teachers = new ArrayList<TeacherDto>(teacherList.size());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Only the latest follow record per teacher is fetched, and its detail text becomes the
        // lastRecord column.
        Map<Long, FollowRecord> recordMap = followRecordDao
                .getLatestRecord(FollowRecordBusiness.TEACHER_FOLLOWRECORD.getBusiness(), uids);
        // blocked / deserted
        Map<Long, String> blockTeacher = teacherManagerMapDao.getBlockedTeachers(uids);

        for (TeacherDetails teacherDetail : teacherList) {
            TeacherDto teacher = new TeacherDto();
            TeacherServiceUtil.copy(teacherDetail, teacher, sdf);
            if (recordMap.containsKey(teacherDetail.getId())) {
                teacher.setLastRecord(recordMap.get(teacherDetail.getId()).getDetail());
            }

            teacher.setArea(AreaUtils.getAreaDtoByCode(teacherDetail.getAreaId()));
            // Follows the same mid -1 and bind-time rules as getDetailById, so the view must give
            // a non-null mid for every row.
            teacher.setCurrentManagerId((teacherDetail.getMid().intValue() == -1) ? null : teacherDetail.getMid());
            teacher.setIsAppUser((teacherDetail.getBindDeviceTime() == null) ? BizConf.FALSE : BizConf.TRUE);

            // Hovers are keyed by mid, so teachers sharing a manager share the same hover object.
            teacher.setManagerHover(managerHoverMap.get(teacherDetail.getMid()));
            OrgBaseDto orgInfo = orgIdInfoMap.get(teacherDetail.getOrgId());
            if (orgInfo != null) {
                teacher.setOrgName(orgInfo.getShortName());
                teacher.setOrgNumber(orgInfo.getNumber());
            }

            teacher.setProfileHover(new HoverObj(teacherDetail.getIntegrity() + "%", teacherDetail.getVerifyStatus(),
                    teacherDetail.getProfileRefuseReason()));
            teacher.setStatusHover(new HoverObj(TeacherStatus.fromCode(teacherDetail.getEfficientStatus()).getDesc(),
                    teacherDetail.getEfficientStatus(), teacherDetail.getUnefficientReason()));

            teacher.addVerifyInfos(TeacherCertType.IDCARD, teacherDetail.getIdentityVerifyStatus(),
                    teacherDetail.getIdentityRefuseReason());
            teacher.addVerifyInfos(TeacherCertType.EDU, teacherDetail.getEducationVerifyStatus(),
                    teacherDetail.getEducationRefuseReason());
            teacher.addVerifyInfos(TeacherCertType.TEACHER, teacherDetail.getTeacherVerifyStatus(),
                    teacherDetail.getTeacherRefuseReason());
            teacher.addVerifyInfos(TeacherCertType.PRO, teacherDetail.getProfessionalVerifyStatus(),
                    teacherDetail.getProfessionalRefuseReason());

            // blocked / deserted
            if (blockTeacher.containsKey(teacherDetail.getId())) {
                teacher.setBlockHover(new HoverObj(blockTeacher.get(teacherDetail.getId()), BizConf.TRUE));
            }

            teachers.add(teacher);
        }

        // The list is set on whichever object result now refers to, so a paged result carries its
        // sums and its page together.
        result.setList(teachers);

        return result;
    }

    @Override
    public TeacherBaseDto getTeacherBaseByUid(Long uid) {
        return teacherDao.getTeacherBaseByUid(uid);
    }

    @Override
    public Map<Long, TeacherBaseDto> getTeacherBaseByUid(Collection<Long> uids) {
        return teacherDao.getTeacherBaseByUid(uids);
    }

    /**
     * The full allowed key list, the manager id and the business type go to customItemService,
     * which decides what it accepts from items. The read side passes the same list and type, so
     * saved and returned choices refer to one key set.
     */
    @Override
    public void editCustomItems(Integer mid, List<String> items) {
        customItemService.editCustomItems(TEACHER_CUSTOM_ITEMS, mid, CustomItemBusiness.TEACHER, items);
    }

    @Override
    public List<String> getCustomItems(Integer mid) {
        return customItemService.getCustomItems(TEACHER_CUSTOM_ITEMS, mid, CustomItemBusiness.TEACHER);
    }

    /**
     * Follows the same pattern as the column items, but under QUERY_CONDITION_TEACHER and the
     * query-condition key list.
     */
    @Override
    public void editCustomQueryConditions(Integer mid, List<String> items) {
        customItemService.editCustomItems(CUSTOM_QUERY_CONDITIONS, mid, CustomItemBusiness.QUERY_CONDITION_TEACHER,
                items);
    }

    @Override
    public List<String> getCustomQueryConditions(Integer mid) {
        return customItemService.getCustomItems(CUSTOM_QUERY_CONDITIONS, mid, CustomItemBusiness.QUERY_CONDITION_TEACHER);
    }

    /**
     * Returns one status DTO per row the view gives for this key. Each carries efficiency, app
     * activity and, when the app is inactive, one reason. A null key or no rows gives an empty
     * list.
     */
    @Override
    public List<TeacherStatusDto> getStatusAndLoginLog(Long key) {
        if (key == null) {
            return Collections.emptyList();
        }
        List<TeacherAPPStatus> teacherStatusList = teacherManagementViewDao.getTeacherAPPStatus(key);
        if (teacherStatusList == null || teacherStatusList.isEmpty()) {
            return Collections.emptyList();
        }
        List<TeacherStatusDto> result = new ArrayList<TeacherStatusDto>(teacherStatusList.size());
        TeacherStatusDto tStatusDto = null;
        for (TeacherAPPStatus teacherStatus : teacherStatusList) {
            tStatusDto = new TeacherStatusDto();
            tStatusDto.setName(teacherStatus.getName());
            tStatusDto.setNumber(teacherStatus.getNumber());
            Integer status = teacherStatus.getEfficientStatus();
            // A deserted value equal to BizConf.TRUE marks the row deserted; any other value
            // leaves it false.
            tStatusDto.setDeserted(teacherStatus.getDeserted() == BizConf.TRUE);

            // A missing efficient status counts as BizConf.FALSE, which sends the row to the
            // not-effective reason below when the app is inactive.
            if (status == null) {
                status = BizConf.FALSE;
            }
            // App activity depends only on whether a device bind time exists.
            Integer appActive = (teacherStatus.getBindDeviceTime() == null) ? BizConf.FALSE : BizConf.TRUE;
            tStatusDto.setStatus(status);
            tStatusDto.setAppActive(appActive);
            // A bound device needs no reason. Otherwise the first matching reason wins: not
            // effective, never logged into the app, app logins only under the student role, or the
            // device already occupied by other users.
            if (appActive == BizConf.TRUE) {
                result.add(tStatusDto);
            } else {
                if (status == BizConf.FALSE) {
                    tStatusDto.setReason("老师未生效");
                    result.add(tStatusDto);
                    continue;
                }
                // 检测是否有登录日志，以及判断是否为应用版本
                Long uid = teacherStatus.getUid();
                // The role argument is null here, so this counts app logins under any role. A
                // count of zero, or null, means the teacher never used the app.
                Integer logCount = teacherManagementViewDao.getLoginLogCount(uid, null,
                        Arrays.asList(BizConf.APP_TYPE));
                if (logCount != null && logCount.intValue() != 0) {
                    // Only app logins under the teacher role are listed. An empty list means every
                    // app login was under another role.
                    List<UserLoginLog> loginLog = teacherManagementViewDao.getUserLoginLog(uid,
                            BizConf.TEACHER_ROLE, Arrays.asList(BizConf.APP_TYPE));
                    if (loginLog == null || loginLog.isEmpty()) {
                        tStatusDto.setReason("登录APP为学生版");
                        result.add(tStatusDto);
                        continue;
                    } else {
                        // This branch is reached only when teacher-role app logins exist, and the
                        // login entries built below back up the device reason.
                        tStatusDto.setReason("登录设备已被占用");
                    }
                    List<String> deviceIds = new ArrayList<String>(loginLog.size());
                    // Inside these loops "log" is the login record, not the class logger.
                    for (UserLoginLog log : loginLog) {
                        deviceIds.add(log.getStatDevice());
                    }
                    List<UserLoginLogDto> loginLogDtos = new ArrayList<UserLoginLogDto>(loginLog.size());
                    // One query maps the device ids of these logins to the number of users seen on
                    // each.
                    Map<String, Long> deviceUser = teacherManagementViewDao.getDeviceUserNumberMap(deviceIds);
                    UserLoginLogDto userLoginLogDto = null;
                    for (UserLoginLog log : loginLog) {
                        userLoginLogDto = new UserLoginLogDto();
                        userLoginLogDto.setLoginTime(log.getLoginTime());
                        // Each login entry shows how many users share its device when that count
                        // is known, otherwise the no-argument detail.
                        if (deviceUser.containsKey(log.getStatDevice())) {
                            userLoginLogDto.setDetail(deviceUser.get(log.getStatDevice()));
                        } else {
                            userLoginLogDto.setDetail();
                        }
                        loginLogDtos.add(userLoginLogDto);
                    }
                    tStatusDto.setLoginLog(loginLogDtos);
                    result.add(tStatusDto);
                } else {
                    tStatusDto.setReason("未登录过APP");
                    result.add(tStatusDto);
                }

            }
        }
        return result;
    }

    /**
     * Registers teachers that have no mapping row yet. It picks each teacher's owner, inserts
     * mapping and user-manager rows, writes REGIST and SIGN_ORG records, then files next-day
     * notices. Teachers that already have a mapping are skipped in every pass. Null or empty input
     * does nothing.
     */
    @Override
    public void registTeacher(Collection<OrgTeacherOperation> teachers) {
        if (teachers == null || teachers.isEmpty()) {
            return;
        }
        // The service manager is the fallback owner and operator, so getServiceManager must return
        // a manager; its id is read below without a check.
        Manager serviceManager = managerDao.getServiceManager();
        List<Long> inviteCodeIds = new ArrayList<Long>();
        List<Long> userIds = new ArrayList<Long>();
        List<Long> orgIds = new ArrayList<Long>();
        // Null invite-code ids and org ids are skipped, while user ids are taken as given.
        for (OrgTeacherOperation teacher : teachers) {
            if (teacher.getUserInviteCodeId() != null) {
                inviteCodeIds.add(teacher.getUserInviteCodeId());
            }
            if (teacher.getOrgId() != null) {
                orgIds.add(teacher.getOrgId());
            }
            userIds.add(teacher.getUserId());
        }
        Set<Integer> mids = new HashSet<>(teachers.size());

        // Both lists are read once, and contains is then checked per teacher in each pass.
        List<Long> hasManagerTids = teacherManagerMapDao.getExistTids(userIds);
        List<Long> loginedTeacherIds = teacherManagementViewDao.getHasLoginTeacher(userIds);

        // 同步orgManager到teacher_manager_map
        Map<Long, OrgRoleInfo> orgRoleById = orgManagerDao.getOrgRoleInfo(orgIds);
        // Org role info gives each org's owning manager and deserted flag. The related
        // user-manager rows give the org's manager chain, which is copied onto each teacher's
        // UserManager.
        Map<Long, UserManager> orgManagerById = userManagerDao.getRelatedManagerMapByOrgIds(orgIds);

        for (OrgRoleInfo roleInfo : orgRoleById.values()) {
            mids.add(roleInfo.getRoleId());
        }

        // Maps each invite-code id to the mid of the manager who owns the code.
        Map<Long, Integer> midByCodeId = inviteCodeDao.getMidsByIds(inviteCodeIds);
        mids.addAll(midByCodeId.values());
        Map<Integer, Manager> managerByMid = managerDao.getMapByIds(mids, true);
        // The service manager is added only after managerByMid is built, so it is never looked up
        // as a candidate owner. It still needs to be in mids, because the ext lookup for follow
        // records uses it as the fallback operator.
        mids.add(serviceManager.getId());

        // The two lists grow in step, one TeacherManagerMap and one UserManager per registered
        // teacher, and each is inserted as one batch.
        List<TeacherManagerMap> tManagerMapGroup = new ArrayList<TeacherManagerMap>(teachers.size());
        List<UserManager> tManagers = new ArrayList<UserManager>(teachers.size());
        // =============Construct mapMap & mapList & write teacherManagerMap
        Manager manager = null;
        // 经理邀请关系，用于后续通知经理
        Map<Long, Integer> inviteMidByUserId = new HashMap<Long, Integer>();
        Long tid = null;
        Long orgId = null;
        // The owner and source chosen here are stored on the operation itself through setManager
        // and setSource, and the record pass reads them back later.
        for (OrgTeacherOperation teacher : teachers) {
            tid = teacher.getUserId();
            // A teacher that already has a mapping row is never reassigned here. The same id is
            // skipped again in the record and notification loops.
            if (hasManagerTids.contains(tid)) {
                log.error("[TeacherRegist]the teacher already belong to one manager:{}!", tid);
                continue;
            }
            Long inviteCodeId = teacher.getUserInviteCodeId();
            orgId = teacher.getOrgId();
            // The owner is resolved in a fixed order: the org role manager first, then the
            // invite-code manager. The clue manager is used only when neither matched. Only the
            // invite-code path records an inviter; the org path is notified by org type instead.
            if (orgId != null && orgRoleById.containsKey(orgId)) {
                teacher.setManager(managerByMid.get(orgRoleById.get(orgId).getRoleId()));
            } else if (inviteCodeId != null && midByCodeId.containsKey(inviteCodeId)) {
                teacher.setManager(managerByMid.get(midByCodeId.get(inviteCodeId)));
                inviteMidByUserId.put(teacher.getUserId(), midByCodeId.get(inviteCodeId));
            }
            log.info("[TeacherRegist]teacher:" + teacher);

            // When neither branch above matched, whatever manager the operation already carried is
            // kept.
            manager = teacher.getManager();
            TeacherManagerMap tManagerMap = new TeacherManagerMap();
            UserManager tManager = new UserManager();
            tManagerMap.setUid(tid);
            tManager.setUserId(tid);
            // The operation time fills both the registration date and the registration time.
            tManagerMap.setRegistDate(teacher.getOpTime());
            tManagerMap.setRegistTime(teacher.getOpTime());
            // 机构老师的放弃状态与机构一致
            if (orgRoleById.containsKey(orgId)) {
                tManagerMap.setDeserted(orgRoleById.get(orgId).getDeserted());
            } else {
                tManagerMap.setDeserted(BizConf.FALSE);
            }
            // 登录过的老师为活跃
            if (loginedTeacherIds.contains(teacher.getUserId())) {
                tManagerMap.setIsActive(BizConf.TRUE);
            } else {
                tManagerMap.setIsActive(BizConf.FALSE);
            }
            // The clue id is stored even when a manager was already found, but the clue's manager
            // is read only when none was.
            tManagerMap.setClueId(teacher.getClueId());
            // 如果有线索，取出线索上的经理信息
            if (manager == null && teacher.getClueId() != null) {
                // The clue row must exist, since its open role uid is read without a check. A uid
                // that names no manager leaves manager null, and the teacher then goes to the
                // service manager.
                SellClueInfo sellClueInfo = sellClueInfoDao.getById(teacher.getClueId());
                manager = managerDao.getById(sellClueInfo.getOpenRoleUid(), true);
                if (manager != null) {
                    teacher.setManager(manager);
                    // A manager found through the clue is added to mids so its ManagerExt is
                    // fetched for the follow record later. It is also recorded as the inviter so
                    // the invite notification reaches it.
                    mids.add(manager.getId());
                    inviteMidByUserId.put(teacher.getUserId(), manager.getId());
                }
            }
            // 拓展职位（或无职位）的经理按层级记录注册经理，其余经理的老师归属其M2
            if (manager != null) {
                // Managers with expansion duty, or no duty, own the teacher directly and record
                // the chain they sit in. For example, an M1 with id 20 under M2 10 gives
                // registerM1=20, registerM2=10 and mid 20. Managers with any other duty hand the
                // teacher to their M2.
                if (manager.getDutyTypeEnum() == null || manager.getDutyTypeEnum() == DutyType.TUOZHAN) {
                    switch (manager.getTypeEnum()) {
                    case M0:
                        // For an M0, the M2 is the parent of its parent. For example, M0 30 under
                        // M1 20 under M2 10 records M0=30, M1=20 and M2=10.
                        Integer m2Id = managerDao.getById(manager.getParentId(), true).getParentId();
                        tManagerMap.setRegisterM0Id(manager.getId());
                        tManagerMap.setRegisterM1Id(manager.getParentId());
                        tManagerMap.setRegisterM2Id(m2Id);
                        tManager.setM0Id(manager.getId());
                        tManager.setM1Id(manager.getParentId());
                        tManager.setM2Id(m2Id);
                        break;
                    case M1:
                        tManagerMap.setRegisterM1Id(manager.getId());
                        tManagerMap.setRegisterM2Id(manager.getParentId());
                        tManager.setM1Id(manager.getId());
                        tManager.setM2Id(manager.getParentId());
                        break;
                    case M2:
                        tManagerMap.setRegisterM2Id(manager.getId());
                        tManager.setM2Id(manager.getId());
                        break;
                    default:
                        break;
                    }
                    // For these duties the teacher's mid is the registering manager itself,
                    // whatever its level.
                    tManagerMap.setMid(manager.getId());
                } else {
                    // No register chain is written here. The teacher is owned by the M2 above the
                    // manager, or by the service manager when the type is not M0, M1 or M2.
                    Integer m2Id = getManagerId(manager, serviceManager);
                    tManagerMap.setMid(m2Id);
                    tManager.setM2Id(m2Id);
                }

                // Any found manager, whether from the org, an invite code or a clue, marks the
                // source INVITED. The stored code and the operation's description are set
                // together.
                tManagerMap.setSource(TeacherSource.INVITED.getCode());
                teacher.setSource(TeacherSource.INVITED.getDesc());
            } else {
                // Without a manager, the service manager owns the teacher and the source is ALLOT.
                tManager.setM2Id(serviceManager.getId());
                tManagerMap.setMid(serviceManager.getId());
                tManagerMap.setSource(TeacherSource.ALLOT.getCode());
                teacher.setSource(TeacherSource.ALLOT.getDesc());
            }

            // The org's manager chain is attached only when the org has a related user-manager
            // row.
            if (orgId != null && orgManagerById.containsKey(orgId)) {
                tManager.setManager(orgManagerById.get(orgId).getManager());
            }
            log.info("[TeacherRegist]tid:{},mid:{}", tManagerMap.getUid(), tManagerMap.getMid());
            tManagerMapGroup.add(tManagerMap);
            tManagers.add(tManager);
        }
        log.info("[TeacherRegist]size:" + tManagerMapGroup.size());
        // 若没有需要insert的数据
        if (tManagerMapGroup.isEmpty()) {
            return;
        }
        // Mapping rows are inserted before user-manager rows, and both come before any record or
        // notice.
        teacherManagerMapDao.addTeacher(tManagerMapGroup);
        userManagerDao.insertTeacherManager(tManagers);

        // 添加操作记录等
        Map<Integer, ManagerExt> managerExtsById = managerDao.getManagerExtMapByMids(mids);
        List<FollowRecord> records = new ArrayList<FollowRecord>(teachers.size());
        Manager optManager = null;
        ManagerExt managerExt = null;
        for (OrgTeacherOperation teacher : teachers) {
            // 已经存在的跳过，不增加操作记录
            if (hasManagerTids.contains(teacher.getUserId())) {
                continue;
            }
            // The operator is the resolved manager, or the service manager when none was found.
            // Ext lookups were made for mids, which by now also holds the service manager and any
            // clue managers.
            optManager = (teacher.getManager() == null) ? serviceManager : teacher.getManager();
            managerExt = managerExtsById.get(optManager.getId());
            FollowRecord record = FollowRecordUtil.generateFollowRecord(teacher.getUserId(), optManager, null, null,
                    null, null, FollowRecordBusiness.TEACHER_FOLLOWRECORD, SzFollowRecordType.REGIST, getFmt());
            // The op time is replaced before the detail is formatted, so the date in the text is
            // the registration time, not the moment this code runs.
            record.setOpTime(teacher.getOpTime());
            record.setDetail(String.format("[%s] %s; 到[%s]%s(%s)，来源：%s", SzFollowRecordType.REGIST.getDesc(), getFmt()
                    .format(record.getOpTime()), BusinessUtil.getManagerRegion(managerExt, optManager), optManager
                    .getDisplayName(), optManager.getName(), teacher.getSource()));
            records.add(record);

            // 添加签约机构的操作记录
            if (teacher.getOrgId() != null) {
                // A teacher with an org also gets a SIGN_ORG record, with the operator on both the
                // source and destination sides.
                FollowRecord record2 = FollowRecordUtil.generateFollowRecord(teacher.getUserId(), optManager,
                        optManager, managerExt, optManager, managerExt, FollowRecordBusiness.TEACHER_FOLLOWRECORD,
                        SzFollowRecordType.SIGN_ORG, getFmt());
                records.add(record2);
            }
        }
        log.info("[TeacherRegist]add followRecord,size{}", records.size());
        followRecordDao.addFollowRecord(records);

        // 添加前台的消息通知
        Calendar cal = Calendar.getInstance();
        // Registration notices are filed under the start of the next day, one summary per manager
        // and type. A registration made any time today therefore lands in tomorrow's summary.
        cal.add(Calendar.DATE, 1);
        // 注册消息统一为T+1
        Date time = DateUtils.getFirstDayOfInterval(cal, Interval.DAY);
        // 系统生成的消息，暂时硬编码
        String opName = "系统";
        // Registration notices use the IN mode and the fixed system operator name.
        int mode = NotifyMode.IN.getCode();
        // 按消息类型和经理聚类
        Map<Integer, Map<Integer, List<Map<String, Object>>>> result = new HashMap<Integer, Map<Integer, List<Map<String, Object>>>>(
                2);
        // 便于获取tid所属manager信息
        Map<Long, UserManager> toManagerMap = new HashMap<Long, UserManager>(tManagers.size());
        // Indexes the new user-manager rows by teacher id for the notice loop.
        for (UserManager um : tManagers) {
            toManagerMap.put(um.getUserId(), um);
        }
        for (OrgTeacherOperation teacher : teachers) {
            long userId = teacher.getUserId();
            if (hasManagerTids.contains(userId)) {
                continue;
            }
            orgId = teacher.getOrgId();
            Integer inviteMid = inviteMidByUserId.get(userId);

            int type;
            Map<String, Object> detail;
            // Org registration takes precedence over invitation when both apply. A teacher with
            // neither an org nor an inviter gets no notice.
            if (orgId != null) {
                type = NotifyType.TEACHER_REGIST_BY_ORG.getCode();
                detail = new HashMap<String, Object>(2);
                detail.put("teacherUserId", userId);
                detail.put("orgId", orgId);
            } else if (inviteMid != null) {
                type = NotifyType.TEACHER_REGIST_BY_INVITE.getCode();
                detail = new HashMap<String, Object>(2);
                detail.put("teacherUserId", userId);
                detail.put("inviteMid", inviteMid);
            } else {
                continue;
            }
            // Notices are grouped by type and then by receiving mid, so each manager gets one
            // summary per type.
            Map<Integer, List<Map<String, Object>>> detailMapByMid = result.get(type);
            if (detailMapByMid == null) {
                detailMapByMid = new HashMap<Integer, List<Map<String, Object>>>();
                result.put(type, detailMapByMid);
            }
            // Every teacher that reaches this point was added to tManagers in the first pass, so
            // toMgr is found. Every mid from getMids receives the same detail.
            UserManager toMgr = toManagerMap.get(userId);
            putDetailMap(detailMapByMid, toMgr.getMids(), detail);
        }
        // Filled from every type's summaries, so all details go out later in a single insertDetail
        // call.
        Map<Long, List<Map<String, Object>>> detailMapBySummaryId = new HashMap<Long, List<Map<String, Object>>>();
        // Creates one daily summary per receiving manager for this type. It then maps each summary
        // id to that manager's detail list, so insertDetail can attach details without knowing
        // mids.
        for (Integer t : result.keySet()) {
            Map<Integer, List<Map<String, Object>>> detailMapByMid = result.get(t);
            Map<Integer, NotifySummary> summaryMapByMid = notifyService.insertDailySummary(detailMapByMid.keySet(),
                    mode, t, time, opName);

            for (Integer mid : summaryMapByMid.keySet()) {
                NotifySummary summary = summaryMapByMid.get(mid);
                detailMapBySummaryId.put(summary.getId(), detailMapByMid.get(mid));
            }
        }
        // 插入detailList
        notifyService.insertDetail(detailMapBySummaryId);
    }

    /**
     * Climbs to the M2 above the given manager. An M0 goes up two levels, an M1 goes up one, and
     * an M2 returns itself. Any other type falls back to the service manager.
     */
    private Integer getManagerId(Manager manager, Manager serviceManager) {
        if (manager.getTypeEnum() == ManagerType.M0) {
            // An M0 costs one extra read, to find its parent's parent.
            return managerDao.getById(manager.getParentId(), true).getParentId();
        } else if (manager.getTypeEnum() == ManagerType.M1) {
            return manager.getParentId();
        } else if (manager.getTypeEnum() == ManagerType.M2) {
            return manager.getId();
        } else {
            return serviceManager.getId();
        }
    }

    /**
     * Applies org signing (type 0) and rescinding (type 1), then writes follow records, clears
     * course tags on signings across regions and sends transfer notices. The update, record and
     * notice passes skip any relation whose org has no role info or whose teacher has no mapping
     * row. The caller's list is sorted in place. Null or empty input does nothing.
     */
    @Override
    public void editOrgTeacherRelation(List<OrgTeacherOperation> relations) {
        if (relations == null || relations.isEmpty()) {
            return;
        }
        // Sorting uses OrgTeacherOperation's natural order. Relations are then applied one by one
        // in that order, so a later relation for the same teacher acts on the state left by an
        // earlier one.
        Collections.sort(relations);
        List<Long> userIds = new ArrayList<Long>(relations.size());
        List<Long> orgIdGroup = new ArrayList<Long>(relations.size());
        for (OrgTeacherOperation relation : relations) {
            userIds.add(relation.getUserId());
            orgIdGroup.add(relation.getOrgId());
        }
        // All lookups happen before any update. srcManagerMap in particular holds the teachers'
        // manager chains as they were, and the notice pass compares them with chains read again
        // after the updates.
        Map<Long, OrgRoleInfo> orgRoleById = orgManagerDao.getOrgRoleInfo(orgIdGroup);
        Map<Long, UserManager> orgManagerById = userManagerDao.getRelatedManagerMapByOrgIds(orgIdGroup);
        Map<Long, Integer> midByTid = teacherManagerMapDao.getMidsMapByTids(userIds);
        Map<Long, UserManager> srcManagerMap = userManagerDao.getRelatedManagerMapByUids(userIds);

        // 收集所有涉及的mid
        List<Integer> mids = new ArrayList<>(orgRoleById.size() + midByTid.size());
        // The service manager stands in as the teacher's mid wherever the mapping has no real
        // manager.
        Manager serviceManager = managerDao.getServiceManager();
        // 设置老师机构的映射 & 收集从哪些mid转到哪些mid
        for (OrgTeacherOperation relation : relations) {
            log.info("[TeacherOrgRelation]relation:" + relation);
            Long userId = relation.getUserId();
            Long orgId = relation.getOrgId();
            // Relations whose org has no role info, or whose teacher has no mapping row, are
            // logged and dropped. The record and notification passes repeat this check so they
            // skip the same relations.
            if (!orgRoleById.containsKey(orgId) || !midByTid.containsKey(userId)) {
                log.error("[TeacherOrgRelation]no such orgId:{} or no such userId:{} ", orgId, userId);
                continue;
            }
            Integer tmid = midByTid.get(userId);
            // A mapping with no manager, or with mid -1, is treated as owned by the service
            // manager. This keeps region and notice lookups working.
            Integer teacherMid = (tmid == null || tmid == -1) ? serviceManager.getId() : midByTid.get(userId);
            OrgRoleInfo orgRole = orgRoleById.get(orgId);
            Integer orgMid = orgRole.getRoleId();
            // The org and teacher mids are stored on the relation, so the tag and notice passes
            // use them without repeating the lookups.
            relation.setOrgMid(orgMid);
            relation.setTeacherMid(teacherMid);
            mids.add(orgMid);
            mids.add(teacherMid);
            // Rescinding only clears the manager fields in Solr; the database mapping is not
            // changed here. Signing moves the teacher to the org's manager with ALLOT source, and
            // the teacher's deserted flag follows the org's.
            if (relation.getType() == 1) {
                log.info("[TeacherOrgRelation]rescind, tid:{},orgId:{}", userId, orgId);
                // 解约:置null
                try {
                    teacherSolrService.updateByUserId(Arrays.asList(userId), null, null, null);
                } catch (Exception e) {
                    // A Solr failure is only logged. The database change has already been made,
                    // and the log text expects a timed task to catch up.
                    log.error("WARN while Solr update teacher's Mid in [TeacherOrgRelation], RESCIND_ORG, wait timed task :" + e);
                }
            } else if (relation.getType() == 0) {
                log.info("[TeacherOrgRelation]sign, tid:{},orgId:{}", userId, orgId);
                // 签约:初始化
                UserManager orgManager = orgManagerById.get(orgId);
                // On signing, the mapping row, the user-manager chain and Solr all receive the
                // org's manager.
                teacherManagerMapDao.updateTeacherManagerMap(Arrays.asList(userId), orgMid, TeacherSource.ALLOT.getCode(), orgRole.getDeserted());
                userManagerDao.updateTeacherManager(userId, orgManager);
                try {
                    teacherSolrService.updateByUserId(Arrays.asList(userId), orgManager, orgId, orgMid);
                } catch (Exception e) {
                    log.error("WARN while Solr update teacher's Mid in [TeacherOrgRelation], SIGN_ORG, wait timed task :" + e);
                }
            }
        }

        List<FollowRecord> records = new ArrayList<FollowRecord>(relations.size());
        Map<Long, OrgBaseDto> orgInfoById = orgManagerDao.getOrgBaseByOrgIds(orgIdGroup);
        FollowRecord record = null;
        // 操作人为占位的系统经理
        Manager opManager = new Manager();
        // The operator is a placeholder with id 0 and "--" names, not a stored manager.
        opManager.setId(0);
        opManager.setDisplayName("--");
        opManager.setNickName("--");
        for (OrgTeacherOperation relation : relations) {
            Long userId = relation.getUserId();
            Long orgId = relation.getOrgId();
            // orgInfo is dereferenced in both branches, so every org that is signed or rescinded
            // must have base info.
            OrgBaseDto orgInfo = orgInfoById.get(orgId);
            if (!orgRoleById.containsKey(orgId) || !midByTid.containsKey(userId)) {
                continue;
            }
            // Types other than 0 and 1 produce no record.
            if (relation.getType() == 1) {
                // The date in the detail is the current time, while the record's op time is set
                // below from the relation.
                String detail = String.format("[%s]%s; 与机构[%s(ID:%s)]解约", SzFollowRecordType.RESCIND_ORG.getDesc(),
                        getFmt().format(new Date()), orgInfo.getShortName(), orgInfo.getNumber());
                record = FollowRecordUtil.generateFollowRecord(userId, opManager, detail,
                        FollowRecordBusiness.TEACHER_FOLLOWRECORD, SzFollowRecordType.RESCIND_ORG);
            } else if (relation.getType() == 0) {
                String detail = String.format("[%s]%s; 与机构[%s(ID:%s)]签约", SzFollowRecordType.SIGN_ORG.getDesc(),
                        getFmt().format(new Date()), orgInfo.getShortName(), orgInfo.getNumber());
                record = FollowRecordUtil.generateFollowRecord(userId, opManager, detail,
                        FollowRecordBusiness.TEACHER_FOLLOWRECORD, SzFollowRecordType.SIGN_ORG);
            } else {
                continue;
            }
            record.setOpTime(relation.getOpTime());
            records.add(record);
        }
        log.info("[TeacherOrgRelation]add followRecord,size:{}", records.size());
        followRecordDao.addFollowRecord(records);

        // 处理tag
        Map<Integer, String> managerRegionMap = managerDao.getMidRegionMapByMids(mids);
        // Regions were read in one batch for every collected mid, org side and teacher side alike.
        // clearTagTids gathers the teachers whose course tags are removed.
        List<Long> clearTagTids = new ArrayList<Long>();
        for (OrgTeacherOperation relation : relations) {
            // Only type 1 (rescind) is excluded here. Every other type reaches the region check.
            if (relation.getType() == 1) {
                // 解约不处理任何标签
                continue;
            }
            String fromCity = managerRegionMap.get(relation.getTeacherMid());
            String toCity = managerRegionMap.get(relation.getOrgMid());
            // On signing, course tags are cleared when the old and new owners are in different
            // regions, or when either region is unknown. Matching regions keep the tags.
            if (fromCity == null || toCity == null || !fromCity.equals(toCity)) {
                // 若有一方为null或者两者均不为null且不相等，清理tag
                clearTagTids.add(relation.getUserId());
            }
        }
        // Courses are loaded first, their tags removed, and then the teachers' Solr tags cleared,
        // all inside one try block. The list may be empty.
        try {
            List<SolrCourse> allCourses = courseSolrService.getCourseByTid(clearTagTids);
            courseService.delCourseTagByCourse(allCourses);
            courseSolrService.clearTagByUserId(clearTagTids);
        } catch (SolrServerException | IOException e) {
            log.error("WARN while update course's tag in [TeacherOrgRelation],  wait timed task :" + e);
        }

        // 处理消息
        int type = NotifyType.TEACHER_TRANS_WITH_ORG.getCode();
        // Unlike registration notices, transfer notices are stamped with the current time.
        Date time = new Date();
        // 系统生成的消息，暂时硬编码
        String opName = "系统";
        Map<Integer, Manager> managerById = managerDao.getMapByIds(mids, true);
        Map<Integer, ManagerExt> managerExtById = managerDao.getManagerExtMapByMids(mids);
        // Read again after the updates above, so it holds each teacher's new manager chain.
        Map<Long, UserManager> toManagerMap = userManagerDao.getRelatedManagerMapByUids(userIds);
        Map<Integer, List<Map<String, Object>>> detailMapByMid = new HashMap<Integer, List<Map<String, Object>>>();
        for (OrgTeacherOperation relation : relations) {
            // Skips rescinds, and then the same unmatched relations as the first pass.
            if (relation.getType() == 1) {
                // 解约不发送任何消息
                continue;
            }
            Long userId = relation.getUserId();
            Long orgId = relation.getOrgId();
            if (!orgRoleById.containsKey(orgId) || !midByTid.containsKey(userId)) {
                continue;
            }
            Manager srcManager = managerById.get(relation.getTeacherMid());
            Manager toManager = managerById.get(relation.getOrgMid());
            // Both managers must be present in managerById, or building the message fails.
            String msg = getTransWithOrgNotifyMsg(srcManager, toManager, managerExtById);
            // 插入撤出消息
            detailMapByMid.clear();
            // One detail map holding the teacher and org ids is shared by the OUT and IN notices
            // of this relation. detailMapByMid was cleared just above, so insertNotify receives
            // only this relation's recipients.
            Map<String, Object> detail = new HashMap<String, Object>(2);
            detail.put("teacherUserId", userId);
            detail.put("orgId", orgId);
            UserManager srcMgr = srcManagerMap.get(userId);
            UserManager toMgr = toManagerMap.get(userId);
            // Example: an old chain {10, 20, 30} and a new chain {10, 40} send the OUT notice to
            // 20 and 30 and the IN notice to 40. Manager 10 receives neither.
            Set<Integer> changeMids = srcMgr.getMids();
            // inSrc NotInTo
            changeMids.removeAll(toMgr.getMids());
            putDetailMap(detailMapByMid, changeMids, detail);
            // insert
            notifyService.insertNotify(detailMapByMid, NotifyMode.OUT.getCode(), type, time, opName, msg);
            // 插入移入消息
            detailMapByMid.clear();
            srcMgr = srcManagerMap.get(userId);
            toMgr = toManagerMap.get(userId);
            changeMids = toMgr.getMids();
            // inTo notInSrc
            changeMids.removeAll(srcMgr.getMids());
            putDetailMap(detailMapByMid, changeMids, detail);
            // insert
            notifyService.insertNotify(detailMapByMid, NotifyMode.IN.getCode(), type, time, opName, msg);
        }
    }

    /**
     * Both managers must be present in the map; a missing one fails on getId. The message names
     * the source region and the target region.
     */
    private String getTransWithOrgNotifyMsg(Manager fromManager, Manager toManager,
            Map<Integer, ManagerExt> managerExtById) {
        StringBuilder sb = new StringBuilder("来自[");
        sb.append(BusinessUtil.getManagerRegion(managerExtById.get(fromManager.getId()), fromManager));
        sb.append("]的一位老师机构签约到[");
        sb.append(BusinessUtil.getManagerRegion(managerExtById.get(toManager.getId()), toManager));
        sb.append("]");
        return sb.toString();
    }

    /**
     * Every mid receives the same detail map instance, not a copy.
     */
    private void putDetailMap(Map<Integer, List<Map<String, Object>>> detailMapByMid, Set<Integer> mids,
            Map<String, Object> detail) {
        // An empty mid set adds nothing. A mid already present gets the detail appended to its
        // existing list.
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
     * Returns null when the teacher has no login info row. The per-7-day and per-30-day activity
     * fields map to the last-7 and last-30 fields.
     */
    @Override
    public TeacherLoginInfoDto getLoginInfo(Long tid) {
        TeacherLoginInfo teacherAttr = teacherDao.getLoginInfoByTeacherId(tid);
        if (teacherAttr == null) {
            return null;
        }
        TeacherLoginInfoDto loginInfoDto = new TeacherLoginInfoDto();
        loginInfoDto.setActiveLast7Days(teacherAttr.getActivePer7Days());
        loginInfoDto.setActiveLast30Days(teacherAttr.getActivePer30Days());
        loginInfoDto.setLastLoginTime(teacherAttr.getLastLoginTime());
        return loginInfoDto;
    }

    /**
     * Managers whose type code is above M2's always get PV/UV. For the rest, only the QUDAO system
     * hides it. The system type must be non-null, since a switch on a null enum throws.
     */
    private boolean exportPvUv(Manager mgr) {
        // 部分经理导出时不含PV/UV
        if (mgr.getType() > ManagerType.M2.getCode()) {
            return true;
        }

        switch (mgr.getSystemTypeEnum()) {
        // 渠道系统下隐藏
        case QUDAO:
            return false;
        default:
            return true;
        }

    }

    /**
     * Runs asynchronously, so failures are only logged and the caller gets no result. An empty
     * search still exports an empty file.
     */
    @Override
    @Async
    public void exportTeacher(TeacherQueryConditions condition, Manager loginManager, Manager superManager) {
        // A null page makes the Solr search return the whole result rather than one page.
        try {
            TeacherDetailsDto result = teacherSolrService.search(loginManager, condition, null);
            List<TeacherDto> data = result.getList();

            log.debug("===result.size:{}===", data.size());
            if (CollectionUtils.isEmpty(data)) {
                data = Collections.emptyList();
            }
            TeacherExporter exporter;
            // Exporter mode 0 is for FENGONGSI managers other than M5. Everyone else gets mode 1
            // with PV/UV or mode 2 without.
            if (loginManager.getSystemTypeEnum() == SystemType.FENGONGSI && loginManager.getTypeEnum() != ManagerType.M5) {
                // local
                exporter = new TeacherExporter(0);
            } else {
                if (exportPvUv(loginManager)) {
                    // 全部显示
                    exporter = new TeacherExporter(1);
                } else {

                    exporter = new TeacherExporter(2);
                }
            }

            log.debug("will export excel to OSS and add email to box");
            StringBuilder fileName = new StringBuilder("老师");
            // The file name is "老师_" followed by a 14-digit timestamp and ".xls".
            SimpleDateFormat sdf = new SimpleDateFormat("_yyyyMMddHHmmss");
            fileName.append(sdf.format(new Date())).append(".xls");
            // The description carries the login manager's display name and nick name.
            StringBuilder fileDesc = new StringBuilder("[师资:").append(loginManager.getDisplayName()).append("_职位:")
                    .append(loginManager.getNickName()).append("] 老师信息");
            // The spreadsheet is stored through FileManagerService under both the super manager
            // and the login manager. Any failure ends in the catch below.
            fileManagerService.exportExcelToOSS(superManager, loginManager, fileName.toString(), fileDesc.toString(),
                    data, exporter);

        } catch (Exception e) {
            log.error("Error while exportTeacher in an async method:", e);
        }
    }

    /**
     * Loads one page of VIP records for the user, then their ext rows in one batch keyed by record
     * id. No records give an empty list.
     */
    @Override
    public List<VipRecordDto> getVipRecord(Long userId, PageDto pageDto) {
        List<VipRecord> records = vipRecordDao.getVipRecords(userId, pageDto);
        if (CollectionUtils.isEmpty(records)) {
            return Collections.emptyList();
        }
        List<Long> rids = new ArrayList<Long>(records.size());
        for (VipRecord vr : records) {
            rids.add(vr.getId());
        }
        Map<Long, VipRecordExt> extByRid = vipRecordDao.getRecordExt(rids);
        List<VipRecordDto> recordDtos = new ArrayList<VipRecordDto>(records.size());
        for (VipRecord vr : records) {
            VipRecordDto dto = new VipRecordDto();
            setVipRecordDto(dto, vr);

            // An inviter name from the record ext overrides the PRESENTED label set for
            // BUY_PRESENTED records.
            VipRecordExt vre = extByRid.get(vr.getId());
            if (vre != null) {
                dto.setInviter(vre.getInviterName());
            }
            recordDtos.add(dto);
        }
        return recordDtos;
    }

    /**
     * Copies the type description, invite code, day count and pay time for every record. Source
     * types other than BUY and BUY_PRESENTED set neither pay money nor inviter.
     */
    private void setVipRecordDto(VipRecordDto dto, VipRecord vr) {
        dto.setVipType(TeacherVipType.getDesc(vr.getVipType()));

        dto.setInviteCode(vr.getInviteCode());
        dto.setVipDayCount(vr.getVipDays());
        dto.setPayTime(vr.getPayTime());

        TeacherVipSourceType sourceType = TeacherVipSourceType.fromCode(vr.getCategory());
        // Pay money is filled only for BUY records. BUY_PRESENTED records are labelled with
        // PRESENTED as the inviter instead.
        if (sourceType == TeacherVipSourceType.BUY) {
            dto.setPayMoney(vr.getPayMoney());
        } else if (sourceType == TeacherVipSourceType.BUY_PRESENTED) {
            dto.setInviter(PRESENTED);
        }

    }

}
