package com.ixtavan.shizi.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * Bean copying by property name, and null defaults for numbers read from the database.
 */
public class BeanUtils {

    private BeanUtils() {
    }

    /**
     * Copies the named properties from source to target where both have them. With copyNull false
     * a null source value leaves the target's value as it is.
     */
    public static void copyPropertyes(Object source, Object target, boolean copyNull, String... properties) {
        if (source == null || target == null || properties == null) {
            return;
        }
        BeanWrapper src = PropertyAccessorFactory.forBeanPropertyAccess(source);
        BeanWrapper dst = PropertyAccessorFactory.forBeanPropertyAccess(target);
        for (String property : properties) {
            if (!src.isReadableProperty(property) || !dst.isWritableProperty(property)) {
                continue;
            }
            Object value = src.getPropertyValue(property);
            if (value == null && !copyNull) {
                continue;
            }
            dst.setPropertyValue(property, value);
        }
    }

    /**
     * Copies every property that source and target share, except those named in excludes
     * (compared ignoring case).
     */
    public static void copyPropertiesExclude(Object source, Object target, String... excludes) throws Exception {
        if (source == null || target == null) {
            return;
        }
        BeanWrapper src = PropertyAccessorFactory.forBeanPropertyAccess(source);
        BeanWrapper dst = PropertyAccessorFactory.forBeanPropertyAccess(target);
        for (PropertyDescriptor pd : dst.getPropertyDescriptors()) {
            String name = pd.getName();
            Method write = pd.getWriteMethod();
            if (write == null || isExcluded(name, excludes) || !src.isReadableProperty(name)) {
                continue;
            }
            PropertyDescriptor spd = src.getPropertyDescriptor(name);
            if (!pd.getPropertyType().isAssignableFrom(spd.getPropertyType())
                    && !(pd.getPropertyType().isPrimitive() || spd.getPropertyType().isPrimitive())) {
                continue;
            }
            Object value = src.getPropertyValue(name);
            if (value == null && pd.getPropertyType().isPrimitive()) {
                continue;
            }
            dst.setPropertyValue(name, value);
        }
    }

    private static boolean isExcluded(String name, String[] excludes) {
        if (excludes == null) {
            return false;
        }
        return Arrays.stream(excludes).anyMatch(e -> e != null && e.equalsIgnoreCase(name));
    }

    /** The value, or 0 for null. */
    public static Double getNotNullDouble(Double value) {
        return value == null ? Double.valueOf(0d) : value;
    }

    /** The value, or 0 for null. */
    public static Integer getNotNullInteger(Integer value) {
        return value == null ? Integer.valueOf(0) : value;
    }
}
