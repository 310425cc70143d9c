/*
 * Returns a String for a long URL string and may throw BusinessException.
 */
package com.ixtavan.shizi.service;

import com.ixtavan.shizi.exception.BusinessException;

public interface CommonService {

	String getShortUrl(String longUrl) throws BusinessException;

}
