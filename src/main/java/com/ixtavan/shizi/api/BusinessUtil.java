/*
 * Turns a manager into a region label for display. getManagerRegion picks an area id and names it
 * through AreaUtils. The id comes from the extension record when one is given, otherwise from the
 * manager. getManagerRegionV2 starts instead from a region string that is already resolved. Both
 * share the same fallback label, chosen by the manager's system type.
 */
package com.ixtavan.shizi.api;

import com.ixtavan.shizi.po.manager.Manager;
import com.ixtavan.shizi.po.manager.ManagerExt;
import com.ixtavan.shizi.util.AreaUtils;

import org.apache.commons.lang.StringUtils;

public class BusinessUtil {
    /**
     * The ext's area id is used whenever ext is non-null, even when that id is null. So manager
     * must be non-null when ext is null, and also whenever the id ends up as 0.
     */
    public static String getManagerRegion(ManagerExt managerExt, Manager manager) {
        String managerRegion = null;
        Long areaId = null;
        if (managerExt != null) {
            areaId = managerExt.getAreaId();
        } else {
            areaId = manager.getAreaId();
        }
        // A missing id is folded into 0 so it takes the same system-type fallback. For example, an
        // ext with a null area id and a YUNYING manager yields the headquarters operations label.
        if (areaId == null) {
            areaId = 0L;
        }
        if (areaId.equals(0L)) {
            if (manager.getSystemTypeEnum() == null) {
                // An unset type gets a plain ASCII double hyphen, while an unmatched type gets the
                // full-width dash below.
                managerRegion = "--";
            } else {
                switch (manager.getSystemTypeEnum()) {
                    case SERVICE:
                    case ORG_SERVICE:
                    case KEFU:
                        managerRegion = "总部客服";
                        break;
                    case YUNYING:
                        managerRegion = "总部运营";
                        break;
                    default:
                        managerRegion = "——";
                }
            }
        } else {
            managerRegion = AreaUtils.getAreaNameByCode(areaId, null);
        }
        return managerRegion;
    }

    /**
     * Unlike getManagerRegion, this accepts a null manager and returns the double hyphen for it.
     * Any non-blank region is returned unchanged, without a lookup.
     */
    public static String getManagerRegionV2(String region, Manager manager) {
        if (StringUtils.isNotBlank(region)) {
            return region;
        }

        if (manager == null || manager.getSystemTypeEnum() == null) {
            return "--";
        }

        switch (manager.getSystemTypeEnum()) {
            case SERVICE:
            case ORG_SERVICE:
            case KEFU:
                return "总部客服";
            case YUNYING:
                return "总部运营";
            default:
                return "——";
        }
    }
}
