package com.ixtavan.shizi.util;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixtavan.shizi.dto.RestfulResult;

/**
 * Calls of the main site's REST interface (addresses in shizi.properties). Each returns the
 * parsed answer, or null when the call failed or the answer could not be read.
 */
public class RestUtils {

    private static final Logger log = LoggerFactory.getLogger(RestUtils.class);

    private static final String PROPERTIES = "shizi.properties";

    private RestUtils() {
    }

    /**
     * Creates a teacher account with the mobile, password and email; backParam is handed back by
     * the main site (the clue id, or "0").
     */
    public static RestfulResult<Map<String, Object>> createTeacher(String mobile, String password, String email,
            String inviteCode, String ip, String backParam, Long orgId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("password", password);
        put(params, "email", email);
        put(params, "inviteCode", inviteCode);
        put(params, "ip", ip);
        put(params, "backParam", backParam);
        put(params, "orgId", orgId);
        return post("rest.teacher.create.url", params);
    }

    /**
     * Gives the student account of the mobile the teacher role too.
     */
    public static RestfulResult<Map<String, Object>> addRoleForStuToTeacher(String mobile, String ip, Long orgId,
            Long clueId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        put(params, "ip", ip);
        put(params, "orgId", orgId);
        put(params, "backParam", clueId == null ? "0" : clueId.toString());
        return post("rest.teacher.addRole.url", params);
    }

    static RestfulResult<Map<String, Object>> post(String urlKey, Map<String, String> params) {
        String url = PropertiesReader.getValue(PROPERTIES, urlKey);
        if (url == null || url.isEmpty()) {
            log.error("no address {} in {}", urlKey, PROPERTIES);
            return null;
        }
        String body = HttpClientUtils.doPost(url, params);
        if (body == null) {
            return null;
        }
        try {
            return JSON.parseObject(body, new TypeReference<RestfulResult<Map<String, Object>>>() {
            });
        } catch (RuntimeException e) {
            log.error("unreadable answer of {}: {}", url, body, e);
            return null;
        }
    }

    private static void put(Map<String, String> params, String name, Object value) {
        if (value != null) {
            params.put(name, value.toString());
        }
    }
}
