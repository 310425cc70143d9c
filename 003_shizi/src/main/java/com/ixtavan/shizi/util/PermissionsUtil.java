/*
 * Answers permission questions about managers and enforces the rules for assigning expansion staff
 * and transferring resources between managers. Tag checks come in two forms. The static one scans
 * the tags already on a Manager. The bean methods fetch the effective tag set from ManagerService
 * for a superAdmin/manager pair, optionally scoped by extMid, and turn a BusinessException into
 * false. The check methods return normally when the action is allowed and throw a NO_PERMISSION
 * BusinessException otherwise. The grouping methods turn flat permission lists into name trees by
 * splitting each permission's comment on hyphens.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.cas.ac.dto.PermissionDto;
import com.ixtavan.shizi.conf.BizConf;
import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.manager.SzExtPermissionDto;
import com.ixtavan.shizi.dto.manager.SzExtPermissionTreeDto;
import com.ixtavan.shizi.dto.manager.SzPermissionTreeDto;
import com.ixtavan.shizi.enums.manager.DutyType;
import com.ixtavan.shizi.enums.manager.ManagerType;
import com.ixtavan.shizi.enums.manager.SystemType;
import com.ixtavan.shizi.enums.statistics.RevenueSource;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.service.ManagerService;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PermissionsUtil {

    @Autowired
    private ManagerService managerService;

    /**
     * Matches by prefix against the tags carried on the manager itself, without asking
     * ManagerService, so asking for "a_b" succeeds if the manager holds "a_b" or "a_b_c". A null
     * manager, an empty permission list or an empty query all yield false rather than a match.
     */
    public static boolean hasPermissionTag(Manager mgr, String permission) {
        if (mgr == null || CollectionUtils.isEmpty(mgr.getPermissions()) || StringUtils.isEmpty(permission)) {
            return false;
        }
        for (PermissionDto p : mgr.getPermissions()) {
            if (p.getTag().startsWith(permission)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPermissionTag(Manager superAdmin, Manager mgr, String permission) {
        return hasPermissionTag(superAdmin, mgr, null, permission);
    }

    /**
     * Fetches the effective tags from ManagerService and prefix-matches them like the static
     * overload; when extMid is given, the extMid-scoped set is used. The manager must still carry
     * a non-empty permission list of its own, otherwise the lookup is never made. A
     * BusinessException from the lookup means no permission.
     */
    public boolean hasPermissionTag(Manager superAdmin, Manager manager, Integer extMid, String permission) {
        if (manager == null || superAdmin == null || CollectionUtils.isEmpty(manager.getPermissions()) || StringUtils
                .isEmpty(permission)) {
            return false;
        }
        Set<String> permissionTags = null;
        try {
            if (extMid != null) {
                permissionTags = managerService.getExtPermissionTags(superAdmin, manager, extMid);
            } else {
                permissionTags = managerService.getPermissionTags(superAdmin, manager);
            }
            for (String p : permissionTags) {
                if (p.startsWith(permission)) {
                    return true;
                }
            }
        } catch (BusinessException e) {
            return false;
        }

        return false;
    }

    /**
     * Unlike the single-tag checks, this compares whole tags: it is true if any effective tag
     * appears exactly in permissions, so {"a_b"} does not match a held "a_b_c". Lookup failures
     * and empty inputs give false.
     */
    public boolean hasPermissionTags(Manager superAdmin, Manager mgr, Collection<String> permissions) {
        if (mgr == null || superAdmin == null || CollectionUtils.isEmpty(mgr.getPermissions()) || CollectionUtils
                .isEmpty(permissions)) {
            return false;
        }
        Set<String> permissionTags = null;
        try {
            permissionTags = managerService.getPermissionTags(superAdmin, mgr);
            for (String p : permissionTags) {
                if (permissions.contains(p)) {
                    return true;
                }
            }
        } catch (BusinessException e) {
            return false;
        }
        return false;
    }

    /**
     * Plain negation, so it is also true when an argument is null or empty or the tag lookup
     * throws.
     */
    public boolean notHasPermissionTag(Manager superAdmin, Manager mgr, String permission) {
        return !hasPermissionTag(superAdmin, mgr, permission);

    }

    /**
     * Builds the revenue sources the manager may see from the same tag sets as the checks above,
     * but here a BusinessException from ManagerService propagates to the caller.
     */
    public List<RevenueSource> getAvailableRevenueSource(Manager superAdmin, Manager manager, Integer extMid)
            throws BusinessException {
        List<RevenueSource> sources = Lists.newArrayList();
        Set<String> permissionTags = null;
        if (extMid != null) {
            permissionTags = managerService.getExtPermissionTags(superAdmin, manager, extMid);
        } else {
            permissionTags = managerService.getPermissionTags(superAdmin, manager);
        }

        // Works on a copy so the set returned by ManagerService is not modified by the remove
        // below.
        Set<String> tags = new HashSet<>(permissionTags);
        // The all-revenue tag puts ALL first in the list and is removed so the loop below does not
        // pass it to byPermissionTag.
        if (tags.contains("yunying_shizi_p_statistics_revenue_all_")) {
            sources.add(RevenueSource.ALL);
            tags.remove("yunying_shizi_p_statistics_revenue_all_");
        }

        // Remaining tags come in HashSet iteration order, so the order after ALL is unspecified;
        // tags that byPermissionTag maps to null are skipped.
        for (String s : tags) {
            RevenueSource tmpSource = RevenueSource.byPermissionTag(s);
            if (tmpSource != null) {
                sources.add(tmpSource);
            }
        }

        return sources;
    }

    public boolean notHasPermissionTag(Manager superAdmin, Manager mgr, Collection<String> permissions) {
        return !hasPermissionTags(superAdmin, mgr, permissions);
    }

    /**
     * Each rule throws NO_PERMISSION on failure, and the order of the rules decides which message
     * the caller gets. The target must have either no duty type or the TUOZHAN duty type, and both
     * managers must share a system type.
     */
    public static void checkAllotExpandPermission(Manager loginManager, Manager toManager) throws BusinessException {
        if (toManager == null || loginManager == null) {
            throw new BusinessException(
                    new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限20"));
        }
        if (toManager.getDutyTypeEnum() != null && toManager.getDutyTypeEnum() != DutyType.TUOZHAN) {
            throw new BusinessException(
                    new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限21"));
        }
        // Enum identity comparison: two managers that both have no system type also pass.
        if (loginManager.getSystemTypeEnum() != toManager.getSystemTypeEnum()) {
            throw new BusinessException(
                    new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "只能同分公司内分配"));
        }

        // A login manager bound to an area may only assign within that same area; a login manager
        // without an area skips this check.
        if (loginManager.getAreaId() != null) {
            if (toManager.getAreaId() == null) {
                throw new BusinessException(
                        new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限22"));
            }
            if (!toManager.getAreaId().equals(loginManager.getAreaId())) {
                throw new BusinessException(
                        new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限23"));
            }
        }

        // Hierarchy rules apply only inside FENGONGSI. An M2 login passes. An M1 login may pick an
        // M1 with the same parent or an M0 directly under itself, and any other target type
        // passes. An M0 login may only pick a manager with the same parent. Any other login type
        // passes.
        if (loginManager.getSystemTypeEnum() == SystemType.FENGONGSI) {
            ManagerType loginType = loginManager.getTypeEnum();
            if (loginType == ManagerType.M2) {
            } else {
                Integer loginParentMid = loginManager.getParentId();
                Integer toParentMid = toManager.getParentId();
                if (loginType == ManagerType.M1) {
                    if (toManager.getTypeEnum() == ManagerType.M1 && !toParentMid.equals(loginParentMid)) {
                        throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION,
                                "没有操作权限24"));
                    }
                    if (toManager.getTypeEnum() == ManagerType.M0 && !toParentMid.equals(loginManager.getId())) {
                        throw new BusinessException(new Response.ResponseError(Response.ErrorCode.NO_PERMISSION,
                                "没有操作权限25"));
                    }
                }

                if (loginType == ManagerType.M0 && !toParentMid.equals(loginParentMid)) {
                    throw new BusinessException(
                            new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限26"));
                }
            }
        }
    }

    /**
     * The target must be an M2 manager, otherwise the transfer is refused. FENGONGSI and YUNYING
     * logins may transfer to any system except QUDAO. QUDAO logins may transfer only to KEFU. Any
     * other login must itself be KEFU and may not transfer to KEFU.
     */
    public static void checkTransferPermission(Manager loginManager, Manager toManager) throws BusinessException {
        if (toManager != null && toManager.getTypeEnum() == ManagerType.M2) {
            SystemType loginType = loginManager.getSystemTypeEnum();
            SystemType toType = toManager.getSystemTypeEnum();
            if (SystemType.FENGONGSI == loginType || SystemType.YUNYING == loginType) {
                if (SystemType.QUDAO == toType) {
                    throw new BusinessException(
                            new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "无法转出到渠道"));
                }
            } else if (SystemType.QUDAO == loginType) {
                if (SystemType.KEFU != toType) {
                    throw new BusinessException(
                            new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "渠道只能转出到客服"));
                }
            } else {
                if (SystemType.KEFU != loginType) {
                    throw new BusinessException(
                            new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "没有操作权限S"));
                }
                if (SystemType.KEFU == toType) {
                    throw new BusinessException(
                            new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "无法转出到客服"));
                }
            }
        } else {
            throw new BusinessException(
                    new Response.ResponseError(Response.ErrorCode.NO_PERMISSION, "只能转出到经理"));
        }
    }

    /**
     * Builds a tree from hyphen-separated comments. For "A-B-C" the root gets or reuses a child
     * named A, A gets child B, and B gets a leaf built from the permission under key C. A comment
     * without a hyphen becomes a direct leaf of the root. The unnamed root is validated once after
     * all insertions, and only its children are returned; an empty input returns an empty list.
     */
    public static List<SzPermissionTreeDto> groupingPermission(List<PermissionDto> permissions, Integer permissionType) {
        if (CollectionUtils.isEmpty(permissions)) {
            return Collections.emptyList();
        }
        SzPermissionTreeDto result = new SzPermissionTreeDto();
        for (PermissionDto p : permissions) {
            if (permissionType != null) {
                // When a type filter is given, a permission with a null type counts as
                // BizConf.TRUE.
                if (!permissionType.equals(MoreObjects.firstNonNull(p.getType(), BizConf.TRUE))) {
                    continue;
                }
            }
            String comment = p.getComment();
            String[] arr = comment.split("-");
            SzPermissionTreeDto temp = result;
            for (int i = 0; i < arr.length - 1; i++) {
                Map<String, SzPermissionTreeDto> tempMap = temp.getSubMap();
                temp = tempMap.get(arr[i]);
                if (temp == null) {
                    temp = new SzPermissionTreeDto();
                    temp.setName(arr[i]);
                    tempMap.put(arr[i], temp);
                }
            }
            Map<String, SzPermissionTreeDto> tempMap = temp.getSubMap();
            temp = new SzPermissionTreeDto(p);
            // Map.put replaces, so a later permission whose path ends at an existing key replaces
            // that node. This includes an intermediate node, together with the children already
            // under it.
            tempMap.put(arr[arr.length - 1], temp);
        }
        result.validate();

        return result.getSubs();
    }

    /**
     * Same tree building as groupingPermission, applied to ext permissions, except that each level
     * is a Multimap.
     */
    public static List<SzExtPermissionTreeDto> groupingExtPermission(List<SzExtPermissionDto> permissions, Integer permissionType) {
        if (CollectionUtils.isEmpty(permissions)) {
            return Collections.emptyList();
        }
        SzExtPermissionTreeDto result = new SzExtPermissionTreeDto();
        for (SzExtPermissionDto p : permissions) {
            if (permissionType != null) {
                if (!permissionType.equals(MoreObjects.firstNonNull(p.getType(), BizConf.TRUE))) {
                    continue;
                }
            }
            String comment = p.getComment();
            String[] arr = comment.split("-");
            SzExtPermissionTreeDto temp = result;
            for (int i = 0; i < arr.length - 1; i++) {
                Multimap<String, SzExtPermissionTreeDto> tempMap = temp.getSubMap();
                Collection<SzExtPermissionTreeDto> temps = tempMap.get(arr[i]);
                if (CollectionUtils.isEmpty(temps)) {
                    temp = new SzExtPermissionTreeDto();
                    temp.setName(arr[i]);
                    tempMap.put(arr[i], temp);
                } else {
                    // Several nodes may sit under one name; descent always follows the first one
                    // the Multimap returns.
                    temp = temps.iterator().next();
                }
            }
            Multimap<String, SzExtPermissionTreeDto> tempMap = temp.getSubMap();
            temp = new SzExtPermissionTreeDto(p);
            // Multimap.put does not displace existing values, so leaves with the same path are
            // kept side by side instead of overwriting each other.
            tempMap.put(arr[arr.length - 1], temp);
        }
        result.validate();

        return result.getSubs();
    }

}
