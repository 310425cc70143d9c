package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.request.AnalysisRequest;
import com.ixtavan.shizi.dto.statistics.StatisticsDetailDto;
import com.ixtavan.shizi.dto.statistics.SubjectStatisticsDto;
import com.ixtavan.shizi.enums.TimeType;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface AnalysisService {

	public StatisticsDetailDto getDetail(AnalysisRequest request);

	/**
	 * includeManager, and includeChild below, are boxed Booleans, so null is possible beside true
	 * and false.
	 */
	public Collection<StatisticsDetailDto> getDetails(AnalysisRequest request, Boolean includeManager);

	public Collection<StatisticsDetailDto> getLowerDetails(AnalysisRequest request, Boolean includeChild);

	public List<SubjectStatisticsDto> getDetailsBySubject(AnalysisRequest request);

	public Collection<StatisticsDetailDto> getLowerDetailsBySubject(AnalysisRequest request);

	/**
	 * Takes the manager id as an Integer mid and the period as a TimeType; both are objects, but a
	 * null timeType throws NullPointerException.
	 */
	public StatisticsDetailDto getKpiStatisticsInfo(Date startTime, Date endTime, Integer mid, TimeType timeType);
}
