/*
 * Interface for teachers. It covers lookups by id or phone, search and counting by
 * TeacherQueryConditions, moves between managers, follow records, per-manager custom columns and
 * query conditions, and organisation sign or rescind operations. Several lookups have both a
 * single-id form and a collection form that returns a map keyed by Long uid.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dao.conditions.TeacherQueryConditions;
import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.ResultDto;
import com.ixtavan.shizi.dto.VipRecordDto;
import com.ixtavan.shizi.dto.org.OrgTeacherOperation;
import com.ixtavan.shizi.dto.teacher.TeacherBaseDto;
import com.ixtavan.shizi.dto.teacher.TeacherDetailsDto;
import com.ixtavan.shizi.dto.teacher.TeacherDto;
import com.ixtavan.shizi.dto.teacher.TeacherLoginInfoDto;
import com.ixtavan.shizi.dto.teacher.TeacherNarrowDto;
import com.ixtavan.shizi.dto.teacher.TeacherPerformanceDto;
import com.ixtavan.shizi.dto.teacher.TeacherRecordDto;
import com.ixtavan.shizi.dto.teacher.TeacherStatusDto;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.teacher.TeacherManagerMap;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface TeacherService {

    void appendExtInfos(List<TeacherDto> teachers, Manager manager, Date sDate, Date eDate);

    List<Integer> count(Manager operator, Manager targetManager, Collection<TeacherQueryConditions> conditions);

    boolean isMobileAvaiable(String mobile);

    Map<Long, TeacherManagerMap> getTeacherManagerMap(Collection<Long> teacherIds);

    void editTeacherCommentProgress(Long uid, String comment, String progress);

    TeacherDto getDetailById(Long id, String phone, Date month);

    TeacherPerformanceDto getPerformanceById(Long id, String phone, Date month);

    Collection<TeacherPerformanceDto> getPerformanceDetailById(Long id, String phone, Date month);

    /**
     * Both desertTeacher and reuseTeacher take a List of Long ids and return a ResultDto<Long>.
     * Only desertTeacher also takes a from code and a desc text.
     */
    ResultDto<Long> desertTeacher(Manager manager, Manager manager2, List<Long> teacherId, Integer from, String desc);

    ResultDto<Long> reuseTeacher(Manager manager, Manager targetManager, List<Long> teacherId);

    Response addTeacher(Manager manager, String mobile, String name, String pass, String desc);

    /**
     * Overload of addTeacher that also takes a subjectId and a cityId. The shorter form has
     * neither.
     */
    Response addTeacher(Manager manager, String mobile, String name, String pass, String desc, Long subjectId,
            Long cityId);

    Map<Long, TeacherDto> getByUids(Collection<Long> uids);

    List<TeacherRecordDto> getFollowRecord(Long teacherId, int followType, PageDto pageDto);

    void addTeacherRecord(Manager currentManager, Manager searchedManager, TeacherRecordDto dto);

    List<TeacherNarrowDto> searchAllTeacher(String nameOrphone);

    /**
     * Declares a bare Exception, so callers must handle any checked exception.
     */
    TeacherDetailsDto search(Manager currentManager, Manager operatedManager, TeacherQueryConditions queryConditions,
            PageDto pageDto) throws Exception;

    TeacherBaseDto getTeacherBaseByUid(Long uid);

    /**
     * Collection form of getTeacherBaseByUid, returning results in a map keyed by Long uid.
     */
    Map<Long, TeacherBaseDto> getTeacherBaseByUid(Collection<Long> uids);

    void editCustomItems(Integer managerId, List<String> customItems);

    List<String> getCustomItems(Integer managerId);

    void editCustomQueryConditions(Integer managerId, List<String> customQueryConditions);

    List<String> getCustomQueryConditions(Integer managerId);

    List<TeacherStatusDto> getStatusAndLoginLog(Long teacherId);

    void registTeacher(Collection<OrgTeacherOperation> operations);

    /**
     * TeacherOrgRelationCallback.doWork calls this once for each non-empty message batch, with the
     * operations in message order.
     */
    void editOrgTeacherRelation(List<OrgTeacherOperation> orgTeacherOperations);

    Response addRoleForStuTTea(String mobile, Long userId, String userName, Long role);

    TeacherLoginInfoDto getLoginInfo(Long teacherId);

    void exportTeacher(TeacherQueryConditions queryConditions, Manager manager, Manager manager2);

    List<VipRecordDto> getVipRecord(Long teacherId, PageDto pageDto);

}
