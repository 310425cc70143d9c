package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.common.UserManager;
import com.ixtavan.shizi.po.manager.Manager;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Teacher and organization methods mirror each other: most teacher calls keyed by user id have an
 * Org counterpart keyed by org id with the same parameters.
 */
public interface UserManagerDao {

    /**
     * 根据老师 Uid 获取 UserManager 信息
     *
     * @param uid
     * @return
     */
    UserManager getRelatedManagersByUidWithTime(Long uid);

    /**
     * 根据老师 Uid 获取 UserManager 信息
     *
     * @param uid
     * @return
     */
    UserManager getRelatedManagersByUid(Long uid);

    /**
     * 根据老师 Uid 批量获取 UserManager 信息
     *
     * @param userIds
     * @return
     */
    Map<Long, UserManager> getRelatedManagerMapByUids(Collection<Long> userIds);

    /**
     * 根据老师 Uid 批量获取 UserManager 信息
     *
     * @param uids
     * @return
     */
    List<UserManager> getRelatedManagerByUids(Collection<Long> uids);

    /**
     * 根据机构id 获取UserManager信息
     *
     * @param orgId
     * @return
     */
    UserManager getRelatedManagersByOrgIdWithTime(Long orgId);

    /**
     * 根据机构id 获取UserManager信息
     *
     * @param orgId
     * @return
     */
    UserManager getRelatedManagersByOrgId(Long orgId);

    /**
     * 根据机构 uid 批量获取 UserManager 信息
     *
     * @param uids
     * @return
     */
    Map<Long, UserManager> getRelatedManagerMapByOrgIds(Collection<Long> uids);

    /**
     * 根据机构 uid 批量获取 UserManager 信息
     *
     * @param uids
     * @return
     */
    List<UserManager> getRelatedManagerByOrgIds(Collection<Long> uids);

    /**
     * 退回主理人所有老师到所属城市
     *
     * @param uids
     * @param mid
     * @return
     */
    int returnTeacherByM1(Collection<Long> uids, Integer mid);


    /**
     * 退回小管家所有老师到所属城市
     *
     * @param uids
     * @param mid
     * @return
     */
    int returnTeacherByM2(Collection<Long> uids, Integer mid);

    /**
     * 退回主理人名下的所有机构到所属城市
     *
     * @param uids
     * @param mid
     * @return
     */
    int returnOrgByM1(Collection<Long> uids, Integer mid);


    /**
     * 退回小管家名下的所有机构到所属城市
     *
     * @param uids
     * @param mid
     * @return
     */
    int returnOrgByM2(Collection<Long> uids, Integer mid);

    /**
     * 释放老师的负责人，保留老师的城市
     *
     * @param uids
     * @param cid
     * @return
     */
    int transferTeacherOut(Collection<Long> uids, Integer cid);

    /**
     * 释放机构的负责人，保留机构的城市
     *
     * @param uids
     * @param cid
     * @return
     */
    int transferOrgOut(Collection<Long> uids, Integer cid);

    int updateTeacherManager(Long userId, UserManager record);

    /**
     * Batch form of the single-user update above. The same record is applied to every uid.
     */
    int updateTeacherManager(Collection<Long> uids, UserManager record);

    int updateOrgManager(Long uid, UserManager record);

    int updateOrgManager(Collection<Long> uids, UserManager record);

    /**
     * All four Manager arguments are given in one call. The Org form below takes the same set.
     */
    int updateTeacherManagerByExpand(Collection<Long> userIds, Manager srcManager, Manager toManager, Manager srcM2Manager, Manager toM2Manager);

    /**
     * The M1 and M0 variants share parameters and differ only in name. Both take the operator's
     * city manager id and the old UserManager.
     */
    int updateTeacherManagerByOperateM1(Integer operatorCityManagerId, Collection<Long> uids, UserManager oldManager);

    int updateTeacherManagerByOperateM0(Integer operatorCityManagerId, Collection<Long> uids, UserManager oldManager);

    int updateOrgManagerByExpand(Collection<Long> orgIds, Manager srcManager, Manager toManager, Manager srcM2Manager, Manager toM2Manager);

    int updateOrgManagerByOperateM1(Integer operatorCityManagerId, Collection<Long> uids, UserManager oldManager);

    int updateOrgManagerByOperateM0(Integer operatorCityManagerId, Collection<Long> uids, UserManager oldManager);

    /**
     * A single insert returns an int, but the batch overload below returns void, so batch callers
     * get no count.
     */
    int insertTeacherManager(UserManager record);

    void insertTeacherManager(Collection<UserManager> records);

    /**
     * The same single-versus-batch split applies to organizations: int for one record, void for a
     * collection.
     */
    int insertOrgManager(UserManager record);

    void insertOrgManager(Collection<UserManager> records);

    /**
     * 分配或转交老师，这里面只对mid1和mid2做处理
     *
     * @param uids
     * @param operatorCityManager
     * @param thisCityManager
     * @return
     */
    int updateTeacherByTransferOperate(Collection<Long> uids, Manager operatorCityManager, Manager thisCityManager);

    /**
     * 分配或转交机构，这里面只对mid1和mid2做处理
     *
     * @param orgIds
     * @param operatorCityManager
     * @param thisCityManager
     * @return
     */
    int updateOrgByTransferOperate(Collection<Long> orgIds, Manager operatorCityManager, Manager thisCityManager);

    /**
     * @param manager
     * @return
     * @Deprecated
     */
    @Deprecated
    int getRelatedTeacherCount(Integer manager);

    /**
     * @param manager
     * @return
     * @Deprecated
     */
    @Deprecated
    int getRelatedOrgCount(Integer manager);

    /**
     * @param manager
     * @param type:1主理人;
     * @return
     */
    int getRelatedTeacherCount(Manager manager, Integer type);

    /**
     * @param manager
     * @param type:1主理人;0小管家
     * @return
     */
    int getRelatedOrgCount(Manager manager, Integer type);

    /**
     * @param manager
     * @return
     * @Deprecated
     */
    @Deprecated
    List<Long> getRelatedTeachers(Integer manager);

    /**
     * @param manager
     * @return
     * @Deprecated
     */
    @Deprecated
    List<Long> getRelatedOrgs(Integer manager);

    /**
     * 根据主理人获取老师id
     *
     * @param manager
     * @param type    1:主理人;0小管家
     * @return
     */
    List<Long> getRelatedTeachers(Manager manager, Integer type);

    /**
     * 根据主理人获取机构id
     *
     * @param manager
     * @param type:1主理人;0小管家
     * @return
     */
    List<Long> getRelatedOrgs(Manager manager, Integer type);

    /**
     * 根据 mid1 获取老师 id
     *
     * @param mid
     * @return
     */
    List<Long> getRelatedTeachers(List<Integer> mid);

    /**
     * 根据 mid1 获取机构 id
     *
     * @param mid
     * @return
     */
    List<Long> getRelatedOrgs(List<Integer> mid);

    /**
     * Maps Long org ids to Integer ids in a list, so the pairing with each org is not kept.
     */
    List<Integer> getOrgM2Id(Collection<Long> orgIds);

    /**
     * This is the teacher-side counterpart of the org lookup above, with the same list shape.
     */
    List<Integer> getTeacherM2Id(Collection<Long> uids);

}
