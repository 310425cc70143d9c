package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.mobile.DmStorage;

/**
 * Extends CommonDao over DmStorage with a lookup that returns only a String url for a Long
 * photoId, not the entity.
 */
public interface DmStorageDao extends CommonDao<DmStorage, Long> {
    
    String getUrlById( Long photoId );
    
}
