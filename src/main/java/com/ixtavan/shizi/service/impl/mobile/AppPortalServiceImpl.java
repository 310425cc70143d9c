/*
 * Chooses which app portal entries a manager sees. getUserPortal loads every portal registered for
 * the configured environment and the client version. It then filters them by the account behind
 * operationUid, or keeps only untagged portals when there is no account. getAppPortalByAccount
 * turns the current role's tag, business units and permissions into a set of allowed tags. An
 * untagged portal is shown to everyone; a tagged one is shown only when its tag is in that set.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.cas.ac.dto.AccountDto;
import com.ixtavan.cas.ac.dto.PermissionDto;
import com.ixtavan.shizi.dao.AppPortalDao;
import com.ixtavan.shizi.dao.ManagerDao;
import com.ixtavan.shizi.enums.crm.BusinessUnit;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.NormalTempType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.mobile.IxtavanAppPortal;
import com.ixtavan.shizi.service.ManagerService;
import com.ixtavan.shizi.service.mobile.AppPortalService;
import com.beust.jcommander.internal.Sets;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class AppPortalServiceImpl implements AppPortalService {

    @Autowired
    private AppPortalDao appPortalDao;

    @Autowired
    private ManagerDao managerDao;
    
    @Autowired
    private ManagerService managerService;

    //环境 测试线上
    @Value("${crm.portal.env:0}")
    private int env;

    @Override
    public Collection<IxtavanAppPortal> getUserPortal(int operationUid, String version) throws BusinessException {
        Collection<IxtavanAppPortal> allPortals = appPortalDao.getAllRegisted(env, version);
        List<IxtavanAppPortal> result = Lists.newArrayList();
        AccountDto account = null;
        // Uids of zero or below skip the lookup and are treated like a missing account.
        if (operationUid > 0) {
            account = managerDao.getAccountByOpenRoleUid(operationUid);
        }
        if (account != null) {
            List<PermissionDto> permissionTags = account.getCurrentRole().getHasPermissions();
            result.addAll(getAppPortalByAccount(account, permissionTags, allPortals));
        } else {
            // Without an account, only portals whose tag is blank are returned.
            for (IxtavanAppPortal portal : allPortals) {
                if (StringUtils.isBlank(portal.getTag())) {
                    result.add(portal);
                }
            }

        }
        return result;
    }

    private List<IxtavanAppPortal> getAppPortalByAccount(AccountDto accountDto, Collection<PermissionDto> permissions,
            Collection<IxtavanAppPortal> allPortals) {
        List<IxtavanAppPortal> protals = Lists.newArrayList();
        String roleTag = accountDto.getCurrentRole().getTag();
        Integer mid = accountDto.getCurrentRole().getOpenRoleUid();
        // The role's whole tag is mapped to three enums. Only the NORMAL template adds any tags,
        // so for other roles the set stays empty and only untagged portals pass.
        NormalTempType normalTempType = NormalTempType.getByWholeTag(roleTag);
        ManagerType managerType = ManagerType.getByWholeTag(roleTag);
        SystemType systemType = SystemType.getByWholeTag(roleTag);
        Set<String> tags = Sets.newHashSet();
        if (normalTempType == NormalTempType.NORMAL) {
            List<BusinessUnit> businessUnits = managerService.getBusinessUnitByMid(mid);
            // With at least one business unit, order and statistics are always allowed. Permission
            // tags are added as they are, and system-type defaults apply only when the role has no
            // permissions. Without business units, only statistics is allowed.
            if (CollectionUtils.isNotEmpty(businessUnits)) {
                tags.add("yunying_shizi_p_ixtavan_order_");
                tags.add("yunying_shizi_p_ixtavan_statistics_");
                if (CollectionUtils.isEmpty(permissions)) {
                    // Example with no permissions: YUNYING or FENGONGSI gets order, statistics,
                    // crm and shoukuan. KEFU or QUDAO gets order, statistics and shoukuan. Any
                    // other type gets only order and statistics.
                    switch (systemType) {
                    case YUNYING:
                    case FENGONGSI:
                        tags.add("yunying_shizi_p_ixtavan_crm_");
                        tags.add("yunying_shizi_p_ixtavan_shoukuan_");
                        break;
                    case KEFU:
                    case QUDAO:
                        tags.add("yunying_shizi_p_ixtavan_shoukuan_");
                        break;
                    default:
                        break;
                    }
                } else {
                    for (PermissionDto permissionDto : permissions) {
                        tags.add(permissionDto.getTag());
                    }
                }
                // M0 and M1 managers with more than one business unit lose the crm tag, whether it
                // came from the defaults or from permissions. With exactly one unit they keep it.
                if (managerType != null && businessUnits.size() > 1
                        && (managerType == ManagerType.M0 || managerType == ManagerType.M1)) {
                        tags.remove("yunying_shizi_p_ixtavan_crm_");
                }

            } else {
                tags.add("yunying_shizi_p_ixtavan_statistics_");
            }
        }
        for (IxtavanAppPortal protal : allPortals) {
            // The output keeps the order of allPortals.
            if (StringUtils.isBlank(protal.getTag()) || tags.contains(protal.getTag())) {
                protals.add(protal);
            }
        }
        return protals;

    }

}
