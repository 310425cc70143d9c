/*
 * Declares resolving a stored file's id to its URL string.
 */
package com.ixtavan.shizi.service.mobile;

public interface MainStorageService {

	public String getFileUrlById(Long id);
}
