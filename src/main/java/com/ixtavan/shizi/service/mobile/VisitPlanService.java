package com.ixtavan.shizi.service.mobile;

import com.ixtavan.shizi.dto.mobile.response.VisitPlanCard;
import com.ixtavan.shizi.dto.mobile.response.VisitPlanDetail;
import com.ixtavan.shizi.po.mobile.VisitPlan;

import java.util.Date;
import java.util.List;

public interface VisitPlanService {

	/**
	 * 拜访计划列表查看
	 * @param userId
	 * @param starDate
	 * @param endDate
	 * @return
	 */
	 List<VisitPlanCard> getVisitPlanList(Integer userId, Date starDate, Date endDate);
	
	/**
	 * 添加拜访计划
	 * @param plan
	 */
	 void addVisitPlan(VisitPlan plan);

	/**
	 * 删除拜访计划
	 * @param planId
	 * @return
	 */
	boolean delVisitPlan(long planId);
	
	/**
	 * A primitive long id, so null cannot be passed.
	 */
	VisitPlanDetail getVisitPlanById(long id);
}
