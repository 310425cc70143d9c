/*
 * Spring service that decides and changes which manager owns each organization, and keeps the
 * database, the Solr indexes and the follow-up log in step. Deserting and reusing share one path:
 * collect the login manager plus every subordinate at any depth, split the requested org ids into
 * those this group owns in the right deserted state and the rest, update the org and teacher
 * ownership rows, write one follow record per org and per teacher, then push the new deserted flag
 * to Solr. Registration filters out orgs that already have an owner and picks an owner for each
 * remaining org. It then inserts ownership and M0/M1/M2 chain rows, logs a register follow record
 * and queues next-day notices for every manager in each chain. Follow record dates all go through
 * getFmt, which keeps one formatter per thread.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.cas.ac.api.AccountApi;
import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.RoleDto;
import com.ixtavan.cas.ac.protocol.GetSubAccountsRequest;
import com.ixtavan.cas.ac.protocol.GetSubAccountsResponse;
import com.ixtavan.shizi.api.BusinessUtil;
import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dao.FollowRecordDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.OrgInfoDao;
import com.ixtavan.shizi.dao.OrgManagerDao;
import com.ixtavan.shizi.dao.TeacherDao;
import com.ixtavan.shizi.dao.TeacherManagerMapDao;
import com.ixtavan.shizi.dao.UserManagerDao;
import com.ixtavan.shizi.dao.mobile.MobileShizOrgExtDao;
import com.ixtavan.shizi.dto.HoverObj;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.ResultDto;
import com.ixtavan.shizi.dto.manager.ManagerDto;
import com.ixtavan.shizi.dto.org.OrgBaseDto;
import com.ixtavan.shizi.dto.org.OrgFollowRecordDto;
import com.ixtavan.shizi.dto.org.OrgInfoDto;
import com.ixtavan.shizi.dto.org.OrgPerformanceDto;
import com.ixtavan.shizi.dto.org.OrgTeacherOperation;
import com.ixtavan.shizi.enums.common.CustomItemBusiness;
import com.ixtavan.shizi.enums.common.FollowRecordBusiness;
import com.ixtavan.shizi.enums.global.SzFollowRecordType;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.enums.notify.NotifyMode;
import com.ixtavan.shizi.enums.notify.NotifyType;
import com.ixtavan.shizi.enums.org.OrgDesertReason;
import com.ixtavan.shizi.enums.org.OrgSourceType;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.enums.teacher.TeacherDesertReason;
import com.ixtavan.shizi.po.FollowRecord;
import com.ixtavan.shizi.po.common.UserManager;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;
import com.ixtavan.shizi.po.notify.NotifySummary;
import com.ixtavan.shizi.po.org.OrgInfo;
import com.ixtavan.shizi.po.org.OrgRoleInfo;
import com.ixtavan.shizi.service.CustomItemService;
import com.ixtavan.shizi.service.NotifyService;
import com.ixtavan.shizi.service.OrgManagerService;
import com.ixtavan.shizi.service.OrgSolrService;
import com.ixtavan.shizi.service.TeacherSolrService;
import com.ixtavan.shizi.util.AllotCityUtil;
import com.ixtavan.shizi.util.BaseUtils;
import com.ixtavan.shizi.util.DateUtils;
import com.ixtavan.shizi.util.FollowRecordUtil;
import com.ixtavan.shizi.util.OneParaActionWithReturn;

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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgManagerServiceImpl implements OrgManagerService {
    private final Logger log = LoggerFactory.getLogger(OrgManagerServiceImpl.class);
    @Autowired
    private OrgManagerDao orgManagerDao;
    @Autowired
    private TeacherDao teacherDao;
    @Autowired
    private ManagerDao managerDao;
    @Autowired
    private OrgInfoDao orgInfoDao;
    @Autowired
    private CustomItemService customItemService;
    @Autowired
    private FollowRecordDao followRecordDao;
    @Autowired
    private TeacherManagerMapDao teacherManagerMapDao;
    @Autowired
    private TeacherSolrService teacherSolrService;
    @Autowired
    private AccountApi accountApi;
    @Autowired
    private UserManagerDao userManagerDao;
    @Autowired
    private OrgSolrService orgSolrService;
    /**
     * Holds one "yyyy-MM-dd" formatter per thread, because SimpleDateFormat keeps internal state
     * and this singleton service runs on many request threads at once; getFmt fills it lazily on
     * first use in each thread.
     */
    private ThreadLocal<SimpleDateFormat> FOLLOW_RECORD_DATE_FMT = new ThreadLocal<SimpleDateFormat>();
    @Autowired
    private MobileShizOrgExtDao mobileShiziOrgExtDao;
    @Autowired
    private NotifyService notifyService;

    /**
     * Column keys for the org list, passed to customItemService together with
     * CustomItemBusiness.ORG by both editCustomItems and getCustomItems, so both calls work
     * against the same key set.
     */
    private static final List<String> ALL_FIELDS = Arrays.asList(new String[] { "opts", "shortName", "contacts",
            "phone", "id", "name", "areaCity", "type", "source", "registerTime", "firstEfficientTime", "status",
            "nonSpecialOrderCount", "orderCount", "orderMoney", "paidClassMoney", "expectedClassMoney", "viewCount",
            "commentCount", "studentCount", "teacherCount", "managerHover", "comment", "lastRecord",
            "efficientTeacherCount", "praiseCount", "email", "pv", "uv", "schBranchRange", "stuNumberRange",
            "coursePriceRange", "foundDate", "firstPaidAt", "actualPaidOrderMoney", "vipPayTime", "vipType",
            "vipValidDate", "vipPayMoney", "tianxiaoVipLevel", "nonZeroOrderCount" });
    /**
     * Query condition keys for the org search form, passed with
     * CustomItemBusiness.QUERY_CONDITION_ORG by editCustomQueryConditions and
     * getCustomQueryConditions.
     */
    private static final List<String> CUSTOM_QUERY_CONDITIONS = Arrays.asList(new String[] { "signStatus", "region",
            "manager", "dutyType", "source", "orgType", "noOperationType", "schBranchRange", "stuNumberRange",
            "coursePriceRange", "vipType", "tianxiaoVipLevels" });

    @Override
    public List<OrgInfo> searchOrgInfoByRoles(List<ManagerDto> managers, Boolean deserted) {
        // Only the ids of the given managers are used as role ids; every other ManagerDto field is
        // ignored here.
        List<Integer> roleIds = BaseUtils.getList(managers, new OneParaActionWithReturn<Integer, ManagerDto>() {
            @Override
            public Integer doAction(ManagerDto para) {
                return para.getId();
            }
        });
        // The Boolean is three-valued: null stays null and reaches the DAO as no flag value, while
        // true and false become BizConf.TRUE and BizConf.FALSE.
        Integer desert = null;
        if (deserted != null) {
            desert = deserted ? BizConf.TRUE : BizConf.FALSE;
        }
        List<OrgInfo> infos = orgManagerDao.searchOrgInfoByRoleIds(roleIds, desert);
        return infos;
    }

    @Override
    public List<OrgInfo> searchMyOrgInfo(Integer roleId, Boolean deserted) {
        // Same three-valued mapping as in searchOrgInfoByRoles, applied to the single role id.
        Integer desert = null;
        if (deserted != null) {
            desert = deserted ? BizConf.TRUE : BizConf.FALSE;
        }
        return orgManagerDao.searchMyOrgInfo(roleId, desert);
    }

    @Override
    public ResultDto<Long> desertOrg(Manager opManager, Manager loginManager, List<Long> orgIds, Integer reason,
            String detail) {
        // The status ends up as 1 when every requested id was deserted and 2, carrying the
        // rejected ids, when only some were. It is 0 when the desert update changed nothing.
        ResultDto<Long> result = new ResultDto<Long>();
        Integer mid = loginManager.getId();
        // 获取该manager的所有下属，包括下属的下属
        List<Manager> managers = managerDao.getSubManagersByDepth(mid, null, -1);
        // 如果够不着下属
        if (managers.isEmpty()) {
            // When there are no subordinates, a new one-element list holds the login manager,
            // re-read from the DAO. Otherwise the login manager is appended, so their own orgs
            // always count as within reach.
            managers = Arrays.asList(managerDao.getById(mid, true));
        } else {
            managers.add(managerDao.getById(mid, true));
        }
        Set<Integer> mids = new HashSet<Integer>(managers.size());
        for (Manager manager : managers) {
            mids.add(manager.getId());
        }
        // false asks for orgs that are not yet deserted; reuseOrg passes true for the opposite
        // set.
        List<Long> normalOrgIds = orgManagerDao.getOrgIdsByMids(mids, false);
        // Example: requested [1,2,3] and the group owns non-deserted [2,3,4]. failList is then [1]
        // and desertList is [2,3], so org 4 is never touched and org 1 is reported back.
        Collection<Long> failList = CollectionUtils.subtract(orgIds, normalOrgIds);
        Collection<Long> desertList = CollectionUtils.intersection(orgIds, normalOrgIds);
        // num is the DAO's count for the desert update, and it decides between status 0 and the
        // other statuses below.
        int num = orgManagerDao.desertOrg(desertList);
        // Keys are teacher uids and values are their org ids. Only the keys are used here, to
        // desert every teacher of the deserted orgs and to log one record each.
        Map<Long, Long> teacherOrgMap = teacherDao.getTeacherOrgMapByOrgIds(desertList);
        teacherManagerMapDao.desertTeacher(teacherOrgMap.keySet());

        // Sized for one record per deserted org plus one per affected teacher.
        List<FollowRecord> records = new ArrayList<FollowRecord>(desertList.size() + teacherOrgMap.size());
        // 添加废弃机构的跟进
        for (Long orgId : desertList) {
            FollowRecord record = FollowRecordUtil.generateFollowRecord(orgId, opManager, null, null, null, null,
                    FollowRecordBusiness.ORG_FOLLOWRECORD, SzFollowRecordType.ABANDON, getFmt());
            // The detail reads "[type] date; reason  extra text". A null or empty detail becomes
            // an empty string rather than the word null.
            record.setDetail(String.format("[%s] %s; %s  %s", SzFollowRecordType.ABANDON.getDesc(),
                    getFmt().format(record.getOpTime()), OrgDesertReason.fromCode(reason).getDesc(),
                    StringUtils.isEmpty(detail) ? "" : detail));
            records.add(record);
        }
        // 添加废弃老师的跟进
        for (Long uid : teacherOrgMap.keySet()) {
            FollowRecord record = FollowRecordUtil.generateFollowRecord(uid, opManager, null, null, null, null,
                    FollowRecordBusiness.TEACHER_FOLLOWRECORD, SzFollowRecordType.ABANDON, getFmt());
            // Teachers get the fixed reason TeacherDesertReason.WITHORG, because they are deserted
            // only as a side effect of their org.
            record.setDetail(String.format("[%s] %s; %s  %s", SzFollowRecordType.ABANDON.getDesc(),
                    getFmt().format(record.getOpTime()), TeacherDesertReason.WITHORG.getDesc(), ""));
            records.add(record);
        }
        // All org and teacher records go to the DAO in a single batch call.
        followRecordDao.addFollowRecord(records);

        // 更新机构和老师solr
        updateSolrDeserted(desertList, teacherOrgMap.keySet(), true);

        // A nonzero num with a non-empty failList means a partial success, so the rejected ids go
        // back with status 2.
        if (num != 0) {
            // 有权限废弃，但是废弃失败
            if (failList != null && !failList.isEmpty()) {
                result.setResultDto(2, null, failList);
            } else {
                result.setStatus(1);
            }
        } else {
            // 没有权限废弃
            result.setStatus(0);
        }

        return result;
    }

    /**
     * Runs after the database writes. A Solr failure is only logged, so the database changes stand
     * and the index may lag. Teachers are updated first, and if that call throws, the org update
     * is skipped.
     */
    private void updateSolrDeserted(Collection<Long> orgIds, Collection<Long> tids, boolean deserted) {
        try {
            teacherSolrService.updateSolrDeserted(tids, deserted);
            orgSolrService.updateSolrDeserted(orgIds, deserted);
        } catch (SolrServerException | IOException e) {
            log.error("Error while update solr data:", e);
        }
    }

    @Override
    public ResultDto<Long> reuseOrg(Manager opManager, Manager loginManager, List<Long> orgIds) {
        // Status codes follow desertOrg: 1 when all ids were reused, 2 with the rejected ids when
        // only some were, 0 when the reuse update changed nothing.
        ResultDto<Long> result = new ResultDto<Long>();
        Integer mid = loginManager.getId();
        List<Manager> managers = managerDao.getSubManagersByDepth(mid, null, -1);
        if (managers.isEmpty()) {
            // Unlike desertOrg, the passed loginManager object is used directly instead of being
            // re-read from the DAO.
            managers = Arrays.asList(loginManager);
        } else {
            managers.add(loginManager);
        }
        Set<Integer> mids = new HashSet<Integer>(managers.size());
        for (Manager manager : managers) {
            mids.add(manager.getId());
        }
        // The login manager's extension row describes the receiving side in each recover follow
        // record.
        ManagerExt toManagerExt = managerDao.getManagerExtByMid(mid);

        // true selects deserted orgs, so only orgs the group already deserted can be reused.
        List<Long> desertedOrgIds = orgManagerDao.getOrgIdsByMids(mids, true);
        Collection<Long> failList = CollectionUtils.subtract(orgIds, desertedOrgIds);
        Collection<Long> reuseList = CollectionUtils.intersection(orgIds, desertedOrgIds);
        // Read before reuseOrg runs, so these are the owners held before the change. The loop
        // below pairs srcMids.get(idx) with the idx-th element of reuseList, so it relies on the
        // DAO returning one mid per org in the same order.
        List<Integer> srcMids = orgManagerDao.getMidsByOrgIds(reuseList);
        // Reuse hands the orgs to the login manager's id, and reuseTeacher then does the same for
        // their teachers.
        int num = orgManagerDao.reuseOrg(mid, reuseList);
        Map<Long, Long> teacherOrgMap = teacherDao.getTeacherOrgMapByOrgIds(reuseList);
        teacherManagerMapDao.reuseTeacher(mid, teacherOrgMap.keySet());

        // Groups teacher uids by org id so that each org's recover record is followed by records
        // for that org's teachers.
        Map<Long, List<Long>> orgTidListMap = new HashMap<Long, List<Long>>();
        for (Long uid : teacherOrgMap.keySet()) {
            Long orgIdA = teacherOrgMap.get(uid);
            if (orgTidListMap.containsKey(orgIdA)) {
                orgTidListMap.get(orgIdA).add(uid);
            } else {
                List<Long> uids = new ArrayList<Long>();
                uids.add(uid);
                orgTidListMap.put(orgIdA, uids);
            }
        }

        // 更新机构和老师solr
        updateSolrDeserted(reuseList, teacherOrgMap.keySet(), false);

        // Previous owners are loaded in one batch and indexed by id. A missing id gives null to
        // generateFollowRecord.
        List<Manager> srcManagers = managerDao.getByIds(srcMids, true);
        Map<Integer, Manager> managerById = new HashMap<Integer, Manager>(reuseList.size());
        for (Manager srcManager : srcManagers) {
            managerById.put(srcManager.getId(), srcManager);
        }
        // Extension rows of the previous owners, looked up by the same mMid as the managers.
        Map<Integer, ManagerExt> managerExtsById = managerDao.getManagerExtMapByMids(srcMids);
        List<FollowRecord> records = new ArrayList<FollowRecord>(reuseList.size() + teacherOrgMap.size());
        int idx = 0;
        // Each org's record carries the previous owner and ext as the source and the login manager
        // and toManagerExt as the target. The org's teachers get matching TEACHER_FOLLOWRECORD
        // records.
        for (Long orgId : reuseList) {
            Integer mMid = srcMids.get(idx);
            FollowRecord record = FollowRecordUtil.generateFollowRecord(orgId, opManager, managerById.get(mMid),
                    managerExtsById.get(mMid), loginManager, toManagerExt, FollowRecordBusiness.ORG_FOLLOWRECORD,
                    SzFollowRecordType.RECOVER, getFmt());
            records.add(record);
            if (orgTidListMap.containsKey(orgId)) {
                for (Long uid : orgTidListMap.get(orgId)) {
                    FollowRecord recordB = FollowRecordUtil.generateFollowRecord(uid, opManager,
                            managerById.get(mMid), managerExtsById.get(mMid), loginManager, toManagerExt,
                            FollowRecordBusiness.TEACHER_FOLLOWRECORD, SzFollowRecordType.RECOVER, getFmt());
                    records.add(recordB);
                }
            }
            idx++;
        }
        followRecordDao.addFollowRecord(records);

        if (num != 0) {
            // 有权限恢复，但是恢复失败
            if (failList != null && !failList.isEmpty()) {
                result.setResultDto(2, null, failList);
            } else {
                result.setStatus(1);
            }
        } else {
            // 没有权限恢复
            result.setStatus(0);
        }

        return result;
    }

    @Override
    public List<OrgInfoDto> searchOrgInfoByParams(String query) {
        // An empty or null DAO result returns an immutable empty list, so callers must not add to
        // it.
        List<OrgInfoDto> result = orgManagerDao.searchOrgInfoByParams(query);
        if (result == null || result.isEmpty()) {
            return Collections.emptyList();
        }
        // Owning role ids are deduplicated, so each manager and ext row is fetched once however
        // many orgs share an owner.
        Set<Integer> mids = new HashSet<Integer>();
        for (OrgInfoDto dto : result) {
            mids.add(dto.getRoleId());
        }
        List<Manager> managers = managerDao.getByIds(mids, true);
        Map<Integer, Manager> managerMap = new HashMap<Integer, Manager>(managers.size());
        for (Manager manager : managers) {
            managerMap.put(manager.getId(), manager);
        }

        Map<Integer, ManagerExt> managerExtMap = managerDao.getManagerExtMapByMids(mids);
        Manager manager = null;
        for (OrgInfoDto dto : result) {
            manager = managerMap.get(dto.getRoleId());
            // Orgs whose role id matches no manager are returned without hover, mobile or region.
            if (manager != null) {
                dto.setManagerHover(new HoverObj(manager.getDisplayName(), manager.getType()));
                dto.setManageMobile(manager.getMobile());
                dto.setManagerRegion(BusinessUtil.getManagerRegion(managerExtMap.get(manager.getId()), manager));
            }
        }
        return result;
    }

    /**
     * Gives the calling thread its own formatter, created once and then reused. The pattern keeps
     * only the date, so formatted follow record times drop the time of day.
     */
    private SimpleDateFormat getFmt() {
        if (FOLLOW_RECORD_DATE_FMT.get() == null) {
            FOLLOW_RECORD_DATE_FMT.set(new SimpleDateFormat("yyyy-MM-dd"));
        }
        return FOLLOW_RECORD_DATE_FMT.get();
    }

    @Override
    public OrgInfoDto getDetailsById(Long orgId, String statisticalInterval, Date statisticalTime) {
        // Any null argument or an interval key that Interval does not accept returns null without
        // touching the DAO.
        if (orgId == null || statisticalInterval == null || statisticalTime == null) {
            return null;
        }
        if (!Interval.isRightKey(statisticalInterval)) {
            return null;
        }
        return orgManagerDao.getDetailsById(orgId, statisticalInterval, statisticalTime);
    }

    @Override
    public OrgPerformanceDto getPerformanceById(Long orgId, String interval, Date startTime) {
        // Same guards as getDetailsById: nulls or an unknown interval key give null.
        if (orgId == null || interval == null || startTime == null) {
            return null;
        }
        if (!Interval.isRightKey(interval)) {
            return null;
        }
        return orgManagerDao.getPerformanceById(orgId, interval, startTime);
    }

    @Override
    public Collection<OrgPerformanceDto> getPerformanceDetailById(Long orgId, String interval, Date startTime) {
        // Invalid input gives an empty list instead of null, unlike the two single-value lookups
        // above.
        if (orgId == null || interval == null || startTime == null) {
            return Collections.emptyList();
        }
        if (!Interval.isRightKey(interval)) {
            return Collections.emptyList();
        }
        // Rows are fetched in the child interval of the requested one. The DAO flag is true only
        // when that child is MONTH, and end comes from DateUtils for the interval that starts at
        // startTime.
        Interval tmpInterval = Interval.getByKey(interval);
        Interval childInterval = tmpInterval.childInterval();
        Date end = DateUtils.getLastDayOfIntervalEndToday(startTime, tmpInterval);
        Map<Date, OrgPerformanceDto> result = orgManagerDao.getPerformanceDetailById(orgId,
                Interval.MONTH == childInterval, startTime, end);
        Calendar calendar = Calendar.getInstance();
        // completeData receives the raw rows keyed by date together with the full range and
        // interval, and its output is returned as the detail series.
        return orgSolrService.completeData(calendar, result, startTime, end, tmpInterval);
    }

    @Override
    public OrgInfo getByOrgId(Long orgId) {
        // Single-id wrapper over the batch lookup; an org id with no row gives null.
        Map<Long, OrgInfo> orgMapByOrgId = orgInfoDao.getByOrgIds(Arrays.asList(orgId));
        return orgMapByOrgId.get(orgId);
    }

    @Override
    public void editOrgComment(Long orgId, String comment) {
        if (orgId == null) {
            return;
        }
        // The database comment is written first, and a Solr failure is only logged, so the
        // database value wins even if the index keeps the old text.
        orgManagerDao.editOrgComment(orgId, comment);
        // 更新机构solr
        try {
            orgSolrService.editOrgComment(orgId, comment);
        } catch (SolrServerException | IOException e) {
            log.error("Error while update org comment in solr : ", e);
        }
    }

    @Override
    public OrgBaseDto getOrgBaseByOrgId(Long orgId) {
        // Wraps the batch lookup for one id, and returns null when the id is absent from the
        // result map.
        Map<Long, OrgBaseDto> resultMap = orgManagerDao.getOrgBaseByOrgIds(Arrays.asList(orgId));
        if (resultMap.containsKey(orgId)) {
            return resultMap.get(orgId);
        }
        return null;
    }

    @Override
    public void editCustomItems(Integer mid, List<String> items) {
        customItemService.editCustomItems(ALL_FIELDS, mid, CustomItemBusiness.ORG, items);
    }

    @Override
    public List<String> getCustomItems(Integer mid) {
        return customItemService.getCustomItems(ALL_FIELDS, mid, CustomItemBusiness.ORG);
    }

    @Override
    public void editCustomQueryConditions(Integer mid, List<String> items) {
        customItemService.editCustomItems(CUSTOM_QUERY_CONDITIONS, mid, CustomItemBusiness.QUERY_CONDITION_ORG, items);
    }

    @Override
    public List<String> getCustomQueryConditions(Integer mid) {
        return customItemService.getCustomItems(CUSTOM_QUERY_CONDITIONS, mid, CustomItemBusiness.QUERY_CONDITION_ORG);
    }

    @Override
    public void addFollowRecord(Manager opManager, Long orgId, String detail) {
        // A null org id or a null detail makes the call a silent no-op. An empty detail string is
        // still recorded.
        if (orgId == null || detail == null) {
            return;
        }
        FollowRecord record = FollowRecordUtil.generateFollowRecord(orgId, opManager, null, null, null, null,
                FollowRecordBusiness.ORG_FOLLOWRECORD, SzFollowRecordType.FOLLOW, getFmt());
        // The detail reads "[type] date; text", using the per-thread date format.
        record.setDetail(String.format("[%s] %s; %s", SzFollowRecordType.FOLLOW.getDesc(),
                getFmt().format(record.getOpTime()), detail));
        followRecordDao.addFollowRecord(Arrays.asList(record));
    }

    @Override
    public List<OrgFollowRecordDto> getFollowRecord(long userId, int type, PageDto pageDto) {
        // Only org follow records are read; type and pageDto are passed to the DAO unchanged.
        List<FollowRecord> records = followRecordDao.getFollowRecord(FollowRecordBusiness.ORG_FOLLOWRECORD.getBusiness(),
                userId, type, pageDto);
        if (records == null || records.isEmpty()) {
            return Collections.emptyList();
        }
        List<OrgFollowRecordDto> results = new ArrayList<OrgFollowRecordDto>(records.size());
        // Operator ids may repeat across records. They are passed as collected, and the map result
        // gives one entry per manager.
        List<Integer> opIds = new ArrayList<Integer>(records.size());
        for (FollowRecord record : records) {
            opIds.add(record.getOpId());
        }
        Map<Integer, Manager> managersById = managerDao.getMapByIds(opIds, true);
        OrgFollowRecordDto resultDto = null;
        Manager manager = null;
        for (FollowRecord record : records) {
            resultDto = convertFollowRecord2OrgFollowRecordDto(record);
            // Names stored on the record win. The current manager's display and nick names are
            // used only when the stored name is blank and the operator is still found.
            if (StringUtils.isBlank(record.getOpName()) && managersById.containsKey(record.getOpId())) {
                manager = managersById.get(record.getOpId());
                resultDto.setDisplayName(manager.getDisplayName());
                resultDto.setNickName(manager.getNickName());
            }
            results.add(resultDto);
        }
        return results;
    }

    /**
     * Display name comes from the record's operator name, and nick name from the operator
     * position. Time is converted to epoch milliseconds, and sysId is always the org follow record
     * business.
     */
    private OrgFollowRecordDto convertFollowRecord2OrgFollowRecordDto(FollowRecord record) {
        OrgFollowRecordDto dto = new OrgFollowRecordDto();
        dto.setDetail(record.getDetail());
        dto.setId(record.getId());
        dto.setOid(record.getUserId());
        dto.setOptId(record.getOpId());
        dto.setDisplayName(record.getOpName());
        dto.setNickName(record.getOpPosition());
        dto.setSysId(FollowRecordBusiness.ORG_FOLLOWRECORD.getBusiness());
        dto.setTime(record.getOpTime().getTime());
        dto.setOpt(FollowRecordUtil.getOptName(record.getAppId(), record.getOpType()));
        return dto;
    }

    @Override
    public void registOrg(Collection<OrgTeacherOperation> orgs) {
        // Null or empty input returns before any DAO call.
        if (orgs == null || orgs.isEmpty()) {
            return;
        }
        List<Long> orgIds = new ArrayList<Long>();
        for (OrgTeacherOperation org : orgs) {
            orgIds.add(org.getOrgId());
        }
        // Orgs that already have an owner are skipped in all three loops below, so registering
        // them again changes nothing.
        List<Long> hasManagerOids = orgManagerDao.getExistOrgs(orgIds);
        // The service account is the last-resort owner when no inviter or branch office manager
        // can be found.
        Manager serviceManager = managerDao.getServiceManager();

        List<OrgRoleInfo> orgRoleInfoGroup = new ArrayList<OrgRoleInfo>(orgs.size());
        List<UserManager> orgManagers = new ArrayList<UserManager>(orgs.size());
        List<Integer> mids = new ArrayList<Integer>();
        OrgRoleInfo orgRoleInfo = null;
        String mobile = null;
        Long orgId = null;
        Integer orgMid = null;
        // Org id to inviter mid. Presence here later chooses the invite notice over the
        // self-registered one.
        Map<Long, Integer> inviteMidMap = new HashMap<Long, Integer>(orgs.size());
        for (OrgTeacherOperation org : orgs) {
            orgId = org.getOrgId();
            if (hasManagerOids.contains(orgId)) {
                log.error("[OrgRegist]the org already belongs to on manager:{}!", orgId);
                continue;
            }
            log.info("[OrgRegist]org:" + org);
            orgMid = org.getOrgMid();
            mobile = org.getMobile();
            orgRoleInfo = new OrgRoleInfo();

            // No preset owner, so one is looked up from the org contact's mobile or from the org's
            // city.
            if (orgMid == null || orgMid == 0) {
                // 如果老师的机构负责人手机号不为空，并且机构负责人据此信息可以找到对应的账号，并且此账号为员工权限中的专员、主管、总账号，机构属于这个专员/主管/经理
                if (!StringUtils.isBlank(mobile)) {
                    // sso 查找用户
                    GetSubAccountsRequest accountReq = new GetSubAccountsRequest();
                    accountReq.setAppId(1);
                    accountReq.setOpenRoleUid(0);
                    accountReq.setSubAccountKey(mobile);
                    accountReq.setReturnAllOnSearhPath(true);
                    accountReq.setSearchLevel(10);
                    GetSubAccountsResponse subAccount = accountApi.getSubAccounts(accountReq);

                    List<AccountDto> accounts = subAccount.getAccounts();
                    List<AccountDto> m0Accounts = new ArrayList<AccountDto>();
                    List<AccountDto> m1Accounts = new ArrayList<AccountDto>();
                    List<AccountDto> m2Accounts = new ArrayList<AccountDto>();
                    if (accounts != null && !accounts.isEmpty()) {
                        for (AccountDto dto : accounts) {
                            // A role counts only if its tag maps to the FENGONGSI, QUDAO, KEFU or
                            // YUNYING system. If it also has a duty type, that duty must be
                            // TUOZHAN, since the inner default's continue moves on to the next
                            // role. Matching roles sort the account by manager type, so an account
                            // with several matching roles can appear more than once.
                            for (RoleDto roleDto : dto.getHasRoles()) {
                                String tag = roleDto.getTag();
                                if (SystemType.getByWholeTag(tag) == null) {
                                    continue;
                                }
                                switch (SystemType.getByWholeTag(tag)) {
                                case FENGONGSI:
                                case QUDAO:
                                case KEFU:
                                case YUNYING:
                                    if (DutyType.getByWholeTag(tag) != null) {
                                        switch (DutyType.getByWholeTag(tag)) {
                                        case TUOZHAN:
                                            break;
                                        default:
                                            continue;
                                        }
                                    }
                                    switch (ManagerType.getByWholeTag(tag)) {
                                    case M0:
                                        m0Accounts.add(dto);
                                        break;
                                    case M1:
                                        m1Accounts.add(dto);
                                        break;
                                    case M2:
                                        m2Accounts.add(dto);
                                        break;
                                    default:
                                        break;
                                    }
                                    break;
                                default:
                                    break;
                                }
                            }
                        }
                    }
                    // The lowest tier found wins: M0 accounts first, then M1, then M2. An account
                    // found at no tier sends the org to the city fallback.
                    if (m0Accounts != null && !m0Accounts.isEmpty()) {
                        accounts = m0Accounts;
                        log.info("[OrgRegist]createRelationToManager: ZhuanYuan:{}", m0Accounts);
                    } else if (m1Accounts != null && !m1Accounts.isEmpty()) {
                        accounts = m1Accounts;
                        log.info("[OrgRegist]createRelationToManager: ZhuGuan:{}", m1Accounts);
                    } else if (m2Accounts != null && !m2Accounts.isEmpty()) {
                        accounts = m2Accounts;
                        log.info("[OrgRegist]createRelationToManager: JingLi:{}", m2Accounts);
                    } else {
                        log.warn("[OrgRegist]has no permission to invite org, moblie:{}", mobile);
                        accounts = null;
                    }
                    if (accounts != null && !accounts.isEmpty()) {
                        // Picks the largest open role uid among the chosen tier's current roles.
                        // Example: uids 105, 230 and 180 give 230. The value compared is
                        // getCurrentRole, not the role that matched above.
                        int maxUid = accounts.get(0).getCurrentRole().getOpenRoleUid();
                        int roleUid = 0;
                        for (AccountDto dto : accounts) {
                            roleUid = dto.getCurrentRole().getOpenRoleUid();
                            if (roleUid > maxUid) {
                                maxUid = roleUid;
                            }
                        }
                        org.setOrgMid(maxUid);
                        org.setSource(OrgSourceType.INVITED.getLabel());
                        orgRoleInfo.setSourceId(OrgSourceType.INVITED.getCode());
                        inviteMidMap.put(orgId, maxUid);
                    } else {
                        // 找不到则机构属于城市的分公司经理
                        Integer mid = managerDao.getBranchOfficeManager(org.getAreaId());
                        if (mid == null) {
                            mid = managerDao.getBranchOfficeManager(AllotCityUtil.getAllotedCityId(org.getAreaId()));
                        }
                        if (mid == null) {
                            mid = serviceManager.getId();
                        }
                        org.setOrgMid(mid);
                        org.setSource(OrgSourceType.ALLOC.getLabel());
                        orgRoleInfo.setSourceId(OrgSourceType.ALLOC.getCode());
                    }
                } else {
                    // 机构属于城市的分公司经理
                    Integer mid = managerDao.getBranchOfficeManager(org.getAreaId());
                    if (mid == null) {
                        // 若城市没有分公司经理，则机构属于托管城市的分公司经理
                        mid = managerDao.getBranchOfficeManager(AllotCityUtil.getAllotedCityId(org.getAreaId()));
                    }
                    if (mid == null) {
                        mid = serviceManager.getId();
                    }
                    org.setOrgMid(mid);
                    org.setSource(OrgSourceType.ALLOC.getLabel());
                    orgRoleInfo.setSourceId(OrgSourceType.ALLOC.getCode());
                }
            } else {
                // A preset owner counts as an inviter, and that mid is kept for the invite notice.
                org.setSource(OrgSourceType.INVITED.getLabel());
                orgRoleInfo.setSourceId(OrgSourceType.INVITED.getCode());
                inviteMidMap.put(orgId, orgMid);
            }
            // 若负责人有职责类型且不是拓展，则转给其所属经理
            Manager manager = managerDao.getById(org.getOrgMid(), true);
            if (manager.getDutyTypeEnum() != null && manager.getDutyTypeEnum() != DutyType.TUOZHAN) {

                org.setOrgMid(getManagerId(manager, serviceManager));
                manager = managerDao.getById(org.getOrgMid(), true);
                manager.setType(ManagerType.M2.getCode());
            }
            // 构建机构负责人的规则
            orgRoleInfo.setOrgId(orgId);
            // The role row uses the final owner, after any move to an M2, and the org's own op
            // time as its creation time.
            orgRoleInfo.setClueId(org.getClueId());
            orgRoleInfo.setRoleId(org.getOrgMid());
            orgRoleInfo.setCreateTime(org.getOpTime());
            log.info("[OrgRegist]orgID:{} mid:{}", orgRoleInfo.getOrgId(), orgRoleInfo.getRoleId());
            mids.add(orgRoleInfo.getRoleId());
            orgRoleInfoGroup.add(orgRoleInfo);
            UserManager orgManager = new UserManager();
            orgManager.setOrgId(orgId);
            // Builds the owner chain from parent ids. An M0 needs one extra fetch to reach its
            // grandparent, the M2. An owner of any other type leaves all three ids unset.
            switch (manager.getTypeEnum()) {
            case M0:
                orgManager.setM0Id(manager.getId());
                orgManager.setM1Id(manager.getParentId());
                orgManager.setM2Id(managerDao.getById(manager.getParentId(), true).getParentId());
                break;
            case M1:
                orgManager.setM1Id(manager.getId());
                orgManager.setM2Id(manager.getParentId());
                break;
            case M2:
                orgManager.setM2Id(manager.getId());
                break;
            default:
                break;
            }
            orgManagers.add(orgManager);
        }
        log.info("[OrgRegist]size:{}", orgRoleInfoGroup.size());
        // 所有需要新增的机构都被过滤掉了，不需要继续。
        if (orgRoleInfoGroup.isEmpty()) {
            return;
        }
        // Ownership rows are inserted first, then the chain rows, both in batch.
        orgManagerDao.addOrg(orgRoleInfoGroup);
        userManagerDao.insertOrgManager(orgManagers);

        // Owners are reloaded by their final mids to build the register follow records.
        Map<Integer, Manager> managerByMid = managerDao.getMapByIds(mids, true);
        Map<Integer, ManagerExt> managerExtsById = managerDao.getManagerExtMapByMids(mids);
        List<FollowRecord> records = new ArrayList<FollowRecord>(orgs.size());
        Manager opManager = null;
        ManagerExt managerExt = null;
        for (OrgTeacherOperation org : orgs) {
            // 之前存在负责人的机构，不需要新增机构
            if (hasManagerOids.contains(org.getOrgId())) {
                continue;
            }
            if (managerByMid.containsKey(org.getOrgMid())) {
                opManager = managerByMid.get(org.getOrgMid());
                managerExt = managerExtsById.get(org.getOrgMid());

                FollowRecord record = FollowRecordUtil.generateFollowRecord(org.getOrgId(), opManager, null, null,
                        null, null, FollowRecordBusiness.ORG_FOLLOWRECORD, SzFollowRecordType.REGIST, getFmt());
                // The record time is overwritten with the org's op time, so the log shows when the
                // org registered rather than when this ran.
                record.setOpTime(org.getOpTime());
                // The detail reads "[type] date; to [region]display name(name), source: label".
                record.setDetail(String.format("[%s] %s; 到[%s]%s(%s)，来源：%s", SzFollowRecordType.REGIST.getDesc(),
                        getFmt().format(record.getOpTime()), BusinessUtil.getManagerRegion(managerExt, opManager),
                        opManager.getDisplayName(), opManager.getName(), org.getSource()));
                records.add(record);
            } else {
                // An owner mid with no manager row gets no follow record, but its ownership rows
                // were already inserted above.
                log.error("No such manager:{}", org.getOrgMid());
            }
        }
        log.info("[OrgRegist]add followRecord,size:{}", records.size());
        followRecordDao.addFollowRecord(records);

        // -------------------- notify
        Calendar cal = Calendar.getInstance();
        // Notices are dated to the start, per DateUtils with Interval.DAY, of the day after this
        // call.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date time = DateUtils.getFirstDayOfInterval(cal, Interval.DAY);

        String opName = "系统";
        int mode = NotifyMode.IN.getCode();

        // Notify type to receiving mid to the list of detail maps that mid gets for that type.
        Map<Integer, Map<Integer, List<Map<String, Object>>>> result = new HashMap<Integer, Map<Integer, List<Map<String, Object>>>>(
                2);
        Map<Long, UserManager> toManagerMap = new HashMap<Long, UserManager>(orgManagers.size());
        for (UserManager userManager : orgManagers) {
            toManagerMap.put(userManager.getOrgId(), userManager);
        }

        for (OrgTeacherOperation org : orgs) {
            orgId = org.getOrgId();
            // 之前存在负责人的机构，不需要新增机构
            if (hasManagerOids.contains(orgId)) {
                continue;
            }
            orgMid = inviteMidMap.get(orgId);
            int type = 0;
            Map<String, Object> detail = null;
            // Orgs absent from inviteMidMap were assigned by city or the service account and get
            // the self-registered type. Invited orgs also carry the inviter mid.
            if (orgMid == null) {
                type = NotifyType.ORG_REGIST_BY_SELF.getCode();
                detail = new HashMap<String, Object>(2);
                detail.put("orgId", orgId);
                detail.put("orgArea", org.getAreaId());

            } else {
                type = NotifyType.ORG_REGIST_BY_INVITE.getCode();
                detail = new HashMap<String, Object>(3);
                detail.put("orgId", orgId);
                detail.put("orgArea", org.getAreaId());
                detail.put("inviteMid", orgMid);
            }
            Map<Integer, List<Map<String, Object>>> detailMapByMid = result.get(type);
            if (detailMapByMid == null) {
                detailMapByMid = new HashMap<Integer, List<Map<String, Object>>>();
                result.put(type, detailMapByMid);
            }
            UserManager toMgr = toManagerMap.get(orgId);
            // Every mid in the org's owner chain, as reported by getMids, receives this org's
            // detail.
            putDetailMap(detailMapByMid, toMgr.getMids(), detail);
        }

        Map<Long, List<Map<String, Object>>> detailMapBySummaryId = new HashMap<Long, List<Map<String, Object>>>();
        for (Integer notifyType : result.keySet()) {
            Map<Integer, List<Map<String, Object>>> detailMapByMid = result.get(notifyType);
            // One daily summary per receiving mid for each notify type, and each summary's id then
            // keys that mid's detail list for the final batch insert.
            Map<Integer, NotifySummary> summaryMapByMid = notifyService.insertDailySummary(detailMapByMid.keySet(),
                    mode, notifyType, time, opName);
            for (Integer mid : summaryMapByMid.keySet()) {
                NotifySummary summary = summaryMapByMid.get(mid);
                detailMapBySummaryId.put(summary.getId(), detailMapByMid.get(mid));
            }
        }
        notifyService.insertDetail(detailMapBySummaryId);
    }

    /**
     * The same detail map instance is appended to each mid's list, so every receiver shares one
     * object rather than a copy.
     */
    private void putDetailMap(Map<Integer, List<Map<String, Object>>> detailMapByMid, Set<Integer> mids,
            Map<String, Object> detail) {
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
     * 将负责人转换为其所属的M2经理；类型不是M0/M1/M2时使用客服账号。
     * @param manager 负责人
     * @param serviceManager 客服账号
     * @return M2经理的id
     */
    private Integer getManagerId(Manager manager, Manager serviceManager) {
        // An M0's parent is an M1 and that M1's parent is the M2, which takes one extra fetch.
        // This matches how registOrg fills m1Id and m2Id for an M0.
        if (manager.getTypeEnum() == ManagerType.M0) {
            return managerDao.getById(manager.getParentId(), true).getParentId();
        } else if (manager.getTypeEnum() == ManagerType.M1) {
            return manager.getParentId();
        } else if (manager.getTypeEnum() == ManagerType.M2) {
            return manager.getId();
        } else {
            return serviceManager.getId();
        }
    }
}
