/*
 * Static wrapper over the xmemcached client: each call fetches the memcachedClient bean from
 * MemcacheServiceLocator, forwards delete, get or set, and passes client exceptions on to the
 * caller.
 */
package com.ixtavan.shizi.util;

import java.util.concurrent.TimeoutException;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.exception.MemcachedException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemcachedUtil {
    private static final Logger log = LoggerFactory.getLogger(MemcachedUtil.class);

    /** 
     * @Fields DEF_EXP : 默认有效期1小时
     */
    private static final int DEF_EXP = 3600;

    public static boolean delete(String key) throws TimeoutException, InterruptedException, MemcachedException {
        return getClient().delete(key);
    }

    /**
     * The stored value is returned as whatever T the caller expects, so a mismatched type fails
     * with ClassCastException at the caller's assignment.
     */
    public static <T> T get(String key) throws TimeoutException, InterruptedException, MemcachedException {
        return getClient().get(key);
    }

    public static boolean set(String key, int expireTime, Object value) throws TimeoutException, InterruptedException,
            MemcachedException {
        return getClient().set(key, expireTime, value);
    }

    public static boolean set(String key, Object value) throws TimeoutException, InterruptedException,
            MemcachedException {
        // DEF_EXP is 3600 seconds, so values set without an explicit expiry live one hour.
        return getClient().set(key, DEF_EXP, value);
    }

    private static MemcachedClient getClient() {
        // 获取单个client
        MemcachedClient memcachedClient = (MemcachedClient) MemcacheServiceLocator.getBean("memcachedClient");

        return memcachedClient;
    }
}
