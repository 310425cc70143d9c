/*
 * Builds work statistics for an account and caches them in memcached: new clues, visits, newly
 * entered organisations, pending to-do items and teacher VIP sales. getIndexStatisticsFromCache is
 * the cache-aside entry point. On a miss it expands the account to its sub-accounts through
 * getSubAccountOpenRoleIds, computes the figures with getWorkStatisticsResponse, and stores them
 * for a day under a key containing today's date. freshCache rebuilds the week, month and year
 * entries synchronously, while addCache only fills missing ones on background threads. Memcached
 * errors are logged and treated as misses, whereas Solr errors abort the request as
 * RuntimeException.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.MobileOrgInfoDao;
import com.ixtavan.shizi.dao.RegisterTeacherDao;
import com.ixtavan.shizi.dao.SellClueInfoDao;
import com.ixtavan.shizi.dao.VisitRecordDao;
import com.ixtavan.shizi.dto.mobile.response.TodoResponse;
import com.ixtavan.shizi.dto.mobile.response.WorkStatisticsResponse;
import com.ixtavan.shizi.enums.TimeType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.statistics.Interval;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.service.AnalysisRevenueSolrService;
import com.ixtavan.shizi.service.CommonAccountService;
import com.ixtavan.shizi.service.mobile.MobileCommonClueService;
import com.ixtavan.shizi.service.mobile.ShiziApiService;
import com.ixtavan.shizi.service.mobile.WorkStatisticsService;
import com.ixtavan.shizi.util.DateUtil;
import com.ixtavan.shizi.util.MemcachedUtil;
import com.ixtavan.shizi.util.SellClueUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import net.rubyeye.xmemcached.exception.MemcachedException;

import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkStatisticsServiceImpl implements WorkStatisticsService {
    private final Logger logger = LoggerFactory.getLogger(WorkStatisticsServiceImpl.class);
    /**
     * Key prefixes that keep statistics entries apart from cached sub-account id sets.
     */
    private static final String STATISTICS = "statistics_";
    private static final String SUB_ACCOUNTS = "sub_open_role_uids_";
    private static final Integer EXP_TIME = 24 * 60 * 60;   //过期时间,秒
    /**
     * Sub-account sets expire after 500 seconds, so a change in the account tree shows up no later
     * than that after a cache fill.
     */
    private static final Integer SUB_ACCOUNT_EXP_TIME = 500;  //子账号过期时间

    @Autowired
    private CommonAccountService commonAccountService;
    @Autowired
    private SellClueInfoDao sellClueInfoDao;
    @Autowired
    private VisitRecordDao visitRecordDao;
    @Autowired
    private RegisterTeacherDao registerTeacherDao;
    @Autowired
    private MobileOrgInfoDao orgInfoDao;
    @Autowired
    private ManagerDao managerDao;
    @Autowired
    private ShiziApiService shiziApiService;
    @Autowired
    private MobileCommonClueService sellClueService;
    @Autowired
    private AnalysisRevenueSolrService analysisRevenueSolrService;


    @Override
    public Set<Integer> getSubAccountOpenRoleIds(Integer openRoleUid) {
        // A null uid yields an immutable empty set; getWorkStatisticsResponse replaces an empty
        // collection instead of adding to it, so this path does not fail there.
        if (openRoleUid == null) {
            logger.warn("[StatisticsComposite] openRoleUid is null");
            return Collections.emptySet();
        }
        Set<Integer> ids = null;
        try {
            // A failed cache read is logged and leaves ids null, so the code falls through to the
            // account service exactly as on a plain miss.
            ids = (Set<Integer>) MemcachedUtil.get(SUB_ACCOUNTS
                    + openRoleUid.toString());
        } catch (TimeoutException e) {
            logger.error("[Memcached] TimeoutException", e);
            e.printStackTrace();
        } catch (InterruptedException e) {
            logger.error("[Memcached] InterruptedException", e);
            e.printStackTrace();
        } catch (MemcachedException e) {
            logger.error("[Memcached] MemcachedException", e);
            e.printStackTrace();
        }
        // On a miss the sub-account uids are loaded from the account service and cached for
        // SUB_ACCOUNT_EXP_TIME. A failed cache write still returns the freshly loaded ids. The
        // returned set is the collection getWorkStatisticsResponse later adds the account's own
        // uid to.
        if (ids == null) {
            List<AccountDto> accountDtos = commonAccountService
                    .getAllSubUserByOpenUid(openRoleUid);
            ids = SellClueUtil.getOpenRoleUIds(accountDtos);
            try {
                MemcachedUtil.set(SUB_ACCOUNTS + openRoleUid.toString(),
                        SUB_ACCOUNT_EXP_TIME, ids);
            } catch (TimeoutException e) {
                logger.error("[Memcached] TimeoutException", e);
                e.printStackTrace();
            } catch (InterruptedException e) {
                logger.error("[Memcached] InterruptedException", e);
                e.printStackTrace();
            } catch (MemcachedException e) {
                logger.error("[Memcached] MemcachedException", e);
                e.printStackTrace();
            }
            logger.info("[Mobile Session] Get subAccounts from CAS");
        }
        return ids;
    }

    /**
     * 刷新统计缓存
     */
    @Override
    public void freshCache(Integer openRoleUid) {
        // Each of the week, month and year entries is deleted and then rebuilt synchronously;
        // because both calls share one try, a failed delete skips the rebuild for that type.
        TimeType[] timeTypes = new TimeType[] { TimeType.WEEK, TimeType.MONTH,
                TimeType.YEAR };
        for (TimeType timeType : timeTypes) {

            try {
                MemcachedUtil.delete(getKey(timeType, openRoleUid));
                getIndexStatisticsFromCache(openRoleUid, timeType);

            } catch (TimeoutException e) {
                logger.error("[Memcached] TimeoutException", e);
                e.printStackTrace();
            } catch (InterruptedException e) {
                logger.error("[Memcached] InterruptedException", e);
                e.printStackTrace();
            } catch (MemcachedException e) {
                logger.error("[Memcached] MemcachedException", e);
                e.printStackTrace();
            }
        }

    }

    /**
     * 添加统计缓存
     */
    @Override
    public void addCache(final Integer openRoleUid) {
        // Reads each period's entry and, only when it is absent, starts a new Thread to compute
        // and cache it. The method returns without waiting, so the cache may still be empty right
        // after it.
        TimeType[] timeTypes = new TimeType[] { TimeType.WEEK, TimeType.MONTH,
                TimeType.YEAR };
        // timeType and openRoleUid are final because the anonymous Runnable captures them.
        for (final TimeType timeType : timeTypes) {

            try {
                WorkStatisticsResponse response = (WorkStatisticsResponse) MemcachedUtil
                        .get(getKey(timeType, openRoleUid));
                if (response == null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getIndexStatisticsFromCache(openRoleUid, timeType);
                        }
                    }).start();
                }
            } catch (TimeoutException e) {
                logger.error("[Memcached] TimeoutException", e);
                e.printStackTrace();
            } catch (InterruptedException e) {
                logger.error("[Memcached] InterruptedException", e);
                e.printStackTrace();
            } catch (MemcachedException e) {
                logger.error("[Memcached] MemcachedException", e);
                e.printStackTrace();
            }

        }

    }

    @Override
    public WorkStatisticsResponse getIndexStatisticsFromCache(Integer openRoleUid, TimeType timeType) {
        // A null uid returns an empty response object rather than null.
        if (openRoleUid == null) {
            logger.warn("[WorkStatisticsResponse] openRoleUid is null");
            return new WorkStatisticsResponse();
        }
        WorkStatisticsResponse response = null;
        try {
            response = (WorkStatisticsResponse) MemcachedUtil.get(getKey(timeType, openRoleUid));
        } catch (TimeoutException e) {
            logger.error("[Memcached] TimeoutException", e);
            e.printStackTrace();
        } catch (InterruptedException e) {
            logger.error("[Memcached] InterruptedException", e);
            e.printStackTrace();
        } catch (MemcachedException e) {
            logger.error("[Memcached] WorkStatisticsResponse", e);
            e.printStackTrace();
        }

        // On a miss on the first day of a period, the method returns null and nothing is computed
        // or cached: Monday for WEEK (Calendar.DAY_OF_WEEK 2), the 1st for MONTH, the first day of
        // the year for YEAR. Callers must handle a null response on those days. Any type other
        // than WEEK, MONTH and YEAR throws RuntimeException.
        if (response == null) {
            Calendar calendar = Calendar.getInstance();
            switch (timeType) {
            case WEEK:
                if (calendar.get(Calendar.DAY_OF_WEEK) == 2)
                    return response;
                break;
            case MONTH:
                if (calendar.get(Calendar.DAY_OF_MONTH) == 1)
                    return response;
                break;
            case YEAR:
                if (calendar.get(Calendar.DAY_OF_YEAR) == 1)
                    return response;
                break;
            default:
                throw new RuntimeException("时间类型错误，timeType="+timeType);
            }
            // The window ends on yesterday. Stepping the calendar back one day rolls across month
            // and year boundaries, so on the first of a month the WEEK end date becomes the last
            // day of the previous month.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            logger.info("[WorkStatisticsResponse] Get statistics from db"
                    + ".TimeType=" + timeType);
            response = getWorkStatisticsResponse(getSubAccountOpenRoleIds(openRoleUid), openRoleUid, timeType, TimeType.getStartTimeByType(timeType, null),
                    DateUtil.getEndTime(calendar.getTime()));

            // The result is cached for EXP_TIME (86,400 seconds). Because the key also carries
            // today's date, the first request on the next day misses and recomputes even before
            // expiry.
            try {
                MemcachedUtil.set(getKey(timeType, openRoleUid), EXP_TIME,
                        response);
            } catch (TimeoutException e) {
                logger.error("[Memcached] TimeoutException", e);
                e.printStackTrace();
            } catch (InterruptedException e) {
                logger.error("[Memcached] InterruptedException", e);
                e.printStackTrace();
            } catch (MemcachedException e) {
                logger.error("[Memcached] WorkStatisticsResponse", e);
                e.printStackTrace();
            }
        } else {
            logger.info("[WorkStatisticsResponse] Get statistics from cache");
        }

        return response;
    }

    /**
     * Key format: "statistics_", then today's date as yyyyMMdd, then "_", the time type's value,
     * "_" and the uid. Each uid, period type and calendar day therefore gets its own entry.
     */
    private String getKey(TimeType timeType, Integer openRoleUid) {
        return STATISTICS
                + DateUtil.format(new Date(), "yyyyMMdd")
                + "_"
                + timeType.getValue()
                + "_"
                + openRoleUid;
    }

    @Override
    public WorkStatisticsResponse getWorkStatisticsResponse(Collection<Integer> openRoleIds,
                                                            Integer openRoleUid, TimeType timeType, Date startTime, Date endTime) {
        WorkStatisticsResponse response = new WorkStatisticsResponse();
        // Normalises the id scope. Null gives an empty list, which leaves the account's own uid
        // out of the queries. An empty collection becomes just the account's uid. Otherwise the
        // uid is added to the caller's collection in place, so that collection must be modifiable.
        // For example, sub-accounts {7, 9} with uid 3 become {7, 9, 3}, and a set already holding
        // the uid is unchanged.
        if (openRoleIds == null) {
            openRoleIds = Collections.emptyList();
        } else if (openRoleIds.isEmpty()) {
            openRoleIds = Collections.singletonList(openRoleUid);
        } else {
            openRoleIds.add(openRoleUid);
        }
        logger.info("[PerformanceService] param={loginManagerId="
                + openRoleUid + ";openRoleUid=" + openRoleUid + ";timeType is : "
                + timeType + ";startTime=" + startTime + ";endTime="
                + endTime);

        // Clue, visit and entered-organisation counts cover the whole id scope and the date
        // window. The to-do count, plan visits plus live classes, comes only from the account
        // itself and ignores the window.
        response.setNewClue(sellClueInfoDao.getInfoCountBySyncTime(startTime,
                endTime, openRoleIds));
        response.setNewVisit(visitRecordDao.selectVisitRecordCount(startTime, endTime, openRoleIds));
        TodoResponse toDo = (TodoResponse) sellClueService.toDoList(openRoleUid).getData();
        response.setToDoNum(toDo.getPlanVisitCount()+toDo.getLiveClassCount());
        response.setNewEnteredOrgCount(orgInfoDao.selectNewEnterOrgCount(startTime, endTime, openRoleIds));

        try {
            Manager manager = managerDao.getById(openRoleUid, true);
            // containLower is false only for managers of type M0 and is passed straight to the
            // Solr summary query.
            boolean containLower = manager.getTypeEnum() != ManagerType.M0;

            if (timeType != TimeType.ALL) {
                QueryResponse solrResponse = analysisRevenueSolrService.getSummaryResponse(manager, startTime,
                        endTime, timeType.getInterval(), containLower, "teacher_vip_l1_count",
                        "teacher_vip_l2_count",
                        "teacher_vip_l3_count");

                // For a bounded period only the first returned document is read, and each of the
                // three VIP level counts defaults to 0 when absent; counts 2, 0 and 5 give sales
                // of 7.
                if (solrResponse.getResults().getNumFound() > 0) {
                    SolrDocument doc = solrResponse.getResults().get(0);
                    int teacherVipL1Count =
                            doc.containsKey("teacher_vip_l1_count") ? (Integer) doc
                                    .get("teacher_vip_l1_count") : 0;
                    int teacherVipL2Count =
                            doc.containsKey("teacher_vip_l2_count") ?
                                    (Integer) doc.get("teacher_vip_l2_count") : 0;
                    int teacherVipL3Count =
                            doc.containsKey("teacher_vip_l3_count") ?
                                    (Integer) doc.get("teacher_vip_l3_count") : 0;
                    response.setTVipSales(teacherVipL1Count + teacherVipL2Count + teacherVipL3Count);
                } else {
                    response.setTVipSales(0);
                }
            } else {
                // For TimeType.ALL the summary is bucketed by year, and the three level counts of
                // every returned document are added together; two documents with (1, 2, 0) and (3,
                // 0, 4) give 10.
                QueryResponse solrResponse = analysisRevenueSolrService.getSummaryResponse(manager, startTime,
                        endTime, Interval.YEAR, containLower, "teacher_vip_l1_count",
                        "teacher_vip_l2_count", "teacher_vip_l3_count");

                int tVipSales = 0;
                if (solrResponse.getResults().getNumFound() > 0) {
                    for (SolrDocument doc : solrResponse.getResults()) {
                        int teacherVipL1Count =
                                doc.containsKey("teacher_vip_l1_count") ? (Integer)
                                        doc.get("teacher_vip_l1_count") : 0;
                        int teacherVipL2Count =
                                doc.containsKey("teacher_vip_l2_count") ?
                                        (Integer) doc.get("teacher_vip_l2_count") : 0;
                        int teacherVipL3Count =
                                doc.containsKey("teacher_vip_l3_count") ?
                                        (Integer) doc.get("teacher_vip_l3_count") : 0;
                        tVipSales += (teacherVipL1Count + teacherVipL2Count + teacherVipL3Count);
                    }
                }
                response.setTVipSales(tVipSales);
            }
        } catch (SolrServerException e) {
            logger.error("Error while query from solr", e);
            throw new RuntimeException("Error while query from solr", e);
        } catch (IOException e) {
            logger.error("Exception", e);
            throw new RuntimeException("Error while query from solr", e);
        }
        return response;
    }
}
