/*
 * Serves revenue statistics for a hierarchy of managers. It lists the revenue sources a caller may
 * see, builds paged detail tables for one source, builds an unpaged table across every source, and
 * exports that table to a spreadsheet in the background. Each detail request checks the source
 * against the caller's permitted sources first. setParams then writes the day list and the M2 id
 * into the query object, which every DAO call reads. Rows come from AnalysisRevenueDao; the
 * manager, teacher and organisation ids in them are gathered into sets, resolved in one batch per
 * kind, and a converter from DetailDtoConverters turns the rows into column maps.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.AnalysisRevenueDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.conditions.RevenueQueryParam;
import com.ixtavan.shizi.dto.ListWithColumnExporter;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.exporter.Excelable;
import com.ixtavan.shizi.dto.org.OrgBaseDto;
import com.ixtavan.shizi.dto.statistics.RevenueDetailDto;
import com.ixtavan.shizi.dto.statistics.RevenueRelatedTabStatusDto;
import com.ixtavan.shizi.dto.teacher.TeacherBaseDto;
import com.ixtavan.shizi.enums.UserRole;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.statistics.RevenueCommonDetail;
import com.ixtavan.shizi.service.AnalysisRevenueService;
import com.ixtavan.shizi.service.FileManagerService;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.OrgSolrService;
import com.ixtavan.shizi.service.TeacherSolrService;
import com.ixtavan.shizi.util.DateUtils;
import com.ixtavan.shizi.util.PermissionsUtil;
import com.ixtavan.shizi.util.ResourcesUtil;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * Spring service whose only state is its injected collaborators, so each call works only on its
 * arguments and on what the DAOs and search services return.
 */
@Service
public class AnalysisRevenueServiceImpl implements AnalysisRevenueService {

    private static final Logger LOG = LoggerFactory.getLogger(AnalysisRevenueServiceImpl.class);
    /**
     * Loads managers by id, singly or in batches, and maps manager ids to region names; it is also
     * used to climb from an M0 manager to its grandparent.
     */
    @Autowired
    private ManagerDao managerDao;
    @Autowired
    private AnalysisRevenueDao analysisRevenueDao;
    /**
     * The two search services resolve teacher and organisation base data for the ids collected
     * from detail rows.
     */
    @Autowired
    private TeacherSolrService teacherSolrService;
    @Autowired
    private OrgSolrService orgSolrService;
    @Autowired
    private FileManagerService fileManagerService;
    /**
     * Supplies the permission tag sets that getSourceMap turns into source options.
     */
    @Autowired
    private ManagerService managerService;
    /**
     * Decides which revenue sources a caller may query in getRevenueDetails.
     */
    @Autowired
    private PermissionsUtil permissionsUtil;

    /**
     * Builds an ordered map from description to tag for the revenue sources the caller may pick.
     * With extMid the permissions are read for that extended manager id, otherwise for the login
     * manager.
     */
    @Override
    public Map<String, String> getSourceMap(Manager superAdmin, Manager loginManager, Integer extMid) throws BusinessException {
        Set<String> permissions;
        if (extMid != null) {
            permissions = managerService.getExtPermissionTags(superAdmin, loginManager, extMid);
        } else {
            permissions = managerService.getPermissionTags(superAdmin, loginManager);
        }
        LOG.debug("permission tags : {}", permissions);

        // Works on a copy so the removal below leaves the set returned by the manager service
        // untouched.
        Set<String> tags = new HashSet<>(permissions);
        // Insertion order is kept, so the all-sources entry comes first whenever it is permitted;
        // the other entries follow the hash set's iteration order, which is not sorted.
        Map<String, String> result = Maps.newLinkedHashMap();

        // The all-sources tag is handled on its own and removed, so the loop below only sees the
        // remaining tags.
        if (tags.contains("yunying_shizi_p_statistics_revenue_all_")) {
            result.put(RevenueSource.ALL.getDesc(), RevenueSource.ALL.getTag());
            tags.remove("yunying_shizi_p_statistics_revenue_all_");
        }
        // Tags that map to no source are skipped. If two tags give sources with the same
        // description, only the later one stays in the map.
        for (String permissionTag : tags) {
            RevenueSource source = RevenueSource.byPermissionTag(permissionTag);
            if (source != null) {
                result.put(source.getDesc(), source.getTag());
            }
        }
        return result;
    }

    /**
     * Returns a status built with false for CPS, ONLINE_SERVICE and POUNDAGE, the three sources
     * for which getRevenueDetails refuses contentType 1, and with true for every other source; a
     * null source makes the switch throw.
     */
    @Override
    public RevenueRelatedTabStatusDto getTabStatus(RevenueSource source) {
        switch (source) {
            case ONLINE_SERVICE:
            case CPS:
            case POUNDAGE:
                return new RevenueRelatedTabStatusDto(false);
            default:
                return new RevenueRelatedTabStatusDto(true);
        }
    }

    /**
     * Regular detail rows, passed on as contentType 0.
     */
    @Override
    public ListWithColumnExporter getDetails(Manager superAdmin, Manager loginManager, Integer extMid, RevenueQueryParam queryParam, PageDto pageDto) throws BusinessException {
        return getRevenueDetails(superAdmin, loginManager, extMid, queryParam, pageDto, 0);
    }

    /**
     * Deposit detail rows, passed on as contentType 1, which only the sources with a deposit query
     * accept.
     */
    @Override
    public ListWithColumnExporter getDepositDetails(Manager superAdmin, Manager loginManager, Integer extMid, RevenueQueryParam queryParam, PageDto pageDto) throws BusinessException {
        return getRevenueDetails(superAdmin, loginManager, extMid, queryParam, pageDto, 1);
    }

    /**
     * Shared entry for both detail kinds. The order matters: the permission check, then the
     * manager lookups, then setParams, because every DAO call below reads the dates and M2 id that
     * setParams writes into queryParam. Each branch returns a RevenueDetailDto.
     */
    public ListWithColumnExporter getRevenueDetails(Manager superAdmin, Manager loginManager, Integer extMid, RevenueQueryParam queryParam, PageDto pageDto, int contentType) throws BusinessException {
        List<RevenueSource> availableSources = permissionsUtil.getAvailableRevenueSource(superAdmin, loginManager, extMid);
        RevenueSource source = queryParam.getSource();
        // A null list of available sources counts as no permission at all.
        if (availableSources == null || !availableSources.contains(source)) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "没有查看权限"));
        }

        // theManager is the viewpoint the DAOs filter by: the extended manager when extMid is
        // given, otherwise the login manager. manager is the target named by queryParam's mid. If
        // either is missing, the request fails.
        Manager theManager = loginManager;
        if (extMid != null) {
            theManager = managerDao.getById(extMid, true);
        }
        Manager manager = managerDao.getById(queryParam.getMid(), true);
        if (theManager == null || manager == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "师资参数错误"));
        }
        // Mutates queryParam in place; see setParams.
        setParams(queryParam, manager);
        // Compares numeric type codes. Any viewpoint manager whose type code is above M2's code
        // gets the extra M2 columns and has M2 ids included in the lookups.
        boolean withM2 = theManager.getType() > ManagerType.M2.getCode();
        // Each case picks one DAO query pair and one converter. A source with no case here falls
        // to the default error.
        switch (source) {
            // CPS, ONLINE_SERVICE and POUNDAGE have no deposit query, so contentType 1 is refused
            // for them before any DAO call.
            case CPS:
                if (1 == contentType) {
                    throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "收入来源参数错误"));
                }
                return getCpsDetail(theManager, manager, queryParam, pageDto, withM2);
            case ONLINE_SERVICE:
                if (1 == contentType) {
                    throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "收入来源参数错误"));
                }
                return getOnlineServiceDetail(theManager, manager, queryParam, pageDto, withM2);
            case POUNDAGE:
                if (1 == contentType) {
                    throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "收入来源参数错误"));
                }
                return getPoundageDetail(theManager, manager, queryParam, pageDto, withM2);
            case T_VIP:
                // T_VIP and every source after it accept both content types and pass contentType
                // on.
                return getTVipDetail(theManager, manager, queryParam, pageDto, withM2, contentType);
            case O_VIP:
                return getOVipDetail(theManager, manager, queryParam, pageDto, withM2, contentType);
            case AD:
                return getAdDetail(theManager, manager, queryParam, pageDto, withM2, contentType);
            case OFFLINE_ACTIVITY:
                return getOfflineAcDetail(theManager, manager, queryParam, pageDto, withM2, contentType);
            case MANAGEMENT:
                return getManagementDetail(theManager, manager, queryParam, pageDto, withM2, contentType);
            case SERVICE:
                return getServiceDetail(theManager, manager, queryParam, pageDto, withM2, contentType);
            case BAIJIABAO:
                return getBjbDetail(theManager, manager, queryParam, pageDto, withM2, contentType);
            case TIANXIAO:
                return getTianxDetail(theManager, manager, queryParam, pageDto, withM2, contentType);
            case SHANGXUEYUAN:
                return getShxyDetail(theManager, manager, queryParam, pageDto, withM2, contentType);
            case OFFLINE_CPS:
                return getOfflineCpsDetail(theManager, manager, queryParam, pageDto, withM2, contentType);
            // Reached by ALL and by any other source without a case here, so the all-sources table
            // is only built through getAllDetail.
            default:
                throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "收入来源参数错误"));
        }
    }

    /**
     * The eight methods from here to getOfflineCpsDetail share one shape. Each chooses the regular
     * or the deposit DAO query by contentType, then hands the rows to getDetailDto, which resolves
     * only manager data.
     */
    private RevenueDetailDto getServiceDetail(Manager loginManager, Manager manager, RevenueQueryParam params, PageDto pageDto, boolean withM2, int contentType) {
        List<RevenueCommonDetail> details;
        if (0 == contentType) {
            details = analysisRevenueDao.getServiceDetail(loginManager, manager, params, pageDto);
        } else {
            details = analysisRevenueDao.getServiceDepositDetail(loginManager, manager, params, pageDto);
        }
        return getDetailDto(RevenueSource.SERVICE, details, params, withM2, contentType);
    }

    private RevenueDetailDto getManagementDetail(Manager loginManager, Manager manager, RevenueQueryParam params, PageDto pageDto, boolean withM2, int contentType) {
        List<RevenueCommonDetail> details;
        if (0 == contentType) {
            details = analysisRevenueDao.getManagementDetail(loginManager, manager, params, pageDto);
        } else {
            details = analysisRevenueDao.getManagementDepositDetail(loginManager, manager, params, pageDto);
        }
        return getDetailDto(RevenueSource.MANAGEMENT, details, params, withM2, contentType);
    }

    private RevenueDetailDto getOfflineAcDetail(Manager loginManager, Manager manager, RevenueQueryParam params, PageDto pageDto, boolean withM2, int contentType) {
        List<RevenueCommonDetail> details;
        if (0 == contentType) {
            details = analysisRevenueDao.getOfflineAcDetail(loginManager, manager, params, pageDto);
        } else {
            details = analysisRevenueDao.getOfflineAcDepositDetail(loginManager, manager, params, pageDto);
        }
        return getDetailDto(RevenueSource.OFFLINE_ACTIVITY, details, params, withM2, contentType);
    }

    private RevenueDetailDto getAdDetail(Manager loginManager, Manager manager, RevenueQueryParam params, PageDto pageDto, boolean withM2, int contentType) {
        List<RevenueCommonDetail> details;
        if (0 == contentType) {
            details = analysisRevenueDao.getAdDetail(loginManager, manager, params, pageDto);
        } else {
            details = analysisRevenueDao.getAdDepositDetail(loginManager, manager, params, pageDto);
        }
        return getDetailDto(RevenueSource.AD, details, params, withM2, contentType);
    }

    private RevenueDetailDto getBjbDetail(Manager loginManager, Manager manager, RevenueQueryParam params, PageDto pageDto, boolean withM2, int contentType) {
        List<RevenueCommonDetail> details;
        if (0 == contentType) {
            details = analysisRevenueDao.getBaijiabaoDetail(loginManager, manager, params, pageDto);
        } else {
            details = analysisRevenueDao.getBaijiabaoDepositDetail(loginManager, manager, params, pageDto);
        }
        return getDetailDto(RevenueSource.BAIJIABAO, details, params, withM2, contentType);
    }

    private RevenueDetailDto getTianxDetail(Manager loginManager, Manager manager, RevenueQueryParam params, PageDto pageDto, boolean withM2, int contentType) {
        List<RevenueCommonDetail> details;
        if (0 == contentType) {
            details = analysisRevenueDao.getTianxiaoDetail(loginManager, manager, params, pageDto);
        } else {
            details = analysisRevenueDao.getTianxiaoDepositDetail(loginManager, manager, params, pageDto);
        }
        return getDetailDto(RevenueSource.TIANXIAO, details, params, withM2, contentType);
    }

    private RevenueDetailDto getShxyDetail(Manager loginManager, Manager manager, RevenueQueryParam params, PageDto pageDto, boolean withM2, int contentType) {
        List<RevenueCommonDetail> details;
        if (0 == contentType) {
            details = analysisRevenueDao.getShangxueyuanDetail(loginManager, manager, params, pageDto);
        } else {
            details = analysisRevenueDao.getShangxueyuanDepositDetail(loginManager, manager, params, pageDto);
        }
        return getDetailDto(RevenueSource.SHANGXUEYUAN, details, params, withM2, contentType);
    }

    private RevenueDetailDto getOfflineCpsDetail(Manager loginManager, Manager manager, RevenueQueryParam params, PageDto pageDto, boolean withM2, int contentType) {
        List<RevenueCommonDetail> details;
        if (0 == contentType) {
            details = analysisRevenueDao.getOfflineCpsDetail(loginManager, manager, params, pageDto);
        } else {
            details = analysisRevenueDao.getOfflineCpsDepositDetail(loginManager, manager, params, pageDto);
        }
        return getDetailDto(RevenueSource.OFFLINE_CPS, details, params, withM2, contentType);
    }

    /**
     * Organisation-based source: it gathers organisation ids and manager ids, resolves them in one
     * batch per kind, and passes null for the teacher map.
     */
    private RevenueDetailDto getOVipDetail(Manager loginManager, Manager manager, RevenueQueryParam params, PageDto pageDto, boolean withM2, int contentType) {
        List<RevenueCommonDetail> details;
        if (0 == contentType) {
            details = analysisRevenueDao.getOVipDetail(loginManager, manager, params, pageDto);
        } else {
            details = analysisRevenueDao.getOVipDepositDetail(loginManager, manager, params, pageDto);
        }
        RevenueDetailDto resultDto = new RevenueDetailDto(withM2, RevenueSource.O_VIP, contentType);
        // dates comes from setParams. Its first and last entries bound the reported period, so an
        // empty list would make get(0) throw.
        List<Date> dates = params.getDates();
        resultDto.setStartTime(dates.get(0));
        resultDto.setEndTime(dates.get(dates.size() - 1));
        Set<Long> orgIds = Sets.newHashSet();
        Set<Integer> mids = Sets.newHashSet();
        for (RevenueCommonDetail detail : details) {
            orgIds.add(detail.getOrgId());
            mids.add(detail.getOwnerMid());
            if (withM2) {
                mids.add(detail.getM2id());
            }
        }
        Map<Long, OrgBaseDto> oBases = orgSolrService.getOrgBaseMapByOrgIds(orgIds);
        Map<Integer, Manager> managerById = managerDao.getMapByIds(mids, true);
        Map<Integer, String> regionById = managerDao.getMidRegionMapByMids(mids);
        List<Map<String, Object>> data = resultDto.getData();
        data.addAll(DetailDtoConverters.ExtDetailDtoConverter.getInstance(RevenueSource.O_VIP)
                .getCommonDetailDto(details, withM2, managerById, regionById, null, oBases));
        return resultDto;
    }

    /**
     * Teacher-based source: it gathers teacher user ids, skipping rows that have none, plus
     * manager ids, and passes null for the organisation map.
     */
    private RevenueDetailDto getTVipDetail(Manager loginManager, Manager manager, RevenueQueryParam params, PageDto pageDto, boolean withM2, int contentType) {
        List<RevenueCommonDetail> details;
        if (0 == contentType) {
            details = analysisRevenueDao.getTVipDetail(loginManager, manager, params, pageDto);
        } else {
            details = analysisRevenueDao.getTVipDepositDetail(loginManager, manager, params, pageDto);
        }
        RevenueDetailDto resultDto = new RevenueDetailDto(withM2, RevenueSource.T_VIP, contentType);
        List<Date> dates = params.getDates();
        resultDto.setStartTime(dates.get(0));
        resultDto.setEndTime(dates.get(dates.size() - 1));
        Set<Long> userIds = Sets.newHashSet();
        Set<Integer> mids = Sets.newHashSet();
        for (RevenueCommonDetail detail : details) {
            if (detail.getTeacherUserId() != null) {
                userIds.add(detail.getTeacherUserId());
            }
            if (withM2) {
                mids.add(detail.getM2id());
            }
            mids.add(detail.getOwnerMid());
        }
        Map<Long, TeacherBaseDto> tBases = teacherSolrService.getTeacherBaseById(userIds);
        Map<Integer, Manager> managerById = managerDao.getMapByIds(mids, true);
        Map<Integer, String> regionById = managerDao.getMidRegionMapByMids(mids);
        List<Map<String, Object>> data = resultDto.getData();
        data.addAll(DetailDtoConverters.ExtDetailDtoConverter.getInstance(RevenueSource.T_VIP)
                .getCommonDetailDto(details, withM2, managerById, regionById, tBases, null));
        return resultDto;
    }

    /**
     * CPS rows refer to both a teacher and an organisation, so both lookups are made. contentType
     * is always 0 here because getRevenueDetails refuses deposits for this source.
     */
    private RevenueDetailDto getCpsDetail(Manager loginManager, Manager manager, RevenueQueryParam params, PageDto pageDto, boolean withM2) {
        List<RevenueCommonDetail> details = analysisRevenueDao.getCpsDetail(loginManager, manager, params, pageDto);
        RevenueDetailDto resultDto = new RevenueDetailDto(withM2, RevenueSource.CPS, 0);
        List<Date> dates = params.getDates();
        resultDto.setStartTime(dates.get(0));
        resultDto.setEndTime(dates.get(dates.size() - 1));
        Set<Long> userIds = Sets.newHashSet();
        Set<Long> orgIds = Sets.newHashSet();
        Set<Integer> mids = Sets.newHashSet();
        for (RevenueCommonDetail detail : details) {
            mids.add(detail.getOwnerMid());
            if (withM2) {
                mids.add(detail.getM2id());
            }
            userIds.add(detail.getTeacherUserId());
            orgIds.add(detail.getOrgId());
        }
        Map<Long, TeacherBaseDto> tBases = teacherSolrService.getTeacherBaseById(userIds);
        Map<Long, OrgBaseDto> oBases = orgSolrService.getOrgBaseMapByOrgIds(orgIds);
        Map<Integer, Manager> managerById = managerDao.getMapByIds(mids, true);
        Map<Integer, String> regionById = managerDao.getMidRegionMapByMids(mids);
        List<Map<String, Object>> data = resultDto.getData();
        data.addAll(DetailDtoConverters.ExtDetailDtoConverter.getInstance(RevenueSource.CPS)
                .getCommonDetailDto(details, withM2, managerById, regionById, tBases, oBases));
        return resultDto;
    }

    /**
     * Online service rows carry a single user id whose meaning depends on the row's role, so one
     * field feeds either the teacher lookup or the organisation lookup.
     */
    private RevenueDetailDto getOnlineServiceDetail(Manager loginManager, Manager manager, RevenueQueryParam params, PageDto pageDto, boolean withM2) {
        List<RevenueCommonDetail> details = analysisRevenueDao.getOnlineServiceDetail(loginManager, manager, params, pageDto);
        RevenueDetailDto resultDto = new RevenueDetailDto(withM2, RevenueSource.ONLINE_SERVICE, 0);
        List<Date> dates = params.getDates();
        resultDto.setStartTime(dates.get(0));
        resultDto.setEndTime(dates.get(dates.size() - 1));
        Set<Long> userIds = Sets.newHashSet();
        Set<Long> orgIds = Sets.newHashSet();
        Set<Integer> mids = Sets.newHashSet();
        for (RevenueCommonDetail detail : details) {
            mids.add(detail.getOwnerMid());
            if (withM2) {
                mids.add(detail.getM2id());
            }
            // A row with the teacher role is looked up as a teacher; the same user id with any
            // other role is looked up as an organisation. For example, id 42 with the teacher role
            // goes into userIds, and id 42 with another role goes into orgIds.
            if (UserRole.TEACHER.getCode() == detail.getUserRole()) {
                userIds.add(detail.getUserId());
            } else {
                orgIds.add(detail.getUserId());
            }
        }
        Map<Long, TeacherBaseDto> tBases = teacherSolrService.getTeacherBaseById(userIds);
        Map<Long, OrgBaseDto> oBases = orgSolrService.getOrgBaseMapByOrgIds(orgIds);
        Map<Integer, Manager> managerById = managerDao.getMapByIds(mids, true);
        Map<Integer, String> regionById = managerDao.getMidRegionMapByMids(mids);
        List<Map<String, Object>> data = resultDto.getData();
        data.addAll(DetailDtoConverters.ExtDetailDtoConverter.getInstance(RevenueSource.ONLINE_SERVICE)
                .getCommonDetailDto(details, withM2, managerById, regionById, tBases, oBases));
        return resultDto;
    }

    /**
     * The DTO is built with its M2 flag false whatever withM2 is, and no M2 ids are gathered,
     * though the converter is still given withM2.
     */
    private RevenueDetailDto getPoundageDetail(Manager loginManager, Manager manager, RevenueQueryParam params, PageDto pageDto, boolean withM2) {
        List<RevenueCommonDetail> details = analysisRevenueDao.getPoundageDetail(loginManager, manager, params, pageDto);
        RevenueDetailDto resultDto = new RevenueDetailDto(false, RevenueSource.POUNDAGE, 0);
        List<Date> dates = params.getDates();
        resultDto.setStartTime(dates.get(0));
        resultDto.setEndTime(dates.get(dates.size() - 1));
        Set<Long> userIds = Sets.newHashSet();
        Set<Long> orgIds = Sets.newHashSet();
        Set<Integer> mids = Sets.newHashSet();
        for (RevenueCommonDetail detail : details) {
            mids.add(detail.getOwnerMid());
            userIds.add(detail.getTeacherUserId());
            orgIds.add(detail.getOrgId());
        }
        Map<Long, TeacherBaseDto> tBases = teacherSolrService.getTeacherBaseById(userIds);
        Map<Long, OrgBaseDto> oBases = orgSolrService.getOrgBaseMapByOrgIds(orgIds);
        Map<Integer, Manager> managerById = managerDao.getMapByIds(mids, true);
        Map<Integer, String> regionById = managerDao.getMidRegionMapByMids(mids);
        List<Map<String, Object>> data = resultDto.getData();
        data.addAll(DetailDtoConverters.ExtDetailDtoConverter.getInstance(RevenueSource.POUNDAGE)
                .getCommonDetailDto(details, withM2, managerById, regionById, tBases, oBases));
        return resultDto;
    }

    /**
     * Builds the result for sources that need only manager data. Null is removed from the id set
     * before the batch lookup, so a row without an owner or M2 id does not put null into that
     * lookup.
     */
    private RevenueDetailDto getDetailDto(RevenueSource source, List<RevenueCommonDetail> details, RevenueQueryParam params, boolean withM2, int contentType) {
        Set<Integer> mids = Sets.newHashSet();
        addMids(mids, details, withM2);
        mids.remove(null);
        RevenueDetailDto resultDto = new RevenueDetailDto(withM2, source, contentType);
        List<Date> dates = params.getDates();
        resultDto.setStartTime(dates.get(0));
        resultDto.setEndTime(dates.get(dates.size() - 1));
        Map<Integer, Manager> managerById = managerDao.getMapByIds(mids, true);
        Map<Integer, String> regionById = managerDao.getMidRegionMapByMids(mids);
        List<Map<String, Object>> data = resultDto.getData();
        data.addAll(DetailDtoConverters.DetailDtoConverter.getInstance(source)
                .getCommonDetailDto(details, withM2, managerById, regionById));
        return resultDto;
    }

    /**
     * Prepares queryParam for the DAO calls by writing the day list and an M2 id taken from the
     * target manager's place in the hierarchy. For an M1 manager the M2 id is its parent. For an
     * M0 manager it is the parent's parent, which needs one more lookup. Any other type leaves the
     * M2 id unchanged.
     */
    private void setParams(RevenueQueryParam params, Manager manager) {
        List<Date> dates = getDates(params.getStart(), params.getInterval(), params.getAddition());
        params.setDates(dates);
        if (manager.getTypeEnum() == ManagerType.M1) {
            params.setM2id(manager.getParentId());
        } else if (manager.getTypeEnum() == ManagerType.M0) {
            // Needs the M0 manager's parent to exist; if the lookup returns null, getParentId
            // throws.
            params.setM2id(managerDao.getById(manager.getParentId(), true).getParentId());
        }
    }

    /**
     * Expands a start time into the list of days to query. For DAY the list holds only the start
     * time. For longer intervals the method steps one calendar day at a time from begin to end
     * inclusive, and end is computed with the next smaller interval given by childInterval.
     */
    private List<Date> getDates(Date time, Interval interval, boolean addition) {
        if (Interval.DAY == interval) {
            return Arrays.asList(time);
        }
        Interval tempInterval = interval.childInterval();
        Date begin;
        Date end;
        // With addition the range starts at the first day of the interval that contains time;
        // without it the range starts at time itself. The end is computed the same way in both
        // branches.
        if (addition) {
            begin = DateUtils.getFirstDayOfInterval(time, interval);
            end = DateUtils.getLastDayOfIntervalEndToday(time, tempInterval);
        } else {
            begin = time;
            end = DateUtils.getLastDayOfIntervalEndToday(time, tempInterval);
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(begin);
        List<Date> dates = new ArrayList<>();
        // Inclusive loop. With begin on day 1 and end on day 3 at the same time of day, the list
        // holds days 1, 2 and 3. If end falls before begin the list is empty.
        while (!cal.getTime().after(end)) {
            // Calendar.getTime returns a new Date on each call, so each list entry is a separate
            // object even though the calendar is reused.
            dates.add(cal.getTime());
            cal.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /**
     * Adds owner ids to the caller's set, and M2 ids too when withM2 is set. Nulls may be added;
     * removing them is left to the caller.
     */
    private void addMids(Set<Integer> mids, List<RevenueCommonDetail> details, boolean withM2) {
        for (RevenueCommonDetail detail : details) {
            mids.add(detail.getOwnerMid());
            if (withM2) {
                mids.add(detail.getM2id());
            }
        }
    }

    /**
     * Builds one unpaged table across every revenue source for the target manager, as seen from
     * upperManager. Every DAO query gets null as its page, and only regular rows (contentType 0)
     * are read. Unlike getRevenueDetails, this method does no permission check of its own.
     */
    @Override
    public RevenueDetailDto getAllDetail(Manager upperManager, RevenueQueryParam params) throws BusinessException {
        Manager manager = managerDao.getById(params.getMid(), true);
        if (manager == null) {
            throw new BusinessException(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, "师资参数错误"));
        }
        setParams(params, manager);
        // Same rule as in getRevenueDetails, applied to upperManager.
        boolean withM2 = upperManager.getType() > ManagerType.M2.getCode();
        RevenueDetailDto resultDto = new RevenueDetailDto(withM2, RevenueSource.ALL, 0);
        List<Date> dates = params.getDates();
        resultDto.setStartTime(dates.get(0));
        resultDto.setEndTime(dates.get(dates.size() - 1));
        Set<Integer> mids = Sets.newHashSet();
        Set<Long> orgIds = Sets.newHashSet();
        Set<Long> userIds = Sets.newHashSet();
        // The sources converted with DetailDtoConverter add only manager ids.
        List<RevenueCommonDetail> serviceDetails = analysisRevenueDao.getServiceDetail(upperManager, manager, params, null);
        addMids(mids, serviceDetails, withM2);
        List<RevenueCommonDetail> managementDetails = analysisRevenueDao.getManagementDetail(upperManager, manager, params, null);
        addMids(mids, managementDetails, withM2);
        List<RevenueCommonDetail> offlineAcDetails = analysisRevenueDao.getOfflineAcDetail(upperManager, manager, params, null);
        addMids(mids, offlineAcDetails, withM2);
        List<RevenueCommonDetail> adDetails = analysisRevenueDao.getAdDetail(upperManager, manager, params, null);
        addMids(mids, adDetails, withM2);
        List<RevenueCommonDetail> baijiabaoDetails = analysisRevenueDao.getBaijiabaoDetail(upperManager, manager, params, null);
        addMids(mids, baijiabaoDetails, withM2);
        List<RevenueCommonDetail> tianxiaoDetails = analysisRevenueDao.getTianxiaoDetail(upperManager, manager, params, null);
        addMids(mids, tianxiaoDetails, withM2);
        List<RevenueCommonDetail> shangxueyuanDetails = analysisRevenueDao.getShangxueyuanDetail(upperManager, manager, params, null);
        addMids(mids, shangxueyuanDetails, withM2);
        List<RevenueCommonDetail> offlineCpsDetails = analysisRevenueDao.getOfflineCpsDetail(upperManager, manager, params, null);
        addMids(mids, offlineCpsDetails, withM2);
        // The sources converted with ExtDetailDtoConverter add more ids: O_VIP adds organisation
        // ids, T_VIP adds teacher ids, POUNDAGE and CPS add both, and ONLINE_SERVICE adds one or
        // the other according to the row's role.
        List<RevenueCommonDetail> oVipDetails = analysisRevenueDao.getOVipDetail(upperManager, manager, params, null);
        for (RevenueCommonDetail detail : oVipDetails) {
            mids.add(detail.getOwnerMid());
            orgIds.add(detail.getOrgId());
            if (withM2) {
                mids.add(detail.getM2id());
            }
        }
        List<RevenueCommonDetail> tVipDetails = analysisRevenueDao.getTVipDetail(upperManager, manager, params, null);
        for (RevenueCommonDetail detail : tVipDetails) {
            userIds.add(detail.getTeacherUserId());
            mids.add(detail.getOwnerMid());
            if (withM2) {
                mids.add(detail.getM2id());
            }
        }
        List<RevenueCommonDetail> poundageDetails = analysisRevenueDao.getPoundageDetail(upperManager, manager, params, null);
        for (RevenueCommonDetail detail : poundageDetails) {
            mids.add(detail.getOwnerMid());
            if (withM2) {
                mids.add(detail.getM2id());
            }
            userIds.add(detail.getTeacherUserId());
            orgIds.add(detail.getOrgId());
        }
        List<RevenueCommonDetail> onlineServiceDetails = analysisRevenueDao.getOnlineServiceDetail(upperManager, manager, params, null);
        for (RevenueCommonDetail detail : onlineServiceDetails) {
            mids.add(detail.getOwnerMid());
            if (withM2) {
                mids.add(detail.getM2id());
            }
            if (UserRole.TEACHER.getCode() == detail.getUserRole()) {
                userIds.add(detail.getUserId());
            } else {
                orgIds.add(detail.getUserId());
            }
        }
        List<RevenueCommonDetail> cpsDetails = analysisRevenueDao.getCpsDetail(upperManager, manager, params, null);
        for (RevenueCommonDetail detail : cpsDetails) {
            mids.add(detail.getOwnerMid());
            if (withM2) {
                mids.add(detail.getM2id());
            }
            userIds.add(detail.getTeacherUserId());
            orgIds.add(detail.getOrgId());
        }
        // Null and zero ids are removed from all three sets before the batch lookups. The Long
        // sets need 0L, because a plain 0 would box to an Integer and match nothing in a set of
        // Long.
        mids.remove(null);
        mids.remove(0);
        orgIds.remove(null);
        orgIds.remove(0L);
        userIds.remove(null);
        userIds.remove(0L);
        // One lookup per kind is shared by every converter below, so the number of remote calls
        // stays fixed however many sources return rows.
        Map<Long, OrgBaseDto> oBases = orgSolrService.getOrgBaseMapByOrgIds(orgIds);
        Map<Long, TeacherBaseDto> tBases = teacherSolrService.getTeacherBaseById(userIds);
        Map<Integer, Manager> managerById = managerDao.getMapByIds(mids, true);
        Map<Integer, String> regionById = managerDao.getMidRegionMapByMids(mids);
        List<Map<String, Object>> data = resultDto.getData();
        // Rows are ordered by each converter class's getAllRevenueSource list: all the extended
        // sources first, then the manager-only sources. Every extended converter gets both the
        // teacher and the organisation maps, even where its single-source method passed null.
        for (RevenueSource source : DetailDtoConverters.ExtDetailDtoConverter.getAllRevenueSource()) {
            switch (source) {
                case CPS:
                    data.addAll(DetailDtoConverters.ExtDetailDtoConverter.getInstance(source)
                            .getCommonDetailDto(cpsDetails, withM2, managerById, regionById, tBases, oBases));
                    break;
                case ONLINE_SERVICE:
                    data.addAll(DetailDtoConverters.ExtDetailDtoConverter.getInstance(source)
                            .getCommonDetailDto(onlineServiceDetails, withM2, managerById, regionById, tBases, oBases));
                    break;
                case POUNDAGE:
                    data.addAll(DetailDtoConverters.ExtDetailDtoConverter.getInstance(source)
                            .getCommonDetailDto(poundageDetails, withM2, managerById, regionById, tBases, oBases));
                    break;
                case T_VIP:
                    data.addAll(DetailDtoConverters.ExtDetailDtoConverter.getInstance(source)
                            .getCommonDetailDto(tVipDetails, withM2, managerById, regionById, tBases, oBases));
                    break;
                case O_VIP:
                    data.addAll(DetailDtoConverters.ExtDetailDtoConverter.getInstance(source)
                            .getCommonDetailDto(oVipDetails, withM2, managerById, regionById, tBases, oBases));
                default:
                    break;
            }
        }
        for (RevenueSource source : DetailDtoConverters.DetailDtoConverter.getAllRevenueSource()) {
            switch (source) {
                case AD:
                    data.addAll(DetailDtoConverters.DetailDtoConverter.getInstance(source)
                            .getCommonDetailDto(adDetails, withM2, managerById, regionById));
                    break;
                case OFFLINE_ACTIVITY:
                    data.addAll(DetailDtoConverters.DetailDtoConverter.getInstance(source)
                            .getCommonDetailDto(offlineAcDetails, withM2, managerById, regionById));
                    break;
                case MANAGEMENT:
                    data.addAll(DetailDtoConverters.DetailDtoConverter.getInstance(source)
                            .getCommonDetailDto(managementDetails, withM2, managerById, regionById));
                    break;
                case SERVICE:
                    data.addAll(DetailDtoConverters.DetailDtoConverter.getInstance(source)
                            .getCommonDetailDto(serviceDetails, withM2, managerById, regionById));
                    break;
                case BAIJIABAO:
                    data.addAll(DetailDtoConverters.DetailDtoConverter.getInstance(source)
                            .getCommonDetailDto(baijiabaoDetails, withM2, managerById, regionById));
                    break;
                case TIANXIAO:
                    data.addAll(DetailDtoConverters.DetailDtoConverter.getInstance(source)
                            .getCommonDetailDto(tianxiaoDetails, withM2, managerById, regionById));
                    break;
                case SHANGXUEYUAN:
                    data.addAll(DetailDtoConverters.DetailDtoConverter.getInstance(source)
                            .getCommonDetailDto(shangxueyuanDetails, withM2, managerById, regionById));
                    break;
                case OFFLINE_CPS:
                    data.addAll(DetailDtoConverters.DetailDtoConverter.getInstance(source)
                            .getCommonDetailDto(offlineCpsDetails, withM2, managerById, regionById));
                default:
                    break;
            }
        }
        return resultDto;
    }

    /**
     * Runs on Spring's async executor when called through the Spring proxy, so the caller gets
     * neither a result nor an exception. It checks that the target mid is a sub-account of the
     * extended manager, or of the login manager when extMid is null, and returns silently if not.
     * Otherwise it builds the all-source table and uploads it as a spreadsheet.
     */
    @Override
    @Async
    public void exportAllDetail(Manager superManager, Manager loginManager, Integer extMid, RevenueQueryParam param) {
        try {
            Integer mid = param.getMid();
            Manager theManager = loginManager;
            if (extMid != null) {
                if (!ResourcesUtil.isSubAccount(extMid, mid)) {
                    return;
                }
                // The extended manager becomes the viewpoint for getAllDetail, while the file
                // description below still names the login manager.
                theManager = managerDao.getById(extMid, true);
            } else {
                if (!ResourcesUtil.isSubAccount(loginManager.getId(), mid)) {
                    return;
                }
            }
            LOG.debug("async export all revenue detail");
            RevenueDetailDto dto = getAllDetail(theManager, param);

            // The file name is the fixed prefix, then the export time to the second in the pattern
            // below, then the .xls extension.
            StringBuilder fileName = new StringBuilder("全部收入");
            // Created locally on each call because SimpleDateFormat is not thread-safe and this
            // method runs on pool threads.
            SimpleDateFormat sdf = new SimpleDateFormat("_yyyyMMddHHmmss");
            fileName.append(sdf.format(new Date())).append(".xls");
            StringBuilder fileDesc = new StringBuilder("[师资:").append(loginManager.getDisplayName())
                    .append("_职位:").append(loginManager.getNickName()).append("] 全部收入信息");
            // The DTO also serves as the Excelable column description. The cast fails if
            // RevenueDetailDto does not implement that interface, and that failure, like any other
            // here, ends in the log below.
            fileManagerService.exportExcelToOSS(superManager, loginManager, fileName.toString(), fileDesc.toString(),
                    dto.getData(), (Excelable) dto);
        } catch (Exception e) {
            LOG.error("Error while exportAll Revenue Details in an async method:", e);
        }
    }
}
