/*
 * Extends CommonDao over OrgInfo, keyed by Integer. It adds batch lookups of infos and photos by
 * orgId, and single lookups by full or short name.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.org.OrgInfo;
import com.ixtavan.shizi.po.org.OrgPhoto;

import java.util.Collection;
import java.util.Map;

public interface OrgInfoDao extends CommonDao<OrgInfo, Integer> {
    
    /**
     * Although the CommonDao key is Integer, the batch lookups take Long orgIds and return maps
     * keyed by Long.
     */
    Map<Long, OrgInfo> getByOrgIds(Collection<Long> orgIds);
    
    OrgInfo getByOrgName(String orgName);

    Map<Long, OrgPhoto> getPhotosByOrgIds(Collection<Long> orgIds);

    OrgInfo getByShortName(String shortName);
}
