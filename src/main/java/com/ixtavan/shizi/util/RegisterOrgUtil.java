package com.ixtavan.shizi.util;

import java.util.HashMap;
import java.util.Map;

import com.ixtavan.shizi.dto.Response;
import com.ixtavan.shizi.dto.RestfulResult;

/**
 * Registers an organisation account on the main site (address rest.org.add.url in
 * shizi.properties).
 */
public class RegisterOrgUtil {

    private RegisterOrgUtil() {
    }

    /**
     * Status 200 with the main site's data when it registered the organisation; otherwise an
     * error status with the reason as the error message.
     */
    public static Response addOrg(String mobile, String email, String managerName, String operationUid, Long clueId,
            Long cityId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        if (email != null) {
            params.put("email", email);
        }
        if (managerName != null) {
            params.put("managerName", managerName);
        }
        params.put("operationUid", operationUid);
        if (clueId != null) {
            params.put("backParam", clueId.toString());
        }
        if (cityId != null) {
            params.put("cityId", cityId.toString());
        }
        RestfulResult<Map<String, Object>> result = RestUtils.post("rest.org.add.url", params);
        Response response = new Response();
        if (result == null) {
            response.setStatus(Response.ResponseStatus.SYSTEM_ERROR);
            response.setError(new Response.ResponseError(Response.ErrorCode.SYSTEM_ERROR, "机构注册失败"));
        } else if (result.getCode() != 0) {
            response.setStatus(Response.ResponseStatus.BUSINESS_ERROR);
            response.setError(new Response.ResponseError(Response.ErrorCode.PARAM_ERROR, result.getMsg()));
        } else {
            response.setData(result.getData());
        }
        return response;
    }
}
