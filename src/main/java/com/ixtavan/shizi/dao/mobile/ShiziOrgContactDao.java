/*
 * Extends CommonDao for ExtOrgContact records and adds a query that lists contacts by organization
 * id.
 */
package com.ixtavan.shizi.dao.mobile;

import com.ixtavan.shizi.dao.CommonDao;
import com.ixtavan.shizi.po.mobile.ExtOrgContact;

import java.util.List;

public interface ShiziOrgContactDao extends CommonDao<ExtOrgContact, Long> {
    public List<ExtOrgContact> selectShiziOrgContactByOrgId(Long orgId);
}
