/*
 * Interface for moving teachers between managers. The allot methods come in pairs: a direct form
 * takes explicit teacher ids and returns an int, and an InBatch form picks teachers through
 * TeacherQueryConditions and returns void. Every method except getRelatedManagers and
 * returnTeachers declares BusinessException.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.dao.conditions.TeacherQueryConditions;
import com.ixtavan.shizi.dto.manager.RelatedManagerDto;
import com.ixtavan.shizi.dto.teacher.AllotScheme;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;

import java.util.Collection;
import java.util.List;

public interface TeacherManagerService {

    public RelatedManagerDto getRelatedManagers(Long userId);

    /**
     * Targets are given as a toUserId plus a toBussId. allotOperate instead takes a collection of
     * AllotScheme plus a toUserId.
     */
    public int allotExpand(Manager manager, Manager fromManager, Collection<Long> teacherIds, Integer toUserId,
            Integer toBussId) throws BusinessException;

    public int allotOperate(Manager manager, Manager fromManager, Collection<Long> singleTeacherId,
            Collection<AllotScheme> allotSchemes, Integer toUserId) throws BusinessException;

    public void allotExpandInBatch(Manager manager, Manager fromManager, TeacherQueryConditions queryConditions,
            Collection<AllotScheme> allotSchemes) throws BusinessException;

    /**
     * Takes its schemes as a List, while allotExpandInBatch accepts any Collection.
     */
    public void allotOperateInBatch(Manager manager, Manager fromManager, TeacherQueryConditions queryConditions,
            List<AllotScheme> allotSchemes) throws BusinessException;

    /**
     * Unlike the other transfer methods, this declares no BusinessException.
     */
    public int returnTeachers(Manager manager, Manager targetManager, Collection<Long> teacherIds);

    public int transferOut(Manager manager, Manager toManager, Collection<Long> teacherIds, Integer transferOutRole)
            throws BusinessException;

    public void transferAll(Manager manager, Manager subManager, Integer mainRole, Integer subRole)
            throws BusinessException;

    /**
     * Takes no arguments, so it works only on state the implementation looks up itself.
     */
    public void deleteResignedManagers() throws BusinessException;

}
