/*
 * Sell-clue implementation of AroundQuery, registered as sellClueAroundQuery; queryOrgAddress
 * returns null for any coordinates and precision.
 */
package com.ixtavan.shizi.service.impl.mobile.query;

import com.ixtavan.shizi.po.org.OrgInfo;
import com.ixtavan.shizi.service.mobile.query.AroundQuery;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("sellClueAroundQuery")
public class SellClueAroundQuery implements AroundQuery{

    @Override
    public List<OrgInfo> queryOrgAddress(String lat, String lng, int precise) {
        // todo：查询线索机构
        return null;
    }
}
