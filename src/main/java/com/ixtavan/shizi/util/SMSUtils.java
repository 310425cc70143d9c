package com.ixtavan.shizi.util;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Text messages with new account passwords, sent through the SMS gateway at sms.url in
 * shizi.properties. Each returns whether the gateway took the message.
 */
public class SMSUtils {

    private static final Logger log = LoggerFactory.getLogger(SMSUtils.class);

    private SMSUtils() {
    }

    /** Tells the holder of a new temporary account its name and password. */
    public static boolean sendTempAccountPass(String mobile, String accountName, String password) {
        return send(mobile, "师资系统临时账号已开通，用户名：" + accountName + "，密码：" + password + "。");
    }

    /** Tells a new teacher the password of the account the manager created; sign ends the text. */
    public static boolean sendTeacherPass(String mobile, String managerName, String password, String sign) {
        StringBuilder text = new StringBuilder();
        text.append(managerName).append("已为您开通老师账号，登录手机号：").append(mobile).append("，密码：").append(password)
                .append("。");
        if (sign != null) {
            text.append(sign);
        }
        return send(mobile, text.toString());
    }

    private static boolean send(String mobile, String content) {
        String url = PropertiesReader.getValue("shizi.properties", "sms.url");
        if (url == null || url.isEmpty() || mobile == null) {
            log.error("cannot send sms to {}: no sms.url or mobile", mobile);
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("content", content);
        return HttpClientUtils.doPost(url, params) != null;
    }
}
