package com.ixtavan.shizi.dto.mobile.response;

import com.ixtavan.shizi.enums.crm.MobileResponseCode;

import lombok.Data;

/**
 * Reply of the mobile services: code 0 is success, any other code comes with msg.
 */
@Data
public class MobileResponse {
    private int code;
    private String msg;
    private Object data;

    public static MobileResponse createParamErrorResponse(String msg) {
        MobileResponse response = new MobileResponse();
        response.setCode(MobileResponseCode.PARAM_INVALID.getCode());
        response.setMsg(msg);
        return response;
    }
}
