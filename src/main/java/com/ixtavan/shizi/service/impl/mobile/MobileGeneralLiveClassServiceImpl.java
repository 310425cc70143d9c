/*
 * Keeps one shared in-memory set of live class cards. The set is filled from general and special
 * classes that start in a window after a given date. Only classes whose notice level is 'B' are
 * kept. Each kept class is then matched against its stored operation record and filled in with its
 * teacher and follower. checkHasCache builds the set on first use, and refreshCache or the daily
 * RefreshTask rebuild it. Each of these holds the write lock while it fills the set. The lookup
 * methods filter the same set under the read lock and leave out cards marked ignored.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.shizi.conf.LiveClassNoticeRule;
import com.ixtavan.shizi.dao.RegisterTeacherDao;
import com.ixtavan.shizi.dao.mobile.MobileGeneralLiveClassDao;
import com.ixtavan.shizi.dao.mobile.MobileSpecialLiveClassDao;
import com.ixtavan.shizi.dto.mobile.response.LiveClassCard;
import com.ixtavan.shizi.po.mobile.LiveClassInfo;
import com.ixtavan.shizi.po.mobile.LiveCourseOPRecord;
import com.ixtavan.shizi.po.mobile.ShiziTeacherInfo;
import com.ixtavan.shizi.service.CommonAccountService;
import com.ixtavan.shizi.service.StorageService;
import com.ixtavan.shizi.service.mobile.LiveCourseOpRecordService;
import com.ixtavan.shizi.service.mobile.MainStorageService;
import com.ixtavan.shizi.service.mobile.MobileGeneralLiveClassService;
import com.ixtavan.shizi.util.GenericsUtils;
import com.ixtavan.shizi.util.SellClueUtil;
import com.ixtavan.shizi.util.TimeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MobileGeneralLiveClassServiceImpl implements MobileGeneralLiveClassService {
    private final Logger logger = LoggerFactory.getLogger(MobileGeneralLiveClassServiceImpl.class);
    @Autowired
    private LiveCourseOpRecordService liveCourseOpRecordService;
    @Autowired
    private RegisterTeacherDao registerTeacherDao;
    @Autowired
    private StorageService storageService;
    @Autowired
    private MainStorageService mainStorageService;
    @Autowired
    private CommonAccountService commonAccountService;
    /**
     * A second handle to CommonAccountService, used only to look up follower names in setAvatar.
     */
    @Autowired
    private CommonAccountService cas;
    @Autowired
    private MobileGeneralLiveClassDao mobileGeneralLiveClassDao;
    @Autowired
    private MobileSpecialLiveClassDao mobileSpecialLiveClassDo;
    
    /**
     * Becomes true on the first load and stays true, so checkHasCache loads only once.
     */
    private volatile boolean isInstance;
    /**
     * A plain HashSet shared by every method. Public readers hold readLock, and the rebuild paths
     * hold writeLock.
     */
    private Set<LiveClassCard> liveClassInfos;

    private final ReadWriteLock lock = new ReentrantReadWriteLock(false);
    private final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();

    /**
     * Takes no lock itself. checkHasCache, refreshCache and RefreshTask call it while they hold
     * the write lock.
     */
    @Override
    public Set<? extends LiveClassCard> listAllLiveClassByTimeCondition(Date beginDate, int timeDistance) {
        // The window runs from beginDate to the date TimeUtils.calculateNextDate derives from
        // timeDistance. Every caller in this class passes 4.
        String beginTime = TimeUtils.formatDate(beginDate);
        String endTime = TimeUtils.calculateNextDate(beginDate, timeDistance);
        
        Set<LiveClassInfo> liveClasses = mobileGeneralLiveClassDao.listAllLiveClassByTimeCondition(beginTime, endTime);

        Set<LiveClassInfo> specialClasses = mobileSpecialLiveClassDo.listAllLiveClassByTimeCondition(beginTime, endTime);
        // Both sets are filtered in place and then merged into liveClassInfos.
        clearLiveClassesByCondition(liveClasses);
        clearLiveClassesByCondition(specialClasses);
        isInstance = true;
        // Records are matched before teacher lookups, so classes that insertRecord removes cost no
        // lookups in setAvatar.
        insertRecord();
        setAvatar();
        return liveClassInfos;
    }

    private void clearLiveClassesByCondition(Set<LiveClassInfo> liveClasses) {
        Iterator<LiveClassInfo> iter = liveClasses.iterator();
        while (iter.hasNext()) {
            LiveClassCard lci = iter.next();
            // The price is compared as a double, so free classes and paid classes are graded by
            // different rules.
            if (lci.getCoursePrice().doubleValue() == 0.0) {
                char ch = LiveClassNoticeRule.getFreeClassLevel(lci.getEnrollNum());
                // Any level other than 'B' removes the class from the set the DAO returned.
                if (ch != 'B') {
                    iter.remove();
                }
            } else {
                char ch = LiveClassNoticeRule.getFeeClassLevel(lci.getEnrollNum(),
                        new BigDecimal(lci.getCoursePrice().doubleValue()));
                if (ch != 'B') {
                    iter.remove();
                }
            }
        }

        // This adds to an existing set, so refreshCache and RefreshTask clear the set before they
        // reload it.
        if (liveClassInfos != null) {
            liveClassInfos.addAll(liveClasses);
        } else {
            liveClassInfos = new HashSet<LiveClassCard>();
            for (LiveClassInfo liveClassInfo : liveClasses) {
                liveClassInfos.add(liveClassInfo);
            }
        }
    }

    private void setAvatar() {
        for (LiveClassCard lci : liveClassInfos) {
            Long userId = lci.getUserId();
            // One registered-teacher query per card.
            ShiziTeacherInfo rt = registerTeacherDao.selectRegisterTeacherInfoByUserId(userId);
            if (rt != null) {
                if (rt.getAvatar() != null) {
                    // The main storage URL is tried first, and storageService is asked only when
                    // that result is null or empty.
                    lci.setAvatar(mainStorageService.getFileUrlById(rt.getAvatar()));
                    if (GenericsUtils.isNullOrEmpty(lci.getAvatar())) {
                        lci.setAvatar(storageService.getFileUrlById(rt.getAvatar()));
                    }
                }
                // Copies readable properties of rt that match the card's writable ones, by name
                // and type.
                BeanUtils.copyProperties(rt, lci);
                // The teacher's open role uid drives the follower lookup below and the filter in
                // listAllLiveClasses(Integer).
                lci.setOpenRoleUid(rt.getOpenRoleUid());
            }
            if(lci.getOpenRoleUid() != null) {
                AccountDto dto = cas.getUserByOpenRoleUid(lci.getOpenRoleUid());
                if(dto != null) {
                    lci.setFollowerName(dto.getDisplayName());
                }
            }
            // Cards that insertRecord gave no time, including those with a newly saved record, get
            // the current time.
            if (lci.getAttentionTime() == null) {
                lci.setAttentionTime(new Date());
            }
        }
    }

    @Override
    public Set<? extends LiveClassCard> listAllLiveClassByTeacherIds(List<Long> ids) {
        // Can trigger the first load, which takes the write lock before this method takes the read
        // lock.
        checkHasCache();
        Set<LiveClassCard> retSet = new HashSet<LiveClassCard>();

        try {
            readLock.lock();
            Iterator<LiveClassCard> iter = liveClassInfos.iterator();
            while (iter.hasNext()) {
                LiveClassCard lci = iter.next();
                for (Long id : ids) {
                    // Because retSet is a set, a card is added only once even when its user id
                    // appears several times in ids.
                    if (lci.getUserId().equals(id) && !lci.isIgnore()) {
                        retSet.add(lci);
                    }
                }
            }
        } finally {
            readLock.unlock();
        }
        return retSet;
    }

    @Override
    public void setIgnoreALiveClass(Long number, Integer classCourseType, Long openRoleId, String reason) {
        checkHasCache();
        try {
            writeLock.lock();
            Iterator<LiveClassCard> iter = liveClassInfos.iterator();
            while (iter.hasNext()) {
                LiveClassCard lci = iter.next();
                // Only the first card that matches both course number and class kind is handled,
                // because of the break below.
                if (lci.getCourseNumber().equals(number) && lci.getClassCourseType() == classCourseType.intValue()) {
                    logger.info("开始将某门课程设置为不再提醒：" + lci);
                    try {
                        // The record is saved before the cache changes. If it fails, the card
                        // stays cached, the exception is rethrown as a RuntimeException, and
                        // finally still releases the lock.
                        liveCourseOpRecordService.ignoreLiveClass(number, classCourseType, openRoleId, reason);
                    } catch (Exception e) {
                        logger.error("在将{" + lci + "}直播课记录置为不再提醒的时候发生异常：", e);
                        throw new RuntimeException(e);
                    }
                    lci.setIgnore(true);
                    // The card is removed from the cache at once. On later rebuilds, insertRecord
                    // drops any class whose stored record has status 1.
                    iter.remove();
                    break;
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public int getPayAttentionLiveClassCount(Integer openRoleUid) {
        // Counts the non-ignored cards followed by this role or any of its sub-accounts.
        return listAllLiveClasses(openRoleUid).size();
    }

    @Override
    public List<? extends LiveClassCard> listAllLiveClasses() {
        checkHasCache();
        try {
            readLock.lock();
            // The list is copied while the read lock is held. The cards inside it are still the
            // shared instances.
            return new ArrayList<LiveClassCard>(getAllLiveClasses());
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public List<? extends LiveClassCard> listAllLiveClasses(Integer openRoleId) {
        checkHasCache();
        List<AccountDto> accountDtos = commonAccountService.getAllSubUserByOpenUid(openRoleId);
        Set<Integer> openRoleUids = SellClueUtil.getOpenRoleUIds(accountDtos);
        // The caller's own uid is added, so its own classes are included alongside those of its
        // sub-accounts.
        openRoleUids.add(openRoleId);

        List<LiveClassCard> liveClassInfos = new ArrayList<LiveClassCard>();
        try {
            readLock.lock();
            for (LiveClassCard liveClassInfo : this.liveClassInfos) {
                if (openRoleUids.contains(liveClassInfo.getOpenRoleUid()) && !liveClassInfo.isIgnore()) {
                    liveClassInfos.add(liveClassInfo);
                }
            }
        } finally {
            readLock.unlock();
        }
        return liveClassInfos;
    }

    /**
     * Double-checked on the volatile flag. The write lock is held during the build, so readers
     * wait until the first load has finished.
     */
    private void checkHasCache() {
        if (!isInstance) {
            synchronized (this) {
                if (!isInstance) {
                    try {
                        writeLock.lock();
                        listAllLiveClassByTimeCondition(new Date(), 4);
                    } finally {
                        writeLock.unlock();
                    }
                }
            }
        }
    }

    private void insertRecord() {
        // For each card: a stored record with status 1 removes the card, another stored record
        // supplies the attention time, and no record saves a new one with status 0.
        Iterator<LiveClassCard> iter = liveClassInfos.iterator();
        while (iter.hasNext()) {
            LiveClassCard lci = iter.next();
            LiveCourseOPRecord lcor = new LiveCourseOPRecord();
            lcor.setCreateTime(new Date());
            lcor.setCourseNumber(lci.getCourseNumber());
            // A new record has no operator and no clear time.
            lcor.setOpenRoleId(null);
            lcor.setClearTime(null);
            lcor.setStatus(0);
            lcor.setClassCourseType(lci.getClassCourseType());
            try {
                LiveCourseOPRecord liveCourseOpRecord = liveCourseOpRecordService
                        .findLiveClassCourseByCourseNumber(lci.getCourseNumber(), lci.getClassCourseType());
                if (liveCourseOpRecord != null) {
                    if (liveCourseOpRecord.getStatus() == 1) {
                        iter.remove();
                    } else {
                        lci.setAttentionTime(liveCourseOpRecord.getCreateTime());
                    }
                } else {
                    liveCourseOpRecordService.saveRecord(lcor);
                }
            } catch (Exception e) {
                logger.error("Save Record error : ", e);
            }
        }
    }

    @Override
    public List<? extends LiveClassCard> searchLiveClassesByTeacherId(Long uId, Integer openRoleId) {
        checkHasCache();
        List<LiveClassCard> liveClassInfos = new ArrayList<LiveClassCard>();
        try {
            readLock.lock();
            for (LiveClassCard liveClassInfo : this.liveClassInfos) {
                // Ignored cards are excluded, and openRoleId plays no part in the match.
                if (liveClassInfo.getUserId().intValue() == uId.longValue() && !liveClassInfo.isIgnore()) {
                    liveClassInfos.add(liveClassInfo);
                }
            }
        } finally {
            readLock.unlock();
        }
        return liveClassInfos;
    }

    /**
     * A single thread, so one refresh run never overlaps another.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * In seconds, so one day. With a fixed delay, the day is counted from the end of one run to
     * the start of the next.
     */
    public final long DELAY = 86400L;

    private final class RefreshTask implements Runnable {
        /**
         * The start date of the window for the next run. It moves forward after each run.
         */
        private Date dateNowDay;

        public RefreshTask(Date nextDay) {
            this.dateNowDay = nextDay;
        }

        @Override
        public void run() {
            try {
                // The write lock is held for the whole rebuild, so readers see either the old set
                // or the complete new one.
                writeLock.lock();
                removeOldResource();
            } finally {
                writeLock.unlock();
            }
        }

        private void removeOldResource() {
            liveClassInfos.clear();
            listAllLiveClassByTimeCondition(dateNowDay, 4);
            // Recomputed after the load, so the next run starts from the day after the date this
            // run ended.
            dateNowDay = TimeUtils.parserDate(TimeUtils.calculateNextDate(1));
        }
    }

    public void beginRefreshTask() {
        /*
         * 任务设定逻辑：
         * （1）首次延迟 distanceWithNextDay 秒执行
         * （2）之后每次刷新的时间间隔为：DELAY = 86400秒
         */
        long distanceWithNextDay = TimeUtils.calculateDistanceByTimeUnit(1, TimeUnit.SECONDS);
        Date nextDay = TimeUtils.parserDate(TimeUtils.calculateNextDate(1));
        // With scheduleWithFixedDelay, an exception that escapes a run cancels every later run.
        scheduler.scheduleWithFixedDelay(new RefreshTask(nextDay), distanceWithNextDay, DELAY, TimeUnit.SECONDS);
    }

    public void stopTask() {
        // A run that is already in progress finishes, and no later run starts.
        scheduler.shutdown();
    }

    /**
     * Returns the shared set itself, with no lock and no copy.
     */
    public Set<? extends LiveClassCard> getAllLiveClasses() {
        return liveClassInfos;
    }

    @Override
    public void refreshCache() {
        try {
            writeLock.lock();
            logger.info("开始进行直播课数据的刷新");
            // Null only if nothing has been loaded yet.
            if (liveClassInfos != null) {
                liveClassInfos.clear();
            }
            listAllLiveClassByTimeCondition(new Date(), 4);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public LiveClassCard searchLiveClassByCourseNumber(Long number, Integer classCourseType) {
        checkHasCache();
        try {
            readLock.lock();
            for (LiveClassCard lci : liveClassInfos) {
                // Returns the first card that matches both number and class kind. Cards marked
                // ignored are not excluded here.
                if (lci.getCourseNumber().longValue() == number.longValue()
                        && lci.getClassCourseType() == classCourseType.intValue()) {
                    return lci;
                }
            }
        } finally {
            readLock.unlock();
        }
        return null;
    }

    @Override
    public int getPayAttentionInfosByTeacherId(Long teacherId) {
        // Counts that teacher's cards that are not ignored.
        List<? extends LiveClassCard> attentions = searchLiveClassesByTeacherId(teacherId, null);
        return attentions.size();
    }
}
