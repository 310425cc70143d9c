/*
 * Hands data to a jump target through memcached. jumpToUtil writes the operator's system id, id
 * and role, an expiry time and the caller's entries as one JSON string under a fresh random hex
 * key. It then returns the target URL carrying that key and any extra URL parameters. The short
 * overload fixes the random key at 64 bytes and delegates to the long one, and buildMidUrl
 * assembles the URL only after the entry has been stored.
 */
package com.ixtavan.shizi.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemcachedJumpUtil {
    
    private static final Logger log = LoggerFactory.getLogger(MemcachedJumpUtil.class);
    
    /** 
     * @Fields expireMinutes : 过期时间长度(分钟) 
     */
    private static final int expireMinutes = 30;
    
    /**
   * <p>Description:跳转的数据需要放入memcache之后再跳转 </p> 
   * @param sysId:系统编码
   * @param mid:administrator id
   * @param optRole: 登录角色类型
   * @param paraMap: 需要放入memcache的数据map
   * @param targetUrl: 跳转地址
   * @param urlParaMap: 需要放入url中的参数
   * @return String : 拼装好的URL
   * @throws Exception  
   * */
    public static String jumpToUtil(int sysId, long mid, int optRole, Map<String, Object> paraMap, String targetUrl,
            Map<String, String> urlParaMap) throws Exception {
        return jumpToUtil(64, sysId, mid, optRole, paraMap, targetUrl, urlParaMap);
    }

    /**
     * <p>Description:跳转的数据需要放入memcache之后再跳转 </p> 
     * @param randomKeySize:产生randomkey的长度
     * @param sysId:系统编码
     * @param mid:administrator id
     * @param optRole: 登录角色类型
     * @param paraMap: 需要放入memcache的数据map
     * @param targetUrl: 跳转地址
     * @param urlParaMap: 需要放入url中的参数
     * @return String : 拼装好的URL
     */
    public static String jumpToUtil(int randomKeySize, int sysId, long mid, int optRole, Map<String, Object> paraMap, String targetUrl,
            Map<String, String> urlParaMap) throws Exception {
        String jsonStr = null;
        int size = 4;
        if (paraMap != null) {
            size += paraMap.size();
        }
        Map<String, Object> dataMap = new HashMap<String, Object>(size);
        dataMap.put("sys_id", sysId);
        dataMap.put("origin_sys_id", sysId);
        dataMap.put("opt_id", mid);
        dataMap.put("opt_role", optRole);
        // 设置30分钟后失效
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.MINUTE, expireMinutes);
        // expire_time is local time 30 minutes ahead, written as text in the JSON; the memcached
        // entry itself gets MemcachedUtil's default one-hour expiry through the two-argument set.
        dataMap.put("expire_time", sdf.format(cal.getTime()));
        // putAll runs after the fixed keys and expire_time, so a caller entry with the same name,
        // such as opt_id, replaces the fixed value; the map's capacity of 4 plus the caller's size
        // covers these entries.
        if (paraMap != null) {
            dataMap.putAll(paraMap);
        }
        
        ObjectMapper mapper = new ObjectMapper();
        try {
            jsonStr = mapper.writeValueAsString(dataMap);
            log.debug("create json[" + jsonStr + "]");
        } catch (Exception e) {
            throw e;
        }

        byte[] randomKeyBytes = new byte[randomKeySize];
        SecureRandom sr = new SecureRandom();
        sr.nextBytes(randomKeyBytes);
        String randomKey = PasswordUtil.toHex(randomKeyBytes);
        log.debug("create randomKey");
        int retry = 0;
        // A key already present in memcached is regenerated; once four keys in a row are found
        // taken, an Exception is thrown instead of storing anything.
        while (MemcachedUtil.get(randomKey) != null) {
            sr.nextBytes(randomKeyBytes);
            randomKey = PasswordUtil.toHex(randomKeyBytes);
            retry++;
            log.debug("retry[" + retry + "] create randomKey");
            if (retry > 3) {
                throw new Exception("create randomkey fail!");
            }
        }
        try {
            MemcachedUtil.set(randomKey, jsonStr);
        } catch (Exception e) {
            throw e;
        }
        
        try {
            return buildMidUrl(targetUrl, randomKey, urlParaMap);
        } catch (UnsupportedEncodingException e) {
            throw e;
        }
    }
    
    
    
    /**
    * 拼装带key和url参数的跳转地址
    * @param midUrl
    * @param randomKey
    * @param urlParaMap
    * @return
    * @throws UnsupportedEncodingException
    */
    private static String buildMidUrl(String midUrl, String randomKey, Map<String, String> urlParaMap) throws UnsupportedEncodingException {
        // The key is appended as ?key=, so midUrl must not already carry a query string. Each
        // extra value is URL-encoded as UTF-8 but keys are not, and a null value throws; for
        // example, /jump with {a=x y} gives /jump?key=<key>&a=x+y.
        StringBuilder midUrlBuilder = new StringBuilder(midUrl);
        String encodedRandomKey = null;
        encodedRandomKey = URLEncoder.encode(randomKey, "UTF-8");
        midUrlBuilder.append("?key=").append(encodedRandomKey);
        
        if (urlParaMap != null && !urlParaMap.isEmpty()) {
            for (String key : urlParaMap.keySet()) {
                String value = urlParaMap.get(key);
                midUrlBuilder.append("&").append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        
        return midUrlBuilder.toString();
    }
}
