/*
 * Static factory for TwoTuple that lets the compiler infer both type arguments.
 */
package com.ixtavan.shizi.util.methodReturn;

/**
 * Makes tuples.
 */
public class Tuple {

    private Tuple() {
    }

    public static <A, B> TwoTuple<A, B> tuple(A first, B second) {
        return new TwoTuple<A, B>(first, second);
    }
}
