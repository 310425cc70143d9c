/*
 * Declares reads of ShiziTeacherInfo: single lookups by user id or mobile, batch and filtered list
 * queries, and a count over a collection of mids in a time window.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.mobile.request.CustomerListQueryParam;
import com.ixtavan.shizi.po.mobile.ShiziTeacherInfo;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

public interface RegisterTeacherDao {
	ShiziTeacherInfo selectRegisterTeacherInfoByUserId(Long userId);
	
	List<ShiziTeacherInfo> selectRegisterTeacherInfoByUserIds(Collection<Long> userIds);

	List<ShiziTeacherInfo> selectRegisterTeacherInfosByCond(CustomerListQueryParam ql,Set<Integer> statusSet);
	
	List<ShiziTeacherInfo> selectRegisterTeacherInfoByKey(String key);
	
	ShiziTeacherInfo selectRegisterTeacherInfoByMobile(String mobile);
	
	/**
	 * The primitive int return cannot be null, so a window with no matches must still yield a
	 * number.
	 */
	int selectRegisterTeacherCount(Collection<Integer> mids, Date startTime, Date endTime);
}
