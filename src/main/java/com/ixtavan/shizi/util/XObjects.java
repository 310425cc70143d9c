/*
 * Null-safe equality checks that pass through to Objects.equals, with notEquals as its negation.
 */
package com.ixtavan.shizi.util;

import java.util.Objects;

/**
 * Null-safe equality.
 */
public class XObjects {

    private XObjects() {
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean notEquals(Object a, Object b) {
        return !Objects.equals(a, b);
    }
}
