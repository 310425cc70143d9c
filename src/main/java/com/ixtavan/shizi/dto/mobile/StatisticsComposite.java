/*
 * Groups work statistics for three periods (week, month and year) and returns the one that matches
 * a TimeType. A caller can then pick a period by value instead of calling a specific getter.
 */
package com.ixtavan.shizi.dto.mobile;

import com.ixtavan.shizi.dto.mobile.response.WorkStatisticsResponse;
import com.ixtavan.shizi.enums.TimeType;

public class StatisticsComposite {
	private WorkStatisticsResponse weekStatistics;
	private WorkStatisticsResponse monthStatistics;
	private WorkStatisticsResponse yearStatistics;

	public WorkStatisticsResponse getWeekStatistics() {
		return weekStatistics;
	}

	public void setWeekStatistics(WorkStatisticsResponse weekStatistics) {
		this.weekStatistics = weekStatistics;
	}

	public WorkStatisticsResponse getMonthStatistics() {
		return monthStatistics;
	}

	public void setMonthStatistics(WorkStatisticsResponse monthStatistics) {
		this.monthStatistics = monthStatistics;
	}

	public WorkStatisticsResponse getYearStatistics() {
		return yearStatistics;
	}

	public void setYearStatistics(WorkStatisticsResponse yearStatistics) {
		this.yearStatistics = yearStatistics;
	}

	/**
	 * Returns the stored field as it is, so the result is null if that period's setter was never
	 * called. A null timeType fails at the switch with a NullPointerException.
	 */
	public WorkStatisticsResponse getWorkStatisticsResponseByTimeType(TimeType timeType) {
		WorkStatisticsResponse result = null;
		switch (timeType) {
			case WEEK:
				result = getWeekStatistics();
				break;
			case MONTH:
				result = getMonthStatistics();
				break;
			case YEAR:
				result = getYearStatistics();
				break;
			default:
				throw new RuntimeException("时间类型错误，timeType=" + timeType);
		}

		return result;
	}
}
