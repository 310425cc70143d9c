/*
 * Extends CommonDao for ExtTeacherCourse records and adds a list query for one teacher id.
 */
package com.ixtavan.shizi.dao.mobile;

import com.ixtavan.shizi.dao.CommonDao;
import com.ixtavan.shizi.po.mobile.ExtTeacherCourse;

import java.util.List;

public interface ShiziTeacherCourseDao extends CommonDao<ExtTeacherCourse, Long> {
    public List<ExtTeacherCourse> selectShiziTeacherCourseList(Long teacherId);
}
