/*
 * Converts between JSON and objects with a new Gson instance per call, and checks that a set of
 * values holds no null and no blank string.
 */
package com.ixtavan.shizi.util;

import com.google.gson.Gson;

public class ObjectUtil {

    /**
     * 使用gson将json转换为对象
     * @param json
     * @param classz
     * @return
     */
    public static <T> T getObjFromJson(String json, Class<T> classz) {
        Gson gson = new Gson();
        T t = gson.fromJson(json, classz);
        return t;
    }
    /**
     * 使用gson，成对象转换成json
     * @param classz
     * @return
     */
    public static String getJsonFromObj(Object classz) {
        Gson gson = new Gson();
        return gson.toJson(classz);
    }
    
    public static boolean isNotNull(Object... objs) {
        // Any null element or blank String makes the result false; an empty argument list gives
        // true.
        for (int i = 0; i < objs.length; i++) {
            if (objs[i] instanceof String && org.apache.commons.lang.StringUtils.isBlank((String) objs[i])) {
                return false;
            }
            if (objs[i] == null) {
                return false;
            }
        }
        return true;
    }
}
