/*
 * Carries an allotment outcome: teachers that failed, alongside allotment entries, set and read
 * through plain accessors that do no checks.
 */
package com.ixtavan.shizi.dto;

import com.ixtavan.shizi.api.TeacherBaseInfo;

import java.util.List;

public class AllotResultDto {
	private List<TeacherBaseInfo> failList;

	private List<AllotInfoDto> allotList;

	public List<TeacherBaseInfo> getFailList() {
		return failList;
	}

	public void setFailList(List<TeacherBaseInfo> failList) {
		this.failList = failList;
	}

	public List<AllotInfoDto> getAllotList() {
		return allotList;
	}

	public void setAllotList(List<AllotInfoDto> allotList) {
		this.allotList = allotList;
	}
}
