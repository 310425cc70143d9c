/*
 * Immutable pair of two values returned together from one method; toString prints them as (first,
 * second).
 */
package com.ixtavan.shizi.util.methodReturn;

/**
 * Two values returned together.
 */
public class TwoTuple<A, B> {

    public final A first;
    public final B second;

    public TwoTuple(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
