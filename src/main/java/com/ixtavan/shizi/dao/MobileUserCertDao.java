/*
 * Extends CommonDao over DmUserCert with lookups by a primitive long tid: one filtered by an int
 * type that returns a single cert, and one that returns a list.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.mobile.DmUserCert;

import java.util.List;

public interface MobileUserCertDao extends CommonDao<DmUserCert, Long> {
    
    DmUserCert getCertByTidAndType(long tid, int type);
    
    List<DmUserCert> getCertByTid(long tid);
    
}
