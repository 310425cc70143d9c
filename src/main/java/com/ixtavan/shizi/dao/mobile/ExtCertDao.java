/*
 * Extends CommonDao for ExtCert records with a list query by organization id and an int type.
 */
package com.ixtavan.shizi.dao.mobile;

import com.ixtavan.shizi.dao.CommonDao;
import com.ixtavan.shizi.po.mobile.ExtCert;

import java.util.List;

public interface ExtCertDao extends CommonDao<ExtCert, Long> {
    List<ExtCert> selectExtCertList(Long orgId, int type);
}
