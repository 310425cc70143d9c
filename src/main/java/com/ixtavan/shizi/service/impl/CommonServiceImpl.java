/*
 * Turns a long URL into a short one by posting it to the configured short-link endpoint and
 * trimming the answer. A missing setting and a blank answer both raise the same BusinessException.
 */
package com.ixtavan.shizi.service.impl;

import java.util.Collections;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import com.ixtavan.shizi.dto.Response.ErrorCode;
import com.ixtavan.shizi.dto.Response.ResponseError;
import com.ixtavan.shizi.exception.BusinessException;
import com.ixtavan.shizi.service.CommonService;
import com.ixtavan.shizi.util.HttpClientUtils;

/**
 * Short links come from the short link service at shorturl.api (a form post of url, answered
 * with the short link as text).
 */
@Service
public class CommonServiceImpl implements CommonService {

	private static final Logger log = LoggerFactory.getLogger(CommonServiceImpl.class);

	/**
	 * The empty default keeps startup from failing when the setting is absent. The blank check in
	 * getShortUrl catches it instead.
	 */
	@Value("${shorturl.api:}")
	private String shortUrlApi;

	@Override
	public String getShortUrl(String longUrl) throws BusinessException {
		// Fails before any HTTP call when no endpoint is set, rather than posting to an empty URL.
		if (StringUtils.isBlank(shortUrlApi)) {
			log.error("no shorturl.api in the settings");
			throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR, "生成短链接失败"));
		}
		String shortUrl = HttpClientUtils.doPost(shortUrlApi, Collections.singletonMap("url", longUrl));
		// A blank answer counts as a failure, so callers never get an empty short link.
		if (StringUtils.isBlank(shortUrl)) {
			throw new BusinessException(new ResponseError(ErrorCode.SYSTEM_ERROR, "生成短链接失败"));
		}
		// The trim strips whitespace, such as a trailing line break, from the text the service
		// returns.
		return shortUrl.trim();
	}
}
