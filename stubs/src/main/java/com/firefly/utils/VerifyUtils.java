// Stand-in for the maker's VerifyUtils (com.firefly.utils): checks of values.
package com.firefly.utils;

public abstract class VerifyUtils {

    /** Whether the text is null or has no characters. */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
