/*
 * Checks that every argument is present, treating a null, a blank string or an empty collection as
 * missing.
 */
package com.ixtavan.shizi.util;

import java.util.Collection;

public class ValidateUtil {
    /**
     * 功能 判断在传入的参数中是否为空
     *
     * @param objs
     * @return
     */
    public static boolean isNotNull(Object... objs) {
        // Stops with false at the first missing argument; with no arguments the loop never runs
        // and the result is true.
        for (int i = 0; i < objs.length; i++) {
            Object obj = objs[i];
            if (obj instanceof String) {
                if (org.apache.commons.lang3.StringUtils.isBlank((String) obj)) {
                    return false;
                }

            }

            if (obj instanceof Collection) {
                Collection<?> collection = (Collection<?>) obj;
                if (collection == null || collection.isEmpty()) {
                    return false;
                }
            }
            if (obj == null) {
                return false;
            }

        }

        return true;
    }

}
