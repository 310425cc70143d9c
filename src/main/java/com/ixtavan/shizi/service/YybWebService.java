/*
 * Declares one call that lists VideoMeetingDto entries for a campus and subject ids, and may throw
 * BusinessException.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.mobile.response.VideoMeetingDto;
import com.ixtavan.shizi.exception.BusinessException;

import java.util.List;

public interface YybWebService {

	List<VideoMeetingDto> getVideoMeetingList(int campusId, List<Integer> subjectIds,Integer pageNo,Integer pageSize)
			throws BusinessException;
	
}
