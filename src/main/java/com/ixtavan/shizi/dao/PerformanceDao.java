/*
 * Declares queries over ManagerPerformance data and per-teacher count records, each bounded by a
 * start and end Date.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.po.EfficientTeacherCountRecord;
import com.ixtavan.shizi.po.RegistTeacherCountRecord;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerPerformance;

import java.util.Date;
import java.util.List;

public interface PerformanceDao extends CommonDao<ManagerPerformance, Long> {
	/**
	 * Takes mid as a primitive int, so it cannot be null here, while getByMid below takes a
	 * nullable Integer.
	 */
	List<ManagerPerformance> query(int mid,ManagerType managerType,ManagerType mamagerSubType, Date startTime, Date endTime);

	/**
	 * Returns Integer values rather than Manager objects, and takes mType as a raw int, unlike the
	 * ManagerType enums that query uses.
	 */
	List<Integer> getHisSubManagers(Manager manager, int mType, Date startTime, Date endTime);
	List<ManagerPerformance> getByMid(Integer mid, Date startTime, Date endTime);

	/**
	 * The three detail searches share one parameter shape: manager, sub-manager and time range.
	 * The registration search returns RegistTeacherCountRecord; the other two return
	 * EfficientTeacherCountRecord.
	 */
	List<RegistTeacherCountRecord> searchRegistTeacherCountDetail(
			Manager manager, Manager subManager, Date startTime, Date endTime);

	List<EfficientTeacherCountRecord> searchInviteTeacherCountDetail(
			Manager manager, Manager subManager, Date startTime, Date endTime);

	List<EfficientTeacherCountRecord> searchAllotTeacherCountDetail(
			Manager manager, Manager subManager, Date startTime, Date endTime);
}
