package com.ixtavan.shizi.service.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.ixtavan.shizi.service.StorageService;
import com.ixtavan.shizi.service.mobile.MainStorageService;

/**
 * File ids are ids of the main site's stored files (cdb.storage), so the URL comes from the same
 * lookup the mobile side uses: "" for a null or unknown id.
 */
@Service
public class StorageServiceImpl implements StorageService {

	@Autowired
	private MainStorageService mainStorageService;

	@Override
	public String getFileUrlById(Long fileId) {
		return mainStorageService.getFileUrlById(fileId);
	}
}
