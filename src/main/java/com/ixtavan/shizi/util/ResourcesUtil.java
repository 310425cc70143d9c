/*
 * Checks the account hierarchy and whether teachers or organizations belong to a manager, exposing
 * everything as static methods. Each static method reaches the injected DAOs and services through
 * getIns(), which fetches this component by the bean name "resourcesUtil" from
 * MemcacheServiceLocator. The statics therefore only work once that bean is registered.
 * Sub-account questions go to AccountApiFacade after null or negative inputs are answered false.
 * The belonging checks combine ManagerDao and UserManagerDao lookups chosen by the manager's type.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.cas.client.api.facade.AccountApiFacade;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.dao.OrgManagerDao;
import com.ixtavan.shizi.dao.UserManagerDao;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.teacher.TeacherManagerMap;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.TeacherService;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ResourcesUtil {

    @Autowired
    private ManagerService managerService;
    @Autowired
    private TeacherService teacherService;
    @Autowired
    private OrgManagerDao orgManagerDao;
    @Autowired
    private AccountApiFacade accountApiFacade;
    @Autowired
    private ManagerDao managerDao;
    @Autowired
    private UserManagerDao userManagerDao;
    
    public static boolean isSubAccount(Manager manager) {
        if (manager == null) {
            return false;
        }
        return getIns().accountApiFacade.isSubAccount(manager.getId());
    }

    public static boolean isSubAccount(Integer mid) {
        if (mid == null) {
            return false;
        }
        return getIns().accountApiFacade.isSubAccount(mid);
    }

    /**
     * Ids below zero answer false without a call to AccountApiFacade; zero is passed through.
     */
    public static boolean isSubAccount(int managerId, int subId) {
        if (managerId < 0 || subId < 0) {
            return false;
        }
        return getIns().accountApiFacade.isSubAccount(managerId, subId, -1);
    }

    /**
     * The superior is identified by its processed id and the subordinate by its plain id.
     */
    public static boolean isSubAccount(Manager superManager, Manager subManager) {
        if (superManager == null || subManager == null) {
            return false;
        }
        return getIns().accountApiFacade.isSubAccount(superManager.getProcessedId(), subManager.getId(), -1);
    }

    public static boolean isSubAccount(Manager manager, int distance) {
        if (manager == null) {
            return false;
        }
        return getIns().accountApiFacade.isSubAccount(manager.getId(), distance);
    }

    public static boolean isDirectSubAccount(Manager manager) {
        if (manager == null) {
            return false;
        }
        return getIns().accountApiFacade.isDirectSubAccount(manager.getId());
    }
    
    //获取两个mgr的层次差距
    public static int getDistance(Manager mgr1, Manager mgr2) {
        return calManagerTypeDepth(mgr1.getType(), mgr2.getType());
    }
    //获取两个不同类型Manager的层次差距，返回负数的话说明不是下级，而是平行的
    public static int calManagerTypeDepth(int type1, int type2) {
        // The depth is the difference of declaration positions in ManagerType, not of the numeric
        // codes. A code for which valueOf returns null gives -1, the same value as a type declared
        // one place earlier.
        ManagerType mt1 = ManagerType.valueOf(type1);
        ManagerType mt2 = ManagerType.valueOf(type2);
        if (mt1 == null || mt2 == null) {
            return -1;
        }
        return mt1.ordinal() - mt2.ordinal();
    }
    
    /**
     * A SHICHANG-duty manager is checked as its upper M2 manager, and the check fails if there is
     * none. A manager whose type code is above M2's must have every M2 that owns one of the
     * teachers among its sub-M2s, so an empty owner list passes. Otherwise every tid must be among
     * the teachers related to the manager and its M2 id.
     */
    public static boolean isBelong(Manager mgr, Collection<Long> tids) {
        if(mgr==null || CollectionUtils.isEmpty(tids)){
            return false;
        }
        Manager checkManager = mgr;
        if(mgr.getDutyTypeEnum() != null && mgr.getDutyTypeEnum() == DutyType.SHICHANG){
            checkManager = getIns().managerDao.getUpperManagerByType(mgr.getId(),ManagerType.M2.getCode());
            if(checkManager == null){
                return false;
            }
        }
        
        if (checkManager.getType() > ManagerType.M2.getCode()) {
            List<Integer> m2Ids = getIns().userManagerDao.getTeacherM2Id(tids);
            List<Integer> subMids = getIns().managerDao.getSubManagerIdsByMtype(checkManager, ManagerType.M2);
            for (Integer mmid : m2Ids) {
                if (!subMids.contains(mmid)) {
                    return false;
                }
            }
            return true;
        } else {
            List<Long> belongTids = getIns().userManagerDao.getRelatedTeachers(checkManager, getIns().getM2id(checkManager));

            // subtract removes one match per element of belongTids. A tid listed twice in tids but
            // returned once therefore still leaves a remainder, and the result is false.
            if (!CollectionUtils.subtract(tids, belongTids).isEmpty()) {
                return false;
            }
            return true;
        }
    }

    /**
     * 
     * 判断tids是否都直接归属于mgr
     * 
     * @param mgr
     * @param tids
     *            服务经理需要特殊对待，可能没有与旗下老师在TeacherManagerMap中建立直接关系
     * @return
     */
    @Deprecated
    public static boolean isDirectBelong(Manager mgr, Collection<Long> tids) {
        // Direct ownership means the teacher's TeacherManagerMap entry names mgr. For a service
        // manager (KEFU system, M2 type), teachers with no map entry are skipped; for anyone else,
        // a missing entry fails the check.
        if (mgr == null || tids == null || tids.isEmpty()) {
            return false;
        }
        boolean containsServiceManager = false;
        if (isServiceManager(mgr.getType(), mgr.getSystemType())) { // 需要判断是否是服务经理
            containsServiceManager = true;
        }

        Map<Long, TeacherManagerMap> teacherManagerMapByTid = getIns().teacherService.getTeacherManagerMap(tids);
        for (Long tid : tids) {
            TeacherManagerMap map = teacherManagerMapByTid.get(tid);
            if (map == null) {
                if (!containsServiceManager) {
                    return false;
                } else {
                    continue;
                }
            }
            if (mgr.getId() != map.getMid()) {
                return false;
            }
        }
        return true;
    }

    private static boolean isServiceManager(Integer type, Integer systemType) {
        if (type == null || systemType == null) {
            return false;
        }
        // Both the system type and the type must match; a null in either means the manager is
        // never a service manager.
        return systemType == SystemType.KEFU.getStatus() && type == ManagerType.M2.getCode();
    }

    /**
     * Same two-branch rule as isBelong, applied to organizations through getOrgM2Id and
     * getRelatedOrgs.
     */
    public static boolean isOrgBelongMgr(Manager mgr, Collection<Long> orgIds) {
        if (mgr == null || orgIds == null || orgIds.isEmpty()) {
            return false;
        }
        Manager checkManager = mgr;
        if(mgr.getDutyTypeEnum() != null && mgr.getDutyTypeEnum() == DutyType.SHICHANG){
            checkManager = getIns().managerDao.getUpperManagerByType(mgr.getId(),ManagerType.M2.getCode());
            if(checkManager == null){
                return false;
            }
        }
        if (checkManager.getType() > ManagerType.M2.getCode()) {
            List<Integer> m2Ids = getIns().userManagerDao.getOrgM2Id(orgIds);
            List<Integer> subMids = getIns().managerDao.getSubManagerIdsByMtype(checkManager, ManagerType.M2);
            for (Integer mid : m2Ids) {
                if (!subMids.contains(mid)) {
                    return false;
                }
            }
            return true;
        } else {
            List<Long> belongOids = getIns().userManagerDao.getRelatedOrgs(checkManager, getIns().getM2id(checkManager));
            if (!CollectionUtils.subtract(orgIds, belongOids).isEmpty()) {
                return false;
            }
            return true;
        }
    }
    
    /**
     * Resolves the M2 above a manager. An M0's parent is loaded to read its parent, an M1's parent
     * is taken directly, and any other type gets null.
     */
    private Integer getM2id(Manager manager){
        if(manager.getTypeEnum() ==  ManagerType.M0){
            return getIns().managerDao.getById(manager.getParentId(), true).getParentId();
        }else if(manager.getTypeEnum() ==  ManagerType.M1){
            return manager.getParentId();
        }
        return null;
    }


    @Deprecated
    public static boolean isOrgDirectBelongMgr(Manager mgr, Collection<Long> orgIds) {
        if (mgr == null || orgIds == null || orgIds.isEmpty()) {
            return false;
        }
        // Mids that come back null are ignored, and every other mid must equal the manager's id,
        // so an empty result counts as belonging.
        List<Integer> orgMids = getIns().orgManagerDao.getMidsByOrgIds(orgIds);
        for (Integer mid : orgMids) {
            if (mid == null) {
                continue;
            }
            if (mgr.getId() != mid) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looked up on every call rather than held in a field.
     */
    private static ResourcesUtil getIns() {
        return (ResourcesUtil) MemcacheServiceLocator.getBean("resourcesUtil", ResourcesUtil.class);
    }

}
