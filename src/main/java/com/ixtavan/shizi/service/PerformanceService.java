/*
 * Declares manager performance statistics over a startTime–endTime window. It offers a summary
 * search, a per-day table, and three teacher detail lists (registered, invited, course-allotted)
 * for a target manager as seen by the current manager.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.PerformanceResultByDayDto;
import com.ixtavan.shizi.dto.PerformanceResultDto;
import com.ixtavan.shizi.dto.teacher.TeacherCountDetailDto;
import com.ixtavan.shizi.po.manager.Manager;

import java.util.Date;
import java.util.List;

/**
 * The int type codes are not shared. In search, 1 means personal, but in searchByDay, 1 means
 * space, so do not pass values between the two methods.
 */
public interface PerformanceService {
	/**
	 * 查看个人统计与下级统计信息
	 * 
	 * type=1   查看个人信息
	 * type=2   查看下级统计信息
	 * type=3   查看团队信息
	 * 
	 *   keyword 是managerId
	 */
	public PerformanceResultDto search(Manager current, int type, String keyword, int offset,
                                       Date startTime, Date endTime);
	
	/**
	 * 查看按日统计表
	 * type=3 大团队    type=2  小团队   type=1  空间
	 */
	public PerformanceResultByDayDto searchByDay(int type, Date startTime, Date endTime);
	
	/**
	 * 注册金老师明细
	 * current 当前人 target 统计人
	 */
	public List<TeacherCountDetailDto> searchRegistTeacherCountDetail(Manager currentManager, Manager targetmanager,
                                                                      Date startTime, Date endTime);
	
	/**
	 * 邀请老师明细
	 */
	public List<TeacherCountDetailDto> searchInviteTeacherCountDetail(Manager currentManager, Manager targetmanager,
                                                                      Date startTime, Date endTime);
	
	/**
	 * 配课老师明细
	 */
	public List<TeacherCountDetailDto> searchAllotTeacherCountDetail(Manager currentManager, Manager targetmanager,
                                                                     Date startTime, Date endTime);
}
