package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.teacher.TeacherManagerMap;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Links between teachers and manager ids. Teacher ids are Long, manager ids Integer.
 */
public interface TeacherManagerMapDao {

	/**
	 * 根据teacher获取TeacherManagerMap
	 * @param teacherIds
	 * @return
	 */
	Map<Long, TeacherManagerMap> getByTeachers(Collection<Long> teacherIds);

	/**
	 * Returns a list of Integer ids, not a map, so the link to each teacher is not kept.
	 */
	List<Integer> getMidsByTeacherIds(Collection<Long> teacherIds);

	/**
	 * Returns an int result from moving the given teachers to one target mid.
	 */
	int updateMid(Collection<Long> teacherIds, Integer targetMid);

	/**
	 * 更新老师的负责人和状态
	 * 
	 * @param teacherIds
	 *            老师资源id列表
	 * @param targetMid
	 *            新负责人的id
	 * @param checkMid
	 *            原负责人id
	 * @param targetStatus
	 *            更新到的状态
	 * @return
	 */
	int updateTeacherManagerMap(Collection<Long> teacherIds, Integer targetMid, Integer checkMid, Integer targetStatus);

	/**
	 * Returns a List of Long ids drawn from the given teacher ids.
	 */
	List<Long> getExistTids(Collection<Long> teacherIds);
	
	/**
	 * 根据teacher获取managerid,status=(1,2,3)
	 * @param teacherIds
	 * @return
	 */
	Map<Long, Integer> getMidsMapByTids(Collection<Long> teacherIds);

	void editTeacherCommentProgress(Long teacherId, String comment, String progress);

	/**
	 * The result is a boxed Integer, so callers must check it before unboxing.
	 */
	Integer getTeacherCountByMid(Integer mid);

	/**
	 * 根据mid列表获取老师id
	 *
	 * @param mids
	 * @param needStatus2
	 * @param pageNum
	 * @return
	 */
	List<Long> getTeacherIdsByMids(Collection<Integer> mids, Boolean needStatus2, Integer pageNum);

    Map<Long, String> getBlockedTeachers(Collection<Long> teacherIds);

    /**
     * Takes user ids, not teacher ids, and returns an int result.
     */
    int desertTeacher(Collection<Long> userIds);

    int reuseTeacher(Integer mid, Collection<Long> userIds);
    
    /**
     * Batch insert with no return value, so callers get no count back.
     */
    void addTeacher(Collection<TeacherManagerMap> tmList);
}
