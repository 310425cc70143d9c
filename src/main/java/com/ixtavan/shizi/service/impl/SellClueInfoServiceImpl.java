/*
 * Manages sales clues, which point either at a crawled organisation record (type 3) or at a
 * teacher record (types 1 and 2), through their life: searching and paging, Excel export, detail
 * views, assigning, transferring, receiving from the pending pool, abandoning and restoring. List
 * and export paths share one search routine, searchSellclueByParam, which applies permission tags,
 * role scope, keyword, range filters and owner scope. They then load related records in bulk into
 * a SellClueCompositeResourcesCache so that each row is built from memory. State-changing methods
 * load a clue, change its status and owners, merge it and usually append a FollowRecord holding an
 * HTML log line. Scheduled methods import new crawled records as status-1 clues, move expired
 * clues to status 4 and return status-4 clues to status 1 after a day.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.shizi.util.PropertiesReader;
import com.ixtavan.shizi.conf.CustomerConstant;
import com.ixtavan.shizi.dao.AreaDao;
import com.ixtavan.shizi.dao.DmOrgAccountDao;
import com.ixtavan.shizi.dao.DmOrgCertDao;
import com.ixtavan.shizi.dao.DmOrgContactDao;
import com.ixtavan.shizi.dao.DmOrgInfoDao;
import com.ixtavan.shizi.dao.DmStorageDao;
import com.ixtavan.shizi.dao.DmTeacherCourseDao;
import com.ixtavan.shizi.dao.DmTeacherDao;
import com.ixtavan.shizi.dao.DmUserDao;
import com.ixtavan.shizi.dao.FollowRecordDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.MobileOrgInfoDao;
import com.ixtavan.shizi.dao.MobileUserCertDao;
import com.ixtavan.shizi.dao.OrgAccountDao;
import com.ixtavan.shizi.dao.OrgInfoDao;
import com.ixtavan.shizi.dao.OrgManagerDao;
import com.ixtavan.shizi.dao.OrgTeachingAreaDao;
import com.ixtavan.shizi.dao.RegisterTeacherDao;
import com.ixtavan.shizi.dao.SellClueInfoDao;
import com.ixtavan.shizi.dao.SellClueOrgAddressDao;
import com.ixtavan.shizi.dao.SellClueUserAddressDao;
import com.ixtavan.shizi.dao.StorageDao;
import com.ixtavan.shizi.dao.TeacherManagerMapDao;
import com.ixtavan.shizi.dao.UserDao;
import com.ixtavan.shizi.dao.VisitRecordDao;
import com.ixtavan.shizi.dto.AddressWithHeadInfo;
import com.ixtavan.shizi.dto.ClueDetailDto;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.PictureDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.SellClueInfoExcelDto;
import com.ixtavan.shizi.dto.exporter.SellClueInfoExcelDtoPlus;
import com.ixtavan.shizi.dto.mobile.MobileOrgInfoDto;
import com.ixtavan.shizi.dto.mobile.request.MobileExistRequest;
import com.ixtavan.shizi.dto.mobile.response.MobileResponse;
import com.ixtavan.shizi.dto.org.OrgBaseDto;
import com.ixtavan.shizi.dto.org.OrgInfoDetail;
import com.ixtavan.shizi.dto.org.OrgRegisterInfo;
import com.ixtavan.shizi.dto.request.AddOptRecordRequest;
import com.ixtavan.shizi.dto.request.DelSellClueRequest;
import com.ixtavan.shizi.dto.request.GetSellClueRequest;
import com.ixtavan.shizi.dto.request.ModContactRequest;
import com.ixtavan.shizi.dto.request.ModMemoRequest;
import com.ixtavan.shizi.dto.request.ModSellClueRequest;
import com.ixtavan.shizi.dto.request.ModSellClueStatusRequest;
import com.ixtavan.shizi.dto.request.ReceiveSellClueRequest;
import com.ixtavan.shizi.dto.request.RegisterUserRequest;
import com.ixtavan.shizi.dto.request.TaskCountRequest;
import com.ixtavan.shizi.enums.Auditstatus;
import com.ixtavan.shizi.enums.Category;
import com.ixtavan.shizi.enums.ClueSearchType;
import com.ixtavan.shizi.enums.RangeEnum;
import com.ixtavan.shizi.enums.SellClueFollowRecordType;
import com.ixtavan.shizi.enums.VisitType;
import com.ixtavan.shizi.enums.common.CustomItemBusiness;
import com.ixtavan.shizi.enums.common.FollowRecordBusiness;
import com.ixtavan.shizi.enums.crm.QuitReason;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.enums.teacher.TeacherStatus;
import com.ixtavan.shizi.po.Area;
import com.ixtavan.shizi.po.FollowRecord;
import com.ixtavan.shizi.po.SellClueInfo;
import com.ixtavan.shizi.po.User;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.mobile.DmOrgAccount;
import com.ixtavan.shizi.po.mobile.DmOrgAddress;
import com.ixtavan.shizi.po.mobile.DmOrgCert;
import com.ixtavan.shizi.po.mobile.DmOrgContact;
import com.ixtavan.shizi.po.mobile.DmOrgInfo;
import com.ixtavan.shizi.po.mobile.DmTeacher;
import com.ixtavan.shizi.po.mobile.DmTeacherCourse;
import com.ixtavan.shizi.po.mobile.DmUser;
import com.ixtavan.shizi.po.mobile.DmUserAddress;
import com.ixtavan.shizi.po.mobile.DmUserCert;
import com.ixtavan.shizi.po.mobile.ExtOrgContact;
import com.ixtavan.shizi.po.mobile.SellClueCompositeResourcesCache;
import com.ixtavan.shizi.po.mobile.ShiziTeacherInfo;
import com.ixtavan.shizi.po.mobile.VisitRecord;
import com.ixtavan.shizi.po.org.OrgAccount;
import com.ixtavan.shizi.po.org.OrgInfo;
import com.ixtavan.shizi.po.teacher.TeacherSellclueInfo;
import com.ixtavan.shizi.service.AddressService;
import com.ixtavan.shizi.service.CommonAccountService;
import com.ixtavan.shizi.service.CustomItemService;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.OrgManagerService;
import com.ixtavan.shizi.service.OrgSolrService;
import com.ixtavan.shizi.service.SellClueInfoService;
import com.ixtavan.shizi.service.StorageService;
import com.ixtavan.shizi.service.SubjectService;
import com.ixtavan.shizi.service.TeacherService;
import com.ixtavan.shizi.service.mobile.MobileOrgService;
import com.ixtavan.shizi.service.mobile.MobileTeacherService;
import com.ixtavan.shizi.util.AreaUtils;
import com.ixtavan.shizi.util.CostTimeCounter;
import com.ixtavan.shizi.util.CustomerDescUtil;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.ListUtil;
import com.ixtavan.shizi.util.ManagerUtil;
import com.ixtavan.shizi.util.PermissionsUtil;
import com.ixtavan.shizi.util.SellClueUtil;
import com.ixtavan.shizi.util.TimeUtils;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SellClueInfoServiceImpl implements SellClueInfoService {

    private final Logger logger = LoggerFactory.getLogger(SellClueInfoServiceImpl.class);
    /**
     * Limits how many crawled teachers, and separately how many organisations, a single
     * syncCrawInfo run turns into clues.
     */
    private static final int MAX_SYNC_SIZE = 1000;
    /**
     * Passed to subjectService.getLimitCourseName by the list view and the teacher detail view to
     * cap how many course names are shown.
     */
    private static final int MAX_COURSE_NAME_SIZE = 3;
    /**
     * Role scopes produced by getRoleTypeBySystemType. ROLE_FGS searches clue types 1 and 2,
     * ROLE_ORG searches type 3 and ROLE_ALL searches all three. receiveSellClue also compares the
     * manager's raw system type against ROLE_ORG.
     */
    private static final int ROLE_FGS = 1;
    private static final int ROLE_ORG = 2;
    private static final int ROLE_ALL = 3;

    /**
     * Whitelist of column keys for the per-user column layout. editCustomItems and getCustomItems
     * both pass it to customItemService with the SELLCLUE business, so a new list column also
     * needs its key here.
     */
    private static final List<String> SELLCLUE_CUSTOM_ITEMS = Arrays.asList(new String[] { "leadsInfo", "mobile",
            "addRoleName", "createTime", "lastOptDate", "opt", "subject", "type", "optStatusInfo", "sourceType",
            "status",

            "lastShiftOperator", "lastShiftTime",

            "memo", "schBranchNumberRange", "studentNumerRange",
            "coursePriceRange", "foundDate" });

    @Autowired
    private CustomItemService customItemService;

    @Autowired
    CommonAccountService commonAccountService;
    @Autowired
    TeacherService teacherService;
    @Autowired
    DmOrgAccountDao dmOrgAccountDao;
    @Autowired
    DmOrgInfoDao dmOrgInfoDao;
    @Autowired
    DmTeacherCourseDao dmTeacherCourseDao;
    @Autowired
    DmTeacherDao dmTeacherDao;
    @Autowired
    DmUserDao dmUserDao;
    @Autowired
    DmStorageDao dmStorageDao;
    @Autowired
    SellClueInfoDao sellClueInfoDao;
    @Autowired
    SubjectService subjectService;
    @Autowired
    UserDao userDao;
    @Autowired
    OrgAccountDao orgAccountDao;
    @Autowired
    TeacherManagerMapDao teacherManagerMapDao;
    @Autowired
    ManagerDao managerDao;
    @Autowired
    MobileUserCertDao mobileUserCertDao;
    @Autowired
    SellClueUserAddressDao mobileUserAddressDao;
    @Autowired
    SellClueOrgAddressDao mobileOrgAddressDao;
    @Autowired
    DmOrgCertDao dmOrgCertDao;
    @Autowired
    DmOrgContactDao dmOrgContactDao;
    @Autowired
    OrgTeachingAreaDao orgTeachingAreaDao;
    @Autowired
    AreaDao areaDao;
    @Autowired
    ManagerService managerService;
    @Autowired
    StorageDao storageDao;
    @Autowired
    OrgInfoDao orgInfoDao;
    @Autowired
    StorageService storageService;
    @Autowired
    private VisitRecordDao visitRecordDao;
    @Autowired
    AddressService addrService;
    @Autowired
    private MobileTeacherService mobileTeacherService;
    @Autowired
    private MobileOrgService mobileOrgService;
    @Autowired
    private OrgManagerService orgManagerService;
    @Autowired
    private OrgManagerDao orgManagerDao;
    @Autowired
    private OrgSolrService orgSolrService;
    @Autowired
    private MobileOrgInfoDao mobileOrgInfoDao;
    @Autowired
    private RegisterTeacherDao registerTeacherDao;

    @Resource
    private FollowRecordDao followRecordDao;

    @Autowired
    private PermissionsUtil permissionsUtil;

    /**
     * The role scope comes first, and an unresolved one is the only case answered with
     * BUSINESS_ERROR. A refused permission reaches this method as an empty search result, so the
     * caller gets OK with no rows and a count of 0. Matching clues are loaded in full and paged in
     * memory. Accounts and related records are fetched only for the page being shown.
     */
    @Override
    public Response getAllSellClueList(GetSellClueRequest getSellClueRequest, Manager loginManager, Manager superAdmin) {
        Response response = new Response();
        Integer roleType = getRoleTypeBySystemType(getSellClueRequest.getSystemType());
        if (roleType == null) {
            response.setStatus(Response.ResponseStatus.BUSINESS_ERROR);
            Response.ResponseError responseError = new Response.ResponseError(Response.ErrorCode.NO_PERMISSION,
                    "没有相关操作身份");
            response.setError(responseError);
            return response;
        }

        List<SellClueInfo> clueInfoList = searchSellclueByParam(getSellClueRequest, roleType, loginManager, superAdmin);
        List<ClueDetailDto> allSellClueList = new ArrayList<ClueDetailDto>();

        int pageNum = getSellClueRequest.getPageDto().getPageNum();
        int pageSize = getSellClueRequest.getPageDto().getPageSize();

        // pageNum counts from 1. For example, pageNum 3 with pageSize 20 gives offset 40, which is
        // rows 41 to 60. The count returned in the PageDto is the size of the whole result, not of
        // the page.
        int offset = (pageNum - 1) * pageSize;
        List<SellClueInfo> subClueList = ListUtil.getSubList(clueInfoList, offset, pageSize);
        // All four uid kinds are gathered into one set so that a single account call resolves
        // every name the page displays.
        Set<Integer> openRoleUids = new HashSet();
        if (GenericsUtils.notNullAndEmpty(subClueList)) {
            logger.info("Size is : " + clueInfoList.size());
            for (SellClueInfo clueInfo : subClueList) {
                openRoleUids.add(clueInfo.getOpenRoleUid());
                openRoleUids.add(clueInfo.getAddRoleUid());
                openRoleUids.add(clueInfo.getOperationUid());
                openRoleUids.add(clueInfo.getLastShiftRoleUid());
            }
        }
        Map<Integer, AccountDto> roleAccountMap = null;
        SellClueCompositeResourcesCache sellClueCrc = null;
        // Both lookups run only for a non-empty page. When they are skipped the map and the cache
        // stay null, and the loop below does not run either.
        if (GenericsUtils.notNullAndEmpty(subClueList)) {
            roleAccountMap = commonAccountService.getAccountsByOpenRoleUids(openRoleUids, true);
            sellClueCrc = this.getSellClueCompositeResourcesCache(subClueList, true);
        }

        for (SellClueInfo clueInfo : subClueList) {
            ClueDetailDto clueDetailDto = ClueDetailDto.getGetSellClueDtoBySellClue(clueInfo);

            // Type 3 marks an organisation clue. Any other type is read from the teacher side and
            // reported with clueType 1, whether it was stored as 1 or 2; the stored subType goes
            // into the type field instead.
            if (clueInfo.getType().intValue() == 3) {
                clueDetailDto.setSubject("--");
                clueDetailDto.setClueType(clueInfo.getType());
                DmOrgInfo orgInfo = sellClueCrc.findDmOrgInfo(clueInfo.getObjectId());
                if (orgInfo != null) {
                    List<DmOrgAddress> addresses = sellClueCrc.findDmOrgAddress(orgInfo.getOrgId());
                    if ((addresses != null) && (addresses.size() > 0)) {
                        // Every address flagged as a head address overwrites the previous one, so
                        // the last one flagged wins. If none is flagged, the blank check below
                        // falls back to the first address.
                        for (DmOrgAddress orgAddress : addresses) {
                            if (orgAddress.getIsHeadAddr() == 1) {
                                clueDetailDto.setAddress(orgAddress.getLocationAddr());
                            }
                        }
                        if (StringUtils.isBlank(clueDetailDto.getAddress())) {
                            clueDetailDto.setAddress(addresses.get(0).getLocationAddr());
                        }
                    }
                    clueDetailDto.setStudentNumerRange(RangeEnum.getComment(orgInfo.getStudentNumberRange()));
                    clueDetailDto.setCoursePriceRange(RangeEnum.getComment(orgInfo.getCoursePriceRange()));
                    clueDetailDto.setSchBranchNumberRange(RangeEnum.getComment(orgInfo.getSchBranchNumberRange()));
                    clueDetailDto.setFoundDate(TimeUtils.getTime(orgInfo.getFoundDate()));
                }
            } else {
                clueDetailDto.setClueType(1);
                DmTeacher dmTeacher = sellClueCrc.findDmTeacher(clueInfo.getObjectId());
                if (dmTeacher != null) {
                    List<DmTeacherCourse> courses = sellClueCrc.findDmTeacherCourse(dmTeacher.getUserId());
                    if (courses != null) {
                        clueDetailDto.setSubject(subjectService.getLimitCourseName(courses, MAX_COURSE_NAME_SIZE));
                    } else {
                        clueDetailDto.setSubject("--");
                    }
                    List<DmUserAddress> addressList = sellClueCrc.findDmUserAddress(dmTeacher.getUserId());
                    if ((addressList != null) && (addressList.size() > 0)) {
                        clueDetailDto.setAddress(addressList.get(0).getLocationAddr());
                    }
                }
            }
            clueDetailDto.setType(clueInfo.getSubType());
            clueDetailDto.setSourceType(clueInfo.getSourceType());

            // Names are taken from the account map built for this page. A uid with no account
            // leaves the operator blank.
            if (clueInfo.getOpenRoleUid() != null) {
                AccountDto accountDto = (AccountDto) roleAccountMap.get(clueInfo.getOpenRoleUid());
                if (accountDto != null) {
                    String operator = accountDto.getDisplayName();
                    clueDetailDto.setOperator(operator);
                }
            }
            if (clueInfo.getAddRoleUid() != null) {
                AccountDto addRoleAccount = (AccountDto) roleAccountMap.get(clueInfo.getAddRoleUid());
                if (addRoleAccount != null) {
                    String displayName = addRoleAccount.getDisplayName();
                    clueDetailDto.setAddRoleUid(clueInfo.getAddRoleUid());
                    clueDetailDto.setAddRoleName(displayName);
                    clueDetailDto.setAddRoleHover(ManagerUtil.getManagerHover(addRoleAccount));
                }
            }
            if (clueInfo.getLastShiftRoleUid() != null) {
                clueDetailDto.setLastShiftOperator(((AccountDto) roleAccountMap.get(clueInfo.getLastShiftRoleUid()))
                        .getDisplayName());
                clueDetailDto.setLastOperatorHover(ManagerUtil.getManagerHover(roleAccountMap.get(clueInfo
                        .getLastShiftRoleUid())));
            }

            // 获取最后操作日期，(销售记录)
            Date lastFollowTime = clueInfo.getLastFollowTime();
            // The cache supplies the most recent follow record for the clue, and its detail
            // becomes lastOptInfo. The date shown, however, comes from the clue's own
            // lastFollowTime, which only addOptRecord sets.
            FollowRecord lastFollowRecord = (FollowRecord) sellClueCrc.lastFollowSellclueCache.get(clueInfo.getId());
            if (lastFollowRecord != null) {
                clueDetailDto.setLastOptInfo(lastFollowRecord.getDetail());
            }
            if (lastFollowTime != null) {
                clueDetailDto.setLastOptDate(lastFollowTime.getTime());
            }

            // Countdown for status-4 clues, using the same arithmetic as syncToPending. Both dates
            // are truncated to midnight, so only calendar days count. Updated today gives diff 0
            // and the text "1天后…"; updated yesterday gives diff 1, remainTime 0, the day
            // syncToPending releases it.
            if (clueInfo.getStatus().intValue() == 4) {
                long baseTime = 1L;
                long currentTime = DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH).getTime();
                long updateTime = DateUtils.truncate(clueInfo.getUpdateTime(), Calendar.DAY_OF_MONTH).getTime();
                long diff = (currentTime - updateTime) / 24 / 3600 / 1000;
                long remainTime = baseTime - diff;
                clueDetailDto.setOptStatusInfo("" + remainTime + "天后可以再次被领取");
            }

            clueDetailDto.setOpenRoleUid(clueInfo.getOpenRoleUid());
            // Reports 0 when the clue was never transferred. Only the transfer branch of
            // modSellClue stamps optime.
            clueDetailDto.setLastShiftTime(clueInfo.getOptime() == null ? 0 : clueInfo.getOptime().getTime());

            allSellClueList.add(clueDetailDto);
        }

        response.setData(allSellClueList);
        PageDto pageDto = new PageDto();
        pageDto.setCount(clueInfoList.size());
        pageDto.setPageNum(pageNum);
        pageDto.setPageSize(pageSize);
        response.setPageDto(pageDto);
        response.setStatus(Response.ResponseStatus.OK);
        return response;
    }

    /**
     * Fills display names and hovers on DTOs from a uid-to-account map. The map is expected to
     * hold an entry for every non-null uid it meets.
     */
    private void fillUserInfo(List<ClueDetailDto> sellClueDtoList, Map<Integer, AccountDto> map) {
        if ((sellClueDtoList != null) && (sellClueDtoList.size() > 0)) {
            for (ClueDetailDto dto : sellClueDtoList) {
                if (dto.getAddRoleUid() != null) {
                    dto.setAddRoleName(map.get(dto.getAddRoleUid()).getDisplayName());
                    dto.setAddRoleHover(ManagerUtil.getManagerHover(map.get(dto.getAddRoleUid())));
                }

                if (dto.getOpenRoleUid() != null) {
                    dto.setOperator(map.get(dto.getOpenRoleUid()).getDisplayName());
                }

                if (dto.getLastShiftOperatorUid() != null) {
                    dto.setLastShiftOperator(map.get(dto.getLastShiftOperatorUid()).getDisplayName());
                    dto.setLastOperatorHover(ManagerUtil.getManagerHover(map.get(dto.getLastShiftOperatorUid())));
                }
            }
        }
    }

    /**
     * Attaches the newest follow record to each DTO. FollowRecord.userId carries the clue id,
     * matching how addOptRecord writes records. The record with the later opTime wins; of two
     * records with equal times, the first one seen stays.
     */
    private void setLastOpRecord(List<ClueDetailDto> sellClueDtoList) {
        if ((sellClueDtoList != null) && (sellClueDtoList.size() > 0)) {
            Set<Long> clueIds = new HashSet<Long>();
            for (ClueDetailDto dto : sellClueDtoList) {
                clueIds.add(dto.getId());
            }

            List<FollowRecord> trackRecords = followRecordDao.getFollowRecord(
                    Lists.newArrayList(FollowRecordBusiness.ORG_SELL_CLUE_FOLLOWRECORD.getBusiness(),
                            FollowRecordBusiness.TEACHER_SELL_CLUE_FOLLOWRECORD.getBusiness()), clueIds, 0, null);
            Map<Long, FollowRecord> trackRecordMap = new HashMap();
            if (CollectionUtils.isNotEmpty(trackRecords)) {
                for (FollowRecord record : trackRecords) {
                    if (trackRecordMap.get(record.getUserId()) == null) {
                        trackRecordMap.put(record.getUserId(), record);
                    } else {
                        if (trackRecordMap.get(record.getUserId()).getOpTime().before(record.getOpTime())) {
                            trackRecordMap.put(record.getUserId(), record);
                        }
                    }
                }
            }

            for (ClueDetailDto dto : sellClueDtoList) {
                FollowRecord record = (FollowRecord) trackRecordMap.get(dto.getId());
                if (record != null) {
                    dto.setLastOptDate(record.getOpTime().getTime());
                    dto.setLastOptInfo(record.getDetail());
                }
            }
        }
    }

    /**
     * Runs the same search as the list view but without paging, and returns null instead of an
     * empty list in two cases. One is an unresolved role type. The other is a search that finds
     * nothing, because the rows are only built when clues exist.
     */
    @Override
    public List<SellClueInfoExcelDto> getAllSellClueListToExcel(GetSellClueRequest getSellClueRequest,
            Manager loginManager, Manager superAdmin) {

        Integer roleType = getRoleTypeBySystemType(getSellClueRequest.getSystemType());
        if (roleType == null) {
            logger.warn("[Permission] No role type for systemType=" + getSellClueRequest.getSystemType());
            return null;
        }
        List<SellClueInfo> clueInfoList = searchSellclueByParam(getSellClueRequest, roleType, loginManager, superAdmin);

        List<SellClueInfoExcelDto> excelDtos = null;
        logger.info("【2.clueInfoList size is : 】" + clueInfoList.size());
        if (GenericsUtils.notNullAndEmpty(clueInfoList)) {
            logger.info("Size is : " + clueInfoList.size());
            // 收集所有权属人的id
            Set<Integer> openRoleUids = new HashSet();
            for (SellClueInfo clueInfo : clueInfoList) {
                openRoleUids.add(clueInfo.getOpenRoleUid());
                openRoleUids.add(clueInfo.getAddRoleUid());
                openRoleUids.add(clueInfo.getOperationUid());
                openRoleUids.add(clueInfo.getLastShiftRoleUid());
            }

            excelDtos = new ArrayList<SellClueInfoExcelDto>();

            toExcel(clueInfoList, excelDtos, openRoleUids);
        }

        return excelDtos;
    }

    /**
     * Example: "0" and FENGONGSI give ROLE_ALL, COMMON gives ROLE_FGS and ORGANIZATION gives
     * ROLE_ORG. Any other tag leaves the role type null, which callers treat as no permission.
     */
    private Integer getRoleTypeBySystemType(String systemType) {
        Integer roleType = null;
        if (systemType.equals("0")) {
            roleType = ROLE_ALL;
        } else {
            SystemType typeEnum = SystemType.getByTag(systemType);
            logger.info("systemType=" + systemType + ";typeEnum=" + typeEnum);
            if (typeEnum == SystemType.COMMON) {
                roleType = ROLE_FGS;
            } else if (typeEnum == SystemType.ORGANIZATION) {
                roleType = ROLE_ORG;
            } else if (typeEnum == SystemType.FENGONGSI) {
                roleType = ROLE_ALL;
            }
        }
        return roleType;
    }

    /**
     * Builds every filter the DAO query needs, in this order. First come clue type and subtype,
     * then the permission check, then the object ids from the keyword and from the range filters.
     * After that come the status list, the owner uids and the manager's city. It returns an empty
     * list as soon as the permission check or the range filter rules everything out.
     */
    private List<SellClueInfo> searchSellclueByParam(GetSellClueRequest getSellClueRequest, Integer roleType,
            Manager loginManager, Manager superAdmin) {
        logger.info("【request params is : " + getSellClueRequest + "】");

        // Basic types are the clue types this role may see; the subtype list is the single subtype
        // the user picked.
        List<Integer> basicTypesList = new ArrayList<Integer>();
        List<Integer> subTypesList = new ArrayList<Integer>();

        // A type of 0 means no subtype filter, so the subtype list stays empty.
        int subType = getSellClueRequest.getType();
        if (subType != 0) {
            subTypesList.add(subType);
        }

        if ((roleType == ROLE_ORG) || (roleType == ROLE_ALL)) {
            basicTypesList.add(3);
        }
        if ((roleType == ROLE_FGS) || (roleType == ROLE_ALL)) {
            basicTypesList.add(1);
            basicTypesList.add(2);

        }

        // 权限校验
        if (!isPermission(loginManager, superAdmin, ClueSearchType.getByType(getSellClueRequest.getSearchType()),
                getSellClueRequest.getActiveStatus())) {
            logger.warn("[Permission] Forbidden Access."
                    + "OpenRoleUid = " + loginManager.getRole().getOpenRoleUid()
                    + ";searchType=" + getSellClueRequest.getSearchType());
            return Collections.emptyList();
        }

        // Collects the ids of DmOrgInfo and DmTeacher records that match the keyword. All search
        // routes add to this one set, so their results are joined as a union.
        Set<Long> objectIds = new HashSet<Long>();
        String searchKey = getSellClueRequest.getSearchKey();
        if (StringUtils.isNotEmpty(searchKey)) {
            if ((roleType == ROLE_ORG) || (roleType == ROLE_ALL)) {
                // Tries the keyword as an organisation account mobile, then maps the account id to
                // its DmOrgInfo through getOrgInfoByOrgId.
                DmOrgAccount dmOrgAccount = dmOrgAccountDao.getAccountByMobile(searchKey);
                if (dmOrgAccount != null) {
                    DmOrgInfo dmOrgInfo = dmOrgInfoDao.getOrgInfoByOrgId(dmOrgAccount.getId());
                    if (dmOrgInfo != null) {
                        objectIds.add(dmOrgInfo.getId());
                    }
                }

                List<DmOrgInfo> tmpInfoList = dmOrgInfoDao.getOrgInfoLikeName(searchKey);
                if (CollectionUtils.isNotEmpty(tmpInfoList)) {
                    for (DmOrgInfo info : tmpInfoList) {
                        objectIds.add(info.getId());
                    }
                    // Once the set holds more than 301 ids it is replaced by
                    // CollectionUtils.subSet(objectIds, 0, 300). The set is a HashSet, so which
                    // ids are kept follows hash order, not id order.
                    if (objectIds.size() > 301) {
                        objectIds = com.ixtavan.shizi.util.CollectionUtils.subSet(objectIds, 0, 300);
                    }
                }

                // The same keyword is passed for all three DAO parameters, so the clue's own
                // mobile and name fields are matched against one value.
                List<SellClueInfo> orgSellClueInfos = sellClueInfoDao.getInfoByMobileOrName(searchKey, searchKey,
                        searchKey);
                if (CollectionUtils.isNotEmpty(orgSellClueInfos)) {
                    for (SellClueInfo sellClueInfo : orgSellClueInfos) {
                        objectIds.add(sellClueInfo.getObjectId());
                    }
                    if (objectIds.size() > 301) {
                        objectIds = com.ixtavan.shizi.util.CollectionUtils.subSet(objectIds, 0, 300);
                    }
                }

                logger.info("机构查询结束： " + objectIds.size());
            }

            if ((roleType == ROLE_FGS) || (roleType == ROLE_ALL)) {
                // A numeric keyword is looked up only as a teacher's user mobile, and any other
                // keyword only as a teacher name. A numeric keyword therefore never matches a
                // teacher name.
                if (NumberUtils.isNumber(searchKey)) {
                    DmUser dmUser = dmUserDao.getUserByMobile(searchKey);
                    if (dmUser != null) {
                        DmTeacher dmTeacher = dmTeacherDao.getTeacherByUid(dmUser.getId());
                        if (dmTeacher != null) {
                            objectIds.add(dmTeacher.getId());
                        }
                    }
                } else {
                    List<DmTeacher> tmpList = dmTeacherDao.getTeacherByName(searchKey);
                    if (CollectionUtils.isNotEmpty(tmpList)) {
                        for (DmTeacher teacher : tmpList) {
                            objectIds.add(teacher.getId());
                        }
                        if (objectIds.size() > 301) {
                            objectIds = com.ixtavan.shizi.util.CollectionUtils.subSet(objectIds, 0, 300);
                        }
                    }
                }
            }

            // 如果找不到符合条件的，就通过ID=0查找
            if (CollectionUtils.isEmpty(objectIds)) {
                // When a keyword was given but matched nothing, the set still gets an id. This
                // keeps that state apart from the no-keyword case, where the set stays empty.
                objectIds.add(0L);
            }
        }

        // The range path narrows results to organisations that fit the chosen ranges, and if no
        // organisation fits it returns nothing at once. With a keyword the two sets are
        // intersected: keyword ids {5, 9} and range ids {9, 12} leave {9}, and an empty
        // intersection falls back to the 0 id. Without a keyword the set was empty, so it simply
        // becomes the range ids.
        if (isNeedSerachByDb(getSellClueRequest)) {
            logger.info("need ");
            Set<Long> dmOrgIds = dmOrgInfoDao.listByRangeForIds(getSellClueRequest);
            if (!GenericsUtils.notNullAndEmpty(dmOrgIds)) {
                return new ArrayList();
            }
            if (StringUtils.isNotEmpty(searchKey)) {
                objectIds.retainAll(dmOrgIds);
                if (objectIds.isEmpty()) {
                    objectIds.add(0L);
                }
            } else {
                objectIds.addAll(dmOrgIds);
            }
        }

        logger.info("【find all ojectIds 】" + objectIds);
        // 获取所有关联的状态
        List<Integer> statusList = SellClueUtil.getAllStatusByNum(getSellClueRequest.getActiveStatus());

        // 根据searchType确定要查询的专员
        List<Integer> operationUidList = new ArrayList();
        // Uses the owner named in the request, or else the logged-in role. SELF searches that uid
        // only and SUB only its subordinates, with 0 when there are none. ALL searches both. Any
        // other searchType value leaves the list empty.
        Integer openRoleUid = (getSellClueRequest.getOpenRoleUid() == null ? loginManager.getRole().getOpenRoleUid()
                : getSellClueRequest.getOpenRoleUid());
        logger.info("After this step : this openroleUid is : " + openRoleUid);
        if (openRoleUid != null) {
            Integer searchType = getSellClueRequest.getSearchType();
            if (searchType != null) {
                if (searchType == ClueSearchType.SELF.getType()) {
                    operationUidList.add(openRoleUid);
                } else if (searchType == ClueSearchType.SUB.getType()) {
                    List<AccountDto> subList = commonAccountService.getAllSubUserByOpenUid(openRoleUid);
                    for (AccountDto tmpDto : subList) {
                        operationUidList.add(tmpDto.getCurrentRole().getOpenRoleUid());
                    }
                    // 当以下属为选项时，下属为空时以0进行查询
                    if (CollectionUtils.isEmpty(operationUidList)) {
                        operationUidList.add(0);
                    }
                } else if (searchType == ClueSearchType.ALL.getType()) {
                    operationUidList.add(openRoleUid);
                    List<AccountDto> subList = commonAccountService.getAllSubUserByOpenUid(openRoleUid);
                    for (AccountDto tmpDto : subList) {
                        operationUidList.add(tmpDto.getCurrentRole().getOpenRoleUid());
                    }
                }
            }
        }
        // Limits results to the city-level area of the manager's area. 0 is passed when no city
        // can be derived.
        Long areaId = loginManager.getAreaId();
        Long levelAreaId = AreaUtils.getLevelAreaByCode(areaId, AreaUtils.AreaLevel.CITY);
        logger.info("levelAreaId=" + levelAreaId);
        if (levelAreaId == null) {
            levelAreaId = 0L;
        }

        // Status 1 is dropped from the filter whenever the request names an owner explicitly.
        // Boxing it as an Integer makes List.remove drop the value 1 instead of the element at
        // index 1.
        if ((getSellClueRequest.getOpenRoleUid() != null) && (statusList != null) && statusList.contains(1)) {
            statusList.remove(new Integer(1));
        }

        logger.info("【查询的专员ID有：】 " + operationUidList);
        List<SellClueInfo> clueInfoList = sellClueInfoDao.getClueInfoList(getSellClueRequest, basicTypesList,
                subTypesList, levelAreaId, statusList, operationUidList, new ArrayList(objectIds));
        return clueInfoList;
    }

    /**
     * Each search scope maps to one permission tag checked by permissionsUtil against the manager
     * and the super admin. The ALL scope also splits on the requested status: 1 and 4 each need
     * their own tag, and any other status needs the general tag. Unknown scopes are refused.
     */
    private boolean isPermission(final Manager mgr, final Manager superAdmin, ClueSearchType searchType, int status) {
        switch (searchType) {
        case SELF:
            return this.permissionsUtil.hasPermissionTag(superAdmin, mgr, "yunying_shizi_p_crm_clue_mine_");
        case SUB:
            return this.permissionsUtil.hasPermissionTag(superAdmin, mgr, "yunying_shizi_p_crm_clue_sub_");
        case ALL:
            if (status == 1) {
                return this.permissionsUtil.hasPermissionTag(superAdmin, mgr,
                        "yunying_shizi_p_crm_clue_tobeused_");
            } else if (status == 4) {
                return this.permissionsUtil.hasPermissionTag(superAdmin, mgr,
                        "yunying_shizi_p_crm_clue_toberecycled_");
            } else {
                return this.permissionsUtil.hasPermissionTag(superAdmin, mgr,
                        "yunying_shizi_p_crm_clue_all_");
            }

        default:
            return false;
        }
    }

    /**
     * True when any of the three organisation range filters is set to something other than
     * Range_All, or when clueFilterType is 3. In either case searchSellclueByParam asks
     * dmOrgInfoDao for matching organisation ids.
     */
    private boolean isNeedSerachByDb(GetSellClueRequest getSellClueRequest) {

        int rangeAllType = RangeEnum.Range_All.type;
        if ((getSellClueRequest.getSchBranchNumberRange() != null)
                && (getSellClueRequest.getSchBranchNumberRange() != rangeAllType)) {
            return true;
        }
        if ((getSellClueRequest.getStuNumberRange() != null)
                && (getSellClueRequest.getStuNumberRange() != rangeAllType)) {
            return true;
        }
        if ((getSellClueRequest.getCoursePriceRange() != null)
                && (getSellClueRequest.getCoursePriceRange() != rangeAllType)) {
            return true;
        }
        // A clueFilterType of 3 forces the organisation range lookup even when all three ranges
        // are Range_All.
        if (getSellClueRequest.getClueFilterType() == 3) {
            return true;
        }
        return false;
    }

    @Override
    public List<DmOrgInfo> getOrgInfosByPage(int pageNum, int pageSize) {
        return dmOrgInfoDao.getOrgInfoByPage(pageNum, pageSize);
    }

    /**
     * Assigns or transfers a batch of clues to the owner named in the request. optType 1 is the
     * transfer recorded as [转交] and optType 2 is the allotment recorded as [分配]. The whole batch
     * is rejected before any change if an allotment targets a clue that already has status 2.
     */
    @Override
    public Response modSellClue(ModSellClueRequest modSellClueRequest, Manager loginManager) {
        AccountDto accountDto = loginManager.getAccount();
        int operationUid = accountDto.getCurrentRole().getOpenRoleUid();
        String operationName = accountDto.getDisplayName() + "-" + accountDto.getCurrentRole().getNickName();

        String beOperatorName = StringEscapeUtils.escapeHtml(modSellClueRequest.getDisplayName() + "-"
                + modSellClueRequest.getNickName());

        int optType = modSellClueRequest.getOptType();
        Long[] clueids = modSellClueRequest.getLeadsId();

        boolean containAllot = false;

        // This first pass only inspects the clues. Because it finishes before any merge, a
        // rejected batch leaves every clue unchanged.
        for (Long clueId : clueids) {
            SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
            Integer status = clueInfo.getStatus();
            if (((status != null) && (status == 2)) && (optType == 2)) {
                containAllot = true;
                break;
            }
        }

        if (containAllot) {
            Response response = new Response();
            response.setStatus(Response.ResponseStatus.BUSINESS_ERROR);
            Response.ResponseError error = new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR,
                    "你慢了一步，已经有分配员抢先操作了！请重新选择可操作的数据~~");
            response.setError(error);
            return response;
        }

        logger.info("【开始进行转态的修改】");
        // The second pass loads each clue again and sets the new owner, the acting uid, status 2
        // and both timestamps, then merges it.
        for (Long clueId : clueids) {
            SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
            clueInfo.setOpenRoleUid(modSellClueRequest.getOpenRoleUid());
            clueInfo.setOperationUid(operationUid);
            clueInfo.setStatus(2);
            clueInfo.setUpdateTime(new Date());
            clueInfo.setGetTime(new Date());

            // Only a transfer stamps optime and lastShiftRoleUid. The list and the export show
            // these as the last transfer time and operator.
            if (optType == 1) {
                clueInfo.setOptime(new Timestamp((new Date()).getTime()));
                clueInfo.setLastShiftRoleUid(operationUid);
            }

            clueInfo = sellClueInfoDao.merge(clueInfo);
            logger.info("【sellclueInfo 已经同步完成】");

            // The log line is HTML shown to users; the target name was escaped above for that
            // reason. An optType other than 1 or 2 writes an empty log. optType is also passed on
            // as the follow record's type.
            String commonLog = "";
            if (optType == 1) {
                commonLog = operationName + ":" + "<span class=\"red\">[转交]</span>\u200b" + "由" + operationName
                        + "转给" + beOperatorName;
            } else if (optType == 2) {
                commonLog = operationName + ":" + "<span class=\"red\">[分配]</span>\u200b" + "分配给 "
                        + beOperatorName;
            }

            logger.info("【跟进人为：】" + modSellClueRequest.getOpenRoleUid());
            Manager manager = managerService.getById(operationUid);
            followRecordDao.addFollowRecord(Lists.newArrayList(FollowRecord.createRecord(manager, clueInfo, optType,
                    commonLog)));
        }

        Response response = new Response();
        response.setStatus(Response.ResponseStatus.OK);
        return response;
    }

    /**
     * Clue types 1 and 2 are registered through the teacher service and type 3 through the
     * organisation service. A MobileResponse code of 0 means success. Any other code is returned
     * as PARAM_ERROR carrying the service's message.
     */
    @Override
    public Response registerUser(RegisterUserRequest registerUserRequest, Manager loginManager, String ip) {
        AccountDto accountDto = loginManager.getAccount();
        int operationUid = accountDto.getCurrentRole().getOpenRoleUid();

        String mobile = registerUserRequest.getMobile();
        String email = registerUserRequest.getMail();
        int type = registerUserRequest.getClueType();
        long clueId = registerUserRequest.getLeadsId();

        MobileResponse mobileResponse = null;
        if ((type == 1) || (type == 2)) {
            mobileResponse = mobileTeacherService.registerTeacherClue(clueId, mobile, email, operationUid, ip, true);
        }

        if (type == 3) {
            mobileResponse = mobileOrgService.registerOrgClue(clueId, mobile, email, registerUserRequest.getProvince(),
                    registerUserRequest.getCity(), operationUid, true);
        }

        Response response = new Response();
        if (mobileResponse.getCode() == 0) {
            response.setStatus(Response.ResponseStatus.OK);
        } else {
            response.setStatus(Response.ResponseStatus.BUSINESS_ERROR);
            Response.ResponseError responseError = new Response.ResponseError(Response.ErrorCode.PARAM_ERROR,
                    mobileResponse.getMsg());
            response.setError(responseError);
        }
        return response;
    }

    /**
     * Abandons a clue. Its new status depends on the quit reason, and the escaped reason text is
     * logged as a type-5 follow record.
     */
    @Override
    public void delSellClue(DelSellClueRequest delSellClueRequest, Manager loginManager) {
        AccountDto accountDto = loginManager.getAccount();
        int operationUid = accountDto.getCurrentRole().getOpenRoleUid();
        String optName = accountDto.getDisplayName() + "-" + accountDto.getCurrentRole().getNickName();
        long clueId = delSellClueRequest.getLeadsId();
        int quitReason = delSellClueRequest.getQuitReason();

        String quitContent = delSellClueRequest.getQuitContent() == null ? "" : StringEscapeUtils
                .escapeHtml(delSellClueRequest.getQuitContent());
        String city = delSellClueRequest.getCity();

        SellClueInfo sellClueInfo = sellClueInfoDao.getById(clueId);
        QuitReason quitReasonEnum = QuitReason.valueOf(quitReason);

        // A LOCATION_ERROR with a real city id detaches the clue from both owners, moves it to
        // that area id and puts it back into the status-1 pool so that the city's staff can
        // receive it. The literal "undefined" is skipped, and the city string must parse as a
        // Long.
        if ((quitReasonEnum == QuitReason.LOCATION_ERROR) && StringUtils.isNotEmpty(city)
                && !city.equals("undefined")) {
            sellClueInfo.setOpenRoleUid(null);
            sellClueInfo.setOperationUid(null);
            Long areaId = Long.valueOf(city);
            sellClueInfo.setAreaId(areaId);
            sellClueInfo.setStatus(1);// 状态修改到待领取池
        } else {
            // Every other quit reason takes its status from
            // CustomerConstant.getClueTypeByQuitReason; the owners are kept.
            sellClueInfo.setStatus(CustomerConstant.getClueTypeByQuitReason(quitReasonEnum));
        }

        sellClueInfo.setQuitReason(quitReason);
        sellClueInfo.setUpdateTime(new Date());
        sellClueInfoDao.merge(sellClueInfo);

        // The reason's description is used, falling back to QuitReason.DEF when valueOf gives
        // null.
        String refuseReason = MoreObjects.firstNonNull(QuitReason.valueOf(quitReason), QuitReason.DEF).getDesc();

        String commonLog = optName + ":" + "<span class=\"red\">[放弃]</span>" + refuseReason + quitContent;
        Manager manager = managerService.getById(operationUid);
        followRecordDao.addFollowRecord(Lists.newArrayList(FollowRecord.createRecord(manager, sellClueInfo,
                5, commonLog)));
    }

    /**
     * Sets one status on a batch of clues and records the caller as the operator. Setting status 1
     * clears the operator again, so the clue is unowned in the pool.
     */
    @Override
    public void modSellClueStatus(ModSellClueStatusRequest modSellClueStatusRequest, Manager loginManager) {
        AccountDto accountDto = loginManager.getAccount();
        int operationUid = accountDto.getCurrentRole().getOpenRoleUid();
        String optName = accountDto.getDisplayName() + "-" + accountDto.getCurrentRole().getNickName();
        Long[] clueIds = modSellClueStatusRequest.getLeadsIds();

        for (Long clueId : clueIds) {
            int status = modSellClueStatusRequest.getStatus();
            SellClueInfo sellClueInfo = sellClueInfoDao.getById(clueId);
            int oldStatus = sellClueInfo.getStatus();
            sellClueInfo.setStatus(status);
            sellClueInfo.setOperationUid(operationUid);
            sellClueInfo.setUpdateTime(new Date());
            if (status == 1) {// 当状态变为待领取时，需要更新其专员id为空
                sellClueInfo.setOperationUid(null);
            }
            sellClueInfoDao.merge(sellClueInfo);

            // A record is written only when the clue left a state other than 1. Restoring a clue
            // that was already pending adds no type-6 [复原] entry.
            if (oldStatus != 1) {

                String commonLog = optName + ":" + "<span class=\"red\">[复原]</span>" + "复原该记录";
                Manager manager = managerService.getById(operationUid);
                followRecordDao.addFollowRecord(Lists.newArrayList(FollowRecord.createRecord(manager, sellClueInfo,
                        6, commonLog)));
            }
        }
    }

    /**
     * Records one follow-up on a clue in three steps. It stamps lastFollowTime on the clue,
     * inserts a FollowRecord and then inserts a VisitRecord linked to that record. The list view
     * reads lastFollowTime as the last operation date.
     */
    @Override
    public void addOptRecord(AddOptRecordRequest addOptRecordRequest, Manager loginManager) {
        AccountDto accountDto = loginManager.getAccount();
        int operationUid = accountDto.getCurrentRole().getOpenRoleUid();

        String optName = accountDto.getDisplayName() + "-" + accountDto.getCurrentRole().getNickName();

        long clueId = addOptRecordRequest.getClueId();
        String optInfo = addOptRecordRequest.getOptInfo();

        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
        clueInfo.setLastFollowTime(new Date());
        sellClueInfoDao.saveOrUpdate(clueInfo);

        optInfo = optName + ":" + optInfo;
        Date now = new Date();

        FollowRecord globalTrackRecord = new FollowRecord();
        globalTrackRecord.setAppId(1);
        globalTrackRecord.setUserId(clueId);
        globalTrackRecord.setOpType(SellClueFollowRecordType.FOLLOW.getType());
        // The business is derived from the op type and the clue type, so organisation and teacher
        // follow-ups land under different FollowRecordBusiness values. Both values are queried
        // together when the cache is built.
        globalTrackRecord.setBusiness(CustomerConstant.getBusinessType(globalTrackRecord.getOpType(),
                clueInfo.getType()));
        globalTrackRecord.setOpId(operationUid);
        Manager dto = managerService.getById(operationUid);
        globalTrackRecord.setOpName(dto.getDisplayName());
        globalTrackRecord.setOpPosition(dto.getNickName());
        globalTrackRecord.setOpTime(now);
        // Photo visits store a fixed label; all other visits store the escaped text prefixed with
        // the operator name.
        if (addOptRecordRequest.getType() == VisitType.PHOTO.getType()) {
            globalTrackRecord.setDetail("[拍照录拜访]");
        } else {
            globalTrackRecord.setDetail(optName + ":"
                    + StringEscapeUtils.escapeHtml(addOptRecordRequest.getOptInfo()));
        }
        // This insert must come first. It fills in the record id, which the VisitRecord below
        // stores as globalRecordId.
        followRecordDao.addFollowRecordWithIdReturn(globalTrackRecord);

        // New VisitRecord
        VisitRecord record = new VisitRecord();
        // The visit content is the operator-prefixed text as typed, while the follow record above
        // holds the escaped version.
        record.setContent(optInfo);
        record.setGlobalRecordId(globalTrackRecord.getId());
        record.setCreateTime(now);
        record.setCustomerId(clueId);
        record.setCustomerStage(1);
        record.setFollowStatus(addOptRecordRequest.getStatus());
        record.setFollowTime(now);
        record.setOperationUid(operationUid);
        record.setOpeName(optName);
        record.setType(clueInfo.getType());
        record.setVisitType(addOptRecordRequest.getType());
        // A null subtype is stored as 0.
        record.setSubType(clueInfo.getSubType() == null ? 0 : clueInfo.getSubType());
        visitRecordDao.add(record);
    }

    /**
     * Takes clues from the status-1 pool in the manager's city, capped so that the caller holds at
     * most 100 status-2 clues. The response data is the number actually taken.
     */
    @Override
    public Response receiveSellClue(ReceiveSellClueRequest requestPara, Manager loginManager) {
        int openRoleUid = loginManager.getAccount().getCurrentRole().getOpenRoleUid();

        int currentTaskCount = sellClueInfoDao.getInfoCountByStatus(openRoleUid, 2);

        int needCount = requestPara.getNum();
        // 任务最多100个
        int realFetchCount = 0;
        // Example: holding 95 and asking for 10 gives 105, which reaches 100, so only 5 are
        // fetched. Holding 120 gives -20, and the clamp below turns that into 0.
        if (currentTaskCount + needCount >= 100) {
            realFetchCount = 100 - currentTaskCount;
        } else {
            realFetchCount = needCount;
        }
        if (realFetchCount < 0) {
            realFetchCount = 0;
        }

        List<Integer> typesList = new ArrayList<>();
        boolean isOrg = false;
        int systemType = loginManager.getSystemType();
        // A manager counts as the organisation side when its system type equals ROLE_ORG or 4.
        // That side receives type 3 clues; every other manager receives types 1 and 2.
        if ((systemType == ROLE_ORG) || (systemType == 4)) {
            isOrg = true;
        }
        // A null or 0 clueType falls back to those defaults. Any other value is used as the only
        // type, whichever side the manager is on.
        int teacherType = requestPara.getClueType() == null ? 0 : requestPara.getClueType();
        if (teacherType == 0) {
            if (isOrg) {
                typesList.add(3);
            } else {
                typesList.add(2);
                typesList.add(1);
            }
        } else {
            typesList.add(teacherType);
        }

        Long areaId = loginManager.getAreaId();
        Long levelAreaId = AreaUtils.getLevelAreaByCode(areaId, AreaUtils.AreaLevel.CITY);

        int fetchDbSize = receiveAndSetInfo(openRoleUid, realFetchCount, levelAreaId, typesList);
        logger.info("[receiveSellClue],realFetchCount=" + realFetchCount + ",fetchDbSize=" + fetchDbSize);

        Response response = new Response();
        response.setStatus(Response.ResponseStatus.OK);
        response.setData(fetchDbSize);
        return response;
    }

    /**
     * Being synchronized on this service instance, two calls in the same process cannot read the
     * same pool rows before either has merged its claim. Each returned clue becomes status 2 with
     * the receiver as owner, operator and adder. The count returned can be smaller than requested
     * when the pool has fewer clues.
     */
    private synchronized int receiveAndSetInfo(int openRoleUid, int realFetchCount, long levelAreaId,
            List<Integer> teacherTypes) {
        int count = 0;
        if (realFetchCount <= 0)
            return count;

        List<SellClueInfo> clueList = sellClueInfoDao.receiveClueInfo(1, realFetchCount,
                levelAreaId, teacherTypes);
        for (SellClueInfo clueInfo : clueList) {
            clueInfo.setStatus(2);
            clueInfo.setUpdateTime(new Date());
            clueInfo.setOpenRoleUid(openRoleUid);
            clueInfo.setOperationUid(openRoleUid);
            clueInfo.setGetTime(new Date());
            clueInfo.setAddRoleUid(openRoleUid);
            clueInfo = sellClueInfoDao.merge(clueInfo);
            count++;
        }
        return count;
    }

    /**
     * Turns a comma list of category codes into their descriptions. For example "2,5" gives the
     * description of 2, a comma, then the description of 5. An empty or non-numeric entry adds
     * nothing but keeps its comma, so "2,,5" yields two commas.
     */
    private String getCategoryDesc(String categoryIds) {
        if (StringUtils.isNotBlank(categoryIds)) {
            String[] arr = categoryIds.split(",");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < arr.length; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                if (StringUtils.isNotEmpty(arr[i]) && StringUtils.isNumeric(arr[i])) {
                    sb.append(Category.valueOf(Integer.parseInt(arr[i])).getDesc());
                }
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Overwrites the clue's comment; no follow record is written.
     */
    @Override
    public void modMemo(ModMemoRequest modMemoRequest, Manager loginManager) {
        Long clueId = modMemoRequest.getLeadsId();
        String memo = modMemoRequest.getMemo();

        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
        clueInfo.setComment(memo);
        sellClueInfoDao.merge(clueInfo);
    }

    /**
     * contactType 2 or 3 fills that contact and mobile slot. Any other value changes only the
     * owner, which is set to the caller in every case.
     */
    @Override
    public void modContact(ModContactRequest modContactRequest, Manager loginManager) {
        int operationUid = loginManager.getAccount().getCurrentRole().getOpenRoleUid();

        Long clueId = modContactRequest.getLeadsId();
        int contactType = modContactRequest.getContactType();
        String contact = modContactRequest.getContact();
        String mobile = modContactRequest.getMobile();

        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);
        if (contactType == 2) {
            clueInfo.setContact2(contact);
            clueInfo.setMobile2(mobile);
        } else if (contactType == 3) {
            clueInfo.setContact3(contact);
            clueInfo.setMobile3(mobile);
        }
        clueInfo.setOpenRoleUid(operationUid);
        sellClueInfoDao.merge(clueInfo);
    }

    /**
     * Looks up registration data for a clue that has become an organisation. The search service is
     * tried first and the database is the fallback.
     */
    private OrgRegisterInfo getOrgRegisterInfo(Long clueId) {
        Long orgId = orgManagerDao.getOrgIdByClueId(clueId);

        logger.info("【orgId is : 】" + orgId);
        OrgRegisterInfo registerInfo = new OrgRegisterInfo();

        OrgBaseDto result = null;
        try {
            result = orgSolrService.getOrgBaseByOrgId(orgId);
        } catch (Exception e) {
            // Any exception from the search service switches to orgManagerService. A null result
            // from either source leaves all register fields unset.
            logger.info("Error while try to get org base by orgId from solr, will use db instead", e);
            result = orgManagerService.getOrgBaseByOrgId(orgId);
        }

        if (result != null) {
            registerInfo.setRegisterId(result.getNumber());
            registerInfo.setRegisterMail(result.getEmail());
            registerInfo.setRegisterPhone(result.getMobile());
            registerInfo.setRegisterType(result.getType());
            logger.info("[Register] Number=" + result.getNumber());
        }
        return registerInfo;
    }

    /**
     * Builds the organisation detail view from the clue, its DmOrgInfo and related contacts,
     * addresses, certificates and photos. An unknown clue id returns an empty detail. The
     * DmOrgInfo behind an existing clue is expected to exist.
     */
    private OrgInfoDetail getOrgInfoDetail(long clueId) {
        SellClueInfo clueInfo = sellClueInfoDao.getById(clueId);

        logger.info("【sellclueInfo is : 】" + clueInfo);
        OrgInfoDetail detail = new OrgInfoDetail();
        if (clueInfo != null) {
            detail.setComment(clueInfo.getComment());
            long infoId = clueInfo.getObjectId();
            DmOrgInfo orgInfo = dmOrgInfoDao.getById(infoId);

            detail.setId(orgInfo.getId());
            detail.setOrgId(orgInfo.getOrgId());
            detail.setName(orgInfo.getName());
            detail.setShortName(orgInfo.getShortName());
            detail.setType(orgInfo.getType());
            detail.setLeaderName(orgInfo.getLeaderName());
            detail.setLeaderPhone(orgInfo.getLeaderPhone());
            detail.setFoundDate(TimeUtils.getTime(orgInfo.getFoundDate()));
            detail.setSchBranchNumberRange(RangeEnum.getComment(orgInfo.getSchBranchNumberRange()));
            detail.setStudentNumerRange(RangeEnum.getComment(orgInfo.getStudentNumberRange()));
            detail.setCoursePriceRange(RangeEnum.getComment(orgInfo.getCoursePriceRange()));

            // The first contact fills the headline fields; the full list is mapped again further
            // down.
            List<DmOrgContact> contactList = dmOrgContactDao.getOrgContactList(orgInfo.getOrgId());
            if ((contactList != null) && (contactList.size() > 0)) {
                detail.setContactsPhone(contactList.get(0).getPhone());
                detail.setFirstContacts(contactList.get(0).getName());
            }

            detail.setPhone(orgInfo.getLoginPhone());

            List<DmOrgAddress> addresses = mobileOrgAddressDao.getMobileOrgAddressList(orgInfo.getOrgId());
            List<AddressWithHeadInfo> headInfoList = Lists.newArrayList();
            if (addresses != null) {
                for (DmOrgAddress orgAddress : addresses) {
                    AddressWithHeadInfo headInfo = new AddressWithHeadInfo();
                    // A head address is inserted at index 0, so it comes first. If several are
                    // flagged, each one pushes the earlier ones back, leaving the last flagged
                    // address first.
                    if (orgAddress.getIsHeadAddr() == 1) {
                        headInfo.setIsHeadAddr(1);
                        headInfo.setValue(orgAddress.getLocationAddr());
                        headInfoList.add(0, headInfo);// 将主地址放在首位
                    } else {
                        headInfo.setIsHeadAddr(0);
                        headInfo.setValue(orgAddress.getLocationAddr());
                        headInfoList.add(headInfo);
                    }
                }
            }
            detail.setAddress(headInfoList);

            detail.setTeacherNum(orgInfo.getTeacherNum() == null ? 0 : orgInfo.getTeacherNum());
            detail.setTeacherTotal(orgInfo.getTotal() == null ? 0 : orgInfo.getTotal());
            detail.setStatus(clueInfo.getStatus());
            detail.setIntroduce(orgInfo.getIntroduce());

            if (clueInfo.getOpenRoleUid() != null) {
                detail.setOpenRoleUid(clueInfo.getOpenRoleUid());
                detail.setOperator(commonAccountService.getUserByOpenRoleUid(clueInfo.getOpenRoleUid())
                        .getDisplayName());
            }
            // avatarType 2 is resolved through storageService and 1 through dmStorageDao. Any
            // other value leaves the avatar unset.
            if ((orgInfo.getAvatarType() != null) && (orgInfo.getAvatarType().intValue() == 2)) {
                detail.setAvatar(storageService.getFileUrlById(orgInfo.getAvatar()));
            }
            if ((orgInfo.getAvatarType() != null) && (orgInfo.getAvatarType().intValue() == 1)) {
                detail.setAvatar(dmStorageDao.getUrlById(orgInfo.getAvatar()));
            }

            List<PictureDto> identiPictures = Lists.newArrayList();
            List<DmOrgCert> idCardCerts = dmOrgCertDao.getCertByOrgId(orgInfo.getOrgId());
            if ((idCardCerts != null) && (idCardCerts.size() > 0)) {
                for (DmOrgCert cert : idCardCerts) {
                    PictureDto picDto = new PictureDto();
                    String idCardUrl = storageService.getFileUrlById(cert.getStorageId());
                    picDto.setTitle(SellClueUtil.getOrgCertNameByType(cert.getType()));
                    picDto.setUrl(idCardUrl);
                    identiPictures.add(picDto);
                }
            }
            detail.setIdentiPictures(identiPictures);

            List<ExtOrgContact> cons = new ArrayList();

            // 添加机构联系人
            if (contactList != null) {
                for (DmOrgContact dmOrgContact : contactList) {
                    cons.add(toShiziOrgContact(dmOrgContact));
                }
            }
            detail.setContacts(cons);

            // storageIds is a comma list of numeric storage ids, each turned into a URL. Every
            // entry must parse as a long.
            if (org.apache.commons.lang3.StringUtils.isNotBlank(clueInfo.getStorageIds())) {
                String[] morePhotos = clueInfo.getStorageIds().split(",");
                List<String> pics = new ArrayList();
                for (String str : morePhotos) {
                    pics.add(storageService.getFileUrlById(Long.valueOf(Long.parseLong(str))));
                }
                detail.setPictures(pics);
            }

            detail.setCategory(getCategoryDesc(clueInfo.getCategorys()));
        }

        return detail;
    }

    private ExtOrgContact toShiziOrgContact(DmOrgContact dmOrgContact) {
        ExtOrgContact orgContact = new ExtOrgContact();
        orgContact.setName(dmOrgContact.getName());
        orgContact.setPosition(dmOrgContact.getPosition());
        orgContact.setPhone(dmOrgContact.getPhone());
        return orgContact;
    }

    /**
     * Counts the given role's status-2 clues, the same count receiveSellClue caps at 100.
     */
    @Override
    public int getTaskCount(TaskCountRequest taskCountRequest) {
        int openRoleUid = taskCountRequest.getOpenRoleUid();
        int currentTaskCount = sellClueInfoDao.getInfoCountByStatus(openRoleUid, 2);
        return currentTaskCount;
    }

    /**
     * Clue types 1 and 2 are checked against user accounts and type 3 against organisation
     * accounts. Any other type answers false.
     */
    @Override
    public Boolean isMobileExist(MobileExistRequest mobileExistRequest) {
        String mobile = mobileExistRequest.getMobile();
        int teacherType = mobileExistRequest.getTeacherType();

        if ((teacherType == 1) || (teacherType == 2)) {
            User user = userDao.getUserByMobile(mobile);
            if (user != null) {
                return true;
            }
        } else if (teacherType == 3) {
            OrgAccount orgAccount = orgAccountDao.findByMobile(mobile);
            if (orgAccount != null)
                return true;
        }
        return false;
    }

    /**
     * Registration data is added only for status-8 clues, the same status the export treats as
     * having a registered account.
     */
    @Override
    public Response getOrgInfo(Long clueId) {
        Map<String, Object> ret = Maps.newHashMapWithExpectedSize(3);
        ret.put("clueId", clueId);
        OrgInfoDetail detail = getOrgInfoDetail(clueId.longValue());
        ret.put("orgInfo", detail);
        if (detail.getStatus() == 8) {
            ret.put("registerInfo", getOrgRegisterInfo(clueId));
        }
        Response response = new Response();
        response.setData(ret);
        response.setStatus(Response.ResponseStatus.OK);
        return response;
    }

    // 将新抓取的老师和机构数据同步为线索
    @Override
    public synchronized void syncCrawInfo() {
        int teacherNum = sellClueInfoDao.getMaxSellCullId(1, 1);
        int studentNum = sellClueInfoDao.getMaxSellCullId(2, 1);
        // Teachers are resumed after the larger of the two maxima looked up for 1 and 2, the clue
        // types this loop assigns, and never below 0. For example, maxima of 120 and 95 resume
        // after 120.
        int syncNum = NumberUtils.max(teacherNum, studentNum, 0);
        logger.info("begin syncNum=" + syncNum + "teacherPos=" + teacherNum + "studentNum=" + studentNum);
        List<DmTeacher> teacherList = dmTeacherDao.getLimitTeacherAfterId(syncNum, 1, MAX_SYNC_SIZE);
        for (DmTeacher dmTeacher : teacherList) {
            // Each record is wrapped on its own, so one failing teacher is logged and the rest of
            // the batch still becomes clues.
            try {
                SellClueInfo clueInfo = new SellClueInfo();
                clueInfo.setProvince("");
                clueInfo.setCity("");
                clueInfo.setAreaId(dmTeacher.getAreaId());
                clueInfo.setComment("");
                clueInfo.setContact(dmTeacher.getRealName());
                DmUser dmUser = dmUserDao.getById(dmTeacher.getUserId());
                if (dmUser != null) {
                    clueInfo.setMobile(dmUser.getMobile());
                }
                clueInfo.setObjectId(dmTeacher.getId());
                clueInfo.setStatus(1);
                Date date = new Date();
                clueInfo.setSyncTime(date);
                clueInfo.setUpdateTime(date);
                // teacherType 1 becomes clue type 2; null or any other value becomes type 1.
                if ((dmTeacher.getTeacherType() != null) && (dmTeacher.getTeacherType() == 1))
                    clueInfo.setType(2);
                else {
                    clueInfo.setType(1);
                }
                clueInfo.setSourceType(1);
                clueInfo = sellClueInfoDao.merge(clueInfo);
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("error at syncTeacher", e);
            }
        }

        // Organisations use their own resume point, looked up with 3, the type given to them
        // below.
        int syncOrgNum = sellClueInfoDao.getMaxSellCullId(3, 1);
        logger.info("begin syncOrgNum=" + syncOrgNum);
        List<DmOrgInfo> orgInfoList = dmOrgInfoDao.getLimitOrgAfterId(syncOrgNum, 1, MAX_SYNC_SIZE);
        for (DmOrgInfo orgInfo : orgInfoList) {
            logger.info("[DmOrgInfo],value=" + ToStringBuilder.reflectionToString(orgInfo));
            try {
                SellClueInfo clueInfo = new SellClueInfo();
                clueInfo.setProvince("");
                clueInfo.setCity("");
                clueInfo.setAreaId(orgInfo.getAreaId());
                clueInfo.setComment("");
                clueInfo.setContact(orgInfo.getName());
                DmOrgAccount orgAccount = dmOrgAccountDao.getById(orgInfo.getOrgId());
                if (orgAccount != null) {
                    clueInfo.setMobile(orgAccount.getMobile());
                }
                clueInfo.setObjectId(orgInfo.getId());
                clueInfo.setStatus(1);
                clueInfo.setType(3);
                Date date = new Date();
                clueInfo.setSyncTime(date);
                clueInfo.setUpdateTime(date);
                clueInfo.setSourceType(1);
                clueInfo = sellClueInfoDao.merge(clueInfo);
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("error at syncOrg", e);
            }
        }
    }

    // 定时任务将待保护池的数据转到可领池
    @Override
    public void syncToPending() {
        // Releases status-4 clues whose last update was at least one calendar day ago. Released
        // clues lose both owners and their quit reason and return to status 1.
        List<SellClueInfo> clueInfoList = sellClueInfoDao.getInfoByStatus(4);
        for (SellClueInfo clueInfo : clueInfoList) {
            long baseTime = 1L;
            long currentTime = DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH).getTime();
            long updateTime = DateUtils.truncate(clueInfo.getUpdateTime(), Calendar.DAY_OF_MONTH).getTime();
            long diff = (currentTime - updateTime) / 24 / 3600 / 1000;
            long remainTime = baseTime - diff;

            // Example: moved to status 4 yesterday gives diff 1 and remainTime 0, so the clue is
            // released; moved today gives remainTime 1, so it waits.
            if (remainTime <= 0) {
                clueInfo.setOpenRoleUid(null);
                clueInfo.setOperationUid(null);
                clueInfo.setStatus(1);
                clueInfo.setQuitReason(null);
                clueInfo.setUpdateTime(new Date());
                sellClueInfoDao.merge(clueInfo);
                logger.info("change status by cron,clueId=" + clueInfo.getId());
            }
        }
    }

    // 定时处理统计过期未成单的线索, 将线索转到待保护池子
    @Override
    public void syncExpiredClue() {
        // Every clue in the DAO's expired list moves to status 4 and gets a type-7 follow record.
        // No manager is attached, so the record has no operator.
        List<SellClueInfo> clueInfoList = sellClueInfoDao.getExpiredClueList();
        if (clueInfoList != null) {
            for (SellClueInfo clueInfo : clueInfoList) {
                clueInfo.setStatus(4);
                clueInfo.setUpdateTime(new Date());
                sellClueInfoDao.merge(clueInfo);
                String commonLog = "【线索保护期内未能成单，自动释放】";
                followRecordDao.addFollowRecord(Lists.newArrayList(FollowRecord.createRecord(null, clueInfo,
                        7, commonLog)));
            }
        }
    }

    /**
     * Builds the teacher detail view from the clue, its DmTeacher and related addresses,
     * organisation, courses, photos and certificates. The clue and the teacher record are expected
     * to exist.
     */
    @Override
    public Response getTeacherSellClueInfo(Long clueId) {
        TeacherSellclueInfo teacherSellclueInfo = new TeacherSellclueInfo();

        SellClueInfo sellClueInfo = sellClueInfoDao.getById(clueId);
        DmTeacher dmTeacher = dmTeacherDao.getById(sellClueInfo.getObjectId());

        teacherSellclueInfo.setCustomerId(sellClueInfo.getId());
        // This address is replaced below by the area names when the teacher has an address list.
        teacherSellclueInfo.setAddress(dmTeacher.getAddress());
        teacherSellclueInfo.setAddRoleUid(sellClueInfo.getAddRoleUid());
        // This avatar URL is replaced below whenever avatarType is 1 or 2.
        teacherSellclueInfo.setAvatar(storageService.getFileUrlById(dmTeacher.getAvatar()));
        teacherSellclueInfo.setAvatarId(dmTeacher.getAvatar());
        teacherSellclueInfo.setCreateDate(sellClueInfo.getSyncTime());
        if (StringUtils.isNotBlank(sellClueInfo.getStorageIds())) {
            teacherSellclueInfo.setMorePhotoNum(sellClueInfo.getStorageIds().split(",").length);
        }

        teacherSellclueInfo.setSex(dmTeacher.getSex());
        teacherSellclueInfo.setEmail(dmTeacher.getEmail());
        teacherSellclueInfo.setName(sellClueInfo.getContact());
        teacherSellclueInfo.setOpenRoleUid(sellClueInfo.getOpenRoleUid());
        teacherSellclueInfo.setOrgId(dmTeacher.getOrgId());
        teacherSellclueInfo.setPhone(sellClueInfo.getMobile());
        teacherSellclueInfo.setStorageIds(sellClueInfo.getStorageIds());
        teacherSellclueInfo.setTeacherType(sellClueInfo.getSubType());
        teacherSellclueInfo.setCategorys(sellClueInfo.getCategorys());
        teacherSellclueInfo.setCategoryName(getCategoryDesc(sellClueInfo.getCategorys()));
        teacherSellclueInfo.setStatus(sellClueInfo.getStatus());

        List<DmUserAddress> addressList = mobileUserAddressDao.getAddressListByUid(dmTeacher.getUserId());
        if (addressList != null) {
            teacherSellclueInfo.setAddress(SellClueUtil.getLimitAreaName(addressList, 3));
        }

        Integer operatorUid = sellClueInfo.getOpenRoleUid();
        if (operatorUid != null) {
            AccountDto accountDto = commonAccountService.getUserByOpenRoleUid(operatorUid);
            teacherSellclueInfo.setOperator(accountDto.getDisplayName());
        }
        teacherSellclueInfo.setOrgId(dmTeacher.getOrgId());
        if (dmTeacher.getOrgId() != null) {
            Map<Long, OrgInfo> orgInfoMap = this.orgInfoDao.getByOrgIds(Arrays.asList(new Long[] { dmTeacher
                    .getOrgId() }));
            if ((orgInfoMap != null) && (orgInfoMap.get(dmTeacher.getOrgId()) != null)) {
                teacherSellclueInfo.setOrgName(((OrgInfo) orgInfoMap.get(dmTeacher.getOrgId())).getShortName());
            }
        }

        List<DmTeacherCourse> courses = dmTeacherCourseDao.getCourseListByUid(dmTeacher.getUserId());

        if (courses != null) {
            Set<String> names = new TreeSet<String>();
            List<Float> priceList = new ArrayList<Float>();

            // Every non-null price adds its value and a way-of-teaching label. For example, one
            // course with a discuss price of 200 and an online price of 150 gives the approach
            // "双方协商,在线", sorted by the TreeSet. The price shown is "150.0".
            for (DmTeacherCourse course : courses) {
                if (course.getPriceDiscuss() != null) {
                    priceList.add(course.getPriceDiscuss());
                    names.add("双方协商");
                }
                if (course.getPriceOnline() != null) {
                    priceList.add(course.getPriceOnline());
                    names.add("在线");
                }
                if (course.getPriceStudent() != null) {
                    priceList.add(course.getPriceStudent());
                    names.add("学生上门");
                }
                if (course.getPriceTeacher() != null) {
                    priceList.add(course.getPriceTeacher());
                    names.add("老师上门");
                }
            }
            logger.info("[Debug] course price:" + priceList);
            String courseNames = subjectService.getLimitCourseName(courses, MAX_COURSE_NAME_SIZE);
            teacherSellclueInfo.setSubject(courseNames);
            teacherSellclueInfo.setSubjectName(courseNames);
            if (names.size() > 0) {
                teacherSellclueInfo.setApproach(com.ixtavan.shizi.util.CollectionUtils.join(",", names));
            }
            if (priceList.size() > 0) {
                // Ascending sort, so the first element is the lowest price across all courses and
                // all ways of teaching.
                Collections.sort(priceList, new Comparator<Float>() {

                    @Override
                    public int compare(Float o1, Float o2) {
                        return o1.compareTo(o2);
                    }
                });
                teacherSellclueInfo.setPrice(((Float) priceList.get(0)).toString());
            }
        }

        Long storageId = dmTeacher.getAvatar();
        Integer avatarType = dmTeacher.getAvatarType();

        if (avatarType != null) {
            if (avatarType == 2) {
                teacherSellclueInfo.setAvatar(storageService.getFileUrlById(storageId));
            } else if (avatarType == 1) {
                teacherSellclueInfo.setAvatar(dmStorageDao.getUrlById(storageId));
            }
        }

        String storageIds = sellClueInfo.getStorageIds();
        if (GenericsUtils.notNullAndEmpty(storageIds)) {
            // morePhotoNum is computed again here from the same list, and each id is turned into a
            // URL, so every entry must parse as a long.
            String[] morePhotos = storageIds.split(",");
            teacherSellclueInfo.setMorePhotoNum(morePhotos.length);

            List<String> pics = new ArrayList();
            for (String str : morePhotos) {
                pics.add(storageService.getFileUrlById(Long.valueOf(Long.parseLong(str))));
            }

            teacherSellclueInfo.setPictures(pics);
        }

        teacherSellclueInfo.setSourceUrl(dmTeacher.getOriginUrl());

        List<DmUserCert> dmUserCerts = mobileUserCertDao.getCertByTid(dmTeacher.getId());
        List<PictureDto> identiPictures = new ArrayList<PictureDto>();

        if (GenericsUtils.notNullAndEmpty(dmUserCerts)) {
            for (DmUserCert cert : dmUserCerts) {
                PictureDto picDto = new PictureDto();
                String idCardUrl = storageService.getFileUrlById(cert.getStorageId());
                picDto.setTitle(SellClueUtil.getTeacherCertNameByType(cert.getType()));
                picDto.setUrl(idCardUrl);
                identiPictures.add(picDto);
            }
        }

        teacherSellclueInfo.setIdentiPictures(identiPictures);
        // identiUrl is the URL of the first certificate, when there is one.
        List<String> pictures = Lists.newArrayList();

        for (PictureDto pd : identiPictures) {
            pictures.add(pd.getUrl());
        }
        if (GenericsUtils.notNullAndEmpty(pictures)) {
            teacherSellclueInfo.setIdentiUrl((String) pictures.get(0));
        }
        logger.info("teacherSellClue info is : " + teacherSellclueInfo);

        Response response = new Response();
        response.setData(teacherSellclueInfo);
        response.setStatus(Response.ResponseStatus.OK);
        return response;
    }

    /**
     * Exports the clues of one area and time window. Owner names are resolved through toExcel. A
     * null DAO result gives an empty list.
     */
    @Override
    public List<SellClueInfoExcelDto> getSellClueInfoExcelDtos(Long areaId, Date startTime, Date endTime) {
        Map<String, Object> cond = new HashMap<String, Object>();

        cond.put("areaId", areaId);
        cond.put("startTime", startTime);
        cond.put("endTime", endTime);

        List<SellClueInfo> clueInfos = sellClueInfoDao.selectSellClueInfoList(cond);
        if (clueInfos == null) {
            logger.info(" 【 all sellclue info : 0 】");
            return Collections.emptyList();
        }
        logger.info(" 【 all sellclue info : {}】", clueInfos.size());
        List<SellClueInfoExcelDto> excelDtos = null;
        // 收集所有权属人的id
        Set<Integer> openRoleUids = new HashSet();
        if (clueInfos != null) {
            excelDtos = new ArrayList(clueInfos.size());
            for (SellClueInfo sellClueInfo : clueInfos) {
                openRoleUids.add(sellClueInfo.getOpenRoleUid());
                openRoleUids.add(sellClueInfo.getAddRoleUid());
                openRoleUids.add(sellClueInfo.getOperationUid());
                openRoleUids.add(sellClueInfo.getLastShiftRoleUid());
            }
            toExcel(clueInfos, excelDtos, openRoleUids);
        }

        return excelDtos;
    }

    /**
     * Builds one export across several cities. It reads the city names from configuration, exports
     * each matching area with getSellClueInfoExcelDtos, then copies every row into the Plus type
     * and adds its city name.
     */
    @Override
    public List<SellClueInfoExcelDtoPlus> getSellClueInfoExcelDtosForManyCity(Date startTime, Date endTime) {

        CostTimeCounter ctc = CostTimeCounter.getInstance();
        ctc.start("begin to list all record of each city ");
        Map<String, List<SellClueInfoExcelDto>> allRecords = new HashMap();

        Set<String> cityNames = new HashSet<String>();
        String cityNameStrs = PropertiesReader.getValue("shizi.properties", "allCityNames");
        logger.info("【cityNameStrs : 】" + cityNameStrs);
        // A missing or empty property falls back to one fixed city name.
        if (GenericsUtils.isNullOrEmpty(cityNameStrs)) {
            cityNameStrs = "武汉市";
        }
        logger.info("【all city names : 】" + cityNameStrs);
        cityNames.addAll(Arrays.asList(cityNameStrs.trim().split(",")));
        ctc.start("find all city infos : ");
        List<Area> areas = areaDao.getAllIdsByCityName(cityNames);
        logger.info("find all city infos : " + areas.toString());

        // Results are keyed by the area's bname, so two areas sharing a bname keep only the later
        // one's rows.
        for (Area area : areas) {
            Long areaId = area.getId();
            List<SellClueInfoExcelDto> ret = getSellClueInfoExcelDtos(areaId, startTime, endTime);
            allRecords.put(area.getBname(), ret);
        }

        ctc.start("begin to fill all city's record ");
        List<SellClueInfoExcelDtoPlus> retList = new ArrayList<SellClueInfoExcelDtoPlus>();
        // Rows are grouped by city in HashMap order, not in the order the cities are listed in the
        // properties.
        for (Map.Entry<String, List<SellClueInfoExcelDto>> entry : allRecords.entrySet()) {
            String cityName = entry.getKey();
            List<SellClueInfoExcelDto> list = entry.getValue();
            if (GenericsUtils.notNullAndEmpty(list)) {
                for (SellClueInfoExcelDto dto : list) {
                    SellClueInfoExcelDtoPlus dest = new SellClueInfoExcelDtoPlus();

                    // Properties with matching names are copied from the base row; the city name
                    // is the only added field.
                    BeanUtils.copyProperties(dto, dest);
                    dest.setCityName(cityName);
                    retList.add(dest);
                }
            }
        }
        ctc.knock();
        ctc.stopTimeRecord();
        ctc.printLog(logger);
        return retList;
    }

    /**
     * Appends one Excel row per clue to excelDtos, in input order. Adder, follower and operator
     * names come from one account lookup. Every non-null uid is expected to be in that map.
     */
    private void toExcel(List<SellClueInfo> clueInfos, List<SellClueInfoExcelDto> excelDtos, Set<Integer> openRoleUids) {
        logger.info("【openRoleUids is : 】" + openRoleUids);
        Map<Integer, AccountDto> map = this.commonAccountService.getAccountsByOpenRoleUids(openRoleUids, true);
        SellClueCompositeResourcesCache sellClueCrc = this.getSellClueCompositeResourcesCache(clueInfos, false);
        logger.info("【获取所有的业务员ID信息】");
        long beginTime = System.currentTimeMillis();
        for (SellClueInfo sellClueInfo : clueInfos) {
            SellClueInfoExcelDto excelDto = toSellClueInfoExcelDto(sellClueInfo, sellClueCrc);

            if (sellClueInfo.getAddRoleUid() != null) {
                excelDto.setAdder(((AccountDto) map.get(sellClueInfo.getAddRoleUid())).getDisplayName());
            }
            if (sellClueInfo.getOpenRoleUid() != null) {
                excelDto.setFollower(((AccountDto) map.get(sellClueInfo.getOpenRoleUid())).getDisplayName());
            }
            if (sellClueInfo.getLastShiftRoleUid() != null) {
                excelDto.setOperator(((AccountDto) map.get(sellClueInfo.getLastShiftRoleUid())).getDisplayName());
            }
            excelDtos.add(excelDto);
        }
        long endTime = System.currentTimeMillis();
        logger.info("【耗时：】" + (endTime - beginTime));
    }

    /**
     * Loads in bulk everything the rows need and puts it into one cache, so rows are built without
     * per-row queries. An empty input returns null. notToExcel is true for the list view, which
     * also loads teacher courses. False is the export path, which also loads registered accounts
     * for status-8 clues.
     */
    private SellClueCompositeResourcesCache getSellClueCompositeResourcesCache(List<SellClueInfo> allSellClueInfo,
            boolean notToExcel) {
        if (GenericsUtils.isNullOrEmpty(allSellClueInfo)) {
            return null;
        }
        Set<Long> dmOrgInfoObjectIds = new HashSet<Long>();
        Set<Long> dmTeacherObjectIds = new HashSet<Long>();
        Set<Long> sellclueIds = new HashSet<Long>();
        Set<String> orgMobiles = new HashSet<String>();
        Set<String> teacherMobiles = new HashSet<String>();
        Set<Long> agreementOrgIds = new HashSet<Long>();
        Set<Long> agreementUserIds = new HashSet<Long>();
        SellClueCompositeResourcesCache sellClueCrc = new SellClueCompositeResourcesCache();
        for (SellClueInfo sellClueInfo : allSellClueInfo) {
            // Mobiles are collected only for status-8 clues and only when exporting; they are
            // later used to find the registered accounts.
            boolean isAgreement = sellClueInfo.getStatus().intValue() == 8;
            if (sellClueInfo.getType().intValue() == 3) {
                dmOrgInfoObjectIds.add(sellClueInfo.getObjectId());
                if (isAgreement && !notToExcel) {
                    orgMobiles.add(sellClueInfo.getMobile());
                }
            } else {
                dmTeacherObjectIds.add(sellClueInfo.getObjectId());
                if (isAgreement && !notToExcel) {
                    teacherMobiles.add(sellClueInfo.getMobile());
                }
            }
            sellclueIds.add(sellClueInfo.getId());
        }

        // Registered accounts are found by mobile. Their ids then load the organisation info and
        // teacher info that toSellClueInfoExcelDto reads by clue mobile.
        if (!notToExcel) {
            List<OrgAccount> allOrgAccounts = orgAccountDao.findByMobiles(orgMobiles);
            List<User> allUserAccounts = userDao.getUserByMobiles(teacherMobiles);
            logger.info("【find all OrgAccount : 】" + allOrgAccounts.size());
            logger.info("【find all userAccount : 】" + allUserAccounts.size());

            for (OrgAccount orgAccount : allOrgAccounts) {
                agreementOrgIds.add(orgAccount.getId());
            }
            for (User user : allUserAccounts) {
                agreementUserIds.add(user.getId());
            }
            sellClueCrc.fillAllOrgAccounts(allOrgAccounts);
            sellClueCrc.fillAllUserAccounts(allUserAccounts);

            List<MobileOrgInfoDto> orgInfoDtos = mobileOrgInfoDao.listMobileOrgInfoByIds(new ArrayList(agreementOrgIds));
            List<ShiziTeacherInfo> teacherList = registerTeacherDao.selectRegisterTeacherInfoByUserIds(agreementUserIds);

            sellClueCrc.fillAllAgreementOrgInfos(orgInfoDtos);
            sellClueCrc.fillAllAgreementTeacherInfos(teacherList);
        }

        List<DmOrgInfo> allDmOrgInfo = null;
        if (GenericsUtils.notNullAndEmpty(dmOrgInfoObjectIds)) {
            allDmOrgInfo = dmOrgInfoDao.getByIds(new ArrayList(dmOrgInfoObjectIds));
        }
        List<DmTeacher> allDmTeacher = null;
        if (GenericsUtils.notNullAndEmpty(dmTeacherObjectIds)) {
            allDmTeacher = dmTeacherDao.getByIds(dmTeacherObjectIds);
        }

        // Follow records of both clue businesses for every clue are loaded. The cache's
        // latest-follow and latest-transmit maps, read below, are filled from them.
        List<FollowRecord> trackRecords = followRecordDao.getFollowRecord(
                Lists.newArrayList(FollowRecordBusiness.ORG_SELL_CLUE_FOLLOWRECORD.getBusiness(),
                        FollowRecordBusiness.TEACHER_SELL_CLUE_FOLLOWRECORD.getBusiness()), sellclueIds, 0, null);
        if (CollectionUtils.isNotEmpty(trackRecords)) {
            sellClueCrc.fillAllTrackRecordMap(trackRecords);
        }

        sellClueCrc.fillAllDmOrgInfoCache(allDmOrgInfo);
        sellClueCrc.fillAllDmTeacherCache(allDmTeacher);
        Set<Long> orgIds = new HashSet<Long>();
        Set<Long> userIds = new HashSet<Long>();

        Set<Integer> openRoleUids = new HashSet<Integer>();
        Map<Integer, AccountDto> allAccountDto = new HashMap();

        // all orgId Collect
        for (DmOrgInfo dmOrgInfo : sellClueCrc.allDmOrgInfoCache.values()) {
            orgIds.add(dmOrgInfo.getOrgId());
        }
        for (DmTeacher dmTeacher : sellClueCrc.allDmTeacherCache.values()) {
            userIds.add(dmTeacher.getUserId());
        }
        // Collect lastFollowRecord and lastTransmit openRoleUids
        for (FollowRecord sellClueExtend : sellClueCrc.lastFollowSellclueCache.values()) {
            Integer openRoleUid = sellClueExtend.getOpId();
            openRoleUids.add(openRoleUid);
        }
        for (FollowRecord sellClueExtend : sellClueCrc.lastTransmitSellClueCache.values()) {
            if (sellClueExtend == null) {
                continue;
            }
            openRoleUids.add(sellClueExtend.getOpId());
        }

        if (GenericsUtils.notNullAndEmpty(openRoleUids)) {
            allAccountDto.putAll(commonAccountService.getAccountsByOpenRoleUids(openRoleUids, true));
            sellClueCrc.fillAllOpenRoleAccount(allAccountDto);
        }

        if (GenericsUtils.notNullAndEmpty(orgIds)) {
            List<DmOrgAddress> allDmOrgAddress = mobileOrgAddressDao.getByOrgIds(orgIds);
            sellClueCrc.fillAllDmOrgAddress(allDmOrgAddress);

            List<DmOrgContact> contacts = dmOrgContactDao.getDmOrgContactListByOrgIds(orgIds);
            sellClueCrc.fillAllDmOrgContact(contacts);
        }

        // User addresses are requested even when the id set is empty.
        List<DmUserAddress> allDmUserAddress = mobileUserAddressDao.getByUserIds(userIds);
        sellClueCrc.fillAllDmUserAddress(allDmUserAddress);

        // for crm front
        if (notToExcel) {
            if (GenericsUtils.notNullAndEmpty(userIds)) {
                List<DmTeacherCourse> allDmTeacherCourse = dmTeacherCourseDao.getByUserIds(userIds);
                sellClueCrc.fillAllDmUesrCourse(allDmTeacherCourse);
            }
        }

        return sellClueCrc;
    }

    /**
     * Maps one clue to an Excel row using only data already in the cache. Organisation clues take
     * the head address, contact and registration info; teacher clues take the first address and
     * registration info. A row can therefore lack any of these fields.
     */
    private SellClueInfoExcelDto toSellClueInfoExcelDto(SellClueInfo sellClueInfo,
            SellClueCompositeResourcesCache sellClueCrc) {
        SellClueInfoExcelDto excelDto = new SellClueInfoExcelDto();
        excelDto.setSyncTime(sellClueInfo.getSyncTime());
        excelDto.setContact(sellClueInfo.getContact());
        excelDto.setMobile(sellClueInfo.getMobile());
        excelDto.setStatus(CustomerConstant.getClueStringByClueStatus(sellClueInfo.getStatus(), new boolean[] { true }));
        excelDto.setType(CustomerDescUtil.getCustomerSubTypeDesc(sellClueInfo.getType(), sellClueInfo.getSubType()));
        String categorys = sellClueInfo.getCategorys();
        if (categorys != null) {
            excelDto.setCateGory(Category.parser(categorys));
        }

        if (sellClueInfo.getType().intValue() == 3) {
            DmOrgInfo orgInfo = sellClueCrc.findDmOrgInfo(sellClueInfo.getObjectId());
            if (orgInfo != null) {
                List<DmOrgAddress> addresses = sellClueCrc.findDmOrgAddress(orgInfo.getOrgId());
                DmOrgContact contact = sellClueCrc.findDmOrgContact(orgInfo.getOrgId());
                // The cache returns one contact per organisation, shown as "name:phone".
                if (GenericsUtils.notNullAndEmpty(contact)) {
                    excelDto.setOrgContact(contact.getName() + ":" + contact.getPhone());
                }
                if ((addresses != null) && (addresses.size() > 0)) {
                    for (DmOrgAddress orgAddress : addresses) {
                        if (orgAddress.getIsHeadAddr() == 1) {
                            excelDto.setAddress(orgAddress.getLocationAddr());
                        }
                    }
                    if (StringUtils.isBlank(excelDto.getAddress())) {
                        excelDto.setAddress(addresses.get(0).getLocationAddr());
                    }
                }
            }
            // Only export-path caches fill this map, keyed by clue mobile, so only status-8 clues
            // with a matching account show registration data.
            MobileOrgInfoDto mobileOrgInfoDto = (MobileOrgInfoDto) sellClueCrc.allAgreementOrgInfo.get(sellClueInfo
                    .getMobile());
            if (mobileOrgInfoDto != null) {
                excelDto.setRegisterNumber(mobileOrgInfoDto.getNumber() + "");
                excelDto.setRegisterPhone(mobileOrgInfoDto.getPhone());
                excelDto.setRegisterStatus(Auditstatus.getType(mobileOrgInfoDto.getStatus()));
            }
        } else {
            DmTeacher dmTeacher = sellClueCrc.findDmTeacher(sellClueInfo.getObjectId());
            if (dmTeacher != null) {
                List<DmUserAddress> addressList = sellClueCrc.findDmUserAddress(dmTeacher.getUserId());
                if ((addressList != null) && (addressList.size() > 0)) {
                    excelDto.setAddress(addressList.get(0).getLocationAddr());
                }
            }
            ShiziTeacherInfo shiziTeacherInfo = (ShiziTeacherInfo) sellClueCrc.allAgreementTeacherInfo.get(sellClueInfo
                    .getMobile());
            if (shiziTeacherInfo != null) {
                excelDto.setRegisterPhone(shiziTeacherInfo.getMobile());
                excelDto.setRegisterNumber(shiziTeacherInfo.getNumber() + "");
                // A teacher's status code is shown through its TeacherStatus description.
                excelDto.setRegisterStatus(TeacherStatus.fromCode(shiziTeacherInfo.getStatus()).getDesc());
            }
        }
        Date lastTransmitTime = sellClueInfo.getOptime();
        excelDto.setOpTime(lastTransmitTime);
        // 最后一条销售记录，去掉HTML标签后作为 lastOptInfo
        FollowRecord lastFollowRecord = (FollowRecord) sellClueCrc.lastFollowSellclueCache.get(sellClueInfo.getId());

        // HTML tags are stripped from the log line. For example, <span class="red">[转交]</span>text
        // becomes [转交]text. A clue with no record gets an empty string.
        excelDto.setLastOptInfo(lastFollowRecord == null ? "" : lastFollowRecord.getDetail().replaceAll("<[^>]+>", ""));

        return excelDto;
    }

    @Override
    public void editCustomItems(int id, List<String> items) {
        // The user's chosen columns are stored through customItemService and limited to the
        // whitelist above.
        customItemService.editCustomItems(SELLCLUE_CUSTOM_ITEMS, id, CustomItemBusiness.SELLCLUE, items);
    }

    @Override
    public List<String> getCustomItems(int id) {
        // Reads back the stored column choice for the given id under the same whitelist and
        // business.
        return customItemService.getCustomItems(SELLCLUE_CUSTOM_ITEMS, id, CustomItemBusiness.SELLCLUE);
    }

}
