/*
 * Declares live class card listings, whole or filtered by time window, teacher ids or role,
 * searches by course number or teacher, ignore marking, attention counts and a cache refresh.
 */
package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.response.LiveClassCard;

import java.util.Date;
import java.util.List;
import java.util.Set;

public interface MobileGeneralLiveClassService {
	/**
	 * Interface fields are implicitly static and final, so this is one shared constant for every
	 * implementation.
	 */
	public int TIMEDISTANCE = 4;

	//serch
	int getPayAttentionInfosByTeacherId(Long teacherId);
	
	List<? extends LiveClassCard> listAllLiveClasses();

	Set<? extends LiveClassCard> listAllLiveClassByTimeCondition(Date timeZero,
			int timeAmount);

	Set<? extends LiveClassCard> listAllLiveClassByTeacherIds(List<Long> teacherIds);

	LiveClassCard searchLiveClassByCourseNumber(Long roomId,Integer roleType);

	List<? extends LiveClassCard> searchLiveClassesByTeacherId(Long teacherId,Integer roleType);
	
	void setIgnoreALiveClass(Long id,Integer roleId,Long oprationId,String ignoreReason);
	
	List<? extends LiveClassCard> listAllLiveClasses(Integer roleId);

	int getPayAttentionLiveClassCount(Integer visibleRoleId);

	void refreshCache();



	
}
