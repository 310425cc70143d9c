/*
 * Service layer over the live-course operation-record DAO that saves records, looks them up, marks
 * a live class as ignored and checks whether a matching record exists. Several methods pack their
 * arguments into a fresh LiveCourseOPRecord used as a condition object, leaving the other fields
 * unset, and hand it to the DAO. The service adds only small steps of its own, such as taking the
 * first match or turning a flag into a status code.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.shizi.dao.mobile.LiveCourseOpRecordDao;
import com.ixtavan.shizi.po.mobile.LiveCourseOPRecord;
import com.ixtavan.shizi.service.mobile.LiveCourseOpRecordService;
import com.ixtavan.shizi.util.GenericsUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LiveCourseOpRecordServiceImpl implements LiveCourseOpRecordService{

    public final Logger log = LoggerFactory.getLogger(LiveCourseOpRecordServiceImpl.class);
    @Autowired
    private LiveCourseOpRecordDao lcord;

    @Override
    public void saveRecord(LiveCourseOPRecord lcor) {
        lcord.saveRecord(lcor);
    }

    @Override
    public List<LiveCourseOPRecord> findCourseOpRecordByOpenRoleId(Long id, Long openRoleId, Long courseNumber) {
        LiveCourseOPRecord lcor = new LiveCourseOPRecord();
        lcor.setId(id);
        lcor.setOpenRoleId(openRoleId);
        lcor.setCourseNumber(courseNumber);
        return lcord.findCourseOpRecordByConditation(lcor);
    }

    @Override
    public LiveCourseOPRecord findCourseOpRecord(Long courseNumber,Integer courseType) {
        LiveCourseOPRecord queryModel = new LiveCourseOPRecord();
        queryModel.setCourseNumber(courseNumber);
        queryModel.setClassCourseType(courseType);
        List<LiveCourseOPRecord> retList = lcord.findCourseOpRecordByConditation(queryModel);
        // The condition query may return several rows; only the first in DAO order is returned,
        // and null when the list is null or empty.
        return GenericsUtils.notNullAndEmpty(retList) ? retList.get(0) : null;
    }

    @Override
    public void ignoreLiveClass(Long courseNumber, Integer classCourseType, Long openRoleId, String reason) {
        LiveCourseOPRecord lcor = new LiveCourseOPRecord();
        lcor.setCourseNumber(courseNumber);
        lcor.setOpenRoleId(openRoleId);
        lcor.setClassCourseType(classCourseType);
        lcor.setReason(reason);
        lcord.ignoreLiveClass(lcor);
    }

    @Override
    public boolean isExitesRecord(Long courseNumber, Integer classCourseType, boolean isIgnored) {
        // The flag becomes the status code for the count query: true gives 1, false gives 0.
        int status = 0;
        if(isIgnored){
            status = 1;
        }
        int ret = lcord.queryCourseOpRecordByCondition(courseNumber, classCourseType, status);
        // Any count of one or more means a record exists, so a count of 3 gives true and 0 gives
        // false.
        return ret >= 1;
    }

    @Override
    public LiveCourseOPRecord findLiveClassCourseByCourseNumber(Long courseNumber, Integer courseType) {
        return lcord.findLiveClassCourseByCourseNumber(courseNumber, courseType);
    }
}
