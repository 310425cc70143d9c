package com.ixtavan.shizi.dao.mobile;

import com.ixtavan.shizi.po.mobile.LiveCourseOPRecord;

import java.util.List;

/**
 * 直播课时添加操作，记录dao
 * 
 */
public interface LiveCourseOpRecordDao {
	
	/**
	 * 忽略老师的直播课时
	 * 
	 * @param liveCourseOPRecord
	 */
	public void ignoreLiveClass(LiveCourseOPRecord liveCourseOPRecord);
	
	/**
	 * 根据老师的classId，以及条目序号，查询课时条目信息
	 * 
	 * @param classId
	 * @param courseNumber
	 * 
	 */
	public LiveCourseOPRecord findLiveClassCourseByCourseNumber(Long classId , Integer courseNumber);
	
	/**
	 * 保存课时添加动作记录
	 * 
	 * @param liveCourseOPRecord
	 */
	public void saveRecord(LiveCourseOPRecord liveCourseOPRecord);
	
	/**
	 * 
	 * 根据条件，查询多条直播课操作记录
	 * 
	 * @param condition
	 * @return 
	 */
	public List<LiveCourseOPRecord> findCourseOpRecordByConditation(LiveCourseOPRecord condition);
	
	/**
	 * 根据条件，查询多条直播课操作记录数量
	 * 
	 * @param teacherId
	 * @param liveClassType
	 * @param opType
	 * @return 
	 */
	public int queryCourseOpRecordByCondition(Long teacherId , Integer liveClassType , Integer opType);
}
