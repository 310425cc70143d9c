/*
 * Declares reads and writes of LiveCourseOPRecord entries keyed by course number and visible role
 * id, including ignoring a live class.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.po.mobile.LiveCourseOPRecord;

import java.util.List;

public interface LiveCourseOpRecordService {
	
	public boolean isExitesRecord(Long courseNumber, Integer VisibleRoleId,boolean setCache);

	public void ignoreLiveClass(Long courseNumber,Integer VisibleRoleId,Long operatorId, String reason);
	
	public void saveRecord(LiveCourseOPRecord liveCourseOPRecord);

	public List<LiveCourseOPRecord> findCourseOpRecordByOpenRoleId(Long draw,
			Long offset, Long openRoleId);

	/**
	 * Takes the same course number and visible role id pair as isExitesRecord and ignoreLiveClass.
	 */
	public LiveCourseOPRecord findCourseOpRecord(Long courseNumber,Integer visibleRoleId);

	public LiveCourseOPRecord findLiveClassCourseByCourseNumber(
			Long courseNumber,Integer visibleRoleId);
}
