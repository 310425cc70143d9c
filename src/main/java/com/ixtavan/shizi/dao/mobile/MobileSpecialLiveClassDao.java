/*
 * Has the same signature as the general live-class lookup: a Set of LiveClassInfo for a string
 * time range.
 */
package com.ixtavan.shizi.dao.mobile;

import com.ixtavan.shizi.po.mobile.LiveClassInfo;

import java.util.Set;

public interface MobileSpecialLiveClassDao {

	
	Set<LiveClassInfo> listAllLiveClassByTimeCondition(String startTime , String endTime);
}
