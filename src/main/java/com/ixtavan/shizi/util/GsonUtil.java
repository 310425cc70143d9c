/*
 * Holds reusable Type objects for String, Integer and Long, each captured by an anonymous Guava
 * TypeToken subclass whose generic superclass carries the type argument that getType reads.
 */
package com.ixtavan.shizi.util;

import com.google.common.reflect.TypeToken;

import java.lang.reflect.Type;

public class GsonUtil {

    public static final Type TYPE_STRING = new TypeToken<String>() {
        private static final long serialVersionUID = -5342028470008670411L;
    }.getType();

    public static final Type TYPE_INT = new TypeToken<Integer>() {
        private static final long serialVersionUID = 3228871237927056683L;
    }.getType();

    public static final Type TYPE_LONG = new TypeToken<Long>() {
        private static final long serialVersionUID = 1001214387586282029L;
    }.getType();
}
