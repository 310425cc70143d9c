package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.Student;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Student rows keyed by Long id. The batch lookups below answer for many user ids in one call, so
 * callers do not loop per user.
 */
public interface StudentDao extends CommonDao<Student, Long> {

	/**
	 * Lookup by a single key string that returns a list, so callers must handle zero or several
	 * matches.
	 */
	List<Student> search(String key);
	
	/**
	 * 根据一组UserId 查询这组UserId是否有Student角色
	 * @param userIdSet 一组UserId
	 * @return 一组Map，key为UserId，value为这个人是否有Student角色
	 */
	Map<Long, Boolean> isUserHasStudentRole(final Collection<Long> userIdSet);
	
	/**
	 * 根据一组UserId 查询这组UserId中有Student角色用户的姓名
	 * @param userIdSet 一组UserId
	 * @return 一组Map，key为UserId，value为这个人的学生姓名
	 */
	Map<Long, String> getNameByUid(final Collection<Long> userIdSet);
	
	/**
	 * 根据一组UserId 查询这些UserId中有Student角色的学生
	 * @param userIdSet 一组UserId
	 * @return 一组Map，key为UserId，value为这UserId的学生
	 */
	Map<Long, Student> getStudentByUid(final Collection<Long> userIdSet);
}
