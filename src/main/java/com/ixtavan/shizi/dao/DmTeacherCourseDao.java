/*
 * Extends CommonDao over DmTeacherCourse with course lookups for one uid or for a set of uids.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.mobile.DmTeacherCourse;

import java.util.List;
import java.util.Set;

public interface DmTeacherCourseDao extends CommonDao<DmTeacherCourse, Long> {
    
    List<DmTeacherCourse> getCourseListByUid( long uid );
    
    /**
     * The batch form takes a Set<Long>, while the single form takes a primitive long.
     */
    List<DmTeacherCourse> getByUserIds(Set<Long> uids);
}
