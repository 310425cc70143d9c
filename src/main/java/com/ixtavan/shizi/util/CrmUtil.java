/*
 * Static helpers for the customer-management module: they turn beans into property maps by
 * reflection, make a randomly named directory under the classpath root, decide which customer
 * action buttons are enabled, and collect manager ids. The per-customer button map is built on the
 * per-manager permission map. A button is 1 only when the manager holds the matching permission
 * tag and the customer's ocean type and status allow that action. Both button methods share the
 * same six keys.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.shizi.enums.crm.CustomerStatus;
import com.ixtavan.shizi.enums.crm.OceanType;
import com.ixtavan.shizi.po.crm.Customer;
import com.ixtavan.shizi.po.manager.Manager;
import com.firefly.utils.ReflectUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class CrmUtil implements Serializable {
    private static final Logger log = Logger.getLogger(CrmUtil.class);

    private static final long serialVersionUID = -7857912082833191101L;

    public static final int EXCEL_PAGE_SIZE = 50000;
    public static final String BAIJIAYUNTU_PL_NAME = "百家云图";

    /**
     * Builds one map per element, keyed by the names ReflectUtils gives for that element's getters
     * and holding each getter's return value. A getter that throws is logged and left out of its
     * map, elements must be non-null, and a null or empty input gives an empty list.
     */
    public static <T> List<Map<String, Object>> transferBeanToMap(List<T> data) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (data != null && data.size() > 0) {
            for (T t : data) {
                Map<String, Object> map = new HashMap<>();
                Map<String, Method> methods = ReflectUtils.getGetterMethods(t.getClass());
                for (Map.Entry<String, Method> entry : methods.entrySet()) {
                    try {
                        map.put(entry.getKey(), entry.getValue().invoke(t));
                    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                        log.error("invoke getter method exception ,class:" + t.getClass(), e);
                    }
                }
                list.add(map);
            }
        }
        return list;
    }

    public static File createTempDir(Class<?> c) {
        File tempDir = null;
        try {
            // Resolves the classpath root through the given class and appends a random UUID name,
            // so each call points at a new directory. On a URI syntax error the warning is logged
            // and null is returned.
            tempDir = new File(new File(c.getResource("/").toURI()), UUID.randomUUID().toString());
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
        } catch (URISyntaxException e) {
            log.warn("create temp dir error", e);
        }
        return tempDir;
    }

    /**
     * 获取到当前客户的操作按钮的状态信息
     * @param loginManager
     * @param c
     * @return
     */
    public static Map<String, Integer> getButtonStatus(Manager loginManager, Customer c){

        //如果是公海客户，判断是否具有再分配
        boolean type = (c.getOceanType().intValue() == OceanType.PUBLIC.getValue());

        //是否放弃客户
        boolean abandon = (c.getType().intValue() == CustomerStatus.GIVE_UP.getValue());

        // The permission map always holds all six keys, so the get(...).intValue() calls below
        // never meet a missing key. Example: a customer in the public ocean, not given up, waiting
        // for distribution, with a manager who holds the distribute tag gets distribute=1 and
        // deliver=0.
        Map<String, Integer> button = getButtonStatus(loginManager);
        Map<String, Integer> temp = new HashMap<String, Integer>();
        temp.put("distribute", (!abandon) && type && (c.getStatus().intValue() == CustomerStatus.WAITING_FOR_DISTRIBUTE.getValue()) && button.get("distribute").intValue() == 1 ? 1 : 0); // 分配
        // Claiming applies only to public-ocean customers whose status is waiting-for-getting or
        // cooling.
        temp.put("allocate", (!abandon) && type && (button.get("allocate").intValue() == 1)// 认领
                && (c.getStatus().intValue() == CustomerStatus.WAITING_FOR_GETTING.getValue() || c.getStatus().intValue() ==CustomerStatus.COOLING.getValue())  ? 1 : 0);
        // Deliver, release and abandon all need a non-public customer in following-up status; they
        // differ only in which permission key they read.
        temp.put("deliver", (!abandon) && (!type) && (c.getStatus().intValue() == CustomerStatus.FOLLOWING_UP.getValue()) && (button.get("deliver").intValue() == 1) ? 1 : 0); // 转交
        temp.put("release", (!abandon) && (!type) && (c.getStatus().intValue() == CustomerStatus.FOLLOWING_UP.getValue()) && (button.get("release").intValue() == 1) ? 1 : 0); // 释放
        temp.put("abandon", (!abandon) && (!type) && (c.getStatus().intValue() == CustomerStatus.FOLLOWING_UP.getValue()) && (button.get("abandon").intValue() == 1) ? 1 : 0); // 放弃
        // Surrender compares the customer's status with GIVE_UP, while the abandon flag above
        // compares the customer's type, so the two checks read different fields.
        temp.put("surrender", (!abandon) && (type) && ((c.getStatus().intValue() == CustomerStatus.COOLING.getValue()) ||(c.getStatus().intValue() == CustomerStatus.WAITING_FOR_GETTING.getValue())
        		||(c.getStatus().intValue() == CustomerStatus.GIVE_UP.getValue()))
        		&& (button.get("surrender").intValue() == 1 ) ? 1 : 0);

        return temp;
    }

    /**
     * 获取到当前登录用户有权限看见的按钮
     * @param loginManager
     * @return
     */
    public static Map<String, Integer> getButtonStatus(Manager loginManager){

        Map<String, Integer> button = new HashMap<String, Integer>();

        // Each key is 1 when PermissionsUtil finds the tag for the manager and 0 otherwise; the
        // keys must match those read by the per-customer overload.
        button.put("distribute", PermissionsUtil.hasPermissionTag(loginManager, "yunying_shizi_p_crm_customer_distribute_") ? 1 : 0);   //分配
        button.put("allocate", PermissionsUtil.hasPermissionTag(loginManager, "yunying_shizi_p_crm_customer_allocate_") ? 1 : 0);       //认领
        button.put("deliver", PermissionsUtil.hasPermissionTag(loginManager, "yunying_shizi_p_crm_customer_deliver_") ? 1 : 0);          //转交
        button.put("release", PermissionsUtil.hasPermissionTag(loginManager, "yunying_shizi_p_crm_customer_release_") ? 1 : 0);          //释放
        button.put("abandon", PermissionsUtil.hasPermissionTag(loginManager, "yunying_shizi_p_crm_customer_abandon_") ? 1 : 0);                  //放弃
        button.put("surrender", PermissionsUtil.hasPermissionTag(loginManager, "yunying_shizi_p_crm_customer_surrender_") ? 1 : 0);

        return button;
    }

    public static Set<Integer> getMidsFromManager(Collection<Manager> managers) {
        // Returns null rather than an empty set for a null or empty collection, so callers must
        // null-check; managers sharing an id collapse to one entry.
        if (org.apache.commons.collections.CollectionUtils.isEmpty(managers)) {
            return null;
        }
        Set<Integer> mids = new HashSet<Integer>();
        for (Manager manager : managers) {
            mids.add(manager.getId());
        }
        return mids;
    }

}
