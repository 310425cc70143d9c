/*
 * Customer card extended with a visit plan's id, planned time and visit approach. getInstance
 * builds one from an existing CustomerCard.
 */
package com.ixtavan.shizi.dto.mobile.response;

import java.util.Date;

import org.springframework.beans.BeanUtils;

public class VisitPlanCard extends CustomerCard {
	private static final long serialVersionUID = 7279980571074036771L;

	private long planId;
    private Date planTime; // 计划拜访时间
	private int visitApproach;
	
	public Date getPlanTime() {
		return planTime;
	}
	public void setPlanTime(Date planTime) {
		this.planTime = planTime;
	}
	public int getVisitApproach() {
		return visitApproach;
	}
	public void setVisitApproach(int visitApproach) {
		this.visitApproach = visitApproach;
	}
	public long getPlanId() {
        return planId;
    }
	public void setPlanId(long planId) {
        this.planId = planId;
    }
	public static VisitPlanCard getInstance(CustomerCard card){
		VisitPlanCard planCard = new VisitPlanCard();
		// Spring copies each readable property to the matching writable one by reference, so the
		// contacts list is shared. planId, planTime and visitApproach keep their defaults of 0,
		// null and 0.
		BeanUtils.copyProperties(card,planCard);
		return planCard;
	}
}
