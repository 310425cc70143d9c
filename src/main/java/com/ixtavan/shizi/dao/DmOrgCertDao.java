/*
 * Extends CommonDao for DmOrgCert with two lookups by a primitive long orgId: one also filtered by
 * an int type that returns a single cert, and one that returns a list.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.mobile.DmOrgCert;

import java.util.List;

public interface DmOrgCertDao extends CommonDao<DmOrgCert, Long> {
    
    DmOrgCert getCertByOrgIdAndType(long orgId, int type);
    
    List<DmOrgCert> getCertByOrgId(long orgId);
    
}
