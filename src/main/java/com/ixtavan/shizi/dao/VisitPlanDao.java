/*
 * Declares VisitPlan listing and counting for an int owner between two Dates.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.mobile.VisitPlan;

import java.util.Date;
import java.util.List;

public interface VisitPlanDao extends CommonDao<VisitPlan, Long> {

	List<VisitPlan> selectPlans(int owner, Date start, Date end);

	int selectCount(int owner, Date start, Date end);

}
