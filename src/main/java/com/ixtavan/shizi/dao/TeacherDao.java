/*
 * Declares teacher data access on top of CommonDao. It covers lookup by mobile or keyword, base
 * info and names by user id, and teacher-to-org maps. It also moves teachers from one manager id
 * to another, either individually or by organization.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.teacher.TeacherBaseDto;
import com.ixtavan.shizi.po.teacher.Teacher;
import com.ixtavan.shizi.po.teacher.TeacherLoginInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface TeacherDao extends CommonDao<Teacher, Long> {
    Teacher getByMobile(String mobile);

    List<Teacher> search(String key);

    Long getOrgIdByUserId(Long userId);

    /**
     * Reassigns the teachers of the given org ids to a single mid.
     */
    void transferTeacherByOrgId(Collection<Long> orgIds, Integer mid);

    /**
     * Single and batch overloads; the batch form returns a map with Long keys instead of one
     * TeacherBaseDto.
     */
    TeacherBaseDto getTeacherBaseByUid(Long uid);

    Map<Long, TeacherBaseDto> getTeacherBaseByUid(Collection<Long> userIds);

    /**
     * 根据一组UserId 查询这组UserId中有Teacher角色用户的姓名
     *
     * @param userIdSet 一组UserId
     * @return 一组Map，key为UserId，value为这个人的老师姓名
     */
    Map<Long, String> getNameByUid(final Collection<Long> userIdSet);

    /**
     * 将指定用户迁移到新人名下
     *
     * @param fromMid
     * @param toMid
     */
    void transferIndividualTeacherByMid(Integer fromMid, Integer toMid);

    /**
     * 将指定用户的企业下属老师迁移到新人名下
     *
     * @param fromMid
     * @param toMid
     */
    void transferOrgTeacherByMid(Integer fromMid, Integer toMid);

    /**
     * 获取指定企业下属的老师Id
     *
     * @param orgIds
     * @return
     */
    List<Long> getOrgTeacherIds(Collection<Long> orgIds);

    /**
     * 批量获取老师所属企业
     *
     * @param orgIds
     * @return
     */
    Map<Long, Long> getTeacherOrgMapByOrgIds(Collection<Long> orgIds);

    /**
     * Returns a flat id list, while the next method groups the ids in a map with Long keys.
     */
    List<Long> getOrgTeacherByOrgIds(Collection<Long> orgIds);

    Map<Long, List<Long>> getOrgTeacherMapByOrgIds(Collection<Long> orgIds);

    Set<Long> getValidUserId(Collection<Long> teacherIds);
    
    /**
     * 根据老师ID查询教师登录信息
     * @param teacherId
     * @return
     */
    TeacherLoginInfo getLoginInfoByTeacherId(Long teacherId);
    
}
