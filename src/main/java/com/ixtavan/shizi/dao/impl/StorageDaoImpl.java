/*
 * Binds CommonDaoImpl's generic data access to OrgStorage with Integer keys; the no-argument
 * constructor supplies OrgStorage.class to the superclass.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.StorageDao;
import com.ixtavan.shizi.po.org.OrgStorage;

import org.springframework.stereotype.Repository;

@Repository
public class StorageDaoImpl extends CommonDaoImpl<OrgStorage, Integer> implements StorageDao {
	
	public StorageDaoImpl() {
		this(OrgStorage.class);
	}
	public StorageDaoImpl(Class<OrgStorage> poClass) {
		super(poClass);
	}
}
