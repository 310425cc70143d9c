/*
 * Fuzzy organization-name lookup for sell clues, registered as sellClueLikeQuery, that delegates
 * entirely to SimilarlyCheckService.
 */
package com.ixtavan.shizi.service.impl.mobile.query;

import com.ixtavan.shizi.service.SimilarlyCheckService;
import com.ixtavan.shizi.service.mobile.query.LikeQuery;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("sellClueLikeQuery")
public class SellClueLikeQuery implements LikeQuery {
    @Autowired
    private SimilarlyCheckService similarlyCheckService;

    @Override
    public Map<String, List<Long>> queryOrgNameAndShortName(String name, String shortName) {
        // Both names go through unchanged, and the map of keys to id lists is returned as
        // querySame builds it.
        return similarlyCheckService.querySame(name, shortName);
    }
}
