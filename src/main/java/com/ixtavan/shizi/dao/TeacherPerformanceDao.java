/*
 * Declares two TeacherPerformance queries over a date range: one by a single mid, a type and
 * teachderIds, the other by a collection of mids.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.teacher.TeacherPerformance;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface TeacherPerformanceDao extends CommonDao<TeacherPerformance, Long> {
	List<TeacherPerformance> query(int mid,int type,Collection<Long> teachderIds,Date stime, Date etime);
	
	List<TeacherPerformance> query(Collection<Long> mids, Date start, Date end);
}
