/*
 * Declares a lookup that resolves a stored file id to its URL string.
 */
package com.ixtavan.shizi.service;

public interface StorageService {

	String getFileUrlById(Long fileId);

}
