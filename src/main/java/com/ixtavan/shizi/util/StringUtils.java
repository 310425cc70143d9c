package com.ixtavan.shizi.util;

/**
 * String checks used across the project.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * True when str holds at least one non-whitespace character.
     */
    public static boolean hasText(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for null, empty or whitespace only.
     */
    public static boolean isBlank(String str) {
        return !hasText(str);
    }

    /**
     * The numbers of str split by separator (blank parts skipped), e.g. "1,2,3" gives {1, 2, 3}.
     */
    public static int[] toIntegerArray(String str, String separator) {
        if (str == null || str.isEmpty()) {
            return new int[0];
        }
        String[] parts = str.split(java.util.regex.Pattern.quote(separator));
        int[] values = new int[parts.length];
        int n = 0;
        for (String part : parts) {
            if (hasText(part)) {
                values[n++] = Integer.parseInt(part.trim());
            }
        }
        return java.util.Arrays.copyOf(values, n);
    }

    /**
     * True for a value that is not null and, as text, not empty.
     */
    public static boolean notNullAndNotEmpty(Object value) {
        return value != null && !(value instanceof CharSequence && ((CharSequence) value).length() == 0);
    }

    /** True for an array with at least one element. */
    public static boolean notNullAndNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }

    /**
     * str, or "" for null or empty.
     */
    public static String getStringByCheckIfNullOrEmpty(String str) {
        return notNullAndNotEmpty(str) ? str : "";
    }
}
