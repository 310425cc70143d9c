/*
 * Extends CommonDao over DmOrgInfo with lookups by orgId, by exact or partial name, by short name
 * and by leader phone. It also offers two paged listings and two id-set queries driven by a
 * GetSellClueRequest.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.dto.request.GetSellClueRequest;
import com.ixtavan.shizi.po.mobile.DmOrgInfo;

import java.util.List;
import java.util.Set;

public interface DmOrgInfoDao extends CommonDao<DmOrgInfo, Long> {
    
    DmOrgInfo getOrgInfoByOrgId( Long orgId );
    
    List<DmOrgInfo> getOrgInfoByOrgIds( List<Long> orgIds );
    
    List<DmOrgInfo> getOrgInfoLikeName( String name );
    
    /**
     * id, begin and limit are primitives, so none of them can be null.
     */
    List<DmOrgInfo> getLimitOrgAfterId( long id, int begin, int limit );
    
    /**
     * Name and short-name lookups return a single DmOrgInfo, while getOrgInfoLikeName returns a
     * list.
     */
    DmOrgInfo getOrgInfoByName( String orgName );
    
    DmOrgInfo getOrgInfoByShortName( String shortName );
    
    List<DmOrgInfo> getOrgInfoByLeaderPhone( String phone );
    
    List<DmOrgInfo> getOrgInfoByPage( int page, int size );

    /**
     * Both range queries take the same GetSellClueRequest and return a Set<Long>, so their results
     * hold no duplicate values.
     */
    Set<Long> listByRangeForIds(GetSellClueRequest request);

    Set<Long> listByRangeForOrgIds(GetSellClueRequest request);
}
