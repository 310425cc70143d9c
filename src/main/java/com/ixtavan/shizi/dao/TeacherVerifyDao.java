/*
 * Adds to CommonDao one batch lookup that returns TeacherVerify lists in a map keyed by Long.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.teacher.TeacherVerify;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface TeacherVerifyDao extends CommonDao<TeacherVerify, Long>{

	Map<Long, List<TeacherVerify>> getFailTeacherVerifiesByUserIds(Set<Long> ids);

}
