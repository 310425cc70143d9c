/*
 * Turns a storage record id into a file URL built from the configured image server, the record's
 * fid and sn, and an extension taken from its MIME type; an empty string stands for no URL.
 */
package com.ixtavan.shizi.service.impl.mobile;

import com.ixtavan.shizi.dao.mobile.MainStorageDao;
import com.ixtavan.shizi.po.mobile.MainStorage;
import com.ixtavan.shizi.service.mobile.MainStorageService;
import com.ixtavan.shizi.util.PropertiesReader;

import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MainStorageServiceImpl implements MainStorageService {

	@Autowired
	MainStorageDao storageDao;

	@Override
	public String getFileUrlById(Long storageId) {
		if (storageId == null) {
			return "";
		}
		// The Long id is narrowed with intValue, so ids outside the int range wrap around.
		MainStorage storage = storageDao.getById(storageId.intValue());
		if (storage != null) {
			return getThisFileUrlById(storage);
		}
		return "";
	}

	public static String getThisFileUrlById(MainStorage storage) {
		if (storage != null) {
			String imgType = storage.getMimetype();
			// The extension is the text after the first slash, e.g. image/png gives server + fid +
			// "_" + sn + ".png"; with no slash, or a slash at index 0, the whole MIME type is
			// kept.
			int slashIndex = imgType.indexOf("/");
			if (slashIndex > 0) {
				imgType = imgType.substring(slashIndex + 1);
			}
			String fileServer = "";
			Properties prop = PropertiesReader.getProperties("shizi.properties");
			if (prop != null) {
				fileServer = prop.getProperty("img.server");
			}
			if (StringUtils.isNotEmpty(fileServer)) {
				return fileServer + storage.getFid() + "_" + storage.getSn() + "." + imgType;
			}
		}
		return "";
	}

}
