package com.ixtavan.shizi.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * Reads bean values by name, through getters where there are, else through the fields.
 */
public class ReflectionUtil {

    private ReflectionUtil() {
    }

    /**
     * The value of the named property of obj: its getter, or the field itself (declared on the
     * class or a superclass); null when obj is null or has no such property.
     */
    public static Object getFieldValue(Object obj, String name) {
        if (obj == null || name == null) {
            return null;
        }
        BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(obj);
        if (wrapper.isReadableProperty(name)) {
            return wrapper.getPropertyValue(name);
        }
        Field field = findField(obj.getClass(), name);
        if (field == null) {
            return null;
        }
        try {
            field.setAccessible(true);
            return field.get(obj);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * The values of the named properties of obj, by name (null for a missing one).
     */
    public static Map<String, Object> getFieldValueMapper(Object obj, String... names) {
        Map<String, Object> result = new HashMap<String, Object>();
        if (names != null) {
            for (String name : names) {
                result.put(name, getFieldValue(obj, name));
            }
        }
        return result;
    }

    /**
     * Like getFieldValueMapper, reading through the given property descriptors where a name has
     * one.
     */
    public static Map<String, Object> getFieldValueMapperByPropertyDesc(Object obj,
            Map<String, PropertyDescriptor> descriptors, String... names) {
        Map<String, Object> result = new HashMap<String, Object>();
        if (names == null) {
            return result;
        }
        for (String name : names) {
            PropertyDescriptor pd = descriptors == null ? null : descriptors.get(name);
            Object value = null;
            if (pd != null && pd.getReadMethod() != null && obj != null) {
                try {
                    value = pd.getReadMethod().invoke(obj);
                } catch (Exception e) {
                    value = getFieldValue(obj, name);
                }
            } else {
                value = getFieldValue(obj, name);
            }
            result.put(name, value);
        }
        return result;
    }

    /**
     * The fields declared on the class of obj (not static) whose value in obj is not null.
     */
    public static List<Field> getAllNotNullField(Object obj) {
        List<Field> result = new ArrayList<Field>();
        if (obj == null) {
            return result;
        }
        for (Field field : obj.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                if (field.get(obj) != null) {
                    result.add(field);
                }
            } catch (IllegalAccessException e) {
                // unreadable fields count as null
            }
        }
        return result;
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
