/*
 * Checks API callers. A token is accepted while its valid flag is 0. A request signature is the
 * lowercase hex MD5 of the parameter values in key order, followed by the token's secure key.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.shizi.po.services.Token;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.DigestUtils;

public class SignValidateUtil {

    /**
     * 目前校验策略 简单判断{@code Token}是否有效即可
     * @param token
     * @return
     */
    public static boolean validateToken(Token token){
        //目前暂不设置token过期时间
        if(token != null && token.getValid() == 0){
            return true;
        }
        return false;
    }
    
    /**
     * 签名算法定义
     * a.按照参数名字典顺序拼接所有请求参数的值，再拼接token的secureKey
     * sign_b = csp + secureKey
     * b.sign = md5 (sign_b)
     * @param token
     * @param params
     * @param sign
     * @return
     * @throws UnsupportedEncodingException
     */
    public static boolean validateSign(Token token, SortedMap<String, Object> params, String sign) throws UnsupportedEncodingException{
        // SortedMap values iterate in key order, so {a=1, b=x} with secure key k hashes "1xk";
        // null values become "null".
        StringBuilder s = new StringBuilder();
        for (Object value : params.values()) {
            s.append(String.valueOf(value));
        }
        s.append(token.getSecureKey());
        if (sign == null) {
            return false;
        }
        String expected = DigestUtils.md5DigestAsHex(s.toString().getBytes("UTF8"));
        // md5DigestAsHex yields lowercase hex, so a signature sent in uppercase does not match.
        return MessageDigest.isEqual(expected.getBytes("UTF8"), sign.getBytes("UTF8"));
    }
    
    /**
     * Prints the current time in milliseconds and a signature built the same way as validateSign
     * for a fixed parameter map.
     */
    public static void main(String[] args) throws UnsupportedEncodingException {
        System.out.println(System.currentTimeMillis());
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("app_id", "YOUR_APP_ID");
        params.put("date", "2016-07-06");
        params.put("ts", 1468305408054L);
        StringBuilder s = new StringBuilder();
        for (Object value : params.values()) {
            s.append(String.valueOf(value));
        }
        s.append("YOUR_SECURE_KEY");
        System.out.println( DigestUtils.md5DigestAsHex(s.toString().getBytes("UTF8")));
      }

}
