/*
 * Interface for subject queries. It looks up subject DTOs from a request, builds a single
 * course-name string from a course list with an int limit, and lists subject ids under a parent
 * for a given SzSubjectLevel.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dto.SubjectInfoDto;
import com.ixtavan.shizi.dto.request.SubjectInfoRequest;
import com.ixtavan.shizi.enums.SzSubjectLevel;
import com.ixtavan.shizi.po.mobile.DmTeacherCourse;

import java.util.List;

public interface SubjectService {

    public List<SubjectInfoDto> getSubject(SubjectInfoRequest subjectRequest);

    public String getLimitCourseName(List<DmTeacherCourse> courseList, int limit);

    List<Long> getSubjectOfCertainLevel(Long parentId, SzSubjectLevel allMajor);

}
