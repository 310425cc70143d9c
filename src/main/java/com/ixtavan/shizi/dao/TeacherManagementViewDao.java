/*
 * Declares read queries for a teacher management view. These cover filtered and paged
 * TeacherDetails searches with a matching count and sum statistics, per-teacher detail and
 * performance, and app status and login lookups over id collections.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dao.conditions.TeacherQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.teacher.TeacherDetailsDto;
import com.ixtavan.shizi.dto.teacher.TeacherPerformanceDto;
import com.ixtavan.shizi.po.UserLoginLog;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.teacher.TeacherAPPStatus;
import com.ixtavan.shizi.po.teacher.TeacherDetails;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface TeacherManagementViewDao {

	/**
	 * search, getSumStatistics and count all take the same manager, sub-manager and
	 * TeacherQueryConditions, so a page, its totals and its size come from one filter; only search
	 * takes a PageDto.
	 */
	List<TeacherDetails> search(Manager manager, Manager subManager, TeacherQueryConditions conditions, PageDto page);

	TeacherDetailsDto getSumStatistics(Manager manager, Manager subManager, TeacherQueryConditions conditions);

	Integer count(Manager manager, Manager subManager, TeacherQueryConditions conditions);

	Map<Long, Integer> getTeacherActiveStatus(Collection<Long> uids);

	Map<Long, Date> getFirstAppLoginTimeByUid(Collection<Long> uids);

	TeacherDetails getDetailById(Long teacherId, String cA, Date end);

	TeacherPerformanceDto getPerformanceById(Long teacherId, String cA, Date end);

	/**
	 * Returns a TeacherPerformanceDto for each Date key between start and end. The type flag is a
	 * boxed Boolean, so null is a possible argument.
	 */
	Map<Date, TeacherPerformanceDto> getPerformanceDetailById(Long teacherId,
			Boolean type, Date start, Date end);

	List<TeacherAPPStatus> getTeacherAPPStatus(Long uid);

	List<TeacherAPPStatus> getTeachersAPPStatus(Collection<Long> tids);

	List<Long> getHasLoginTeacher(Collection<Long> tids);

	Integer getLoginLogCount(Long uid, Integer client, Collection<Integer> level);

	List<UserLoginLog> getUserLoginLog(Long uid, Integer client,
			Collection<Integer> levels);

	Map<String, Long> getDeviceUserNumberMap(Collection<String> deviceIds);
	
}
