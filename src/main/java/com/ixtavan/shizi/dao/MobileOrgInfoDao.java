/*
 * Declares organisation queries that return MobileOrgInfoDto values, a ShiZiOrgCert, a contact
 * mobile string, or a count. Several of them take a collection of Integer mids as a scope.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.PageDto;
import com.ixtavan.shizi.dto.mobile.MobileOrgInfoDto;
import com.ixtavan.shizi.dto.mobile.request.CustomerListQueryParam;
import com.ixtavan.shizi.po.mobile.ShiZiOrgCert;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface MobileOrgInfoDao {
    
    ShiZiOrgCert getOrgCertInfos(Long orgId);
    
    MobileOrgInfoDto searchOrgInfoByOrgId(Long orgId);
    
    /**
     * Combines CustomerListQueryParam filters with PageDto paging and a mids collection.
     */
    List<MobileOrgInfoDto> searchOrgInfoByParams(CustomerListQueryParam param, PageDto page, Collection<Integer> mids);
    
    List<MobileOrgInfoDto> selectOrgInfosByKey(String key);
    
    String getOrgContactMobile(Long orgId);
    
    List<MobileOrgInfoDto> listMobileOrgInfoByIds(List<Long> orgIds);

    /**
     * Counts over a startDate to endDate range within the given mids and returns a primitive int.
     */
    int selectNewEnterOrgCount(Date startDate, Date endDate, Collection<Integer> mids);

}
