/*
 * Turns SubjectDao results into what callers need: id/name DTOs for a parent subject, id lists for
 * a chosen level, and a comma-joined string of course subject names. There is no state here; every
 * call goes straight to the DAO.
 */
package com.ixtavan.shizi.service.impl;

import com.ixtavan.shizi.dao.SubjectDao;
import com.ixtavan.shizi.dto.SubjectInfoDto;
import com.ixtavan.shizi.dto.request.SubjectInfoRequest;
import com.ixtavan.shizi.enums.SzSubjectLevel;
import com.ixtavan.shizi.po.Subject;
import com.ixtavan.shizi.po.mobile.DmTeacherCourse;
import com.ixtavan.shizi.service.SubjectService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SubjectServiceImpl implements SubjectService {

    @Autowired
    private SubjectDao subjectDao;

    @Override
    public List<SubjectInfoDto> getSubject(SubjectInfoRequest subjectRequest) {
        // Maps each child subject id to its name. The result list follows this map's iteration
        // order.
        Map<Long, String> nameById = subjectDao.getSubSujectName(subjectRequest.getParentId());
        List<SubjectInfoDto> result = new ArrayList<SubjectInfoDto>(nameById.size());
        for (Map.Entry<Long, String> entry : nameById.entrySet()) {
            SubjectInfoDto dto = new SubjectInfoDto();
            dto.setId(entry.getKey());
            dto.setName(entry.getValue());
            result.add(dto);
        }
        return result;
    }

    /**
     * The subject names of the first limit courses, joined by commas; a course whose subject is
     * unknown adds nothing.
     */
    @Override
    public String getLimitCourseName(List<DmTeacherCourse> courseList, int limit) {
        if (courseList == null || courseList.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Stops at whichever comes first, the end of the list or limit. A limit of 0 or less gives
        // "".
        for (int i = 0; i < courseList.size() && i < limit; i++) {
            Subject subject = subjectDao.getSubjectById(courseList.get(i).getSubjectId());
            if (subject != null) {
                // A course with an unknown subject still uses up one of the limit slots. Example:
                // limit 2 with course 1 unknown and course 2 "Math" gives ",Math", which becomes
                // "Math".
                sb.append(",").append(subject.getRemarkName());
            }
        }
        // substring(1) drops the leading comma. If every subject was unknown the builder is empty,
        // and the result is "".
        return sb.length() > 0 ? sb.substring(1) : "";
    }

    @Override
    public List<Long> getSubjectOfCertainLevel(Long parentId, SzSubjectLevel level) {
        List<Subject> subjects = subjectDao.getSubSubjectsOfCertainLevel(parentId, level);
        List<Long> result = new ArrayList<Long>(subjects.size());
        for (Subject subject : subjects) {
            // Null entries are skipped, so the id list can be shorter than the DAO list.
            if (subject != null) {
                result.add(subject.getId());
            }
        }
        return result;
    }
}
