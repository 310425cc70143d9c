/*
 * Turns a storage record id into a full URL. It loads the record with the inherited getById and
 * prefixes the stored path with a fixed server address.
 */
package com.ixtavan.shizi.dao.impl;

import com.ixtavan.shizi.dao.DmStorageDao;
import com.ixtavan.shizi.po.mobile.DmStorage;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class DmStorageDaoImpl extends CommonDaoImpl<DmStorage, Long> implements DmStorageDao {
	/**
	 * The prefix is joined to the stored path as is, so a stored path that starts with a slash
	 * produces a doubled slash.
	 */
	private static final String VIDEO_SERVER_URL = "http://img.storage.example/";

	public DmStorageDaoImpl() {
		this(DmStorage.class);
	}

	public DmStorageDaoImpl(Class<DmStorage> poClass) {
		super(poClass);
	}

	@Override
	@Autowired
	@Qualifier(value = "sessionFactoryStatistics")
	public void setSessionFactory(SessionFactory sessionFactory) {
		super.setSessionFactory(sessionFactory);
	}

	/*
	 * 根据storageid 得到视频文件的全路径，会加前缀
	 */
	@Override
	public String getUrlById(Long storageId) {
		// An empty string, not null, is returned both for a null id and for an id with no stored
		// record.
		String url = "";
		if (storageId == null) {
			return url;
		}

		DmStorage storage = getById(storageId);
		if (storage != null) {
			url = VIDEO_SERVER_URL + storage.getUrl();
		}

		return url;
	}

}
