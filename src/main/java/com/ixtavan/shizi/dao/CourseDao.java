/*
 * Declares course purchase queries by course ids, item and time range, plus maps from course id to
 * teacher ids and from purchase id to signup type.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.course.CoursePurchase;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface CourseDao {
  List<CoursePurchase> getCoursePurchase(Collection<Long> courseIds, Integer courseItem, Date startTime, Date endTime);

  List<CoursePurchase> getUnionCoursePurchase(Collection<Long> courseIds, Integer courseItem, Date startTime, Date endTime);

  Map<Long, List<Long>> getTeacherIdByOrgCourseId(Collection<Long> courseIds);

  Map<Long, Integer> getSignupType(Collection<Long> purchaseIds);
}
