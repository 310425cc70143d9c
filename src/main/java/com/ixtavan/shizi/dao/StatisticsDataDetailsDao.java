/*
 * Declares paged detail queries behind statistics figures, most of them in pairs that split one
 * measure by city or by manager. Every method takes the same StatisticsQueryConditions and PageDto
 * and returns a list of StatisticsDataDetails. A caller therefore changes the measure or the
 * grouping only by choosing a different method, never by changing arguments.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dao.conditions.StatisticsQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.po.statistics.StatisticsDataDetails;

import java.util.List;

public interface StatisticsDataDetailsDao {
	/**
	 * New efficient teachers, new entered orgs and app activity each come as a city variant and a
	 * manager variant with identical signatures.
	 */
	List<StatisticsDataDetails> getNewEfficientTeacherDetailByCity(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getNewEfficientTeacherDetailByManager(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getNewEnteredOrgDetailByCity(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getNewEnteredOrgDetailByManager(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getAppActiveDetailByCity(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getAppActiveDetailByManager(StatisticsQueryConditions conditions, PageDto page);

	/**
	 * The new-paid measures are split into teacher, student and org, and each of those again into
	 * city and manager.
	 */
	List<StatisticsDataDetails> getNewPaidTeacherDetailByCity(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getNewPaidTeacherDetailByManager(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getNewPaidStudentDetailByCity(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getNewPaidStudentDetailByManager(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getNewPaidOrgDetailByCity(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getNewPaidOrgDetailByManager(StatisticsQueryConditions conditions, PageDto page);

	/**
	 * The confirmed-paid measures mirror the new-paid set: teacher, student and org, each by city
	 * and by manager.
	 */
	List<StatisticsDataDetails> getConfirmPaidTeacherDetailByCity(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getConfirmPaidTeacherDetailByManager(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getConfirmPaidStudentDetailByCity(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getConfirmPaidStudentDetailByManager(StatisticsQueryConditions conditions,
			PageDto page);

	List<StatisticsDataDetails> getConfirmPaidOrgDetailByCity(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getConfirmPaidOrgDetailByManager(StatisticsQueryConditions conditions, PageDto page);

	/**
	 * Quick variants here cover only new teachers and confirmed-paid orgs and students, each by
	 * city and by manager.
	 */
	List<StatisticsDataDetails> getQuickNewTeacherDetailByCity(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getQuickNewTeacherDetailByManager(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getQuickConfirmPaidOrgDetailByCity(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getQuickConfirmPaidOrgDetailByManager(StatisticsQueryConditions conditions,
			PageDto page);

	List<StatisticsDataDetails> getQuickConfirmPaidStudentDetailByCity(StatisticsQueryConditions conditions,
			PageDto page);

	List<StatisticsDataDetails> getQuickConfirmPaidStudentDetailByManager(StatisticsQueryConditions conditions,
			PageDto page);

	/**
	 * Order details come by city and by manager, next to a separate count-detail query that has
	 * only a manager form.
	 */
	List<StatisticsDataDetails> getOrderDetailByCity(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getOrderCountDetailByManager(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getOrderDetailByManager(StatisticsQueryConditions conditions, PageDto page);

	/**
	 * Actual paid class details follow the same city and manager pairing.
	 */
	List<StatisticsDataDetails> getActualPaidClassDetailByCity(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getActualPaidClassDetailByManager(StatisticsQueryConditions conditions, PageDto page);

	/**
	 * First-order count details exist only per manager; no city form is declared.
	 */
	List<StatisticsDataDetails> getFirstOrderCountDetailByManager(StatisticsQueryConditions conditions, PageDto page);

	/**
	 * Non-special, signup and quick order details each have a manager form and a city form,
	 * declared manager first.
	 */
	List<StatisticsDataDetails> getNonSpecialOrderDetailByManager(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getNonSpecialOrderDetailByCity(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getSignupOrderDetailByManager(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getSignupOrderDetailByCity(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getQuickOrderDetailByManager(StatisticsQueryConditions conditions, PageDto page);

	List<StatisticsDataDetails> getQuickOrderDetailByCity(StatisticsQueryConditions conditions, PageDto page);
}
