/*
 * Filters a mobile visit-record list by follow status, list type and one or several visit types.
 * It also fills in a missing date range from the inherited time settings before the request is
 * used.
 */
package com.ixtavan.shizi.dto.mobile.request;

import com.ixtavan.shizi.enums.TimeType;
import com.ixtavan.shizi.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobileVisitRecordRequest extends MobileAbstractRequest {
	
	private final Logger logger = LoggerFactory.getLogger(MobileVisitRecordRequest.class);
	
	private int followStatus;
	
	/** 列表id*/
	private int type;
	
	/** 拜访类型*/
	private Integer visitType;
	
	/** 多个拜访类型*/
	private List<Integer> visitTypes = new ArrayList<Integer>();

	public int getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(int followStatus) {
		this.followStatus = followStatus;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Integer getVisitType() {
		return visitType;
	}

	public void setVisitType(Integer visitType) {
		this.visitType = visitType;
	}

	
	public List<Integer> getVisitTypes() {
		return visitTypes;
	}
	
	public void setVisitTypes(List<Integer> visitTypes) {
		this.visitTypes = visitTypes;
	}

	public void popluteBeginDateAndEndDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The begin date is filled first because the CUSTOMIZE branch below reads it to derive the
		// end date.
		if (getBeginDate() == null) {
			setBeginDate(TimeType.getStartTimeByType(getTimeType(), getBeginTime()));
		}
		if (getEndDate() == null) {
			if (getTimeType() != TimeType.CUSTOMIZE) {
				setEndDate(new Date());
			} else {
				try {
					// For a custom range, the end is the date string DateUtil.getNextDay returns
					// for the begin date with offset 1. It is parsed as yyyy-MM-dd, so any time of
					// day is dropped. On a ParseException the end date stays null and only a log
					// line records it.
					setEndDate(sdf.parse(DateUtil.getNextDay(getBeginDate(), 1)));
				} catch (ParseException e) {
					logger.error("【时间转换异常：】", e);
				}
			}
		}
	}
	
}
