/*
 * Adds no methods; it only binds CommonDao to OrgStorage and Integer.
 */
package com.ixtavan.shizi.dao;

import com.ixtavan.shizi.po.org.OrgStorage;

public interface StorageDao extends CommonDao<OrgStorage, Integer>{

}
