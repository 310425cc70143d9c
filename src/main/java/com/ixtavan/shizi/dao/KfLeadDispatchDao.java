/*
 * Declares dispatch record queries over a date range: paged lists by lead ids, teacher or org,
 * dispatch counts per teacher or org id, and the ids of teachers dispatched within the range.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.KfLeadDispatch;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface KfLeadDispatchDao {
  List<KfLeadDispatch> getByLeadIds(Collection<Long> leadIds, Date startTime, Date endTime, PageDto page);

  List<KfLeadDispatch> getByTeacherId(Long teacherId, Date startTime, Date endTime, PageDto page);

  List<KfLeadDispatch> getByOrgId(Long orgId, Date startTime, Date endTime, PageDto page);

  Map<Long, Integer> getTeacherDispatchCount(Collection<Long> teacherIds, Date startTime, Date endTime);

  Map<Long, Integer> getOrgDispatchCount(Collection<Long> orgIds, Date startTime, Date endTime);

  List<Long> getDispatchTeacherIdsByTime(Date startTime, Date endTime);
}
