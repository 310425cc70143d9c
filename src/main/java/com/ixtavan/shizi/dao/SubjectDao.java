package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.enums.SzSubjectLevel;
import com.ixtavan.shizi.po.Subject;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Read-only queries over the subject tree; no write methods are declared. Id types are mixed
 * across it (Long, long and Integer), so convert ids before passing them between calls.
 */
public interface SubjectDao {
	/**
	 * 查询科目下所有子科目
	 * @param subjectId 科目ID
	 * @return 子科目列表
	 */
	public List<Subject> getSubSubjects(Long subjectId);
	
	/**
	 * 查询科目下指定深度的所有科目
	 * @param subjectId 科目ID
	 * @param level 查询的科目层级
	 * @return 指定深度的科目列表
	 */
	public List<Subject> getSubSubjectsOfCertainLevel(Long subjectId, SzSubjectLevel level);

	/** 
	*@Title: getAllSubSubjects  
	*@Description:根据科目Id  ，查询所有的子科目
	*@param parentId
	*@return List<Subject> 
	*/
	public List<Subject> getAllSubSubjects(Long parentId);

	/**
	 * 确定科目在哪个层级
	 * @param subjectId
	 * @return
	 */
	public Integer getLevel(Long subjectId);

	/** 
	*@Title: getSubSujectName  
	*@Description: 获得当前科目下子科目Name*/
	public Map<Long, String> getSubSujectName(Long parentId);

	/** 
	*@Title: getAllSubjectId  
	*@Description: 获得当前科目下所有子Id*/
	public Map<Long, List<Long>> getAllSubjectId(Collection<Long> subjectId);

	/** 
	*@Title: getTopSubjects  
	*@Description: 获得所有顶级科目*/
	public List<Subject> getTopSubjects();

	/** 
	*@Title: getTopSubjectIds  
	*@Description: 获得所有顶级科目Id*/
	public List<Long> getTopSubjectIds();

	/** 
	*@Title: getTopSubjectName  
	*@Description: 获得所有顶级科目name*/
	public Map<Long, String> getTopSubjectName();

	/**
	 * Takes an Integer id, while getSubjectById takes a primitive long. A Long id from the tree
	 * queries must be narrowed before it can be used here.
	 */
	public Subject getById(Integer id);

	/**
	 * Takes Integer ids, whereas getSubjectName takes a collection of Long ids.
	 */
	public List<Subject> getSubjectsByIds(Collection<Integer> ids);

	/**
	 * 获取ids对应的name
	 * @param ids
	 * @return
	 */
	public Map<Long, String> getSubjectName(Collection<Long> ids);

	/**
	 * 根据科目id获取完整科目名字
	 * @param subjectId
	 * @return
	 */
	public String getCompleteName(long subjectId);

	/**
	 * 根据级别获取子科目
	 * @param i
	 * @return
	 */
	public List<Subject> getSubjectByLevel(int i);

	/**
	 * 获取父节点下的子科目
	 * @param subjectId
	 * @return
	 */
	public List<Subject> getSubjectByParentId(long subjectId);

	/**
	 * 获取科目
	 * @param subjectId
	 * @return
	 */
	public Subject getSubjectById(long subjectId);
}
