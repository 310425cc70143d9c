/*
 * Declares TeacherCert lookups for one teacher as a list, or for a set of teachers as a map of
 * lists keyed by Long.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.teacher.TeacherCert;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface TeacherCertDao extends CommonDao<TeacherCert, Long>{

	List<TeacherCert> getByTeacher(Long teacherId);

	Map<Long, List<TeacherCert>> getByTeachers(Set<Long> teacherIds);

}
