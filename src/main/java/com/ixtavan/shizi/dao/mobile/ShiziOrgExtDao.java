/*
 * Extends CommonDao for ExtOrgInfo and adds a single-record lookup by organization id.
 */
package com.ixtavan.shizi.dao.mobile;

import com.ixtavan.shizi.dao.CommonDao;
import com.ixtavan.shizi.po.mobile.ExtOrgInfo;

public interface ShiziOrgExtDao extends CommonDao<ExtOrgInfo, Long> {
    public ExtOrgInfo selectShiziOrgExtByOrgId(Long orgId);
}
