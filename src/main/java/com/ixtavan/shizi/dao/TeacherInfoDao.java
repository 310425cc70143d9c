/*
 * Declares a single lookup returning the TeacherInfo for a Long id.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.teacher.TeacherInfo;

public interface TeacherInfoDao {

	TeacherInfo findTeacherInfoByUserId(Long id);
	
}
