package com.ixtavan.shizi.util;

/**
 * Name conversions between java fields and columns.
 */
public class NamingUtil {

    private NamingUtil() {
    }

    /**
     * camelCase to under_score: each upper case letter becomes '_' and its lower case,
     * e.g. "firstAppLoginTime" gives "first_app_login_time".
     */
    public static String camel2Underline(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(name.length() + 8);
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c)) {
                if (i > 0) {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
