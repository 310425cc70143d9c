// Stand-in for the maker's ConvertUtils (com.firefly.utils): text to a value of the type of a
// default, which is returned when the text is null or does not convert.
package com.firefly.utils;

public abstract class ConvertUtils {

    @SuppressWarnings("unchecked")
    public static <T> T convert(String value, T defaultValue) {
        if (value == null || defaultValue == null) {
            return value == null ? defaultValue : (T) value;
        }
        String s = value.trim();
        try {
            if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(s);
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(s);
            } else if (defaultValue instanceof Double) {
                return (T) Double.valueOf(s);
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(s);
            } else if (defaultValue instanceof Short) {
                return (T) Short.valueOf(s);
            } else if (defaultValue instanceof Byte) {
                return (T) Byte.valueOf(s);
            } else if (defaultValue instanceof Boolean) {
                return (T) Boolean.valueOf(s);
            } else if (defaultValue instanceof String) {
                return (T) value;
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        return defaultValue;
    }
}
