// Stand-in for the maker's ReflectUtils (com.firefly.utils): the getter and setter methods of a
// class by property name, and copying the properties one object shares with another.
package com.firefly.utils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ReflectUtils {

    private static PropertyDescriptor[] properties(Class<?> clazz) {
        try {
            BeanInfo info = Introspector.getBeanInfo(clazz, Object.class);
            return info.getPropertyDescriptors();
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException("can not read the properties of " + clazz, e);
        }
    }

    /** The setter of the property, or null when the class has none. */
    public static Method getSetterMethod(Class<?> clazz, String propertyName) {
        for (PropertyDescriptor pd : properties(clazz)) {
            if (pd.getName().equals(propertyName)) {
                return pd.getWriteMethod();
            }
        }
        return null;
    }

    /** The getter of the property, or null when the class has none. */
    public static Method getGetterMethod(Class<?> clazz, String propertyName) {
        for (PropertyDescriptor pd : properties(clazz)) {
            if (pd.getName().equals(propertyName)) {
                return pd.getReadMethod();
            }
        }
        return null;
    }

    /** Every getter of the class, by property name. */
    public static Map<String, Method> getGetterMethods(Class<?> clazz) {
        Map<String, Method> result = new LinkedHashMap<>();
        for (PropertyDescriptor pd : properties(clazz)) {
            if (pd.getReadMethod() != null) {
                result.put(pd.getName(), pd.getReadMethod());
            }
        }
        return result;
    }

    /**
     * Copies into dest every property that src can read and dest can write with a type that takes
     * the value.
     */
    public static void copy(Object src, Object dest) {
        Map<String, Method> getters = getGetterMethods(src.getClass());
        for (PropertyDescriptor pd : properties(dest.getClass())) {
            Method setter = pd.getWriteMethod();
            Method getter = getters.get(pd.getName());
            if (setter == null || getter == null) {
                continue;
            }
            Class<?> to = setter.getParameterTypes()[0];
            Class<?> from = getter.getReturnType();
            if (!wrap(to).isAssignableFrom(wrap(from))) {
                continue;
            }
            try {
                Object value = getter.invoke(src);
                if (value == null && to.isPrimitive()) {
                    continue;
                }
                setter.invoke(dest, value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("can not copy property " + pd.getName(), e);
            }
        }
    }

    private static Class<?> wrap(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == boolean.class) return Boolean.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == char.class) return Character.class;
        return c;
    }
}
