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
	 * Takes an Integer timeType and a separate TimeType value; both are objects and either may be
	 * null.
	 */
	public StatisticsDetailDto getKpiStatisticsInfo(Date startDate, Date endDate, Integer timeType, TimeType d);
}
